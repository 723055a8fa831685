/*
 * Holds the fixed English texts that describe table columns, settings and dialog options in the
 * user interface, one public String constant per text. The class has no methods and no mutable
 * state; callers read the constants directly, and nothing here chooses, formats or translates a
 * text. Some texts carry positional markers such as {0}, {1} and {2}; these stay literal in the
 * strings and have to be replaced by whatever displays them. Each value is a compile-time
 * constant, so javac copies it into every class that reads it, and an edited text only shows up
 * there once that class is recompiled.
 */
package com.dynatrace.diagnostics.sdk.ui.resources.global;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so the compiler supplies
 * a public no-argument one, but every member is static and an instance would carry no data.
 * Because String is immutable, any number of threads can read these constants at once without
 * synchronization.
 */
public final class HintTexts {

	/**
	 * It names no column or setting, and no other constant in the class contains hash marks. That
	 * lets this text be told apart from every real hint by its value alone. Changing it to
	 * something resembling an ordinary hint would remove that distinction.
	 */
	public static final String MISSING_HINT_TEXT = "### Hint Text missing ###.";

	/**
	 * Column hints begin here. The HINT_COLUMN_ prefix is followed by the measure and, where one
	 * measure appears in several views, by a suffix such as _API, _DATABASE, _REMOTING or
	 * _WEBSERVICE that picks the variant. Each variant is its own literal, so editing one never
	 * changes its siblings.
	 */
	public static final String HINT_COLUMN_AGENT = "Name of the dynaTrace Agent the record was captured with.";

	public static final String HINT_COLUMN_API_GENERAL = "API identifier to which this record is associated.";

	public static final String HINT_COLUMN_API_DEPLOYED_SENSORS = "API(s) assigned to the instrumented method.";

	/**
	 * Shares its closing clause about excluding nested calls to other APIs with
	 * HINT_COLUMN_EXEC_TIME_API; the two differ only in speaking of CPU time versus execution
	 * time. If the clause is reworded in one, the other still holds the old wording until it is
	 * edited too.
	 */
	public static final String HINT_COLUMN_CPU_EXEC_TIME_API = "CPU time which was taken to execute the methods from the API, without nested calls to methods of other APIs.";

	public static final String HINT_COLUMN_CPU_EXEC_TIME_DATABASE = "CPU time spent on the execution of the SQL statement.";

	public static final String HINT_COLUMN_CPU_EXEC_TIME_METHODS = "CPU time for the execution within this method only.";

	/**
	 * Differs from HINT_COLUMN_CPU_TIME_NAMING_SERVICE only by the trailing clause that excludes
	 * nested method calls. That clause is the sole wording difference between the exclusive and
	 * the inclusive variant of the same lookup measure, and the same pairing is found in
	 * HINT_COLUMN_EXEC_TIME_NAMING_SERVICE and HINT_COLUMN_TIME_NAMING_SERVICE.
	 */
	public static final String HINT_COLUMN_CPU_EXEC_TIME_NAMING_SERVICE = "Overall required CPU time spent to execute the Naming Service lookup, excluding time spent in nested method calls.";

	public static final String HINT_COLUMN_CPU_EXEC_TIME_REMOTING = "CPU time used for calls of the remote method as perceived by the client, excluding time of nested method calls.";

	public static final String HINT_COLUMN_CPU_TIME_COMPONENTS = "CPU time spent for all executions of this particular Component method.";

	public static final String HINT_COLUMN_CPU_TIME_GUICONTROL = "Required CPU time for executing GUI-Control Events.";

	public static final String HINT_COLUMN_CPU_TIME_NAMING_SERVICE = "Overall required CPU time spent to execute the Naming Service lookup.";

	public static final String HINT_COLUMN_CPU_TIME_TAGGED_WEB_REQUEST = "Required CPU time for rendering this webpage.";

	/**
	 * The {0} marker is not filled in here. The sentence only reads correctly after it is replaced
	 * with a noun: with {0} as "request" it becomes "CPU time spent on the execution of the
	 * request containing the Business Transaction." Shown without substitution, the braces appear
	 * literally. HINT_COLUMN_TIME_TRANSACTION uses the same marker in the same position.
	 */
	public static final String HINT_COLUMN_CPU_TIME_TRANSACTION = "CPU time spent on the execution of the {0} containing the Business Transaction.";

	public static final String HINT_COLUMN_CPU_TIME_WEBREQUEST = "Required CPU time spent on the Web Request call.";

	public static final String HINT_COLUMN_CPU_TIME_WEBSERVICE = "CPU time spent for executions of this particular Web Services on monitored participants (Client, Server or both).";

	public static final String HINT_COLUMN_DESCRIPTION_GENERAL = "Descripton of the record.";

	public static final String HINT_COLUMN_DESERIALIZATION_TIME_REMOTING = "Time spent for object deserialization (method arguments and return value) for calls of the particular remote method.";

	/**
	 * Counts deserialized return-value objects, while HINT_COLUMN_SERIALIZED_OBJECTS_REMOTING
	 * counts serialized argument objects. The two texts split the remote call by direction:
	 * arguments going out, return values coming back.
	 */
	public static final String HINT_COLUMN_DESERIALIZED_OBJECTS_REMOTING = "Number of deserialized return value objects for remote calls of the particular method.";

	public static final String HINT_COLUMN_EXEC_TIME_API = "Execution time of the methods from the API, without nested calls to methods of other APIs.";

	public static final String HINT_COLUMN_EXEC_TIME_COMPONENTS = "Time spent for all executions of this particular Component method, excluding time spent in nested method calls.";

	public static final String HINT_COLUMN_EXEC_TIME_DATABASE = "Time spent on the execution of the SQL statement.";

	public static final String HINT_COLUMN_EXEC_TIME_METHODS = "Method execution time.";

	public static final String HINT_COLUMN_EXEC_TIME_NAMING_SERVICE = "Overall time spent to execute the Naming Service lookup, excluding time spent in nested method calls.";

	public static final String HINT_COLUMN_EXEC_TIME_REMOTING = "Time to execute calls of the remote method as perceived by the client.";

	public static final String HINT_COLUMN_EXEC_TIME_WEBREQUEST = "Time spent on the Web Request call, without nested calls to other methods.";

	/**
	 * Unlike most of the time hints in this class, the text names milliseconds as its unit;
	 * HINT_COLUMN_TIME_WEBSERVICE and HINT_COLUMN_WAIT_TIME_API do the same. Any values shown
	 * beside these texts need to be in that unit for the hint to stay accurate.
	 */
	public static final String HINT_COLUMN_EXEC_TIME_WEBSERVICE = "Time in milliseconds spent for invocations of the particular Web Service, excluding time spent for nested method calls.";

	/**
	 * These three texts describe alternative settings for one option. AUTOMATIC enables the
	 * feature for supported JVMs only, ALWAYS_ON enables it even for unsupported ones, and
	 * ALWAYS_OFF disables it even for supported ones. Their parallel wording lets the three be
	 * read side by side as a set of choices.
	 */
	public static final String HINT_HOT_SENSOR_PLACEMENT_AUTOMATIC = "Enable Hot Sensor Placement for supported JVMs.";

	public static final String HINT_HOT_SENSOR_PLACEMENT_ALWAYS_ON = "Always enable Hot Sensor Placement, even for not supported JVMs.";

	public static final String HINT_HOT_SENSOR_PLACEMENT_ALWAYS_OFF = "Always disable Hot Sensor Placement, even for supported JVMs.";

	/**
	 * The wording joins two conditions with "and": an Incident is shown only when both its
	 * contributing rule and its severity are among the selected ones. An Incident that matches
	 * just one of the two does not fit this description.
	 */
	public static final String HINT_INCIDENT_FILTER = "Only Incidents contributed by the specified Incident Rules and with the specified Severities will be shown.";

