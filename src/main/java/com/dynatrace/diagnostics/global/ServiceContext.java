package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Comparator;

/**
 * A ServiceContext is a special unit of the system which can and should be monitored. The following service
 * context types are available:
 * <ul>
 *     <li>{@link ServiceContext#SERVER}</li>
 *     <li>{@link ServiceContext#END_USER}</li>
 *     <li>{@link ServiceContext#BROWSER}</li>
 *     <li>{@link ServiceContext#VISIT}</li>
 * </ul>
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public enum ServiceContext {
	/** Server-side performance */
	SERVER("Server", Messages.ServiceContext_ServerSidePerformance),
	/** EndUser performance */
	END_USER("EndUser", Messages.ServiceContext_EndUser),
	/** Browser performance is now represented as END_USER context. */
	@Deprecated
	BROWSER("Browser", Messages.ServiceContext_Browser),
	/** Visit performance */
	VISIT("Visit", Messages.ServiceContext_Visit),
	;

	/**
	 * Tries to resolve a service by the given id
	 * @param id the id
	 * @return the Service Context, null no matching Service context available
	 */
	public static ServiceContext fromId(final String id) {
		// Matching is by the id string, which may differ from the enum name; an unknown or null id
		// returns null.
		if (SERVER.getId().equals(id)) {
			return SERVER;
		} else if (END_USER.getId().equals(id)) {
			return END_USER;
		} else if (BROWSER.getId().equals(id)) {
			return BROWSER;
		} else if (VISIT.getId().equals(id)) {
			return VISIT;
		} else {
			return null;
		}
	}

	/** The name of the service context */
	private final String displayName;
	/** The id of the context. May not match the enum name. */
	private final String id;

	private ServiceContext(final String id, final String name) {
		this.id = id;
		this.displayName = name;
	}

	/**
	 * Returns the enum constant at the provided index.
	 * @param ord The index which value should be returned
	 * @return The enum constant at the provided index.
	 */
	public static ServiceContext fromOrd(final int ord) {
		// An ordinal outside the enum range throws ArrayIndexOutOfBoundsException; no bounds check
		// is made.
		return values()[ord];
	}


	/**
	 * The name of the service context
	 * @return the this services context name
	 */
	public String getName() {
		return this.displayName;
	}

	/**
	 * Returns the unique id of this service context in text form
	 * @return the unique id of this service context
	 */
	public String getId() {
		return id;
	}

	/**
	 * Returns the image file name of the icon of this service context.
	 * @return the icon path, or null if none is defined
	 */
	public String getImage() {
		// A null return is reserved for any constant added later without an icon.
		switch (this) {
			case SERVER: {
				return "jvm_process.gif";
			}
			case END_USER: {
				return "appserv.gif";
			}
			case BROWSER: {
				return "browserPerformanceMetric.png";
			}
			case VISIT: {
				return "ria/uem_visit_state_finished.png";
			}
			default: {
				return null;
			}
		}
	}

	/**
	 * Checks if the given service context is allowed pass data of the service context to a BT managed by this context.<br>
	 * E.g. if you shoot a request from the End User context to the Server context, should a new BT be started on the server?
	 * @param from the context the data originates from
	 * @return true if the data from the passed in context may be passed onto a BT for this given context, false otherwise
	 */
	public boolean isCompatibleBTContextTo(final ServiceContext from) {
		// Compatible when this context is declared no later than from; e.g. SERVER accepts
		// END_USER data, but END_USER does not accept SERVER data.
		return ServiceContextSetComparator.INSTANCE.compare(this, from) <= 0;
	}

	/**
	 * Compares two service contexts
	 */
	public static final class ServiceContextSetComparator implements Comparator<ServiceContext> {
		/** Singleton object */
		public static final ServiceContextSetComparator INSTANCE = new ServiceContextSetComparator();

		/**
		 * Compares the order of the given service contexts. The context defined first has a lower rank than the one
		 * comming later. If both contexts are the same they are equal.
		 * @param o1 the context to be compared
		 * @param o2 the context to be compared against the first parameter
		 * @return a negative value, if the first parameter context has a lower rank than the second one, 0 if both are equal, a positive value otherwise
		 */
		@Override
		public int compare(final ServiceContext o1, final ServiceContext o2) {
			// Rank is declaration order, so reordering constants changes every compatibility
			// decision; subtracting is safe because ordinals are small.
			return o1.ordinal() - o2.ordinal();
		}
	}

}
