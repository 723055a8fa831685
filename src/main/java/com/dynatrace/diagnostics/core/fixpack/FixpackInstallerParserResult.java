/*
 * Holds the name, plugin type, resources and versions that FixpackInstallerContentHandler
 * gathered, and exposes them through the FixpackInstallerContent getters that FixpackValidator
 * checks; any field may be null when the installer file left it out.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDesc;
import com.dynatrace.diagnostics.global.Resource;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.List;

public class FixpackInstallerParserResult implements FixpackInstallerContent {

	private final String name;
	private final PluginDesc.PluginType type;
	private final List<Resource> resources;
	private final Version baseVersion;
	private final Version fixPackVersion;

	public FixpackInstallerParserResult(String name, PluginDesc.PluginType type, List<Resource> resources, Version baseVersion, Version fixPackVersion) {
		this.name = name;
		this.type = type;
		// The list is kept as passed, not copied, so it is the same list the handler fills.
		this.resources = resources;
		this.baseVersion = baseVersion;
		this.fixPackVersion = fixPackVersion;
	}

	public String getName() {
		return name;
	}

	public PluginDesc.PluginType getType() {
		return type;
	}

	public List<Resource> getResources() {
		return resources;
	}

	public Version getBaseVersion() {
		return baseVersion;
	}

	public Version getFixPackVersion() {
		return fixPackVersion;
	}
	


}