	public static final String HINT_COLUMN_LATENCY_TIME = "Network latency of all remote calls of the particular method.";

	/**
	 * Defines latency as a difference between two response times. For example, a client-side
	 * response time of 120 ms and a server-side response time of 80 ms give a latency of 40 ms.
	 */
	public static final String HINT_COLUMN_LATENCY_TIME_WEBSERVICE = "Network latency by the difference between the client-side and server-side response time.";

	public static final String HINT_COLUMN_MONITOR_DECRIPTION = "Description of the Monitor Type.";

	public static final String HINT_COLUMN_MONITOR_TYPE = "Monitor Types available for scheduling.";

	public static final String HINT_COLUMN_NAME_GENERAL = "Name of the record.";

	/**
	 * Mirrors HINT_COLUMN_RECEIVED_TRAFFIC_MESSAGING word for word except that "peek" replaces
	 * "receive". Likewise HINT_COLUMN_PEEKED_TIME mirrors HINT_COLUMN_RECEIVED_TIME_MESSAGING.
	 * Keeping the pairs parallel lets peeked and received columns be compared by their hints.
	 */
	public static final String HINT_COLUMN_PEEKED = "Number of received bytes which is required to peek a message with this MessageType by this Destination.";

	public static final String HINT_COLUMN_PEEKED_TIME = "Time spent to peek messages with this MessageType by this Destination.";

	public static final String HINT_COLUMN_PLATFORM_GENERAL = "Platform this record was collected from.";

	public static final String HINT_COLUMN_PREPARATION_CPU_TIME_DATABASE = "CPU time spent on the preparation of the SQL statement.";

	public static final String HINT_COLUMN_PREPARATION_TIME_DATABASE = "Time spent on the preparation of the SQL statement.";

	public static final String HINT_COLUMN_RECEIVED_TIME_MESSAGING = "Time spent to receive messages with this MessageType by this Destination.";

	public static final String HINT_COLUMN_RECEIVED_TRAFFIC_MESSAGING = "Number of received bytes which is required to receive a message with this MessageType by this Destination.";

	/**
	 * The remoting traffic hints are named from the method's point of view: received traffic
	 * describes the response and sent traffic (HINT_COLUMN_SENT_TRAFFIC_REMOTING) the request.
	 * Both texts cover client-sent and server-received sizes with the same "and/or" phrasing.
	 */
	public static final String HINT_COLUMN_RECEIVED_TRAFFIC_REMOTING = "Size of the response wrapping the call to the remote method as sent by the client and/or received by the server.";

	/**
	 * Holds exactly the same text as HINT_COLUMN_RECEIVED_TRAFFIC_WEBREQUEST. Because the two are
	 * separate literals rather than one reference, either can be reworded for its own view without
	 * affecting the other.
	 */
	public static final String HINT_COLUMN_RECEIVED_TRAFFIC_TAGGED_WEB_REQUEST = "Number of bytes received as request to the Web Request.";

	public static final String HINT_COLUMN_RECEIVED_TRAFFIC_WEBREQUEST = "Number of bytes received as request to the Web Request.";

	public static final String HINT_COLUMN_RECEIVED_TRAFFIC_WEBSERVICE = "Number of bytes received by or from this Web Service method for all invocations.";

	public static final String HINT_COLUMN_RECEIVED_OBJECTS_REMOTING = "Number of distinct response objects sent in course of remote calls of the particular method.";

	public static final String HINT_COLUMN_SENT_TIME_MESSAGING = "Time spent to send a message from this Destination with this MessageType.";

	public static final String HINT_COLUMN_SENT_TRAFFIC_MESSAGING = "Number of bytes which is required to send a message from this Destination with this MessageType.";

	public static final String HINT_COLUMN_SENT_TRAFFIC_REMOTING = "Size of the request wrapping the call to the remote method as sent by the client and/or received by the server.";

	/**
	 * Holds exactly the same text as HINT_COLUMN_SENT_TRAFFIC_WEBREQUEST. They are independent
	 * constants, so changing one leaves the other as it is.
	 */
	public static final String HINT_COLUMN_SENT_TRAFFIC_TAGGED_WEB_REQUEST = "Number of bytes sent as response from the Web Request.";

	public static final String HINT_COLUMN_SENT_TRAFFIC_WEBREQUEST = "Number of bytes sent as response from the Web Request.";

	public static final String HINT_COLUMN_SENT_TRAFFIC_WEBSERVICE = "Number of bytes sent to or from this Web Service method for all invocations.";

	public static final String HINT_COLUMN_SENT_OBJECTS_REMOTING = "Number of distinct request objects sent in course of remote calls of the particular method.";

	public static final String HINT_COLUMN_SERIALIZED_OBJECTS_REMOTING = "Number of serialized argument objects for remote calls of the particular method.";

	public static final String HINT_COLUMN_SERIALIZATION_TIME_REMOTING = "Time spent for object serialization (method arguments and return value) for calls of the particular remote method.";

	public static final String HINT_COLUMN_SUSPENSION_TIME = "Time the runtime was suspended during execution of this method.";

	public static final String HINT_COLUMN_SYNC_TIME = "Time the method spent on waiting for monitors.";

	public static final String HINT_COLUMN_TASK_DECRIPTION = "Description of the Task Type.";

	public static final String HINT_COLUMN_TASK_TYPE = "Task Types available for scheduling.";

	public static final String HINT_COLUMN_TIME_GUICONTROL = "Overall time for this GUI-Controls events.";

	public static final String HINT_COLUMN_TIME_NAMING_SERVICE = "Overall time spent to execute the Naming Service lookup.";

	public static final String HINT_COLUMN_TIME_TAGGED_WEB_REQUEST = "Overall time for rendering this webpage.";

	public static final String HINT_COLUMN_TIME_TRANSACTION = "Time spent on the execution of the {0} containing the Business Transaction.";

	public static final String HINT_COLUMN_TIME_WEBSERVICE = "Time in milliseconds spent for invocations of the particular Web Service.";

	public static final String HINT_COLUMN_TOTAL_TIME_COMPONENTS = "Time spent for all executions of this particular Component method.";

	/**
	 * Uses two markers. {0} names what is executed and {1} qualifies the Entry Point. For example,
	 * with {0} as "requests" and {1} as "X" it reads "Duration of the execution of all requests
	 * started at this X Entry Point." The three constants that follow use the same pair in the
	 * same order, so a caller can fill all four with identical arguments.
	 */
	public static final String HINT_COLUMN_TOTAL_TIME_ENTRY_POINTS = "Duration of the execution of all {0} started at this {1} Entry Point.";

	public static final String HINT_COLUMN_TOTAL_TIME_REMOTING = "Time elapsed for calls of remote method as perceived the client.";

	public static final String HINT_COLUMN_TOTAL_TIME_WEBREQUEST = "Time spent on the Web Request call.";

	public static final String HINT_COLUMN_TOTAL_SYNC_TIME_ENTRY_POINTS = "Average synchronization time spent for the execution of all {0} started at this {1} Entry Point.";

	public static final String HINT_COLUMN_TOTAL_WAIT_TIME_ENTRY_POINTS = "Wait time spent for the execution of all {0} started at this {1} Entry Point.";

	public static final String HINT_COLUMN_TOTAL_CPU_TIME_ENTRY_POINTS = "CPU time spent for the execution of all {0} started at this {1} Entry Point.";

	public static final String HINT_COLUMN_TOTAL_CPU_TIME_REMOTING = "CPU time used for calls of the remote method as perceived by the client.";

