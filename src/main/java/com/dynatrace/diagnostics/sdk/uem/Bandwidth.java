package com.dynatrace.diagnostics.sdk.uem;

import com.dynatrace.diagnostics.global.counter.StatCounter;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * A class representing the result of a bandwidth measurement. There are also different {@link ConnectionType connection types} available.
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Bandwidth {

	/**
	 * Represents the categorized type of the current connection 
	 * 
	 */
	public static class ConnectionType {
		public static ConnectionType DIALUP = new ConnectionType((byte) 0, 56, "Dial up (56 kb/s)", "Dial up"); //$NON-NLS-1$ //$NON-NLS-2$
		public static ConnectionType DSL_LOW = new ConnectionType((byte) 1, 384, "DSL low (384 kb/s)", "DSL low"); //$NON-NLS-1$ //$NON-NLS-2$
		public static ConnectionType DSL_MED = new ConnectionType((byte) 2, 768, "DSL medium (768 kb/s)", "DSL medium"); //$NON-NLS-1$ //$NON-NLS-2$
		public static ConnectionType DSL_HIGH = new ConnectionType((byte) 3, 1500, "DSL high (1500 kb/s)", "DSL high"); //$NON-NLS-1$ //$NON-NLS-2$
		/**
		 * Integer.MAX_VALUE makes BROADBAND catch every positive value above 1500 kbit/s, so
		 * UNKNOWN is never reached for a positive measurement.
		 */
		public static ConnectionType BROADBAND = new ConnectionType((byte) 4, Integer.MAX_VALUE, "Broadband (>1500 kb/s)", "Broadband"); //$NON-NLS-1$ //$NON-NLS-2$
		public static ConnectionType UNKNOWN = new ConnectionType((byte) 5, -1, "Unknown", "Unknown"); //$NON-NLS-1$ //$NON-NLS-2$

		/**
		 * The order of allTypes matters twice. categorize() returns the first type whose maximum
		 * is not below the value, so the types must rise by maxBandwidth. The static block sizes
		 * byId from the last entry's id, so the highest id must come last.
		 */
		private static final ConnectionType[] allTypes = { DIALUP, DSL_LOW, DSL_MED, DSL_HIGH, BROADBAND, UNKNOWN };
		private static ConnectionType[] byId = null;
		static {
			// maxId ends as the id of the last entry in allTypes, not a running maximum, so the
			// table holds every id only while that entry has the highest one.
			byte maxId = 0;
			for (final ConnectionType type : allTypes) {
				maxId = type.id;
			}
			byId = new ConnectionType[maxId + 1];
			for (final ConnectionType type : allTypes) {
				byId[type.id] = type;
			}
		}

		private final byte id;
		private int maxBandwidth;
		private String displayName;
		private String shortName;

		public static ConnectionType fromId(byte id) {
			// Ids outside 0 to byId.length - 1 throw instead of returning null.
			if (id >= byId.length || id < 0) {
				throw new IllegalArgumentException("Invalid id " + id); //$NON-NLS-1$
			} else {
				assert byId[id].id == id : "invalid id"; //$NON-NLS-1$
				return byId[id];
			}
		}

		public ConnectionType(byte id, int maxBandwidth, String displayName, String shortName) {
			this.id = id;
			this.maxBandwidth = maxBandwidth;
			this.displayName = displayName;
			this.shortName = shortName;
		}

		public int getMaxBandwidth() {
			return maxBandwidth;
		}

		@Override
		public String toString() {
			return displayName;
		}

		public String getShortName() {
			return shortName;
		}

		public byte getId() {
			return this.id;
		}

	}

	@ExcludeFromSerializer("ANY")
	private ConnectionType connectionType = ConnectionType.UNKNOWN;

	private StatCounter statCounter;

	/**
	 * Constructs a bandwidth object with the given measured bandwidth.
	 * 
	 * @param bandwidth
	 * the measured bandwidth, in kbit/s
	 */
	public Bandwidth(float bandwidth) {
		update(bandwidth);
	}

	/**
	 * 
	 * @return the average measured bandwidth, in kbit/s, or -1 if no bandwidth measurement happened yet.
	 */
	public float getBandwidth() {
		if (statCounter != null) {
			return (float) statCounter.getAvg();
		}
		return -1;
	}

	/**
	 * Updates the bandwidth with a new measurement result
	 */
	public void update(float bandwidth) {
		// Zero and negative measurements are ignored: the average and the type keep their old
		// values. Before the first positive value, getBandwidth() returns -1 and the type stays
		// UNKNOWN.
		if (bandwidth > 0) {
			if (statCounter == null) {
				statCounter = new StatCounter();
			}
			statCounter.add(bandwidth);
			// The type follows the latest measurement, while getBandwidth() returns the average,
			// so the two can disagree.
			connectionType = categorize(bandwidth);
		}
	}

	/**
	 * Returns the current measured bandwidth in bytes/s 
	 */
	public double getBytesPerSecond() {
		 // return value of getBandwdith has to be multiplied by 1000 (Kilo) and divided by 8 (from bit to byte)
		return getBandwidth()*  (1000d / 8d);  
	}
	
	/**
	 * 
	 * @return the connection type categorized by the measured bandwidth
	 */
	public ConnectionType getConnectionType() {
		return connectionType;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (connectionType != ConnectionType.UNKNOWN) {
			float bandwidth = getBandwidth();
			// Example: an average of 2600 kbit/s prints as "Broadband (3 Mbit/s)", since
			// Math.round(2.6) is 3. An average of 0.4 prints "< 1 kbit/s".
			if (bandwidth > 1000) {
				sb.append(connectionType.shortName).append(" (").append(Math.round(bandwidth / 1000)).append(" Mbit/s)"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (bandwidth >= 1) {
				sb.append(connectionType.shortName).append(" (").append(Math.round(bandwidth)).append(" kbit/s)"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (bandwidth > 0) {
				sb.append(connectionType.shortName).append(" (").append("< 1 kbit/s)"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				sb.append(connectionType.shortName);
			}
		} else {
			sb.append("-"); //$NON-NLS-1$
		}
		return sb.toString();
	}

	public String getNotMeasurableText() {
		return Messages.BandwidthNotMeasureable;
	}

	/**
	 * Categorizes the given bandwidth value into a connection type
	 * 
	 * @param bandwidth
	 * the bandwidth in kbit/s
	 */
	protected ConnectionType categorize(float bandwidth) {
		if (bandwidth > 0) {
			for (ConnectionType connectionType : ConnectionType.allTypes) {
				// Example: 500 kbit/s is above DSL_LOW's 384 and at most DSL_MED's 768, so it
				// becomes DSL_MED.
				if (bandwidth <= connectionType.getMaxBandwidth()) {
					return connectionType;
				}
			}
		}
		return ConnectionType.UNKNOWN;
	}
}
