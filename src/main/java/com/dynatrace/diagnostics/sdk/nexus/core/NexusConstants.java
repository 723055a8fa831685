/*
 * Holds the log messages, event property keys and OSGi event topics shared by the Nexus classes.
 * All topics nest under one root, and senders append a participant id to a prefix to form the full
 * topic.
 */
package com.dynatrace.diagnostics.sdk.nexus.core;

public class NexusConstants
{
	public final static String NEXUS_SERVICE_STARTED_LOG_MESSAGE = "Master/Detail dashlet interaction service (Nexus) started";
	public final static String NEXUS_SERVICE_STOPPED_LOG_MESSAGE = "Master/Detail dashlet interaction service (Nexus) stopped";

	public final static String EVENT_PROPERTY_DATASET = "dataset";
	public final static String EVENT_PROPERTY_SOURCE = "source";
	public final static String EVENT_PROPERTY_IS_ACTIVE = "isactive";

	public final static String EVENT_TOPIC_NEXUS = "com/dynatrace/diagnostics/sdk/nexus/";
	public final static String EVENT_TOPIC_ACTIVATION_MASTER = EVENT_TOPIC_NEXUS + "activation/master/";
	public final static String EVENT_TOPIC_ACTIVATION_DETAIL = EVENT_TOPIC_NEXUS + "activation/detail/";
	public final static String EVENT_TOPIC_DATASET = EVENT_TOPIC_NEXUS + "dataset/";
	/**
	 * MasterRegistration appends "<masterId>/<detailId>" to this prefix, narrowing a triggered
	 * shift to a single detail.
	 */
	public final static String EVENT_TOPIC_DATASET_TRIGGERED = EVENT_TOPIC_DATASET + "triggered/";
}
