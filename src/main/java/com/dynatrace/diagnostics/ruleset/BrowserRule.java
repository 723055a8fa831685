package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Browser rule configuration
 *
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class BrowserRule extends AbstractEditableConfig {

	public static final String MEMENTO_TYPE_ID = "browserrule";

	public static enum VersionComparator {
		/**
		 * These ids are fixed per constant and independent of declaration order, so they must not
		 * be renumbered.
		 */
		lessThanOrEqual(1),
		equal(2),
		greaterThanOrEqual(3);

		private int id;

		public int getId() {
			return id;
		}

		VersionComparator(int id) {
			this.id = id;
		}
	}

	public static enum BrowserFamily {
		/**
		 * The ids do not follow declaration order; add new families with an unused id rather than
		 * by position.
		 */
		androidwebkit(6),
		chrome(2),
		firefox(1),
		ie(4),
		opera(3),
		safari(5),
		bot(7),
		edge(8);

		private int id;

		BrowserFamily(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	public static enum Platform {
		all(3),
		desktop(2),
		mobile(1);

		private int id;

		public int getId() {
			return id;
		}

		Platform(int id) {
			this.id = id;
		}
	}

	private static final String FAMILY_KEY = "family";
	private static final String COMPARATOR_KEY = "comparator";
	private static final String VERSION_KEY = "version";
	private static final String PLATFORM_KEY = "platform";

	/** browser family, IE by default */
	private BrowserFamily family = BrowserFamily.ie;

	/** version number, 0.0.0.0 by default */
	private Version version = new Version(0,0,0,0);

	/** compare method for version, greater or equal by default */
	private VersionComparator versionComparator = VersionComparator.greaterThanOrEqual;

	/** the platform (mobile, desktop, all) to which the rule applies, all by default */
	private Platform platform = Platform.all;


	/**
	 * Saves the state of this instance.
	 *
	 * @param memento memento interface where the state is stored.
	 * @param mementoCache memento cache interface, not used
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		// The enums are stored through putEnum, and the version as a string that restore parses
		// back.
		memento.putEnum(FAMILY_KEY, family);
		memento.putEnum(COMPARATOR_KEY, versionComparator);
		memento.putString(VERSION_KEY, version.toString());
		memento.putEnum(PLATFORM_KEY, platform);
	}

	/**
	 * Restores the state of this instance.
	 *
	 * @param memento memento interface where the state is retrieved from.
	 * @param statefulCache stateful object cache interface, not used
	 */
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface statefulCache) {
		family = memento.getEnum(FAMILY_KEY, family);
		versionComparator = memento.getEnum(COMPARATOR_KEY, versionComparator);
		// A missing version falls back to the current one by round-tripping it through its string
		// form.
		version = Version.parseVersion(memento.getString(VERSION_KEY,version.toString()));
		platform = memento.getEnum(PLATFORM_KEY, platform);
	}

	/**
	 * @see AbstractEditableConfig#getMementoTypeId()
	 */
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * @see AbstractEditableConfig#clone()
	 */
	@Override
	public BrowserRule clone() {
		// Shallow copy: the Version reference is shared with the clone.
		return (BrowserRule) super.clone();
	}

	public BrowserFamily getFamily() {
		return family;
	}

	public void setFamily(BrowserFamily family) {
		this.family = family;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public VersionComparator getVersionComparator() {
		return versionComparator;
	}

	public void setVersionComparator(VersionComparator versionComparator) {
		this.versionComparator = versionComparator;
	}

	public Platform getPlatform() {
		return platform;
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}
}
