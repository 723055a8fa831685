package com.dynatrace.diagnostics.bootstrap;

import org.osgi.framework.Version;

import java.io.IOException;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The agent resources of a version: the agent libraries that collectors hand to agents. A minified one lacks the
 * native resources.
 */
public class AgentResBundle extends UpdateBundle {

	public static final String SYMBOLIC_NAME = "agentres"; //$NON-NLS-1$

	private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+(?:\\.\\d+){1,3})"); //$NON-NLS-1$

	private final boolean minified;

	/**
	 * Both callers and createFromAgentresPath set the resource type to AGENTRES, so these bundles
	 * never count as core bundles.
	 */
	public AgentResBundle(Version version, boolean minified) {
		super(SYMBOLIC_NAME, version);
		this.minified = minified;
		setResourceType(FixpackResourceType.AGENTRES);
	}

	public boolean isMinified() {
		return minified;
	}

	/**
	 * Describes an agent resources file by the version and "minified" marker in its name, e.g.
	 * <code>agentres_6.5.0.1234_minified.zip</code>.
	 */
	public static AgentResBundle createFromAgentresPath(Path path) throws IOException {
		String name = path.getFileName().toString();
		// The last match in the name wins. At least two dotted numbers are needed, so a lone
		// number never counts as a version.
		Matcher matcher = VERSION_PATTERN.matcher(name);
		String version = null;
		while (matcher.find()) {
			version = matcher.group(1);
		}
		if (version == null) {
			throw new IOException("No version in the name of agent resources " + path); //$NON-NLS-1$
		}
		String[] parts = version.split("\\."); //$NON-NLS-1$
		// Missing parts become 0 and the fourth part becomes the qualifier, e.g. 6.5 gives 6.5.0
		// and 6.5.0.1234 gives 6.5.0 with qualifier 1234.
		Version osgiVersion = new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), parts.length > 2 ? Integer.parseInt(parts[2]) : 0,
				parts.length > 3 ? parts[3] : ""); //$NON-NLS-1$
		// Any case counts, so MINIFIED marks a minified file too.
		AgentResBundle bundle = new AgentResBundle(osgiVersion, name.toLowerCase().contains("minified")); //$NON-NLS-1$
		bundle.setFile(path.toFile());
		return bundle;
	}

	@Override
	public boolean equals(Object obj) {
		// The cast cannot fail, because super.equals is true only for the exact same class.
		return super.equals(obj) && minified == ((AgentResBundle) obj).minified;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + (minified ? 1 : 0);
	}
}
