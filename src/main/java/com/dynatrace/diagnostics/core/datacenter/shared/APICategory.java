package com.dynatrace.diagnostics.core.datacenter.shared;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Groups of APIs a PurePath can touch. A set of categories is kept as the bits of a short (bit = ordinal).
 */
public enum APICategory {
	/**
	 * Declaration order fixes each category's bit, so reordering or inserting constants changes
	 * the meaning of existing bit sets.
	 */
	WebRequest("Servlet", "ASP.NET", "Web server", "PHP Web Requests", "Web Request"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	WebService("Java Web Services", ".NET Web Services"), //$NON-NLS-1$ //$NON-NLS-2$
	Database("JDBC", "ADO.NET", "Cassandra", "MongoDB", "DB2", "DL/I", "HBase", "Database"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	Messaging("JMS", "MSMQ", "MQSeries", "Tibco Messaging", "AMQP"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	Logging("Log", "Log4J", "Log4J2", "Logback", ".NET Logging"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	Exception("Exception", ".NET Exception"); //$NON-NLS-1$ //$NON-NLS-2$

	private final Set<String> coveredAPIs;

	private APICategory(String... apis) {
		this.coveredAPIs = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(apis)));
	}

	public Collection<String> getCoveredAPIs() {
		return coveredAPIs;
	}

	/**
	 * A short has 16 bits, so at most 16 categories fit into a bit set.
	 */
	public boolean isInBitSet(short bitSet) {
		return (bitSet & (1 << ordinal())) != 0;
	}

	public static short toBitSet(String[] apis) {
		// A null array yields the empty set 0.
		return apis == null ? 0 : toBitSet(Arrays.asList(apis));
	}

	public static short toBitSet(Collection<String> apis) {
		short bitSet = 0;
		if (apis != null) {
			for (APICategory category : values()) {
				if (!Collections.disjoint(category.coveredAPIs, apis)) {
					// For example, {"JDBC", "Log4J"} sets Database (bit 2) and Logging (bit 4),
					// giving 0b10100 = 20.
					bitSet |= 1 << category.ordinal();
				}
			}
		}
		return bitSet;
	}

	public static short mergeAndReturn(short bitSet, short other) {
		return (short) (bitSet | other);
	}
}