	/**
	 * Refers to values received for measures used by a Business Transaction's evaluate function.
	 * HINT_COLUMN_TRANSACTION_GROUP, further down, covers the values from grouping measures
	 * instead.
	 */
	public static final String HINT_COLUMN_TRANSACTION_VALUES = "Received value of measures used for the evaluate function of a Business Transaction.";
	
	/**
	 * This is the only text in the class with three markers, and it is the only one with {2}. The
	 * markers are independent: {2} may be given the same word as {0} or {1}. With {0} as "X", {1}
	 * as "Y" and {2} as "Z" it reads "If the timezone of the X and the Y are equal, the timezone
	 * of the Z is used."
	 */
	public static final String HINT_TIMEZONE = "If the timezone of the {0} and the {1} are equal, the timezone of the {2} is used.";
	/**
	 * The first literal ends with a space, which separates the two sentences once they are joined.
	 * Without it the result would contain "users.The". Concatenating literals with + is still a
	 * constant expression, so the joined text is built at compile time, not at run time.
	 */
	public static final String HINT_TEXT_DASHLET_TEXT_STYLE_CONFIG_TAB = "Try to avoid exotic fonts if you want to share your Dashboard with other users. " +
			"The fonts may not be available on other computers.";
	/**
	 * The trailing space after "subsequent" joins the two literals into one sentence. Removing it
	 * would produce "subsequentchanges" in the displayed text.
	 */
	public static final String HINT_TEXT_DASHLET_BACKGROUND_CONFIG_TAB = "The background image is stored as a copy within the Dashboard. To apply subsequent " +
			"changes in the local image file you have to unset and reselect the image.";
	/**
	 * The space after "either" makes the join read "either to the font size". This text contains
	 * an apostrophe; if it were ever passed through java.text.MessageFormat, the single quote
	 * would have to be doubled to stay visible.
	 */
	public static final String HINT_TEXT_DASHLET_SIZE_CONFIG_TAB = "For Text Dashlets which are used as headers we recommend to fix the Dashlet's height either " +
			"to the font size or the background image.";

	public static final String HINT_COLUMN_WAIT_TIME = "Time spent waiting.";

	/**
	 * Like HINT_COLUMN_EXEC_TIME_API, it excludes nested calls to other APIs, but it measures time
	 * spent waiting and states milliseconds as the unit.
	 */
	public static final String HINT_COLUMN_WAIT_TIME_API = "Time in milliseconds, methods from this API were in waiting state, without nested calls to methods of other APIs.";

	public static final String HINT_COLUMN_WAIT_TIME_METHODS = "Time the method spent waiting.";

	/**
	 * Agent column hints begin here. Each text describes one property of a connected Agent, such
	 * as its profile, state, counters, instrumentation times and Collector.
	 */
	public static final String HINT_COLUMN_AGENT_APPLICATION = "System Profile which is used by the dynaTrace Agent.";
	public static final String HINT_COLUMN_AGENT_CAPTURE = "Indicates whether capturing is currently enabled or disabled."; 
	/**
	 * Differs from HINT_COLUMN_AGENT_TOTAL_CLASS_LOAD_COUNT only by the words "since startup".
	 * That phrase is what separates the current count from the cumulative count.
	 */
	public static final String HINT_COLUMN_AGENT_CLASS_LOAD_COUNT = "Number of classes loaded by the JVM corresponding to the dynaTrace Agent."; 
	public static final String HINT_COLUMN_AGENT_CONFIGURATION = "Configuration of the System Profile which is used by the dynaTrace Agent."; 
	public static final String HINT_COLUMN_AGENT_GROUP = "The  the dynaTrace Agent matched into."; 
	public static final String HINT_COLUMN_AGENT_CONNECTION = "Indicates whether the dynaTrace Agent is currently connected or disconnected."; 
	public static final String HINT_COLUMN_AGENT_EVENT_COUNT = "Number of events sent by the dynaTrace Agent."; 
	public static final String HINT_COLUMN_AGENT_HOST = "Hostname of the dynaTrace Agent."; 
	public static final String HINT_COLUMN_AGENT_HOT = "Indication of connection state of the dynaTrace Agent and availability of Hot-Sensor-Placement feature."; 
	public static final String HINT_COLUMN_AGENT_INSTANCE = "Name, host and Process ID of the dynaTrace Agent."; 
	/**
	 * Average and maximum instrumentation time per class are described by this text and the next
	 * one with identical wording apart from the first word.
	 */
	public static final String HINT_COLUMN_AGENT_INSTRUMENTOR_TIME_MILLIS_AVG = "Average time which is required to instrument a class."; 
	public static final String HINT_COLUMN_AGENT_INSTRUMENTOR_TIME_MILLIS_MAX = "Maximum time which is required to instrument a class."; 
	public static final String HINT_COLUMN_AGENT_LICENSE = "Indicates whether the current license is valid or invalid."; 
	/**
	 * This text and HINT_COLUMN_AGENT_SKIP_EXECPATHS describe counts that grow only when the
	 * saturation threshold is exceeded. Below the threshold, nothing is described as skipped.
	 */
	public static final String HINT_COLUMN_AGENT_SKIP_EVENTS = "Number of events which are skipped for the dynaTrace Agent if saturation threshold is exceeded."; 
	public static final String HINT_COLUMN_AGENT_SKIP_EXECPATHS = "Number of PurePaths which are skipped for the dynaTrace Agent if saturation threshold is exceeded."; 
	public static final String HINT_COLUMN_AGENT_STARTED = "Starting time of the dynaTrace Agent."; 
	public static final String HINT_COLUMN_AGENT_TECHNOLOGY = "Technology Type (Java or .NET) of dynaTrace Agents."; 
	public static final String HINT_COLUMN_AGENT_TOTAL_CLASS_LOAD_COUNT = "Number of classes loaded by the JVM since startup corresponding to the dynaTrace Agent."; 
	public static final String HINT_COLUMN_AGENT_TOTAL_CPU_TIME = "Total CPU Time used by the dynaTrace Agent."; 
	public static final String HINT_COLUMN_AGENT_TOTAL_EXEC_TIME = "Total Execution Time used by the dynaTrace Agent."; 
	public static final String HINT_COLUMN_AGENT_TOTAL_EXECPATHS = "Number of all PurePaths recorded by the dynaTrace Agent."; 
	public static final String HINT_COLUMN_AGENT_COLLECTOR_NAME = "Name of the Collector the dynaTrace Agent is connected to.";
	
	/**
	 * Server performance hints begin here. Several of them describe values per interval, meaning
	 * each value covers one interval and not a running total since start.
	 */
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_BYTES_SENT_INTERVAL = "Bytes Sent by Out of Process Collector Communication per Interval.";
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_BYTES_RECEIVED_INTERVAL = "Bytes Received by Out of Process Collector Communication per Interval.";
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_MPS = "MPS (Nodes per Second).";
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_TPS = "TPS (Timeseries per Second).";
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_PUREPATH_LENGTH = "Average Length of PurePaths in Memory.";
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_COMPLETED_PUREPATHS_INTERVAL = "Completed PurePaths per Interval.";
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_SKIPPED_EVENTS_INTERVAL = "Skipped Events per Interval.";
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_SENDBUFFER_QUEUE_USED_SIZE = "Send Buffer Queue Used Size.";
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_SENDBUFFER_QUEUE_COMMITTED_SIZE = "Send Buffer Queue Committed Size.";
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_INSTRUMENTATION_OVERHEAD = "The estimated CPU-time overhead caused by agents.";
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_BYTES_READ_FROM_AGENT = "The total number of bytes received from the agent. This is often an indicator of the overhead caused by the agent.";
	/**
	 * Describes a span, not a count. For example, if the oldest path record in memory started at
	 * t=5 s and the youngest at t=35 s, the described value is 30 s.
	 */
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_PUREPATH_LIFETIME = "Time Difference between oldest and youngest PurePath in Memory.";
	public static final String HINT_COLUMN_SERVER_PERFORMANCE_CONCURRENT_PUREPATHS = "The Number of currently incomplete, processing PurePaths.";

