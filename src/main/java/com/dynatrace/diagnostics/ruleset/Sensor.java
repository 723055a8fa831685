/*
 * Models a sensor as a typed, keyed descriptor that owns an ordered, mutable list of class rules,
 * and defines the enums for string match kinds and sensor kinds. SensorType gives each kind a
 * technology byte, a flag bit, a description, placement and knowledge-pack switches, an optional
 * parent and a first-release version derived from its ordinal. Rules arrive one at a time
 * (optionally merged into an existing weakly equal rule) or in bulk with an assertion-only
 * technology check. They are read back by the API collectors, toString, the two equality checks
 * and clone. saveState and restoreState move the descriptor fields and every class rule through a
 * memento and its cache under the keys declared below; revision is not written there.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.global.TechnologyType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.sdk.string.StringMatch;
import com.dynatrace.diagnostics.sdk.ui.utils.CompareUtils;
import com.dynatrace.diagnostics.util.modern.Persistence;
import com.dynatrace.diagnostics.util.modern.Predicate;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * sensors from the ruleset, each holding its class rules
 */
@SerializedBy(value = { "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory" })
public class Sensor extends SensorDescriptor implements ClientServerConstants.HasTechnologyType,
		StatefulObjectInterface, Comparable<Sensor> {

	// Shared by the nested enums too, which log through Sensor.logger when an ordinal or
	// technology byte is out of range.
	private static final Logger logger = Logger.getLogger(Sensor.class.getName());

	// Returned by getMementoTypeId so the memento cache can tell which kind of stateful object a
	// stored memento holds.
	public static final String MEMENTO_TYPE_ID = "sensor";

	// Memento keys shared by saveState and restoreState; both sides must use the same spelling, so
	// renaming a value, even the odd spelling of jsSensorTypeKey, stops previously saved sensors
	// from restoring that field.
	private static final String typeKey = "type";
	private static final String keyKey = "key";
	private static final String descriptionKey = "description";
	private static final String groupKey = "group";
	private static final String orderKey = "order";
	private static final String defaultOrderKey = "defaultorder";
	private static final String hintKey = "hint";
	private static final String userDefinedKey = "userdefined";
	private static final String autoPlaceKey = "autoplace";
	private static final String featureHashKey = "featurehash";
	private static final String jsSensorTypeKey = "jssensorttype";

	/**
	 * defines how to compare pattern-match of strings
	 */
	@SerializedBy(value = { "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory" })
	public enum MatchType {
		// Match kinds for comparing a string against a pattern; the declaration order matters
		// because fromOrd indexes by ordinal and getBaseMatchOptionNames drops the last constant.
		equals(Messages.Sensor_MATCHTYPE_EQUALS), 
		starts(Messages.Sensor_MATCHTYPE_STARTS), 
		ends(Messages.Sensor_MATCHTYPE_ENDS), 
		contains(Messages.Sensor_MATCHTYPE_CONTAINS), 
		regex(Messages.Sensor_MATCHTYPE_REGEX);
		
		// Filled during enum static initialisation, after the constants exist, so the lazy null
		// checks in the getters find the arrays already built; later calls return the same shared
		// arrays, not copies.
		private static String[] baseMatchOptionNames = getBaseMatchOptionNames();
		private static String[] allMatchOptionNames = getAllMatchOptionNames();
		// Cached copy of values() so fromOrd avoids cloning the array on each call.
		private static final MatchType[] matchTypes = values();
		private final String displayName;

		MatchType(String displayName) {
			this.displayName = displayName;
		}
		
		// No range check: an ordinal below 0 or at or above the number of constants throws
		// ArrayIndexOutOfBoundsException, unlike SensorType.fromOrd, which falls back to unknown.
		public static MatchType fromOrd(int ord) {
			return matchTypes[ord];
		}

		// Holds one display name per constant except the last, so with the current order regex is
		// left out; for five constants this gives four names, equals through contains.
		public static String[] getBaseMatchOptionNames() {
			if (baseMatchOptionNames == null) {
				baseMatchOptionNames = new String[values().length - 1];
				for (int i = 0; i < baseMatchOptionNames.length; i++) {
					baseMatchOptionNames[i] = values()[i].getDisplayName();
				}
			}
			return baseMatchOptionNames;
		}

		// Same as the base list but includes every constant, regex among them.
		public static String[] getAllMatchOptionNames() {
			if (allMatchOptionNames == null) {
				allMatchOptionNames = new String[values().length];
				for (int i = 0; i < allMatchOptionNames.length; i++) {
					allMatchOptionNames[i] = values()[i].getDisplayName();
				}
			}
			return allMatchOptionNames;
		}

		public String getDisplayName() {
			return displayName;
		}
		
		// Maps each match kind to the StringMatch constant of the same name; the trailing null is
		// only reached if a new MatchType constant is added without a case here.
		public static StringMatch convertToStringMatch(MatchType matchType) {
			switch (matchType) {
				case contains:
					return StringMatch.contains;
				case ends:
					return StringMatch.ends;
				case equals:
					return StringMatch.equals;
				case regex:
					return StringMatch.regex;
				case starts:
					return StringMatch.starts;
			}			
			return null;			
		}
	}

	// Sensor kinds with their technology byte, hot-placement switch, optional knowledge-pack
	// support, flag bit and description. fromOrd and availableSince both depend on the ordinal, so
	// new constants belong at the end and existing ones must not be reordered or removed, which is
	// why deprecated kinds stay in place.
	@SerializedBy(value = {
			"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
			"com.dynatrace.diagnostics.instrumentation.InstrumentationSerializationFactory",
			"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory" })
	public enum SensorType {
		
		// Arguments are technology byte, hot-placeable, optionally knowledge-pack support, flag
		// and description; the four-argument form leaves knowledge-pack support false. Flags are
		// only distinct within one technology byte, for example 2 is used by java and by dotnet.
		unknown((byte) 0, false, 0, null),
		java((byte) 1, true, true, 2, "Java Method Invocation"),
		ejb((byte) 1, false, 4, "EJB Invocation"),
		servlet((byte) 1, true, 8, "Servlets"),
		jdbc((byte) 1, false, 16, "JDBC"),
		jms((byte) 1, false, 64, "JMS"),
		jndi((byte) 1, true, 256, "JNDI"),
		http((byte) 1, false, 4096, "Java Web Requests"),
		logger((byte) 1, true, 32, "Java Logging"),
		agent((byte) 2, true, 1, "Agent"),
		rmi((byte) 1, false, 512, "Remote Method Invocation (RMI)"),
		rmitagging((byte) 1, false, 1024, "RMI Tagging"),
		exception((byte) 1, true, 8192, "Exceptions"),
		webservice((byte) 1, true, 128, "Java Web Services"),

		classloader((byte) 1, false, 1 << 25, "ClassLoader"),
		jmx((byte) 1, false, 1 << 26, "JMX MBean Server"),
		
		@Deprecated
		hibernate((byte) 0, true, -1, null),
		@Deprecated
		jta((byte) 0, true, -1, null),
		@Deprecated
		xa((byte) 0, true, -1, null),

		dotnet((byte) 2, false, true, 2, ".NET Method Invocation"),
		adodotnet((byte) 2, false, 8, "ADO.NET"),
		aspdotnet((byte) 2, false, 4, "ASP.NET"),
		threadstart((byte) 1, false, 1 << 21, "Thread Start Tagging"),
		executor((byte) 1, false, 1 << 22, "Executor Tagging"),

		heap((byte) 1, true, true, 1 << 19, "Memory"),

		@Deprecated
		awt((byte) 0, true, -1, null),

		dotnetremoting((byte) 2, false, 1 << 4, ".NET Remoting"),
		dotnettagging((byte) 2, false, 1 << 5, ".NET Remoting Tagging"),
		jmstagging((byte) 1, false, 1 << 20, "JMS Tagging"),
		jmsreceiveentrypoint((byte) 1, true, 1 << 27, "JMS Receive Entry Point"),

		@Deprecated
		javadotnet((byte) 0, true, -1, null),

		dotnetwebservicetagging((byte) 2, false, 1 << 6, ".NET Web Service Tagging"),
		dotnetwebservice((byte) 2, false, 1 << 7, ".NET Web Services"),
		
		tibco((byte) 1, false, 1 << 23, "Tibco Messaging"),
		tibcotagging((byte) 1, false, 1 << 24, "Tibco Message Tagging"),
		dynatraceremote((byte) 1, false, 1 << 29, "Acme Remoting"),
		dynatraceremotetagging((byte) 1, false, 1 << 30, "Acme Remote Tagging"),


		dotnetexception((byte) 2, false, 1 << 8, ".NET Exceptions"),
		dotnetcomponent((byte) 2, false, 1 << 9, ".NET Components"),
		dotnetlogging((byte) 2, false, 1 << 10, ".NET Logging"),		
		dotnetmessaging((byte) 2, false, 1 << 11, ".NET Messaging"),
		dotnetmessagingreceiveentrypoint((byte) 2, false, 1 << 12, ".NET Messaging Receive Entry Point"),
		dotnetheap((byte) 2, false, true, 1 << 13, ".NET Memory"),
		dotnetwinforms((byte) 2, false, 1 << 14, ".NET Windows Forms"),
		dotnetwpf((byte) 2, false, 1 << 15, ".NET WPF"),
		dotnetwcf((byte) 2, false, 1 << 16, ".NET WCF"), 
		dotnetwcftagging((byte) 2, false, 1 << 17, ".NET WCF Tagging"),
		
		autocapturestrings((byte) 1, true, 1 << 28, null),

		@Deprecated
		javaagentoverhead((byte) 1, false, 1L << 31, "JavaAgent overhead"),
		@Deprecated
		dotnetagentoverhead((byte) 2, false, 1 << 29, "DotNetAgent overhead"),
		
		dotnethttptagging((byte) 2, false, 1 << 18, ".NET Web Requests"),
		dotnetdisableinlining((byte) 2, false, 1 << 30 , ".NET Disable Inlining"),

		dotnetthreadtagging((byte) 2, false, 1 << 19, ".NET Thread Tagging"),

		ria((byte) 8, false, 1 << 1, "RIA"),

		javascript((byte) 8, false, 1 << 2, "JavaScript"),
		network((byte) 8, false, 1 << 3, "Network"),
		rendering((byte) 8, false, 1 << 4, "Rendering"),
		
		webserver((byte) 16, true, 1L << 33, "Webserver"),
		tomcat((byte) 1, false, 1L << 34, "Servlet End User Monitoring"),
		endUserTagging((byte) 17, false, (1L<<35), "End User Monitoring"),

		@Deprecated
		syncronization((byte) 1, false, 1 << 11, "Synchronization Pretransformer"),

		javatests((byte) 1, false, true, 1L << 36, "Java Tests"),
		dotnettests((byte) 2, false, true, 1 << 20, ".NET Tests"),

		heapChurning((byte) 1, false, 1L << 38, "Heap Churning Prototype"),

		mqseries((byte) 1, false, 1L << 39, "MQ Series"),

		sampling_java((byte) 1, false, 1L << 40, "Default API rules for Java"),
		adk((byte) 4, false, 1, "Agent Development Kit"),

		sampling_dotnet((byte) 2, false, 1L << 41, "Default API rules for .net"),
		// int shift on purpose: the flag is the negative value of bit 31
		appdomaininitialization((byte) 2, false, 1 << 31, ".NET AppDomain Initialization"),
		mqseriesreceiveentrypoint((byte) 1, true, 1L << 42, "MQSeries Receive Entry Point"),
		uemjavascript((byte) 64, true, 1 << 2, "JS Agent module"),		
		cassandra((byte) 1, false, 1L << 44, "Cassandra"),
		cassandratagging((byte) 1, false, 1L << 43, "Thrift Tagging"),
		dotnetwebrequest((byte) 2, false, 1L << 32, ".NET Web Requests"),
		cics((byte) 4, true, 1 << 1, "CICS"),
		
		ctg((byte) 1, false, 1L << 45, "CICS/IMS Gateways"),
		dotnetmqseries((byte) 2, false, 1L << 33, ".NET MQSeries"),
		dotnetmqseriesreceiveentrypoint((byte) 2, false, 1L << 34, ".NET MQSeries Receive Entry"),
		muletagging((byte) 1, true, 1L << 46, "Mule Message Tagging"),
		@Deprecated
		hadoop((byte) 1, false, true, 1L << 49, "Hadoop"),
		mongodb((byte) 1, false, 1L << 48 , "MongoDB"),
		
		php((byte) -128, true, true, 1, "PHP Invocation"),
		phpbase((byte) -128, true, false, 2, "PHP Sensor"),
		phpmysql((byte) -128, true, false, 1 << 2, "PHP MySQL"),
		phpcurl((byte) -128, true, false, 1 << 3, "PHP Web Requests"),
		phpunit((byte) -128, true, false, 1 << 10, "PHP Unit"),
		phpexception((byte) -128, true, false, 1 << 4, "PHP Exception"),
		
		@Deprecated
		hbase((byte) 1, false, true, 1L << 50, "HBase"),
		phpserver((byte) -128, true, false, 1 << 5, "PHP Server"),
		phppostgresql((byte) -128, true, false, 1 << 6, "PHP PostgreSQL"),
		phppdo((byte) -128, true, false, 1 << 7, "PHP PDO"),
		phporacle((byte) -128, true, false, 1 << 8, "PHP Oracle"),
		phplogging((byte) -128, true, false, 1 << 9, "PHP Logging"),
		ims((byte) 4, true, 1 << 2, "IMS Application Region"), 
		imsconnect((byte) 4, true, 1 << 3, "IMS Connect"), 
		jbossesbtagging((byte) 1, true, 1L << 51, "JBoss ESB Tagging"),
		imssoapgatewaytagging((byte) 1, true, 1L << 52, "IMS Connect API"), 
		imscontrol((byte) 4, true, 1 << 4, "IMS Control Region"), 
		uxinjection((byte) 1, true, 1L << 53, "User Experience Injection"),
		imsmsc((byte) 4, true, 1 << 5, "IMS Multiple Systems Coupling (MSC)"),
		imspgm((byte) 4, true, 1 << 6, "IMS Program-to-Program Switch"), 
		imsshq((byte) 4, true, 1 << 7, "IMS Shared Queues"),
		imsconnectAPI((byte) 4, true, 1 << 8, "IMS Connect API"),
		imsconnectTMResourceAdapter((byte) 4, true, 1 << 9, "IMS TM Resource Adapter"),

		amqp((byte) 1, true, 1L << 54, "AMQP Sensor and Tagging"),
		amqp_receiveentrypoint((byte) 1, true, 1L << 55, "AMQP Receive Entry Point"),
		elasticSearch((byte) 1, true, 1L << 56, "Elastic Search"),

		dotnet_amqp((byte) 2, false, 1L << 35, ".NET AMQP Sensor and Tagging"),
		dotnet_amqp_receiveentrypoint((byte) 2, false, 1L << 36, ".NET AMQP Receive Entry Point"),

		nodejs((byte) 32, true, true, 1, "Node.js Invocation"),
		nodejshttprequest((byte) 32, true, false, 1 << 1, "HttpClient"),

		imstmresourceadapter((byte) 1, true, 1L << 57, "IMS TM Resource Adapter"),
		sampling_php((byte) -128, false, 1L << 58, "Default API rules for PHP");

		// Read by callers that decide whether a sensor of this kind can be placed while an
		// application is running.
		private final boolean isHotSensorPlaceable;
		private final byte technologyType;
		private final String description;
		// A long so flags can use bits above 31; constants written with int shifts stay in the int
		// range.
		private final long flag;
		private final boolean supportsKnowledgePacks;
		// Set only for the tagging kinds in the static block below, pointing at the sensor kind
		// they tag; every other kind returns null from getParent.
		private SensorType parent;
		private static final SensorType[] sensorTypes = values();

		static {
			// Runs after all constants are built, because a constructor cannot refer to a constant
			// declared later.
			dotnettagging.parent = dotnetremoting;
			dotnetwebservicetagging.parent = dotnetwebservice;
			rmitagging.parent = rmi;
			dotnetwcftagging.parent = dotnetwcf;
			tibcotagging.parent = tibco;
			dynatraceremotetagging.parent = dynatraceremote;
			jmstagging.parent = jms;
		}

		// Full constructor; the four-argument form delegates here with supportsKnowledgePacks
		// false.
		SensorType(byte technologyType, boolean isHotSensorPlaceable, boolean supportsKnowledgePacks, long flag, String description) {
			this.isHotSensorPlaceable = isHotSensorPlaceable;
			this.supportsKnowledgePacks = supportsKnowledgePacks;
			this.technologyType = technologyType;
			this.description = description;
			this.flag = flag;
		}

		SensorType(byte technologyType, boolean isHotSensorPlaceable, long flag, String description) {
			this(technologyType, isHotSensorPlaceable, false, flag, description);
		}

		// Out-of-range ordinals, such as one saved by a build with more constants, are logged and
		// mapped to unknown instead of throwing.
		public static SensorType fromOrd(int ord) {
			if (ord < 0 || ord >= sensorTypes.length) {
				Sensor.logger.warning("Unknown SensorType with ordinal " + ord + " detected.");
				return SensorType.unknown;
			}
			return sensorTypes[ord];
		}

		public byte getTechnologyType() {
			return technologyType;
		}

		public boolean isHotSensorPlaceable() {
			return isHotSensorPlaceable;
		}

		// Classification is delegated to TechnologyType on the stored byte, so these answers
		// follow that class's rules for the byte values.
		public boolean isJavaSensor() {
			return TechnologyType.isJava(technologyType);
		}

		public boolean isDotNetSensor() {
			return TechnologyType.isDotnet(technologyType);
		}
		
		public boolean isEueSensor() {
			return this==SensorType.endUserTagging || this==SensorType.webserver;
		}
		
		public boolean isHeapSensor() {
			return this==SensorType.heap || this==SensorType.dotnetheap;		
		}

		public boolean doesSupportKnowledgePacks() {			
			return supportsKnowledgePacks;
		}
		
		public String getDescription() {
			return description;
		}

		public long getFlag() {
			return flag;
		}

		// The three default API rule kinds, one each for Java, .NET and PHP.
		public boolean isSamplingSensor() {
			return this == SensorType.sampling_dotnet || this == SensorType.sampling_java || this == SensorType.sampling_php;
		}

		// Covers cics and the IMS kinds with technology byte 4, but not ctg or
		// imssoapgatewaytagging, which carry byte 1.
		public boolean isMainframeSensor() {
			return this == SensorType.cics || this == SensorType.ims || this == SensorType.imscontrol || this == SensorType.imsconnect
					|| this == SensorType.imsmsc || this == SensorType.imspgm || this == SensorType.imsshq
					|| this == SensorType.imsconnectAPI || this == SensorType.imsconnectTMResourceAdapter;
		}
		
		public SensorType getParent() {
			return parent;
		}

		// Maps a technology byte to the main invocation kind of that technology: 1 to java, 2 to
		// dotnet, 4 to adk and -128 to php. Any other byte, for example 8, logs a warning and
		// still returns java.
		public static SensorType fromTechtype(byte techtype) {
			switch (techtype) {
				case 1:
					return SensorType.java;
				case 2:
					return SensorType.dotnet;
				case 4:
					return SensorType.adk;
				case -128:
					return SensorType.php;
				default:
					if (Sensor.logger.isLoggable(Level.WARNING)) {
						Sensor.logger.log(Level.WARNING, "unsupported techType: " + techtype + "; defaulting to Java"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					return SensorType.java;
			}
		}

		/**
		 * Relies on the declaration order of the constants.
		 */
		public Version availableSince() {
			// The ordinal is compared against the last constant of each release in ascending
			// order, and the first threshold that is not exceeded wins. For example, mongodb lies
			// after hadoop and at mongodb itself, so it gets version_5_1_0_release. Several
			// consecutive branches return the same version, so they only split one range into
			// pieces.
			int pos = this.ordinal();
			if (pos <= SensorType.dotnetagentoverhead.ordinal())
				return Version.version_3_0_0_release;
			else if (pos <= SensorType.dotnethttptagging.ordinal())
				return Version.version_3_1_0_release;
			else if (pos <= SensorType.dotnetdisableinlining.ordinal())
				return Version.version_3_1_1_release;
			else if (pos <= SensorType.dotnetthreadtagging.ordinal())
				return Version.version_3_2_0_release;
			else if (pos <= SensorType.heapChurning.ordinal())
				return Version.version_3_5_0_release;
			else if (pos <= SensorType.mqseries.ordinal())
				return Version.version_3_5_5_release;
			else if (pos <= SensorType.sampling_dotnet.ordinal())
				return Version.version_4_0_0_release;
			else if (pos <= SensorType.appdomaininitialization.ordinal())
				return Version.version_4_0_0_december_update;
			else if (pos <= SensorType.ctg.ordinal())
				return Version.version_4_2_0_release;
			else if (pos <= SensorType.dotnetmqseries.ordinal())
				return Version.version_4_3_0_release;
			else if (pos <= SensorType.dotnetmqseriesreceiveentrypoint.ordinal())
				return Version.version_4_3_0_release;
			else if (pos <= SensorType.muletagging.ordinal())
				return Version.version_4_3_0_release;
			else if (pos <= SensorType.hadoop.ordinal())
				return Version.version_5_0_0_release;
			else if (pos <= SensorType.mongodb.ordinal())
				return Version.version_5_1_0_release;
			else if (pos <= SensorType.phpexception.ordinal())
				return Version.version_5_1_0_release;
			else if (pos <= SensorType.phpserver.ordinal())
				return Version.version_5_6_0_release;
			else if (pos <= SensorType.phppostgresql.ordinal())
				return Version.version_5_6_0_release;
			else if (pos <= SensorType.phppdo.ordinal())
				return Version.version_5_6_0_release;
			else if (pos <= SensorType.phporacle.ordinal())
				return Version.version_5_6_0_release;
			else if (pos <= SensorType.phplogging.ordinal())
				return Version.version_5_6_0_release;
			else if (pos <= SensorType.ims.ordinal())
				return Version.version_5_6_0_release;
			else if (pos <= SensorType.jbossesbtagging.ordinal())
				return Version.version_5_6_0_release;
			else if (pos <= SensorType.imssoapgatewaytagging.ordinal())
				return Version.version_5_6_0_release;
			else if (pos <= SensorType.imsconnect.ordinal())
				return Version.version_5_6_0_release;
			else if (pos <= SensorType.imscontrol.ordinal())
				return Version.version_5_6_0_release;
			else if (pos <= SensorType.uxinjection.ordinal())
				return Version.version_5_6_0_release;
			else if (pos <= SensorType.imsshq.ordinal())
				return Version.version_6_0_0_release;
			else if (pos <= SensorType.imsconnectAPI.ordinal())
				return Version.version_6_0_0_release;
			else if (pos <= SensorType.imsconnectTMResourceAdapter.ordinal())
				return Version.version_6_0_0_release;
			else if (pos <= SensorType.amqp.ordinal())
				return Version.version_6_1_0_release;
			else if (pos <= SensorType.amqp_receiveentrypoint.ordinal())
				return Version.version_6_1_0_release;
			else if (pos <= SensorType.elasticSearch.ordinal())
				return Version.version_6_1_0_release;
			else if (pos <= SensorType.dotnet_amqp.ordinal())
				return Version.version_6_1_0_release;
			else if (pos <= SensorType.dotnet_amqp_receiveentrypoint.ordinal())
				return Version.version_6_1_0_release;
			else if (pos <= SensorType.nodejs.ordinal())
				return Version.version_6_1_0_release;
			else if (pos <= SensorType.nodejshttprequest.ordinal())
				return Version.version_6_1_0_release;
			else  if (pos <= SensorType.imstmresourceadapter.ordinal())
				return Version.version_6_2_0_release;
			else  if (pos <= SensorType.sampling_php.ordinal())
				return Version.version_6_3_0_release;

			// Reached only for constants declared after sampling_php, so a new constant needs its
			// own branch above.
			throw new UnsupportedOperationException("Version of sensor " + this + " is unknown"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Comparator based on order
	 */
	public static final Comparator<Sensor> ORDER_COMPARATOR = new Comparator<Sensor>() {
		// Sorts by ascending order; equal orders fall back to the case-insensitive name comparison
		// of compareTo, and if either name is null the two sensors count as equal instead of
		// throwing.
		@Override
		public int compare(Sensor o1, Sensor o2) {
			if (o1.getOrder() < o2.getOrder()) {
				return -1;
			} else if (o1.getOrder() > o2.getOrder()) {
				return 1;
			} else {
				if ((o1.getName() == null) || (o2.getName() == null)) {
					return 0;
				}
				return o1.compareTo(o2);
			}
		}
	};

	// Part of Java serialization compatibility; changing it makes previously serialized sensors
	// unreadable.
	private static final long serialVersionUID = 3L;
	
	/**
	 * The revision number is the time the sensor was last changed,
	 * truncated to whole seconds; -1 if not set.
	 */
	@Persistence(mode=Persistence.Mode.exclude)
	private long revision = -1;

	// Persisted and restored separately from the descriptor's order; restoreState uses 0 when the
	// key is missing.
	private int defaultorder;

	// Kept in insertion order; customEquals and toString both depend on that order.
	private ArrayList<ClassRule> classRules = new ArrayList<ClassRule>();
	
	// Both shorter constructors name the sensor "unknown"; the no-argument form also uses the
	// unknown kind.
	public Sensor() {		
		this(SensorType.unknown, "unknown");
	}

	public Sensor(SensorType sensorType) {
		this(sensorType, "unknown");

	}
	public Sensor (SensorType sensorType, String name) {
		super(sensorType, name);
	}
	
	// Always appends, even when a weakly equal rule already exists.
	public void addClassRule(ClassRule classRule) {
		addClassRule(classRule, false);
	}

	
	
	/**
	 * Add a classrule
	 * @param classRule the classrule	 
	 * @param join defines if the classrule should be joined with the first existing classrule which is weakEquals()
	 * 
	 */
	public void addClassRule(ClassRule classRule, boolean join) {
		// Only the first weakly equal rule is merged into; when one is found the incoming rule
		// object itself is not stored.
		if (join) {
			for (ClassRule existingClassRule : this.classRules) {
				if (classRule.weakEquals(existingClassRule)) {
					List<MethodRule> newMethodRules = existingClassRule.getMethodRules();
					// The incoming rule is changed here: an empty MethodRule is added to it so
					// that at least one method rule is merged into the existing rule.
					if (classRule.getMethodRules().isEmpty()) {
						classRule.addMethodRule(new MethodRule());
					}				
					// Method rules are added to the existing rule only if its list does not
					// already contain an equal one, so merging the same rule twice adds nothing
					// new.
					for (MethodRule methodRule : classRule.getMethodRules()) {
						if (!newMethodRules.contains(methodRule)) {
							existingClassRule.addMethodRule(methodRule);
						}
					}
					return;
				}
			}
		}
		
		// Reached when join is false or when no existing rule is weakly equal.
		this.classRules.add(classRule);
	}

	// Appends every rule in order without merging; unlike addClassRule(classRule, true),
	// duplicates are kept.
	public void addClassRules(Collection<ClassRule> classRules) {
		// the technology types of the rules are only checked when assertions are enabled
		if (getClass().desiredAssertionStatus()) {
			ClientServerConstants.ClassTechnologyType techtype;
			// Technology bytes 1 and 17 both expect Java class rules, 2 .NET, 4 SDK and -128 PHP;
			// any other byte of this sensor fails the assertion.
			if ((getTechnologyType() == 1) || (getTechnologyType() == 17)) {
				techtype = ClientServerConstants.ClassTechnologyType.java;
			} else if (getTechnologyType() == 2) {
				techtype = ClientServerConstants.ClassTechnologyType.dotnet;
			} else if (getTechnologyType() == 4) {
				techtype = ClientServerConstants.ClassTechnologyType.sdk;
			} else if (getTechnologyType() == -128) {
				techtype = ClientServerConstants.ClassTechnologyType.php;
			} else {
				assert false : "unhandled technology type: " + getTechnologyType();
				return;
			}
			// Each incoming rule must carry the class technology type derived above, or an
			// AssertionError names both types.
			for (ClassRule classRule : classRules) {
				assert techtype == classRule.getTechtype() : "techtype " + techtype + " doesn't match " + classRule.getTechtype();
			}
		}
		this.classRules.addAll(classRules);
	}

	// Inserts at a position; like replaceClassRule and removeClassRule(int) it throws
	// IndexOutOfBoundsException for an index outside the list.
	public void addClassRule(int index, ClassRule classRule) {
		this.classRules.add(index, classRule);

	}

	public void replaceClassRule(int index, ClassRule classRule) {
		this.classRules.set(index, classRule);
	}

	// Removes the first rule that is equal by equals, which may be a different object than the one
	// passed.
	public void removeClassRule(ClassRule classRule) {
		this.classRules.remove(classRule);
	}

	public void removeClassRule(int index) {
		this.classRules.remove(index);
	}

	// Each rule is removed by identity, one call per element, so the list is searched once per
	// rule.
	public void removeClassRules(List<ClassRule> classRules) {
		for (ClassRule classRule : classRules) {
			removeClassRuleByReference(classRule);
		}
	}

	// Matches by identity, not equals, so of several equal rules only the given object is removed.
	public void removeClassRuleByReference(ClassRule classRule) {
		int index = -1;
		List<ClassRule> l = this.getClassRules();
		// The loop does not stop at a match, so if the same object sits in the list twice the last
		// position is the one removed.
		for (int i = 0; i < l.size(); i++) {
			if (l.get(i) == classRule) {
				index = i;

			}
		}
		removeClassRule(index);
	}

	/**
	 * Removes all rules from sensor
	 */
	public void clear() {
		// Clears only the rules; descriptor fields, defaultorder and revision are kept.
		classRules.clear();
	}

	// Sorts by name ignoring case; hashCode uses the key instead, so sorting and hashing follow
	// different fields.
	@Override
	public int compareTo(Sensor o) {
		Sensor other = o;
		return this.getName().compareToIgnoreCase(other.getName());
	}

	public final boolean isSamplingSensor() {
		return getSensorType().isSamplingSensor();
	}

	// Falls back to a fixed message when the hint is null or empty.
	public String toDisplayString () {
		StringBuilder b = new StringBuilder();
		String hint = getHint();
		if ((hint != null) && (!hint.isEmpty())) {
			b.append(hint);
		} else {
			b.append(Messages.Sensor_NO_ADDITIONAL_SENSOR_INFORMATION_DISPLAY_STRING);
		}
		return b.toString();
	}
	
	public Collection<String> getAvailableAPIs () {
		return collectAvailableAPIs(new Predicate.AllMatcher<MethodRule>());
	}
	
	// Returns the union of the APIs that each active class rule reports for method rules accepted
	// by the matcher; a HashSet drops duplicates across rules and gives no order. Inactive class
	// rules are skipped and an empty rule list gives an empty set.
	private Collection<String> collectAvailableAPIs (Predicate<MethodRule> matcher) {
		Collection<String> toReturn = new HashSet<String>();
		ArrayList<ClassRule> rules = getClassRules();
		if (rules != null && rules.size() > 0) {
			for (ClassRule classRule : rules) {
				if (! classRule.isActive()) continue;
				Collection<String> classApis = classRule.getAvailableAPIs(matcher);
				toReturn.addAll(classApis);
			}
		}
		return toReturn;
	}
	
	// Same collection, restricted to method rules whose include type is yes.
	public Collection<String> getAvailableIncludedAPIs () {
		return collectAvailableAPIs(new Predicate<MethodRule>() {
			@Override public boolean eval(MethodRule r) {
				return r.includeType == Rule.IncludeType.yes;
			};
		});
	}
	
	public int getDefaultorder() {
		return defaultorder;
	}

	public void setDefaultorder(int defaultorder) {
		this.defaultorder = defaultorder;
	}

	// Returns the live list, not a copy, so changes by the caller affect this sensor directly.
	public ArrayList<ClassRule> getClassRules() {
		return classRules;
	}

	// Stores the given list by reference; later changes to it by the caller show up here.
	public void setClassRules(ArrayList<ClassRule> classRules) {
		this.classRules = classRules;
	}

	// Builds a leading newline, the description, a colon and one indented pattern per rule. For
	// rules with patterns a and b under description D the result is "\nD:\n  a\n  b".
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append('\n');
		b.append(getDescription());
		b.append(":\n");
		// The empty prefix for the first rule and newline afterwards put separators only between
		// rules, with no blank line after the colon.
		String prefix = "";
		for (ClassRule classRule : this.classRules) {
			b.append(prefix);
			prefix = "\n";
			b.append("  ");
			b.append(classRule.pattern);
		}
		return b.toString();
	}

	// Based only on the key, so sensors equal under customEquals must share a key for hash-based
	// collections to find them.
	@Override
	public int hashCode() {
		return getKey().hashCode();
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	/**
	 * sets the revision to the current time, truncated to whole seconds
	 */
	public void increaseRevision() {
		// Stores milliseconds rounded down to a whole second: at 1234567 ms, 1234567 / 1000 is
		// 1234 by integer division, times 1000 gives 1234000.
		revision = (System.currentTimeMillis() / 1000) * 1000;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	// Every descriptor field falls back to a default when its key is missing: key, description,
	// group and hint keep their current values, the type becomes unknown, order Integer.MIN_VALUE,
	// defaultorder 0, both booleans true and the feature hash and script sensor type empty
	// strings.
	@Override
	public void restoreState(MementoInterface mi, StatefulObjectCacheInterface cache) throws IllegalArgumentException {

		setKey(mi.getString(keyKey, getKey()));
		setSensorType(mi.<SensorType>getEnum(typeKey, SensorType.unknown));
		setDescription(mi.getString(descriptionKey, getDescription()));
		setGroup(mi.getString(groupKey, getGroup()));
		setOrder(mi.getInteger(orderKey, Integer.MIN_VALUE));
		this.defaultorder = mi.getInteger(defaultOrderKey, 0);
		setHint(mi.getString(hintKey, getHint()));
		setUserDefined(mi.getBoolean(userDefinedKey, true));
		setAutoPlace(mi.getBoolean(autoPlaceKey, true));
		setFeatureHash(mi.getString(featureHashKey, ""));
		setJsSensorType(mi.getString(jsSensorTypeKey, ""));
		
		// Each child memento named "class" is restored through the cache into a fresh ClassRule
		// and appended without joining; rules already in the list are not cleared first, so
		// restoring into a used sensor adds to its rules.
		MementoInterface[] childs = mi.getChildren("class");
		if (childs != null && childs.length > 0) {
			for (MementoInterface child : childs) {
				this.addClassRule(cache.restoreObjectState(child, new ClassRule()));
			}
		}

	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface cache) {

		// Writes the same keys that restoreState reads; revision is not saved, so a restored
		// sensor keeps the revision it was constructed with.
		mi.putString(keyKey, getKey());
		mi.putEnum(typeKey, getSensorType());
		mi.putString(descriptionKey, getDescription());
		mi.putString(groupKey, getGroup());
		mi.putInteger(orderKey, getOrder());
		mi.putInteger(defaultOrderKey, defaultorder);
		mi.putString(hintKey, getHint());
		mi.putBoolean(userDefinedKey, isUserDefined());
		mi.putBoolean(autoPlaceKey, isAutoPlace());
		mi.putString(featureHashKey, getFeatureHash());
		mi.putString(jsSensorTypeKey, getJavaScriptSensorType());

		// Each class rule is handed to the cache as a child memento, in list order.
		if (classRules != null && !classRules.isEmpty()) {
			for (ClassRule classRule : classRules) {
				cache.addMementoChild(mi, classRule);
			}
		}

	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Sensor clone() {
		// super.clone copies the fields shallowly; the rule list is then rebuilt with cloned
		// rules, so editing rules of the copy leaves the original untouched.
		Sensor clone = (Sensor)super.clone();
		if (classRules != null) {
			clone.classRules = new ArrayList<ClassRule>(classRules.size());
			for (ClassRule classRule : classRules) {
 				ClassRule cl = classRule.clone();
				clone.classRules.add(cl);
			}
		}
		return clone;
	}

	// Builds on the descriptor comparison and also requires the same revision, defaultorder and
	// class rules.
	@Override
	public boolean customEquals(SensorDescriptor other) {
		if (!super.customEquals(other)) {
			return false;
		}
		if (!(other instanceof Sensor)) {
			return false;
		}
		Sensor implOther = (Sensor)other;
		
		if (revision != implOther.revision) {
			return false;
		}
		if (defaultorder != implOther.defaultorder) {
			return false;
		}
		// ArrayList equality compares element by element in order, so the same rules in a
		// different order count as different.
		if (!classRules.equals(implOther.classRules)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks for a weak equality of sensors
	 * 
	 * @param otherSensor
	 * @return <code>true</code>if the Descriptor of the two sensors have the same values and the two sensors have the same values for the relevant Rules
	 * (used to compare sensors for Migration)
	 */
	public boolean migEquals(Sensor otherSensor) {
		// Compares only key, sensor type, technology type and the class rules under
		// Rule.migEquals, ignoring revision, defaultorder and the other descriptor fields that
		// customEquals checks.
		if (otherSensor == null) {
			return false;
		}

		if (otherSensor == this) {
			return true;
		}

		// CompareUtils.areEqual is used so that null values on either side can be compared.
		if (!CompareUtils.areEqual(this.getKey(), otherSensor.getKey())) {
			return false;
		}
		if (!CompareUtils.areEqual(this.getSensorType(), otherSensor.getSensorType())) {
			return false;
		}
		if (!CompareUtils.areEqual(this.getTechnologyType(), otherSensor.getTechnologyType())) {
			return false;
		}
		if (!Rule.migEquals(this.getClassRules(), otherSensor.getClassRules())) {
			return false;
		}

		return true;
	}



}
