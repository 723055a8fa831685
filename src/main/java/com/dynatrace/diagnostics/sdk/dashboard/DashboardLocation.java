package com.dynatrace.diagnostics.sdk.dashboard;

import java.io.File;
import java.util.logging.Logger;

/**
 * This class describes a location of a dashboard.
 * 
 * This includes a type and the location.
 * 
 */

public class DashboardLocation implements Cloneable {
	
	/**
	 * use java.logging for logging.
	 */
	private static Logger logger = Logger.getLogger(DashboardLocation.class.getName());

	/**
	 * Shared instance; callers must not change it through setType or setLocation, since that would
	 * change it for every user.
	 */
	private static final DashboardLocation INTERNAL_LOCATION = new DashboardLocation(DashboardLocationType.internal,
			"Internal");

	/**
	 * The different dashboard Location Type.
	 * 
	 * 
	 */
	public enum DashboardLocationType {
		/**
		 * Load from the Server.
		 */
		online	("online"),
		/**
		 * Load from a File.
		 */
		local	("local"),
		/**
		 * Hidden to the user, generated Dashboard.
		 */
		generate("generate"),
		/**
		 * Hidden to the user, internal usage only.
		 */
		internal("internal");
		
		private String id;
		private DashboardLocationType(String id) {
			this.id = id;
		}
		
		public String getPrefix() {
			return id + PREFIX_SEPARATOR;
		}
		
		public String getId() {
			return id;
		}
	}

	/**
	 * The prefixes separator
	 */
	private static final String PREFIX_SEPARATOR = "://";

	private DashboardLocationType type;
	private String location;

	private DashboardLocation(DashboardLocationType type, String location) {
		this.type = type;
		this.location = location;
	}

	/**
	 * returns for this dashboard location the corresponding
	 * {@link AbstractSourceReference}.
	 * 
	 * 
	 * @return the corresponding {@link AbstractSourceReference}.
	 */
	public AbstractSourceReference getDataSourceReference() {
		// Online and generated locations both resolve to a server by name, while local and
		// internal ones resolve to the local source.
		switch (type) {
		case local:
			return LocalSourceReference.getInstance();
		case online:
			return ServerReference.createFromName(location);
		case generate:
			return ServerReference.createFromName(location); 
		case internal:
			return LocalSourceReference.getInstance();
		default:
			return null;
		}
	}