	/**
	 * Stored session hints begin here. Each text describes one attribute of a saved session, from
	 * its name and size to its recording type.
	 */
	public static final String HINT_COLUMN_ARTIFACT_NAME = "Name of the Stored Session.";
	public static final String HINT_COLUMN_ARTIFACT_DESCRIPTION = "Short description about the Stored Session.";
	public static final String HINT_COLUMN_ARTIFACT_TYPE = "Type of the Stored Session.";
	public static final String HINT_COLUMN_ARTIFACT_SYSTEM_PROFILE = "The System Profile the Stored Session was created for.";
	public static final String HINT_COLUMN_ARTIFACT_SIZE = "Size of the Stored Session.";
	/**
	 * Describes a flag: when it is set, the session is excluded from automatic deletion, and when
	 * it is clear, automatic deletion may remove the session.
	 */
	public static final String HINT_COLUMN_ARTIFACT_DELETION_LOCK = "Specifies if the Stored Session is protected from automatic deletion procedure.";
	public static final String HINT_COLUMN_ARTIFACT_DIRECTORY = "The directory the session is stored.";
	public static final String HINT_COLUMN_ARTIFACT_STATE = "State of the Stored Session";
	public static final String HINT_COLUMN_ARTIFACT_VERSION = "File format version the session is stored in.";
	public static final String HINT_COLUMN_ARTIFACT_BEGIN_DATE = "Date and time capturing the Stored Session started.";
	public static final String HINT_COLUMN_ARTIFACT_DURATION = "Duration of capturing Stored Session.";
	public static final String HINT_COLUMN_ARTIFACT_LABELS = "Labels assigned to Stored Session.";
	public static final String HINT_COLUMN_ARTIFACT_RECORDING_TYPE = "Recording type the Stored Session was captured with.";

	public static final String HINT_COLUMN_SYSTEM_SEQUENCE_NUMBER = "Squence number of the System Profile which is used by the dynaTrace Agent."; 

	/**
	 * All five aggregated-path hints here that use a marker use only {0}, in the position of the
	 * thing the Entry Point belongs to. One argument therefore completes every one of them.
	 */
	public static final String HINT_COLUMN_AGGR_PATH_TABLE_CONFIG_AGENT = "Contains the dynaTrace dynaTrace Agent instances by name from which this {0} Entry Point starts."; 
	public static final String HINT_COLUMN_AGGR_PATH_TABLE_CONFIG_AGGREGATEDEXECUTIONPATH = "String representing the {0} Entry Point."; 
	public static final String HINT_COLUMN_AGGR_PATH_TABLE_CONFIG_COUNT = "The number times an execution of this {0} Entry Point was recorded."; 
	public static final String HINT_COLUMN_AGGR_PATH_TABLE_CONFIG_ENTRYCLASS = "Entry class where the {0} starts"; 
	public static final String HINT_COLUMN_AGGR_PATH_TABLE_CONFIG_ENTRYMETHOD = "Entry method where the {0} starts."; 

    /**
     * The text has nested parentheses, and its explanation of allowed attribute kinds sits inside
     * the outer pair. Any edit has to keep the brackets balanced for the sentence to read
     * correctly.
     */
    public static final String HINT_COLUMN_ANNOTATIONS_PROPERTY = "Specify Annotation Property (= Annotation Attributes for Java may be primitives, Class, Strings or enums (use full name for function)) by name.";
    public static final String HINT_COLUMN_ANNOTATIONS_TYPE = "Specify the full Annotation package for the Annotation Type (e.g. com.mycompany.samples.annotations).";
    /**
     * By this text, a blank value means the property does not depend on a value, so leaving the
     * field empty matches regardless of the value.
     */
    public static final String HINT_COLUMN_ANNOTATIONS_VALUE = "Restrict Annotation to Property Value - leave blank if Property does not depend on value).";
	/**
	 * Database hints begin here. Bind values, executions, preparations, rows and statement text
	 * are each described separately; HINT_COLUMN_DB_PREPARATIONS counts preparations, not
	 * executions.
	 */
	public static final String HINT_COLUMN_DB_BINDVALUES = "Captured bind values of the SQL statements."; 
	public static final String HINT_COLUMN_DB_EXECCOUNT = "Number of executions of the SQL statements."; 
	public static final String HINT_COLUMN_DB_PLATFORM = "Platform from which the the SQL query was transmitted."; 
	public static final String HINT_COLUMN_DB_PREPARATIONS = "Number of preparations of the SQL statement."; 
	public static final String HINT_COLUMN_DB_ROWSRETURNED = "Number of rows which were manipulated by delete-, insert- and update-statements."; 
	public static final String HINT_COLUMN_DB_SQLSTATEMENT = "Executed or prepared SQL statement."; 

	/**
	 * Hints for the table of instrumented methods begin here. Each text describes one attribute of
	 * a method that has sensors applied, from its argument types to its identifier.
	 */
	public static final String HINT_COLUMN_DEPLOYED_SENSORS_ARGUMENTS = "Argument types of the instrumented method."; 
	public static final String HINT_COLUMN_DEPLOYED_SENSORS_CLASS = "Name of the class containing the instrumented method."; 
	public static final String HINT_COLUMN_DEPLOYED_SENSORS_CLI = "Class Loader Index of the class loader that loaded the corresponding class."; 
	public static final String HINT_COLUMN_DEPLOYED_SENSORS_FLAGS = "Access modifiers for the instrumented method."; 
	public static final String HINT_COLUMN_DEPLOYED_SENSORS_LINENUMBER = "Line number of the instrumented method within the source file."; 
	public static final String HINT_COLUMN_DEPLOYED_SENSORS_METHOD = "Name of the instrumented method."; 
	public static final String HINT_COLUMN_DEPLOYED_SENSORS_RETURNS = "Return type of the instrumented method."; 
	public static final String HINT_COLUMN_DEPLOYED_SENSORS_SENSOR = "Sensor(s) applied to the instrumented method."; 
	public static final String HINT_COLUMN_DEPLOYED_SENSORS_SOURCEFILE = "Name of the source file which contains the instrumented method."; 
	public static final String HINT_COLUMN_DEPLOYED_SENSORS_TRANSFORMATIONID = "Method identifier."; 

	/**
	 * These texts speak of a Component rather than using any narrower term, and
	 * HINT_COLUMN_EJB_COUNT counts both calls and executions.
	 */
	public static final String HINT_COLUMN_EJB_CLASS = "Name of the class that implements the Component interface."; 
	public static final String HINT_COLUMN_EJB_COUNT = "Number of times the Component method has been called or executed."; 
	public static final String HINT_COLUMN_EJB_METHOD = "Name of the called method."; 
	public static final String HINT_COLUMN_EJB_TYPE = "Specifies the Component type of the Component on which the method was called."; 

	/**
	 * Exception hints begin here. HINT_COLUMN_EXCEPTION_COUNT groups instances by throwable and
	 * message together, so the same throwable with two different messages counts as two groups.
	 */
	public static final String HINT_COLUMN_EXCEPTION_AGENT = "Name of the dynaTrace Agent that recorded the instantiation of the exception."; 
	public static final String HINT_COLUMN_EXCEPTION_CLASS = "Full qualified name of the throwable class which was used to initialize the new instantiated throwable class."; 
	public static final String HINT_COLUMN_EXCEPTION_COUNT = "Number of times an instance of this particular throwable, with this message, has been instantiated."; 
	public static final String HINT_COLUMN_EXCEPTION_MESSAGE = "Message of the instantiated exception."; 
	public static final String HINT_COLUMN_EXCEPTION_METHOD = "Signature of the method used to instantiate the throwable."; 
	public static final String HINT_COLUMN_EXCEPTION_THROWABLECLASS = "Class which instantiated the exception."; 

