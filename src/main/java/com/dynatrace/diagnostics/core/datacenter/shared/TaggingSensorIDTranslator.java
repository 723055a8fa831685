package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.ruleset.Sensor;

/**
 * Translates tagging sensor IDs to a tagging sensor name and communication
 * technology.
 * 
 * 
 */
public class TaggingSensorIDTranslator {

	/**
	 * Returned by both lookups for any ID outside 0..126 and for any slot left null, so callers
	 * cannot tell an unmapped ID from one that is out of range.
	 */
	private static final String UNKNOWN_TRANSLATION = "Unknown";
	private static final String COMMUNICATION_TECHNOLOGY_RMI = "RMI";
	private static final String COMMUNICATION_TECHNOLOGY_HTTP = "HTTP";
	private static final String COMMUNICATION_TECHNOLOGY_JMS = "JMS";
	private static final String COMMUNICATION_TECHNOLOGY_TIBCO = "Tibco Messaging";
	private static final String COMMUNICATION_TECHNOLOGY_THREADING = "Threading";
	private static final String COMMUNICATION_TECHNOLOGY_WEBSERVICE = "Web Service";
	private static final String COMMUNICATION_TECHNOLOGY_WCF= "WCF";
	private static final String COMMUNICATION_TECHNOLOGY_DYNATRACE_REMOTING = "dynaTrace Remoting";
	private static final String COMMUNICATION_TECHNOLOGY_DOTNET_MESSAGING = ".NET Messaging";
	private static final String COMMUNICATION_TECHNOLOGY_DOTNET_REMOTING = ".NET Remoting";
	private static final String COMMUNICATION_TECHNOLOGY_WEBSERVER_CALL = "Webserver Call";
	private static final String COMMUNICATION_TECHNOLOGY_BROWSER_CALL = "Browser Call";
	private static final String COMMUNICATION_TECHNOLOGY_SDK_CALL = "SDK Call";

	/** Maps from taggingsensor ID to communication technology */
	private static final String[] sensorIdCommunicationTechnologyMapping = new String[127];

	/** Maps from taggingsensor ID to tagging sensor name */
	private static final String[] sensorIdSensorNameMapping = new String[127];