	/**
	 * 
	 * @param type
	 *            the type to set
	 */
	public void setType(DashboardLocationType type) {
		this.type = type;
	}
	/**
	 * 
	 * @return the type
	 */
	public DashboardLocationType getType() {
		return type;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public final String toString() {
		return getPersistableString();
	}

	/**
	 * This returns a string suitable to persist.
	 * 
	 * @return the string
	 */
	public String getPersistableString() {
		return type.getPrefix() + location;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		DashboardLocation other = (DashboardLocation) obj;
		if (type != other.type) {
			return false;
		}
		// A null location equals only another null location of the same type.
		if (location == null) {
			return other.location == null;
		}
		// For local locations, "C:\a" and "C:/a" are equal; hashCode follows the same rule.
		if (type == DashboardLocationType.local) {
			// local locations are compared ignoring which slash they use
			return toForwardSlashes(location).equals(toForwardSlashes(other.location));
		}
		return location.equals(other.location);
	}

	private static String toForwardSlashes(String input) {
		return input.replace("\\", "/");
	}

	@Override
	public int hashCode() {
		int result = type != null ? type.hashCode() : 0;
		String hashed = location != null && type == DashboardLocationType.local ? toForwardSlashes(location) : location;
		result = 31 * result + (hashed != null ? hashed.hashCode() : 0);
		return result;
	}

	/**
	 * from a string representation of the location, this method will extract
	 * the {@link DashboardLocationType} prefix.
	 * 
	 * @param persistableString
	 *            the string.
	 * @return returns the corresponding type.
	 */
	public static DashboardLocationType getLocationTypeFromPersistableString(String persistableString) {
		// Matches on the first prefix; the prefixes differ before the separator, so no two types
		// can both match.
		for (DashboardLocationType type : DashboardLocationType.values()) {
			if (persistableString.startsWith(type.getPrefix())) {
				return type;
			}
		}
		return null;
	}

	/**
	 * This will create a DashboardLocation from the persistable string.
	 * 
	 * @param persistableString
	 *            the string to initialize the location.
	 * @return a DashboardLocation.
	 */
	public static DashboardLocation createFromPersistableString(String persistableString) {
		// Returns null for null, empty or unknown-prefix input instead of throwing.
		if (persistableString == null || persistableString.isEmpty()) {
			return null;
		}
		DashboardLocationType type = getLocationTypeFromPersistableString(persistableString);
		if (type == null) {
			logger.warning("Illegal dashboard location type encountered: '" + persistableString + "'");
			return null;
		} else {
			// The rest after the prefix is the location and may be empty.
			String location = persistableString.substring(type.getPrefix().length());
			return new DashboardLocation(type, location);
		}
	}

	/**
	 * Create the location from the given type and location.
	 * 
	 * @param type
	 *            the type from the type enum.
	 * @param location
	 *            the location as String.
	 * @return the created DashboardLocation.
	 * @throws IllegalArgumentException
	 *             if either type or location is not in the correct format this
	 *             method will fail.
	 */
	public static DashboardLocation createFromPersistableStrings(String type, String location)
			throws IllegalArgumentException {
		if (type == null || location == null) {
			throw new IllegalArgumentException("type or location must not be null");
		}
		try {
			// The type must be the enum constant name, such as "online", not the prefixed form;
			// anything else is wrapped into IllegalArgumentException.
			DashboardLocationType dashboardLocationType = DashboardLocationType.valueOf(type);
			return new DashboardLocation(dashboardLocationType, location);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * creates a online {@link DashboardLocation} from the given
	 * {@link ServerReference}.
	 * 
	 * @param serverReference
	 *            the {@link ServerReference}.
	 * @return a {@link DashboardLocation} with online type.
	 */
	public static DashboardLocation createFromServerReference(ServerReference serverReference) {
		return new DashboardLocation(DashboardLocationType.online, serverReference.getId());
	}

	/**
	 * Creates a {@link DashboardLocation} from the {@link LocalSourceReference}
	 * .
	 * 
	 * @param localSourceReference
	 *            the acccording {@link LocalSourceReference}
	 * @return the location
	 */
	public static DashboardLocation createFromLocalSourceReference(LocalSourceReference localSourceReference) {
		return new DashboardLocation(DashboardLocationType.local, localSourceReference.getId());
	}

	/**
	 * Creates a location from a given File.
	 * 
	 * @param file
	 *            the file to describe
	 * @return the created dashboardLocation.
	 */
	public static DashboardLocation createFromFile(File file) {
		@SuppressWarnings("unused")
		String name = null;
		// A file yields its parent directory, a directory yields itself; the location never names
		// the file itself.
		file = file.getAbsoluteFile();
		String locationString;
		if (file.isDirectory()) {
			// Path
			locationString = file.getAbsolutePath();
		} else {
			// File
			File path = file.getParentFile();
			locationString = path.getAbsolutePath();
		}
		return new DashboardLocation(DashboardLocationType.local, locationString);
	}

	/**
	 * This creates a deep copy of your dashboard location.
	 * 
	 * @param location
	 *            the location.
	 * @return a item which has no references to the original object.
	 */
	public static DashboardLocation createFromLocation(DashboardLocation location) {
		if (location == null) {
			return null;
		}
		// Both fields are immutable or enums, so sharing them still gives an independent copy.
		return new DashboardLocation(location.type, location.location);
	}

	/**
	 * Returns the internal dashboard location.
	 * 
	 * @return the internal dashboard location.
	 */
	public static final DashboardLocation getInternalDashboardLocation() {
		return INTERNAL_LOCATION;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Returns a new object with the same fields and never throws CloneNotSupportedException.
		return new DashboardLocation(type, location);
	}
}