	public static final String HINT_COLUMN_GUICONTROL_CLASS = "The Class of this GUI-Control."; 
	public static final String HINT_COLUMN_GUICONTROL_COUNT = "The number of times this GUI-Control raised an event"; 
	public static final String HINT_COLUMN_GUICONTROL_LABEL = "The Caption of this GUI Control."; 

	/**
	 * States the grouping key for message rows: one row per pair of Destination and MessageType.
	 * For example, two message types sent to one destination give two rows.
	 */
	public static final String HINT_COLUMN_JMS_DESTINATION = "Destination and Message Type of sent or received message. Each row shows Messages grouped by Destination and MessageType."; 

	public static final String HINT_COLUMN_JNDI_AGENT = "Name of the dynaTrace Agent that reported the Name Lookup invocation."; 
	public static final String HINT_COLUMN_JNDI_CLASS = "Class of the Naming Service component that provides the method used to perform the Name Lookup."; 
	public static final String HINT_COLUMN_JNDI_COUNT = "The number of times this particular Naming Service method with this particular Lookup Name has been called or executed."; 
	public static final String HINT_COLUMN_JNDI_LOOKUPNAME = "Qualified Lookup Name of the requested object."; 
	/**
	 * The value ends with a space after the period, and that space is part of the constant like
	 * any other character.
	 */
	public static final String HINT_COLUMN_JNDI_METHOD = "Method of the Naming Service component which was called to perform the Name Lookup. "; 

	public static final String HINT_COLUMN_LOGGING_AGENT = "Name of the dynaTrace Agent that recorded the logging event."; 
	public static final String HINT_COLUMN_LOGGING_CLASS = "Full qualified name of the class that issued the logging event."; 
	/**
	 * Names the grouping key for a logging row: logger, severity, message string and issuing
	 * method. A difference in any one of these gives a separate count.
	 */
	public static final String HINT_COLUMN_LOGGING_COUNT = "The number of times a logging event from this particular logger with its severity and message string was issued by this particular method."; 
	public static final String HINT_COLUMN_LOGGING_MESSAGE = "Message string received by the logging framework."; 
	public static final String HINT_COLUMN_LOGGING_METHOD = "Name of the method that issued the logging event."; 
	public static final String HINT_COLUMN_LOGGING_NAME = "User defined name of the Logger."; 
	public static final String HINT_COLUMN_LOGGING_SEVERITY = "Severity level assigned to this logging message."; 

	public static final String HINT_COLUMN_MEMORY_RULES_INCLUDE = "Include status of the Memory Sensor"; 
	public static final String HINT_COLUMN_MEMORY_RULES_MEMORY = "Name (pattern) of the Memory Sensor"; 
	/**
	 * '\n' is a char literal. Added to a String, it places a newline between the two sentences.
	 * The whole expression remains a compile-time constant, so the two-line text is inlined into
	 * readers like the single-line hints.
	 */
	public static final String HINT_COLUMN_MEMORY_RULES_CAPTURE = "Capture settings of the Memory Sensor." + '\n' + 
	                                                             "Click into the table cell to change value directly"; 
	public static final String HINT_COLUMN_MEMORY_RULES_PLACE = "Place status of the Memory Sensor"; 

	public static final String HINT_COLUMN_METHOD_API = "API identifier to which this method call is associated."; 
	public static final String HINT_COLUMN_METHOD_CLASS = "Full-qualified class name of this method."; 
	public static final String HINT_COLUMN_METHOD_COUNT = "How often has this method been executed."; 
	public static final String HINT_COLUMN_METHOD_EXCEPTIONS = "How often was the method exited due to an exception event."; 
	public static final String HINT_COLUMN_METHOD_METHOD = "Name of the method including argument types."; 

    public static final String HINT_COLUMN_METHOD_RULES_API = "API name that is used for the Method Sensor"; 
	public static final String HINT_COLUMN_METHOD_RULES_CAPTURE = "Capture settings of the Method Sensor." + '\n' + 
	                                                             "Click into the table cell to change value directly"; 
	/**
	 * HINT_COLUMN_METHOD_RULES_CAPTURE and HINT_COLUMN_METHOD_RULES_PLACE end with this same
	 * sentence, but as their own literal and not by referring to this constant. Changing this text
	 * does not change theirs.
	 */
	public static final String HINT_COLUMN_METHOD_RULES_EDITABLE = "Click into the table cell to change value directly";
	public static final String HINT_COLUMN_METHOD_RULES_METHOD = "Name (pattern) of the Method Sensor";
	/**
	 * Built the same way as the capture hint, with a newline char between the status sentence and
	 * the editing instruction.
	 */
	public static final String HINT_COLUMN_METHOD_RULES_PLACE = "Place status of the Method Sensor." + '\n' + 
                                                               "Click into the table cell to change value directly"; 
	public static final String HINT_COLUMN_ROLE_CONFIGURATION_TABLE_CONFIG_ROLE = "Role of the user.";
	public static final String HINT_COLUMN_ROLE_CONFIGURATION_TABLE_CONFIG_DESCRIPTION = "Description of the user role.";
	public static final String HINT_COLUMN_PEEK_JMS_COUNT = "Number of times this Destination has peeked a message with this MessageType."; 

	/**
	 * Texts ending in _PP describe one method call. Exec texts cover the method only, while total
	 * texts run from method entry to exit. For example, a call lasting 50 ms from entry to exit
	 * that spends 30 ms in nested calls has 20 ms of its own execution time.
	 */
	public static final String HINT_COLUMN_CPU_EXECTIME_PP = "CPU time needed for the execution of the method only."; 
	public static final String HINT_COLUMN_CPU_TOTALTIME_PP = "Total CPU time required for executing the method call from the method entry to the method exit."; 
	public static final String HINT_COLUMN_EXECTIME_PP = "Time needed for the execution of the method only."; 
	/**
	 * Holds exactly the same text as HINT_COLUMN_SYNC_TIME. The two are independent literals, so
	 * rewording one leaves the other unchanged.
	 */
	public static final String HINT_COLUMN_SYNC_TIME_PP = "Time the method spent on waiting for monitors."; 
	public static final String HINT_COLUMN_SYNC_TOTALTIME_PP = "Time spent in the {0} waiting for monitors. Only instrumented methods are measured."; 
	public static final String HINT_COLUMN_TOTALTIME_PP = "Overall duration of the method call from method entry until method exit."; 
	public static final String HINT_COLUMN_WAIT_TIME_PP = "Time the method spent on waiting (e.g. for other threads)."; 
	public static final String HINT_COLUMN_WAIT_TOTALTIME_PP = "Time the methods in the {0} spent on waiting (e.g. for other threads)."; 
	public static final String HINT_COLUMN_SUSPENSION_TIME_PP = "Time the method spent in a suspension (e.g. for full garbage collection)."; 
	/**
	 * Descheduled time is described as suspension by the hypervisor, while
	 * HINT_COLUMN_SUSPENSION_TIME_PP covers suspensions such as full garbage collection. The texts
	 * keep the two causes apart.
	 */
	public static final String HINT_COLUMN_DESCHEDULED_TIME_PP = "Time the method was suspended by the hypervisor."; 
	public static final String HINT_COLUMN_SUSPENSION_TOTALTIME_PP = "Time the methods in the {0} spent in suspensions (e.g. for full garbage collection)."; 
	public static final String HINT_COLUMN_DESCHEDULED_TOTALTIME_PP = "Time the methods in the {0} were suspended by the hypervisor.";