	static {
		// initialize arrays

		sensorIdCommunicationTechnologyMapping[0] = COMMUNICATION_TECHNOLOGY_RMI; // rmi
		// Only IDs 0-7, 51-56 and 100-102 are filled; every other slot stays null and so reads as
		// "Unknown".
		sensorIdCommunicationTechnologyMapping[1] = COMMUNICATION_TECHNOLOGY_HTTP; // http
		sensorIdCommunicationTechnologyMapping[2] = COMMUNICATION_TECHNOLOGY_JMS; // jms
		sensorIdCommunicationTechnologyMapping[3] = COMMUNICATION_TECHNOLOGY_THREADING; // threadstart
		sensorIdCommunicationTechnologyMapping[4] = COMMUNICATION_TECHNOLOGY_THREADING; // executor
		sensorIdCommunicationTechnologyMapping[5] = COMMUNICATION_TECHNOLOGY_TIBCO; // tibco
		sensorIdCommunicationTechnologyMapping[6] = COMMUNICATION_TECHNOLOGY_DYNATRACE_REMOTING; // dynatrace
		sensorIdCommunicationTechnologyMapping[7] = COMMUNICATION_TECHNOLOGY_WEBSERVICE; // webservice
		// Java and .NET threading sensors share the same "Threading" technology, so several IDs
		// map to one value.
		sensorIdCommunicationTechnologyMapping[51] = COMMUNICATION_TECHNOLOGY_THREADING; // dotnetthread
		sensorIdCommunicationTechnologyMapping[52] = COMMUNICATION_TECHNOLOGY_WCF; // dotnetwcftagging
		sensorIdCommunicationTechnologyMapping[53] = COMMUNICATION_TECHNOLOGY_WEBSERVICE; // dotnetwebservicetagging
		sensorIdCommunicationTechnologyMapping[54] = COMMUNICATION_TECHNOLOGY_DOTNET_MESSAGING; // dotnetmessaging
		sensorIdCommunicationTechnologyMapping[55] = COMMUNICATION_TECHNOLOGY_HTTP; // dotnethttptagging
		sensorIdCommunicationTechnologyMapping[56] = COMMUNICATION_TECHNOLOGY_DOTNET_REMOTING; // dotnetremoting
		// A new ID must stay below 127, the array size; otherwise the range check returns
		// "Unknown" and the assignment here throws during class initialisation.
		sensorIdCommunicationTechnologyMapping[100] = COMMUNICATION_TECHNOLOGY_WEBSERVER_CALL; // webservertagging
		sensorIdCommunicationTechnologyMapping[101] = COMMUNICATION_TECHNOLOGY_BROWSER_CALL; // browsertagging
		sensorIdCommunicationTechnologyMapping[102] = COMMUNICATION_TECHNOLOGY_SDK_CALL; // SDK

		// Java Sensors
		sensorIdSensorNameMapping[0] = Sensor.SensorType.rmitagging.getDescription();
		// The name table mirrors the technology table slot for slot; an ID added to one table and
		// not the other yields a real technology with an "Unknown" name, or the reverse.
		sensorIdSensorNameMapping[1] = Sensor.SensorType.http.getDescription();
		sensorIdSensorNameMapping[2] = Sensor.SensorType.jmstagging.getDescription();
		sensorIdSensorNameMapping[3] = Sensor.SensorType.threadstart.getDescription();
		sensorIdSensorNameMapping[4] = Sensor.SensorType.executor.getDescription();
		sensorIdSensorNameMapping[5] = Sensor.SensorType.tibcotagging.getDescription();
		sensorIdSensorNameMapping[6] = Sensor.SensorType.dynatraceremotetagging.getDescription();
		sensorIdSensorNameMapping[7] = Sensor.SensorType.webservice.getDescription();

		// dotNet Sensors
		sensorIdSensorNameMapping[51] = Sensor.SensorType.dotnetthreadtagging.getDescription();
		sensorIdSensorNameMapping[52] = Sensor.SensorType.dotnetwcftagging.getDescription();
		sensorIdSensorNameMapping[53] = Sensor.SensorType.dotnetwebservicetagging.getDescription();
		sensorIdSensorNameMapping[54] = Sensor.SensorType.dotnetmessaging.getDescription();
		sensorIdSensorNameMapping[55] = Sensor.SensorType.dotnethttptagging.getDescription();
		sensorIdSensorNameMapping[56] = Sensor.SensorType.dotnetremoting.getDescription();

		// Browser Sensors and SDK
		sensorIdSensorNameMapping[100] = "Webserver Tagging";
		sensorIdSensorNameMapping[101] = "Browser Tagging";
		sensorIdSensorNameMapping[102] = "SDK Tagging";
	}

	/**
	 * Returns the communication type for the given tagging sensor.
	 * 
	 * @param taggingSensorId
	 * @return
	 */
	public static String getCommunicationType(int taggingSensorId) {

		// return "unknown" for negative or out-of-range IDs (probably no tagging)
		if (taggingSensorId < 0 || taggingSensorId >= sensorIdCommunicationTechnologyMapping.length) {
			return UNKNOWN_TRANSLATION;
		}

		// The length check above guarantees this index is in range, so no
		// ArrayIndexOutOfBoundsException can occur here.
		String type = sensorIdCommunicationTechnologyMapping[taggingSensorId];

		if (type == null) {
			return UNKNOWN_TRANSLATION;
		}

		return type;
	}

	/**
	 * Returns the sensor name that calls that tagging sensor.
	 * 
	 * @param taggingSensorId
	 * @return
	 */
	public static String getSensorName(int taggingSensorId) {

		// return "unknown" for negative or out-of-range IDs (probably no tagging)
		if (taggingSensorId < 0 || taggingSensorId >= sensorIdSensorNameMapping.length) {
			return UNKNOWN_TRANSLATION;
		}

		// Same bounds and null handling as getCommunicationType; an ID of 127 or -1 returns
		// "Unknown".
		String name = sensorIdSensorNameMapping[taggingSensorId];

		if (name == null) {
			return UNKNOWN_TRANSLATION;
		}

		return name;
	}

	/**
	 * Returns the translation for unknown entries
	 * 
	 * @return
	 */
	public static String getUnknownTranslation() {
		return UNKNOWN_TRANSLATION;
	}

	/**
	 * Returns the translation for web requests
	 * 
	 * @return
	 */
	public static String getWebRequestTranslation() {
		// Returns the same value that ID 1 and ID 55 map to.
		return COMMUNICATION_TECHNOLOGY_HTTP;
	}

	/**
	 * Returns the translation for browser entries
	 * 
	 * @return
	 */
	public static String getBrowserTranslation() {
		// Returns the same value that ID 101 maps to.
		return COMMUNICATION_TECHNOLOGY_BROWSER_CALL;
	}
}