	public static final String HINT_COLUMN_AGENT_PP = "Name of the Agent instance which captured this method call."; 
	public static final String HINT_COLUMN_API_PP = "API identifier which is associated to the method call."; 
	public static final String HINT_COLUMN_ARGUMENT_PP = "Argument value of the method call if arguments have been captured."; 
	public static final String HINT_COLUMN_CLASS_PP = "Fully-qualified class name of this contributor method."; 
	/**
	 * Describes a ratio to the whole. For example, 30 ms of CPU execution time in this call
	 * against 120 ms for the whole {0} is 25 percent.
	 */
	public static final String HINT_COLUMN_CPU_PERCENTAGE_PP = "Percentage of CPU execution time (ms) of this method call in relation to the total CPU execution time of the {0}."; 
	public static final String HINT_COLUMN_METHOD_PP = "Method name including argument types."; 
	public static final String HINT_COLUMN_PERCENTAGE_PP = "Percentage of execution time of this method call in relation to the total execution time of the {0}."; 
	/**
	 * Measures an offset from the start of the enclosing {0}. For example, a method entered 15 ms
	 * after that start has a relative start time of 15 ms.
	 */
	public static final String HINT_COLUMN_RELATIVE_START_TIME_PP = "Time elapsed between the start of the enclosing {0} and method entry."; 
	public static final String HINT_COLUMN_RETURN_PP = "Return value of this method call."; 
	/**
	 * This text and HINT_COLUMN_DESCHEDULED_PERCENTAGE_PP, HINT_COLUMN_SYNC_PERCENTAGE_PP and
	 * HINT_COLUMN_WAIT_PERCENTAGE_PP end at the {0} marker with no closing period, unlike the
	 * other percentage hints.
	 */
	public static final String HINT_COLUMN_SUSPENSION_PERCENTAGE_PP = "Percentage of suspension time of this method call in relation to the total suspension time of the {0}"; 
	public static final String HINT_COLUMN_DESCHEDULED_PERCENTAGE_PP = "Percentage of virtualization time of this method call in relation to the total virtualization time of the {0}";
	public static final String HINT_COLUMN_SYNC_PERCENTAGE_PP = "Percentage of synchronization time of this method call in relation to the total synchronization time of the {0}"; 
	public static final String HINT_COLUMN_THREADNAME_PP = "Name of the thread which was responsible for executing this method call."; 
	public static final String HINT_COLUMN_WAIT_PERCENTAGE_PP = "Percentage of waiting time of this method call in relation to the total waiting time of the {0}"; 

	/**
	 * Every hint in this table group that has a marker uses only {0} for the kind of path shown.
	 * One argument therefore completes the whole set.
	 */
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_AGENT = "Name of the dynaTrace Agent instances from which the {0} starts."; 
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_AGENTID = "Numerical ID of the Agent instance from which the {0} starts."; 
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_CPU_DURATION = "Overall required CPU time for the execution of the {0}."; 
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_DURATION = "Total duration of the {0}."; 
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_EXECUTIONPATH = "String representing the {0} identifier."; 
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_NODECOUNT = "Number of method calls from instrumented methods within the {0}."; 
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_STARTTIME = "Time when the {0} started."; 
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_STATE = "State of the {0}."; 
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_SYNC_DURATION = "Time spent in the {0} waiting for monitors. Only instrumented methods are measured."; 
	/**
	 * Describes an ID that counts up separately for each Agent, so two Agents can report the same
	 * value. HINT_COLUMN_PUREPATH_TABLE_CONFIG_AGENTID distinguishes them.
	 */
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_TAGID = "Continuous numerical ID of the {0} recorded by each Agent."; 
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_TRANSACTIONS = "Business Transaction(s) applied to the {0}."; 
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_WAIT_DURATION = "Time the methods in the {0} spent on waiting (e.g. for other threads)."; 
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_SUSPENSION_DURATION = "Time the methods in the {0} spent in suspensions (e.g. for garbage collections)."; 
	public static final String HINT_COLUMN_PUREPATH_TABLE_CONFIG_DESCHEDULED_DURATION = "Time the methods in the {0} were suspended by the hypervisor.";
	
	public static final String HINT_COLUMN_RCVD_JMS_COUNT = "Number of times this Destination has received a message with this MessageType."; 
	public static final String HINT_COLUMN_REMOTING_CLASSNAME = "Name of the class providing the remotely called method."; 
	public static final String HINT_COLUMN_REMOTING_COUNT = "Number of times the particular remote method has been called."; 
	public static final String HINT_COLUMN_REMOTING_METHODNAME = "Name of the remotely called method."; 
	public static final String HINT_COLUMN_REMOTING_PLATFORM = "Platform of the remoting call."; 
	public static final String HINT_COLUMN_REMOTING_PROTOCOL = "Indicates the type of the remoting protocol used for the call."; 
	/**
	 * The text lists three possible indicator values: C for a client call, S for a server-side
	 * execution and C/S when both sides were seen.
	 */
	public static final String HINT_COLUMN_REMOTING_SIDE = "Indicator whether a client call (C), a server side execution (S) or a client and a server (C/S) has been detected."; 
	public static final String HINT_COLUMN_REMOTING_TYPE = "Indicates if client and server involved in the remote method call run within distinct virtual machines."; 
	
	/**
	 * Holds the same text as HINT_COLUMN_SENSOR_RUNTIME_CATEGORY, and
	 * HINT_COLUMN_SENSOR_PLACEMENT_SENSORPACK matches HINT_COLUMN_SENSOR_RUNTIME_SENSORPACK. The
	 * placement and runtime tables describe these columns identically but through separate
	 * constants.
	 */
	public static final String HINT_COLUMN_SENSOR_PLACEMENT_CATEGORY = "Category the Sensor Pack belongs to";
	public static final String HINT_COLUMN_SENSOR_PLACEMENT_HOTPLACEABLE = "A yellow star shows that the Sensor Pack is Hot Placeable"; 
	public static final String HINT_COLUMN_SENSOR_PLACEMENT_PLACE = "Place status of the Sensor Pack"; 
	public static final String HINT_COLUMN_SENSOR_PLACEMENT_SENSORPACK = "Name of the Sensor Pack"; 

	public static final String HINT_COLUMN_SENSOR_RUNTIME_CAPTURE = "Capture settings of the Sensor Pack"; 
	public static final String HINT_COLUMN_SENSOR_RUNTIME_CATEGORY = "Category the Sensor Pack belongs to"; 
	public static final String HINT_COLUMN_SENSOR_RUNTIME_OPTIONS = "Configure the Sensor Pack"; 
	public static final String HINT_COLUMN_SENSOR_RUNTIME_SENSORPACK = "Name of the Sensor Pack"; 
	
	/**
	 * The parenthesized pairs in these sensor group texts list the allowed values: Java or .NET
	 * for the technology type, Method or Memory for the group type.
	 */
	public static final String HINT_COLUMN_SENSORGROUP_TECHTYPE = "Technology Type for this Sensor Group (Java/.NET)";
	public static final String HINT_COLUMN_SENSORGROUP_NAME = "Name of this Sensor Group";
	public static final String HINT_COLUMN_SENSORGROUP_TYPE = "Type of the SensorGroup (Method/Memory)";
	public static final String HINT_COLUMN_SENSORGROUP_API = "Default API of the SensorGroup";
	public static final String HINT_COLUMN_SENSORGROUP_DESCRIPTION = "Remarks on this SensorGroup";
		
	public static final String HINT_COLUMN_SENT_JMS_COUNT = "Number of times a message with the particular MessageType has been sent to this particular Destination."; 
	public static final String HINT_COLUMN_SERVLET_COUNT = "Number of times the Web Request has been called."; 
	public static final String HINT_COLUMN_SERVLET_PLATFORM = "Platform the  Web Request was executed on."; 
	public static final String HINT_COLUMN_SERVLET_QUERY = "The Query string that is contained in the request URL after the path."; 
	/**
	 * The text uses two spaces before "Web Request's"; HINT_COLUMN_SERVLET_PLATFORM has the same
	 * double space. The spaces are part of the stored value.
	 */
	public static final String HINT_COLUMN_SERVLET_URI = "Part of the  Web Request's URL up from the protocol name to the query string in the first line of the HTTP request."; 

	public static final String HINT_COLUMN_SESSION_DATA_DURATION = "Duration of data recording"; 
	public static final String HINT_COLUMN_SESSION_DATA_END = "Data of last data recorded prior to end"; 
	public static final String HINT_COLUMN_SESSION_DATA_START = "Date of first data recorded after start"; 
	public static final String HINT_COLUMN_SESSION_DESCRIPTION = "Session description"; 
	public static final String HINT_COLUMN_SESSION_VERSION = "Session Version"; 
	public static final String HINT_COLUMN_SESSION_NAME = "Session name"; 
	public static final String HINT_COLUMN_SESSION_PUREPATHCOUNT = "Count of the PurePaths contained in this session"; 
	public static final String HINT_COLUMN_SESSION_RECORDING_DURATION = "Recording Duration"; 
	public static final String HINT_COLUMN_SESSION_RECORDING_END = "Date of the recording end"; 
	public static final String HINT_COLUMN_SESSION_RECORDING_START = "Date of the recording start"; 
	/**
	 * Unlike the other session hints, this one names a unit, megabytes.
	 */
	public static final String HINT_COLUMN_SESSION_SIZE = "Size of the session in MB"; 
	public static final String HINT_COLUMN_SESSION_STATE = "State of the session"; 
	public static final String HINT_COLUMN_SESSION_SYSTEMID = "System Id"; 

	public static final String HINT_COLUMN_SOURCE_LOOKUP_TABLE_CONFIG_IDE = "The connected IDE"; 
	public static final String HINT_COLUMN_SOURCE_LOOKUP_TABLE_CONFIG_PATH = "The path of the project"; 
	public static final String HINT_COLUMN_SOURCE_LOOKUP_TABLE_CONFIG_PROJECT = "The active project within IDE"; 
	public static final String HINT_COLUMN_SOURCE_LOOKUP_TABLE_CONFIG_SELECT = "Select to show source within IDE"; 

	/**
	 * Hints for the subscription tree table begin here. They describe measure attributes, group,
	 * host and name.
	 */
	public static final String HINT_COLUMN_SUBSCRIPTION_TREE_TABLE_COFING_ATTRIBUTES = "Identifiers for the Attributes."; 
	public static final String HINT_COLUMN_SUBSCRIPTION_TREE_TABLE_COFING_GROUP_MEASURE = "Name of the Measure Group."; 
	public static final String HINT_COLUMN_SUBSCRIPTION_TREE_TABLE_COFING_HOST = "Name of the Agent/Host of the Measure."; 
	public static final String HINT_COLUMN_SUBSCRIPTION_TREE_TABLE_COFING_MEASURE_NAME = "Name of the Measure."; 

	public static final String HINT_COLUMN_SUSPENSION_SUSPENSIONCOUNT = "Number of times, a runtime suspension happened during execution of this method."; 
	/**
	 * Holds exactly the same text as HINT_COLUMN_SYNCHRONIZATION_CLASSNAME. The suspension and
	 * synchronization tables describe the class column identically through separate constants.
	 */
	public static final String HINT_COLUMN_SUSPENSION_CLASSNAME = "Class in which the method is defined."; 
	public static final String HINT_COLUMN_SUSPENSION_METHODNAME = "Method which was affected by the runtime suspension."; 
	public static final String HINT_COLUMN_SUSPENSION_REASON = "The reason for which the runtime has been suspended. (e.g. Garbage Collection)"; 

	public static final String HINT_COLUMN_SYNCHRONIZATION_BLOCKCOUNT = "Number of times, synchronized blocked execution of this method."; 
	public static final String HINT_COLUMN_SYNCHRONIZATION_CALLCOUNT = "Number of calls of this method."; 
	public static final String HINT_COLUMN_SYNCHRONIZATION_CLASSNAME = "Class in which the method is defined."; 
	public static final String HINT_COLUMN_SYNCHRONIZATION_METHODNAME = "Method in which the synchronization occurred."; 
	/**
	 * The value starts with a space before "The", and that space is part of the displayed text.
	 */
	public static final String HINT_COLUMN_SYNCHRONIZATION_THREAD = " The name of the thread in which this method was called."; 
	public static final String HINT_COLUMN_SYNCHRONIZATION_WAITCOUNT = "Number of times the thread that executes this method waits for other threads to be notified."; 

	public static final String HINT_COLUMN_THREAD_CPU_TIME = "Time the thread used the CPU. (Java 5 and higher)."; 
	public static final String HINT_COLUMN_SAMPLING_CPU_TIME = "CPU time used during this sample. (Java 5 and higher)."; 
	public static final String HINT_COLUMN_THREAD_PRIORITY = "Priority of the thread."; 
	public static final String HINT_COLUMN_THREAD_GROUP = "Name of the thread group to which the thread belongs to."; 
	/**
	 * Describes the ID as an identity hash code, so it identifies the thread object rather than
	 * holding a value assigned by the runtime.
	 */
	public static final String HINT_COLUMN_THREAD_ID = "Identity hash code of the thread."; 
	public static final String HINT_COLUMN_THREAD_COUNT = "Number of threads."; 
	public static final String HINT_COLUMN_THREAD_MONITOR_CLASS_NAME = "Name of the monitor class."; 
	public static final String HINT_COLUMN_THREAD_MONITOR_ENTRY_COUNT = "How many times the monitor was entered in this thread."; 
	public static final String HINT_COLUMN_THREAD_MONITOR_ID = "ID of the Object."; 
	public static final String HINT_COLUMN_THREAD_MONITOR_NOTIFY_WAITER_COUNT = "Number of threads waiting to be notified by this monitor."; 
	public static final String HINT_COLUMN_THREAD_MONITOR_WAITER_COUNT = "Number of threads are waiting to gain this monitor."; 
	public static final String HINT_COLUMN_THREAD_NAME = "Name of the thread."; 
	public static final String HINT_COLUMN_SAMPLING_CLASS = "Class"; 
	/**
	 * By the text, the leaf total is the sum of the active and inactive leaf counts. For example,
	 * 7 times active as leaf plus 3 times inactive as leaf gives a total of 10.
	 */
	public static final String HINT_COLUMN_SAMPLING_TOTAL_LEAF = "Number of times this method was a leaf (both active + inactive)."; 
	public static final String HINT_COLUMN_SAMPLING_ACTIVE = "Number of times this method was active."; 
	public static final String HINT_COLUMN_SAMPLING_INACTIVE = "Number of times this method was inactive."; 
	public static final String HINT_COLUMN_SAMPLING_ACTIVE_AS_LEAF = "Number of times this method was active and a leaf."; 
	public static final String HINT_COLUMN_SAMPLING_INACTIVE_AS_LEAF = "Number of times this method was inactive and a leaf."; 
	public static final String HINT_COLUMN_THREAD_OWNED_BY = "Owner of the monitor this thread is waiting on."; 
	public static final String HINT_COLUMN_THREAD_OWNED_MONITORS = "Number of monitors this thread owns."; 
	public static final String HINT_COLUMN_THREAD_STACK_CLASS_NAME = "Fully-qualified name of the class which contains the method that produced the stack trace element."; 
	public static final String HINT_COLUMN_THREAD_STACK_FILE_NAME = "Name of the source file of the executed method."; 
	public static final String HINT_COLUMN_THREAD_STACK_ID = "Number of the stack trace elements."; 
	public static final String HINT_COLUMN_THREAD_STACK_LINE_NUMBER = "Line number of the source file which is currently executed."; 
	public static final String HINT_COLUMN_THREAD_STACK_METHOD_NAME = "Name of the method."; 
	public static final String HINT_COLUMN_THREAD_START_TIME = "Time when the thread was started."; 
	public static final String HINT_COLUMN_THREAD_STATE = "Current state of the thread."; 
	public static final String HINT_COLUMN_THREAD_WAITING_ON = "Monitor the thread is waiting on."; 

	public static final String HINT_COLUMN_TIME_ZONE_TABLE_CONFIG = "Timezone."; 
	public static final String HINT_COLUMN_TIME_ZONE_TABLE_CONFIG_DESCRIPTION = "Description of Timezone."; 

	public static final String HINT_COLUMN_TRANSACTION_ALIAS = "Chartable measure defined within the Business Transaction."; 
	public static final String HINT_COLUMN_TRANSACTION_BTT_NAME = "Name of the specified Business Transaction."; 
	public static final String HINT_COLUMN_TRANSACTION_COUNT = "Amount of the occurrence of the Business Transaction."; 
	public static final String HINT_COLUMN_TRANSACTION_FILTER = "Definition of the specified filter of the Business Transaction."; 
	/**
	 * By this text, each distinct grouping value gets its own row. For example, the received
	 * values a, b, a give two rows, one for a and one for b.
	 */
	public static final String HINT_COLUMN_TRANSACTION_GROUP = "Values received from grouping measures. Each occurrence of a different value creates a table row."; 
	
	/**
	 * These two texts are single generic words with no period, unlike most column hints, so they
	 * fit any configuration table that has a name and a description column.
	 */
	public static final String HINT_COLUMN_TRANSACTIONS_CONFIGURATION_TABLE_CONFIG_DESCRIPTION = "Description";
	public static final String HINT_COLUMN_TRANSACTIONS_CONFIGURATION_TABLE_CONFIG_NAME = "Name";
	
	public static final String HINT_COLUMN_USER_CONFIGURATION_TABLE_CONFIG_ID = "ID of the user.";
	public static final String HINT_COLUMN_USER_CONFIGURATION_TABLE_CONFIG_NAME = "Full name of the user.";
	public static final String HINT_COLUMN_USER_CONFIGURATION_TABLE_CONFIG_MAIL = "The users mail address.";
	public static final String HINT_COLUMN_USER_CONFIGURATION_TABLE_CONFIG_USER_GROUPS = "All user groups this user belongs to.";
	
	/**
	 * The text states a rule for the column: a group name must be unique, so two user groups
	 * cannot share one name.
	 */
	public static final String HINT_COLUMN_USER_GROUPS_TABLE_CONFIG_NAME = "Name of the user group. Must be a unique identifier.";
	public static final String HINT_COLUMN_USER_GROUPS_TABLE_CONFIG_DESC = "A description text for the user group.";
	public static final String HINT_COLUMN_USER_GROUPS_TABLE_CONFIG_SYSTEMS = "All system profiles this user group is related to.";
	public static final String HINT_COLUMN_USER_GROUPS_TABLE_CONFIG_DASHBOARDS = "All dashboards this user group is related to.";
	
	public static final String HINT_COLUMN_WEBPAGE_COUNT = "Number of times this webpage has been rendered."; 
	public static final String HINT_COLUMN_WEBPAGE_PAGECONTEXT = "The Page Context is a identifier for a part of webpage provided by a loadtest tool."; 
	public static final String HINT_COLUMN_WEBPAGE_TIMERNAME = "The Timer Name is a identifier for a webpage provided by a loadtest tool."; 

	/**
	 * The value ends with a space after the period, kept as part of the constant like every other
	 * character.
	 */
	public static final String HINT_COLUMN_WEBSERVICE_COUNT = "Number of times the Web Service was invoked by the client. "; 
	public static final String HINT_COLUMN_WEBSERVICE_ENDPOINT = "The Endpoint of the Web Service and the Class handling requests to the Web Service."; 
	public static final String HINT_COLUMN_WEBSERVICE_METHOD = "The name of the method executed to handle service requests."; 
	public static final String HINT_COLUMN_WEBSERVICE_PLATFORM = "Platform the request was executed on."; 
	public static final String HINT_COLUMN_WEBSERVICE_SIDE = "Client side call/Server side execution of a Web Service method."; 

	public static final String HINT_COLUMN_INCIDENT_DURATION = "Duration the state of the monitored system violated the Incident Rule that caused this particular Incident."; 
	/**
	 * Start and end time here both describe the interval in which the Incident occurred, and
	 * HINT_COLUMN_INCIDENT_DURATION describes how long the rule was violated.
	 */
	public static final String HINT_COLUMN_INCIDENT_END_TIME = "End time of the interval in which the Incident occurred."; 
	public static final String HINT_COLUMN_INCIDENT_MESSAGE = "Describes the type of the Incident."; 
	public static final String HINT_COLUMN_INCIDENT_RULE = "The Incident Rule for this Incident"; 
	public static final String HINT_COLUMN_INCIDENT_SESSION = "The recorded Session for this Incident"; 
	public static final String HINT_COLUMN_INCIDENT_SEVERITY = "Severity of the Incident."; 
	public static final String HINT_COLUMN_INCIDENT_SOURCE = "Represents the category of the raised Incident."; 
	public static final String HINT_COLUMN_INCIDENT_START_TIME = "Start time of the interval in which the Incident occurred."; 
	public static final String HINT_COLUMN_INCIDENT_SYSTEMPROFILE = "The System Profile for this Incident."; 
	public static final String HINT_COLUMN_INCIDENT_STATE = "The Incident State for this Incident."; 
	public static final String HINT_COLUMN_INCIDENT_CONFIRMED_BY = "The user who confirmed this incident.";
	public static final String HINT_COLUMN_INCIDENT_CONFIRMATION_MESSAGE = "The entered confirmation message.";
	
    public static final String HINT_COLUMN_SCHEDULE_TEMPLATES_TABLE_CONFIG_NAME = "Schedule Name."; 
    public static final String HINT_COLUMN_SCHEDULE_TEMPLATES_TABLE_CONFIG_SUMMARY = "Detailed Summary of the schedule."; 
	
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_DESCRIPTION = "Description of the Task Schedule.";
	/**
	 * Both this text and the execution offset text state milliseconds as their unit. The offset
	 * text does not say in which direction the difference is taken.
	 */
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_DURATION = "Duration of last execution in ms.";
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_EXECUTION_OFFSET = "Offset to planned execution time in ms.";
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_ID = "Schedule ID.";
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_LASTRUN = "Last run of the Task.";
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_LASTRUN_STATUS = "Status of the last execution of the Task.";
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_NAME = "Schedule Name/Target.";
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_NEXTRUN = "Next run of the Task.";
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_SCHEDULE = "Schedule of the Task.";
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_TARGET = "Target the Task will be executed on.";
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_STATUS = "Status of the Task.";
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_SYSTEM = "System under Diagnosis (SUD).";
	public static final String HINT_COLUMN_TASK_SCHEDULER_TABLE_CONFIG_TYPE = "Task Type.";

    /**
     * These last two texts describe label actions: adding a new label, and copying the labels that
     * imported sessions already carry.
     */
    public static final String HINT_ADD_LABEL = "Adds a new label which can be used for grouping or searching.";
    public static final String HINT_ADD_LABEL_KEEP_EXISTING_LABELS = "Copy already existing labels from the imported sessions";
}
