/*
 * Converts SensorProperty objects to and from a binary stream whose layout depends on the version
 * this serializer was built for. serialize writes the property type's ordinal as one byte and then
 * a body specific to that type; deserialize reads that byte, builds the matching subtype and reads
 * the body's fields in the same order. Boolean options are packed into flag bytes by bit index,
 * strings pass through the emitter and resolver, and two helper pairs handle the database flag
 * byte and URL pattern lists. Fields added in later versions are written and read only when the
 * version meets the same gate on both sides, and several types produce no body and deserialize to
 * null below their gate.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.global.PhpLoggerType;
import com.dynatrace.diagnostics.ruleset.CassandraSensorProperty;
import com.dynatrace.diagnostics.ruleset.CustomSensorProperty;
import com.dynatrace.diagnostics.ruleset.CustomSensorProperty.CustomSensorPropertyData;
import com.dynatrace.diagnostics.ruleset.CustomSensorProperty.CustomSensorPropertyData.CustomSensorPropertyType;
import com.dynatrace.diagnostics.ruleset.DBSensorProperty;
import com.dynatrace.diagnostics.ruleset.DotNetAdoSensorProperty;
import com.dynatrace.diagnostics.ruleset.DotNetAspAttributeCapturingProperty;
import com.dynatrace.diagnostics.ruleset.DotNetMessagingSensorProperty;
import com.dynatrace.diagnostics.ruleset.EjbSensorProperty;
import com.dynatrace.diagnostics.ruleset.EndUserTaggingSensorProperty;
import com.dynatrace.diagnostics.ruleset.ExceptionSensorProperty;
import com.dynatrace.diagnostics.ruleset.HTTPHeaderProperty;
import com.dynatrace.diagnostics.ruleset.HadoopSensorProperty;
import com.dynatrace.diagnostics.ruleset.HeapSensorNodeProperty;
import com.dynatrace.diagnostics.ruleset.HeapSensorProperty;
import com.dynatrace.diagnostics.ruleset.HeapSensorSizeProperty;
import com.dynatrace.diagnostics.ruleset.JDBCSensorProperty;
import com.dynatrace.diagnostics.ruleset.JMSSensorProperty;
import com.dynatrace.diagnostics.ruleset.JavaScriptSensorProperty;
import com.dynatrace.diagnostics.ruleset.LoggingSensorProperty;
import com.dynatrace.diagnostics.ruleset.MimeTypeProperty;
import com.dynatrace.diagnostics.ruleset.MongoDBSensorProperty;
import com.dynatrace.diagnostics.ruleset.NetworkSensorProperty;
import com.dynatrace.diagnostics.ruleset.PHPExceptionSensorProperty;
import com.dynatrace.diagnostics.ruleset.PHPGeneralSensorProperty;
import com.dynatrace.diagnostics.ruleset.PHPLoggingSensorProperty;
import com.dynatrace.diagnostics.ruleset.PHPMySQLSensorProperty;
import com.dynatrace.diagnostics.ruleset.PHPOracleSensorProperty;
import com.dynatrace.diagnostics.ruleset.PHPPDOSensorProperty;
import com.dynatrace.diagnostics.ruleset.PHPPostgreSQLSensorProperty;
import com.dynatrace.diagnostics.ruleset.PHPServerAttributeCapturingProperty;
import com.dynatrace.diagnostics.ruleset.RenderingSensorProperty;
import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.ruleset.SensorProperty;
import com.dynatrace.diagnostics.ruleset.ServletAttributeCapturingProperty;
import com.dynatrace.diagnostics.ruleset.ThreadSensorProperty;
import com.dynatrace.diagnostics.ruleset.TibcoSensorProperty;
import com.dynatrace.diagnostics.ruleset.UriFilterProperty;
import com.dynatrace.diagnostics.ruleset.UrlPatternConfiguration;
import com.dynatrace.diagnostics.ruleset.UrlPatternProperty;
import com.dynatrace.diagnostics.ruleset.UserExperienceInjectionProperty;
import com.dynatrace.diagnostics.ruleset.WebAttributeCapturingProperty;
import com.dynatrace.diagnostics.ruleset.WebRequestProperty;
import com.dynatrace.diagnostics.ruleset.WebserverAttributeCapturingProperty;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Reading and writing are each one switch over SensorPropertyType. A case added to one switch
 * needs its mirror in the other, with the same field order, widths and version gates, or every
 * later byte in the stream is read out of place.
 */
public class SensorPropertySerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends
		DefaultSerializer<SensorProperty, EmitterType, ResolverType> {

	/**
	 * The version given here is the one every version gate in this class tests through the
	 * inherited currentVersion, so a reader and a writer agree on the layout only when both were
	 * built for the same version.
	 */
	public SensorPropertySerializer30(final Version version) {
		super(version);
	}

	/**
	 * Bit indexes inside the single EJB flag byte; reader and writer share these constants, so
	 * changing an index changes the wire layout for both directions at once.
	 */
	private static final int EJB_IGNORE_GETTERS_BIT = 0;
	private static final int EJB_IGNORE_SETTERS_BIT = 1;

	/**
	 * Bit tested for the enabled switch in the flag byte of an exceptionpattern property.
	 */
	private static final int EXCEPTION_ENABLED_BIT = 0;

	/**
	 * Bits of the exception settings flag byte, which exists only for versions 6.1.0 and later;
	 * older versions carry a plain boolean for the stack trace instead.
	 */
	private static final int EXCEPTION_AGGREGATION_BIT = 0;
	private static final int EXCEPTION_STACK_TRACE_BIT = 1;

	/**
	 * Bit 0 of the heap node flag byte; bit 1 below is the size-all switch in the same byte.
	 */
	private static final int HEAP_EVENT_SENDING_BIT = 0;

	private static final int HEAP_SIZE_ALL_BIT = 1;

	/**
	 * Enabled bit of the per-pattern flag byte, used by both the allocation patterns and the size
	 * patterns of a heap node.
	 */
	private static final int HEAP_PATTERN_ENABLED_BIT = 0;

	/**
	 * Bits 0 to 2 of the MongoDBSensorProperty flag byte; the cursor id hash code option uses bit
	 * 3 of the same byte, written as a literal in both directions.
	 */
	private static final int MONGO_BIND_VALUES_BIT = 0;
	private static final int MONGO_DOCUMENT_ID_BIT = 1;
	private static final int MONGO_JSON_BIT = 2;

	/**
	 * Capture-contents bit of the JMS flag byte; the reader tests bit 0 directly, the same
	 * position.
	 */
	private static final int JMS_CAPTURE_CONTENTS_BIT = 0;

	/**
	 * Enabled bit of the logging property's flag byte.
	 */
	private static final int LOGGING_ENABLED_BIT = 0;

	/**
	 * Capture-contents bit of the Tibco flag byte.
	 */
	private static final int TIBCO_CAPTURE_CONTENTS_BIT = 0;

	/**
	 * Enabled bit of the UriFilterProperty flag byte.
	 */
	private static final int URI_FILTER_ENABLED_BIT = 0;

	/**
	 * Bits 0 through 7 fill the whole JavaScript flag byte, so another option would need another
	 * byte in both directions.
	 */
	private static final int JS_CAPTURE_CALLS_BIT = 0;
	private static final int JS_CAPTURE_DYNAMIC_CODE_BIT = 1;
	private static final int JS_TAG_TIMER_INVOCATIONS_BIT = 2;
	private static final int JS_TAG_HTTP_REQUESTS_BIT = 3;
	private static final int JS_CAPTURE_CALLS_INTO_DOM_BIT = 4;
	private static final int JS_CAPTURE_URLS_BIT = 5;
	private static final int JS_CAPTURE_INSTRUMENTATION_TIMES_BIT = 6;
	private static final int JS_CAPTURE_ARGUMENTS_BIT = 7;

	/**
	 * Bits of the network property flag byte for request headers, response headers and response
	 * body.
	 */
	private static final int NETWORK_REQUEST_HEADER_BIT = 0;
	private static final int NETWORK_RESPONSE_HEADER_BIT = 1;
	private static final int NETWORK_RESPONSE_BODY_BIT = 2;

	/**
	 * Only bit of the rendering property flag byte.
	 */
	private static final int RENDERING_CAPTURE_WINDOW_BIT = 0;
	
	/**
	 * Reads name string, source byte, then accessor string, the order the writer uses for servlet,
	 * web server and PHP server attribute properties; the ASP.NET property puts the source first
	 * and is therefore read inline instead.
	 */
	private void readAttributeCapturing(DataInputInterface input, ResolverType resolver, WebAttributeCapturingProperty wisp) throws IOException {
		wisp.setName(resolver.resolveString(input));
		wisp.setSource(input.readByte());
		wisp.setAccessor(resolver.resolveString(input));
	}

	@Override
	public SensorProperty deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		// The first byte is the type ordinal written by serialize, so reordering the
		// SensorPropertyType constants changes what stored bytes mean.
		SensorProperty.SensorPropertyType ot = SensorProperty.SensorPropertyType.fromOrdinal(input.readByte());
		switch (ot) {

		// Same layout as JDBC: one database flag byte decoded by readDbFlags, then the maximum SQL
		// string length as a short.
		case AdoDotNetSensorProperty:
			final DotNetAdoSensorProperty adotp = new DotNetAdoSensorProperty();
			readDbFlags(adotp, input.readByte());
			adotp.setMaxSQLStringLength(input.readShort());
			return adotp;
		case AspDotNetAttributeCapturingProperty:
			// Source byte comes before the two strings here, unlike readAttributeCapturing,
			// matching the ASP.NET branch of serialize.
			final DotNetAspAttributeCapturingProperty aspatt = new DotNetAspAttributeCapturingProperty();
			aspatt.setSource(input.readByte());
			aspatt.setName(resolver.resolveString(input));
			aspatt.setAccessor(resolver.resolveString(input));
			return aspatt;		
		case HTTPHeaderProperty:
			// Two booleans always, then version-gated booleans: the MVC flag only for 4.0.0 up to
			// but not including 4.2.0, a first enforced-header flag from 4.2.0, a second from
			// 5.6.0. For example a 4.1 stream holds three booleans and a 5.6 stream holds four.
			final HTTPHeaderProperty shp = new HTTPHeaderProperty();
			shp.setAlwaysSendHeader(input.readBoolean());
			shp.setCaptureDetailsOnlyInOutmostCall(input.readBoolean());
			if(currentVersion.isVersionGreaterOrEqual(Version.version_4_0_0_release) && 
			   currentVersion.isVersionLess(Version.version_4_2_0_release)) {
				//captureAspNetMvcMethods was removed in version 4.2.0
				shp.setCaptureAspNetMvcMethods(input.readBoolean());
			}
			
			if(currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release) ) {
				// The boolean is turned into a call to the enable or disable method, so the
				// property's enforcement state is set explicitly either way.
				if(input.readBoolean()) {
					shp.enableEnforcingHeaderSendingBecauseOfDCRUM();
				} else {
					shp.disableEnforcingHeaderSendingBecauseOfDCRUM();
				}
			}
			if(currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release) ) {
				if(input.readBoolean()) {
					shp.enableEnforcingHeaderSendingBecauseOfGomezAPM();
				} else {
					shp.disableEnforcingHeaderSendingBecauseOfGomezAPM();
				}
			}			
			return shp;
		case EjbSensorProperty:
			final EjbSensorProperty ejbp = new EjbSensorProperty();
			// One flag byte carries both EJB options; bits other than 0 and 1 are ignored.
			final byte flags = input.readByte();
			ejbp.setIgnoreGetters(isFlagSet(flags, EJB_IGNORE_GETTERS_BIT));
			ejbp.setIgnoreSetters(isFlagSet(flags, EJB_IGNORE_SETTERS_BIT));
			return ejbp;
		case ExceptionSensorProperty:
			final ExceptionSensorProperty esp = new ExceptionSensorProperty();
			// The subtype is an int ordinal; only exceptionpattern and settings carry further
			// fields, any other subtype ends the body right after this int.
			esp.setExceptionPropertyType(ExceptionSensorProperty.ExceptionSensorPropertyType.fromOrd(input.readInt()));
			if (esp.getExceptionPropertyType() == ExceptionSensorProperty.ExceptionSensorPropertyType.exceptionpattern) {
				// Pattern layout: flag byte, class pattern string, message pattern string, then
				// the two match types as one byte each, in that order.
				esp.setEnabled(isFlagSet(input.readByte(), EXCEPTION_ENABLED_BIT));
				esp.setThrowableClassPattern(resolver.resolveString(input));
				esp.setMessagePattern(resolver.resolveString(input));
				esp.setThrowableClassPatternMatch(Sensor.MatchType.fromOrd(input.readByte()));
				esp.setMessagePatternMatch(Sensor.MatchType.fromOrd(input.readByte()));
			} else if (esp.getExceptionPropertyType() == ExceptionSensorProperty.ExceptionSensorPropertyType.settings) {
				// From 6.1.0 a flag byte holds both aggregation and stack trace; older streams
				// hold only the stack trace boolean, so aggregation is forced to false for them.
				if (currentVersion.isVersionGreaterOrEqual(Version.version_6_1_0_release)) {
					byte exceptionSettingFlags = input.readByte();
					esp.setEnableAggregation(isFlagSet(exceptionSettingFlags, EXCEPTION_AGGREGATION_BIT));
					esp.setIncludeStackTrace(isFlagSet(exceptionSettingFlags, EXCEPTION_STACK_TRACE_BIT));
				} else {
					esp.setIncludeStackTrace(input.readBoolean());
					esp.setEnableAggregation(false);
				}
				// Depth and per-interval limit follow as two ints in both version layouts.
				esp.setMaxStackTraceDepth(input.readInt());
				esp.setMaxStackTracesPerInterval(input.readInt());
			}
			return esp;					
		case HeapSensorNodeProperty:
			final HeapSensorNodeProperty heapp = new HeapSensorNodeProperty();
			// Node flag byte first, then a list of allocation patterns and a list of size
			// patterns, each prefixed by a short count.
			byte heapFlags = input.readByte();
			heapp.setHeapEventSendingEnabled(isFlagSet(heapFlags, HEAP_EVENT_SENDING_BIT));
			heapp.setSizeAllProperties(isFlagSet(heapFlags, HEAP_SIZE_ALL_BIT));
			
			// The count is a signed short and the loop runs only while it is positive, so zero or
			// a negative value yields an empty list; the writer casts the list size to short.
			int count = input.readShort();
			while (count > 0) {
				final HeapSensorProperty hsp = new HeapSensorProperty();
				// Each allocation pattern is a flag byte, the allocated and allocating class
				// pattern strings, then their two match bytes.
				hsp.setEnabled(isFlagSet(input.readByte(), HEAP_PATTERN_ENABLED_BIT));
				hsp.setAllocatedClassPattern(resolver.resolveString(input));
				hsp.setAllocatingClassPattern(resolver.resolveString(input));
				hsp.setAllocatedClassPatternMatch(Sensor.MatchType.fromOrd(input.readByte()));
				hsp.setAllocatingClassPatternMatch(Sensor.MatchType.fromOrd(input.readByte()));
				
				heapp.addProperty(hsp);
				--count;
			}
			
			// The same counter is reused for the size-pattern list, which follows directly after
			// the last allocation pattern.
			count = input.readShort();
			while (count > 0) {
				final HeapSensorSizeProperty hssp = new HeapSensorSizeProperty();
				// Each size pattern is a flag byte, one class pattern string and one match byte.
				hssp.setEnabled(isFlagSet(input.readByte(), HEAP_PATTERN_ENABLED_BIT));
				hssp.setSizeClassPattern(resolver.resolveString(input));
				hssp.setSizeClassPatternMatch(Sensor.MatchType.fromOrd(input.readByte()));
			
				heapp.addSizeProperty(hssp);
				--count;
			}
			return heapp;			
		case JDBCSensorProperty:
			// Same layout as the ADO.NET case: database flag byte, then a short length limit.
			final JDBCSensorProperty jdbcp = new JDBCSensorProperty();
			readDbFlags(jdbcp, input.readByte());
			jdbcp.setMaxSQLStringLength(input.readShort());
			return jdbcp;			
		case MongoDBSensorProperty:
			final MongoDBSensorProperty mp = new MongoDBSensorProperty();
			// One flag byte holds four options; bit 3 is the cursor id hash code switch.
			final byte mflags = input.readByte();
			
			mp.setCaptureBindValues(isFlagSet(mflags, MONGO_BIND_VALUES_BIT));
			mp.setCaptureDocumentId(isFlagSet(mflags, MONGO_DOCUMENT_ID_BIT));
			mp.setCaptureJSON(isFlagSet(mflags, MONGO_JSON_BIT));
			mp.setCursorIdHashCode(isFlagSet(mflags, 3));
			// The maximum string length follows the flag byte as a short.
			mp.setMaxStringLength(input.readShort());
			
			return mp;
		case JMSSensorProperty:
			final JMSSensorProperty jmsSensorProperty = new JMSSensorProperty();
			
			// Only bit 0 of this byte is read, the position the writer sets for capture contents.
			final byte jmsFlags = input.readByte();
			jmsSensorProperty.setCaptureContents(isFlagSet(jmsFlags, 0));
			
			return jmsSensorProperty;			
		case LoggingSensorProperty:
			// Flag byte, severity and logger name pattern strings, then their two match bytes;
			// from 6.2.0 a message pattern string and its match byte follow.
			final LoggingSensorProperty lsp = new LoggingSensorProperty();
			lsp.setEnabled(isFlagSet(input.readByte(), LOGGING_ENABLED_BIT));
			lsp.setSeverityPattern(resolver.resolveString(input));
			lsp.setLoggerNamePattern(resolver.resolveString(input));
			lsp.setSeverityPatternMatch(Sensor.MatchType.fromOrd(input.readByte()));
			lsp.setLoggerNamePatternMatch(Sensor.MatchType.fromOrd(input.readByte()));
			if(currentVersion.isVersionGreaterOrEqual(Version.version_6_2_0_release)) {
				lsp.setMessagePattern(resolver.resolveString(input));
				lsp.setMessagePatternMatch(Sensor.MatchType.fromOrd(input.readByte()));
			}
			return lsp;			
		case MSMQSensorProperty:
			final DotNetMessagingSensorProperty dmsp = new DotNetMessagingSensorProperty();
			// The whole body is one int tag.
			dmsp.setTag(input.readInt());
			return dmsp;
		case ServletAttributeCapturingProperty:
			final ServletAttributeCapturingProperty servp = new ServletAttributeCapturingProperty();
			this.readAttributeCapturing(input, resolver, servp);
			return servp;		
		case ThreadSensorProperty:
			// The whole body is the thread name string.
			final ThreadSensorProperty tsp = new ThreadSensorProperty();
			tsp.setThreadName(resolver.resolveString(input));
			return tsp;
		
		case TibcoSensorProperty:
			final TibcoSensorProperty tibcop = new TibcoSensorProperty();
			// One flag byte with only the capture-contents bit read.
			final byte tibcoFlags = input.readByte();			
			tibcop.setCaptureContents(isFlagSet(tibcoFlags, TIBCO_CAPTURE_CONTENTS_BIT));
			return tibcop;
		case WebrequestSensorProperty:
			// The WebrequestSensorProperty type yields a UriFilterProperty, not a
			// WebRequestProperty, which has its own case further down.
			final UriFilterProperty wsp = new UriFilterProperty();
			// Flag byte, URI pattern string, query pattern string, then the two match bytes.
			wsp.setEnabled(isFlagSet(input.readByte(), URI_FILTER_ENABLED_BIT));
			wsp.setUriPattern(resolver.resolveString(input));
			wsp.setQueryPattern(resolver.resolveString(input));
			wsp.setUriPatternMatch(Sensor.MatchType.fromOrd(input.readByte()));
			wsp.setQueryPatternMatch(Sensor.MatchType.fromOrd(input.readByte()));
			return wsp;
		case JavaScriptProperty:
			final JavaScriptSensorProperty js = new JavaScriptSensorProperty();
			// One flag byte for eight options, then the URL pattern configuration read into the
			// object's own configuration in place.
			final byte jsFlags = input.readByte();
			js.setCaptureCalls(isFlagSet(jsFlags, JS_CAPTURE_CALLS_BIT));
			js.setCaptureDynamicCode(isFlagSet(jsFlags, JS_CAPTURE_DYNAMIC_CODE_BIT));
			js.setTagAsynchronousTimerInvocations(isFlagSet(jsFlags, JS_TAG_TIMER_INVOCATIONS_BIT));
			js.setTagAsynchronousHTTPrequests(isFlagSet(jsFlags, JS_TAG_HTTP_REQUESTS_BIT));
			js.setCaptureCallsIntoDOM(isFlagSet(jsFlags, JS_CAPTURE_CALLS_INTO_DOM_BIT));
			js.setCaptureJavaScriptUrls(isFlagSet(jsFlags, JS_CAPTURE_URLS_BIT));
			js.setCaptureInstrumentationTimes(isFlagSet(jsFlags, JS_CAPTURE_INSTRUMENTATION_TIMES_BIT));
			js.setCaptureArguments(isFlagSet(jsFlags, JS_CAPTURE_ARGUMENTS_BIT));
			readUrlPatternConfiguration(input, resolver, js.getUrlPatternConfiguration());			
			return js;
		case NetworkProperty:
			final NetworkSensorProperty np = new NetworkSensorProperty();
			// Flag byte, short count of MIME type strings, then the URL pattern configuration.
			final byte npFlags = input.readByte();
			np.setCaptureRequestHeader(isFlagSet(npFlags, NETWORK_REQUEST_HEADER_BIT));
			np.setCaptureResponseHeader(isFlagSet(npFlags, NETWORK_RESPONSE_HEADER_BIT));
			np.setCaptureResponseBody(isFlagSet(npFlags, NETWORK_RESPONSE_BODY_BIT));
			// Clearing first leaves the list holding only the streamed MIME types, whatever the
			// new object held beforehand.
			np.getMimeTypes().clear();
			int mimeTypeCount = input.readShort();
			// A zero or negative short count adds no MIME types.
			while(mimeTypeCount > 0) {
				np.getMimeTypes().add(new MimeTypeProperty(resolver.resolveString(input)));
				mimeTypeCount--;
			}
			readUrlPatternConfiguration(input, resolver, np.getUrlPatternConfiguration());
			return np;
		case RenderingProperty:
			final RenderingSensorProperty rp = new RenderingSensorProperty();
			// One flag byte with only the capture-window bit read.
			final byte renderingFlags = input.readByte();
			rp.setCaptureWindow(isFlagSet(renderingFlags, RENDERING_CAPTURE_WINDOW_BIT));
			return rp;
		case WebserverAttributeProperty:
			// Shares the name, source, accessor layout of the servlet case.
			final WebserverAttributeCapturingProperty wasp = new WebserverAttributeCapturingProperty();
			this.readAttributeCapturing(input, resolver, wasp);
			return wasp;
		case EndUserTaggingProperty:
			// Fixed order: injection mode string, Java-specific mode string, boolean, filter class
			// string, boolean.
			final EndUserTaggingSensorProperty euts = new EndUserTaggingSensorProperty();
			euts.setInjectionMode(resolver.resolveString(input));
			euts.setJavaSpecificInjectionMode(resolver.resolveString(input));
			euts.setJavaSpecific(input.readBoolean());
			euts.setSpecificFilterClass(resolver.resolveString(input));
			euts.setSendAgentCompressed(input.readBoolean());
			return euts;
		case WebRequestProperty:
			// From 6.3.0 the body is a short length limit; older streams hold one placeholder
			// byte, which is consumed so the stream stays aligned, and the caller gets null
			// instead of a property.
			if(currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
				final WebRequestProperty wrp = new WebRequestProperty();
				wrp.setMaxQueryStringLength(input.readShort());
				return wrp;
			} else {
				// older versions only carry a placeholder byte for this property
				input.readByte();
				return null;
			}
		case CustomSensorProperty:
			// Below 4.2.0 the writer emitted only the type byte, so nothing more is read and null
			// is returned.
			if (currentVersion.isVersionLess(Version.version_4_2_0_release)) {
				// older versions carry no body for this property
				return null;
			}
			// Name and sorting codepage strings come first, then an int count of typed entries.
			String customName = resolver.resolveString(input); 
			String sortingCodepage = resolver.resolveString(input);
			final CustomSensorProperty csp = new CustomSensorProperty(customName,
					sortingCodepage);
			// Each entry is a name string, a type byte, then a value whose shape depends on the
			// type; a zero or negative count gives no entries.
			int count1 = input.readInt();
			for (int i=0; i<count1; i++) {
				String propName = resolver.resolveString(input);
				Object propValue;
				final int typeOrdinal = input.readByte();
				// An out-of-range type byte becomes an IOException through enumFromOrdinal rather
				// than an array index error.
				final CustomSensorPropertyType type = enumFromOrdinal(CustomSensorPropertyType.values(), typeOrdinal);
				switch (type) {
				case Integer:
					propValue = input.readInt();
					csp.getProperties().add(new CustomSensorPropertyData(propName, (Integer)propValue));
					break;
				case String:
					propValue = resolver.resolveString(input);
					csp.getProperties().add(new CustomSensorPropertyData(propName, (String)propValue));
					break;
				case Boolean:
					propValue = input.readBoolean();
					csp.getProperties().add(new CustomSensorPropertyData(propName, (Boolean)propValue));
					break;
				case List:
					// An int size then that many strings; the writer emits each element's
					// toString, so list entries always come back as strings.
					int size = input.readInt();
					List<String> tmp = new ArrayList<String>();
					for (int j=0 ; j < size; j++) {
						tmp.add(resolver.resolveString(input));
					}
					csp.getProperties().add(new CustomSensorPropertyData(propName, type, tmp));
					break;
				case IntegerList:
					// From 5.6.0 an int size and that many ints follow; below it the writer sends
					// only the name and type byte, so nothing is read and the entry is left out of
					// the property.
					if(currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
						int size0 = input.readInt();
						List<Integer> tmp0 = new ArrayList<Integer>();
						for (int j = 0; j < size0; j++) {
							tmp0.add(input.readInt());
						}
						csp.getProperties()
								.add(new CustomSensorPropertyData(propName,
										type, tmp0));
					}
					// else ignore property
					break;
				default:
					// Any other entry type stops reading with IllegalArgumentException, leaving
					// the rest of the stream unread.
					throw new IllegalArgumentException(
							"Reading of CustomSensorProperty of type " + type
									+ " not supported!");
				}
			}
			// The writer emits a CustomSensorProperty body only from 4.2.0 on, and this reader has
			// the matching gate. A change to either side's version condition has to be mirrored on
			// the other.
			return csp;	
		case PHPMySQLSensorProperty:
			// From 5.1.0 the body is one int query length limit; below it null is returned with
			// nothing read.
			if (currentVersion.isVersionLess(Version.version_5_1_0_release)) {
				// older versions carry no body for this property
				return null;
			}
			int query1 = input.readInt();
			final PHPMySQLSensorProperty pmsp = new PHPMySQLSensorProperty();
			pmsp.setMaxQueryLength(query1);
			return pmsp;
		case PHPGeneralSensorProperty:
			if (currentVersion.isVersionLess(Version.version_5_1_0_release)) {
				// older versions carry no body for this property
				return null;
			}
			// Two booleans in this order, and from 5.6.0 a third for the call-user-func option.
			boolean showTime1 = input.readBoolean();
			boolean showInclude1 = input.readBoolean();
			final PHPGeneralSensorProperty pgsp = new PHPGeneralSensorProperty();
			pgsp.setShowCompilationTime(showTime1);
			pgsp.setShowIncludeAndRequireFunctions(showInclude1);
			if(currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
				pgsp.setShowCallUserFunc(input.readBoolean());
			}
			return pgsp;
		case PHPExceptionSensorProperty:
			if (currentVersion.isVersionLess(Version.version_5_1_0_release)) {
				// older versions carry no body for this property
				return null;
			}
			final PHPExceptionSensorProperty pesp = new PHPExceptionSensorProperty();
			// The three fields are read into locals in stream order, int bitmask, boolean, int
			// depth, before being applied to the property.
			int selectionTypes = input.readInt();
			boolean capture1 = input.readBoolean();
			int maxStack = input.readInt();
			pesp.setEnabledExceptionTypesFromBitMask(selectionTypes);
			pesp.setCaptureStackTrace(capture1);
			pesp.setMaxStackTraceDepth(maxStack);
			return pesp;
		case PHPServerSensorProperty:
			if (currentVersion.isVersionLess(Version.version_5_6_0_release)) {
				// older versions carry no body for this property
				return null;
			}
			// From 5.6.0 shares the name, source, accessor layout of the servlet case.
			final PHPServerAttributeCapturingProperty pascp = new PHPServerAttributeCapturingProperty();
			this.readAttributeCapturing(input, resolver, pascp);
			return pascp;
		case PHPPostgreSQLSensorProperty:
			if (currentVersion.isVersionLess(Version.version_5_6_0_release)) {
				// older versions carry no body for this property
				return null;
			}
			// Same one-int body as the MySQL case, gated at 5.6.0 instead of 5.1.0.
			int query2 = input.readInt();
			final PHPPostgreSQLSensorProperty ppgsp = new PHPPostgreSQLSensorProperty();
			ppgsp.setMaxQueryLength(query2);
			return ppgsp;
		case PHPPDOSensorProperty:
			if (currentVersion.isVersionLess(Version.version_5_6_0_release)) {
				// older versions carry no body for this property
				return null;
			}
			// Same one-int body, gated at 5.6.0.
			int query3 = input.readInt();
			final PHPPDOSensorProperty pdop = new PHPPDOSensorProperty();
			pdop.setMaxQueryLength(query3);
			return pdop;
		case PHPOracleSensorProperty:
			if (currentVersion.isVersionLess(Version.version_5_6_0_release)) {
				// older versions carry no body for this property
				return null;
			}
			// Same one-int body, gated at 5.6.0.
			int query4 = input.readInt();
			final PHPOracleSensorProperty poraclep = new PHPOracleSensorProperty();
			poraclep.setMaxQueryLength(query4);
			return poraclep;
		case PHPLoggingSensorProperty:
			if (currentVersion.isVersionLess(Version.version_5_6_0_release)) {
				// older versions carry no body for this property
				return null;
			}
			final PHPLoggingSensorProperty phpLoggingSensorProperty = new PHPLoggingSensorProperty();
			// An int count of loggers; each is an int turned into a PhpLoggerType by
			// enumFromOrdinal, an int count, then that many ints.
			int phpLoggingSize = input.readInt();
			for (int i=0; i < phpLoggingSize; i++) {
				int pTypeOrdinal = input.readInt();
				PhpLoggerType ptype = enumFromOrdinal(PhpLoggerType.values(), pTypeOrdinal);
				
				// A TreeSet keeps the ids in ascending order and collapses duplicates, so a stream
				// holding 7, 3, 7 yields the set {3, 7}.
				Set<Integer> tidSet = new TreeSet<Integer>();
				int tidSize = input.readInt();
				for (int j=0 ; j < tidSize; j++) {
					tidSet.add(input.readInt());
				}
				phpLoggingSensorProperty.addPhpLogger(ptype, tidSet);
			}
			return phpLoggingSensorProperty;
		case HadoopSensorProperty:
			if (currentVersion.isVersionLess(Version.version_5_6_0_release)) {
				// older versions carry no body for this property
				return null;
			}
			// After the gate, an int count and that many strings are appended to the job
			// configuration properties of a property built with false.
			final HadoopSensorProperty hdp = new HadoopSensorProperty(false);
			int hdpSize = input.readInt();
			for (int i = 0; i < hdpSize; i++) {
				String prop = resolver.resolveString(input);
				hdp.getJobConfProperties().add(prop);
			}
			return hdp;
		case UserExperienceInjectionProperty:
			if (currentVersion.isVersionLess(Version.version_5_6_0_release)) {
				// older versions carry no body for this property
				return null;
			}
			final UserExperienceInjectionProperty uexp = new UserExperienceInjectionProperty();
			// Boolean, URI pattern string, match type as an int rather than the single byte used
			// by other match fields, rule type as an int, then the HTML pattern string.
			uexp.setEnabled(input.readBoolean());
			uexp.setUriPattern(resolver.resolveString(input));
			// Both ordinals pass through enumFromOrdinal, so a value outside the enum's range
			// raises IOException.
			uexp.setUriPatternMatch(enumFromOrdinal(Sensor.MatchType.values(), input.readInt()));
			uexp.setInjectionRuleType(enumFromOrdinal(UserExperienceInjectionProperty.InjectionRuleType.values(), input.readInt()));
			uexp.setHtmlPattern(resolver.resolveString(input));
			return uexp;
		case CassandraSensorProperty:
			// From 6.0.0 the body is a boolean and a short length limit; below it null is returned
			// with nothing read.
			if (currentVersion.isVersionLess(Version.version_6_0_0_release)) {
				// older versions carry no body for this property
				return null;
			}
			final CassandraSensorProperty cdp = new CassandraSensorProperty();
			cdp.setCaptureBindValues(input.readBoolean());
			cdp.setMaxStringCaptureLength(input.readShort());
			return cdp;
		default:
			// Types with no case here, including any constant added to SensorPropertyType later,
			// stop reading with IllegalArgumentException.
			throw new IllegalArgumentException("Reading of SensorProperty of type " + ot + " not supported!");
		}
	}

	/**
	 * Reads a policy boolean, true for INCLUDE and false for EXCLUDE, an int count, then for each
	 * pattern an int match ordinal and a URL string; used by the JavaScript and network cases to
	 * fill their existing configuration.
	 */
	private void readUrlPatternConfiguration(DataInputInterface input,
			ResolverType resolver, UrlPatternConfiguration target)
			throws IOException {
		target.setUrlPatternsPolicy(input.readBoolean() ? JavaScriptSensorProperty.IncludeExcludePolicy.INCLUDE : JavaScriptSensorProperty.IncludeExcludePolicy.EXCLUDE);
		int count = input.readInt();
		// The list is cleared after the count is read and before any entry is added, so the target
		// ends with only the streamed patterns; a zero or negative count leaves it empty.
		target.getUrlPatterns().clear();
		for (int i = 0 ; i < count ; i++) {
			UrlPatternProperty pattern = new UrlPatternProperty();
			// The ordinal is range-checked by enumFromOrdinal, so corrupt data raises IOException.
			pattern.setType(enumFromOrdinal(UrlPatternProperty.MatchType.values(), input.readInt()));
			pattern.setUrl(resolver.resolveString(input));
			target.getUrlPatterns().add(pattern);
		}
	}

	@Override
	public void serialize(SensorProperty data, DataOutputInterface output,
			EmitterType emitter) throws IOException {
		
		// The type ordinal leads every record, and deserialize reads it back as one byte to choose
		// the case.
		output.writeByte((byte)data.getType().ordinal());


		switch (data.getType()) {
		case AdoDotNetSensorProperty:
			// Same layout as the JDBC case; the flag byte comes from writeDbFlags.
			final DBSensorProperty dbp = (DBSensorProperty)data;
			output.writeByte(writeDbFlags((DBSensorProperty)data));
			output.writeShort(dbp.getMaxSQLStringLength());
			break;
		case AspDotNetAttributeCapturingProperty:
			final WebAttributeCapturingProperty aspatt = (WebAttributeCapturingProperty)data;
			// Source byte before the name and accessor, the order the ASP.NET read case expects.
			output.writeByte((byte)aspatt.getSource().getOrdinal());
			emitter.emitString(output, aspatt.getName());
			emitter.emitString(output, aspatt.getAccessor());
			break;
		case HTTPHeaderProperty:
			final HTTPHeaderProperty shp = (HTTPHeaderProperty)data;
			// Mirrors the read gates exactly: MVC boolean only for 4.0.0 up to 4.2.0, first
			// enforced-header boolean from 4.2.0, second from 5.6.0.
			output.writeBoolean(shp.isAlwaysSendHeader());
			output.writeBoolean(shp.isCaptureDetailsOnlyInOutmostCall());
			if(currentVersion.isVersionGreaterOrEqual(Version.version_4_0_0_release) && 
			   currentVersion.isVersionLess(Version.version_4_2_0_release)) {
				//captureAspNetMvcMethods was removed in version 4.2.0
				output.writeBoolean(shp.isCaptureAspNetMvcMethods());
			}
			if(currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
				output.writeBoolean(shp.isSendingHeaderEnforcedBecauseOfDCRUM());
			}
			if(currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
				output.writeBoolean(shp.isSendingHeaderEnforcedBecauseOfGomezAPM());
			}
			break;
		case EjbSensorProperty:
			final EjbSensorProperty ejbp = (EjbSensorProperty)data;
			// Bits start cleared, so options that are off stay zero in the written byte.
			byte flags = 0;
			if (ejbp.isIgnoreGetters())
				flags = setFlag(flags, EJB_IGNORE_GETTERS_BIT);
			if (ejbp.isIgnoreSetters())
				flags = setFlag(flags, EJB_IGNORE_SETTERS_BIT);
			output.writeByte(flags);
			break;
		case ExceptionSensorProperty:
			final ExceptionSensorProperty esp = (ExceptionSensorProperty) data;
			// The exception subtype ordinal is written as a full int; subtypes other than
			// exceptionpattern and settings write nothing more.
			output.writeInt(esp.getExceptionPropertyType().ordinal());
			if (esp.getExceptionPropertyType() == ExceptionSensorProperty.ExceptionSensorPropertyType.exceptionpattern) {
				byte exceptionPatternBytes = 0;
				if (esp.isEnabled())
					exceptionPatternBytes = setFlag(exceptionPatternBytes, 0);
				output.writeByte(exceptionPatternBytes);
				emitter.emitString(output, esp.getThrowableClassPattern());
				emitter.emitString(output, esp.getMessagePattern());
				output.writeByte((byte) esp.getThrowableClassPatternMatch().ordinal());
				output.writeByte((byte) esp.getMessagePatternMatch().ordinal());
			} else if (esp.getExceptionPropertyType() == ExceptionSensorProperty.ExceptionSensorPropertyType.settings) {
				// From 6.1.0 both options share one flag byte; older versions write only the stack
				// trace boolean, and the aggregation setting is not written at all.
				if (currentVersion.isVersionGreaterOrEqual(Version.version_6_1_0_release)) {
					byte exceptionSetting = 0;
					if (esp.isEnableAggregation()) {
						exceptionSetting = setFlag(exceptionSetting, EXCEPTION_AGGREGATION_BIT);
					}
					if (esp.isIncludeStackTrace()) {
						exceptionSetting = setFlag(exceptionSetting, EXCEPTION_STACK_TRACE_BIT);
					}
					output.writeByte(exceptionSetting);
				} else {
					output.writeBoolean(esp.isIncludeStackTrace());
				}
				// These two ints follow in both version layouts, matching the reader.
				output.writeInt(esp.getMaxStackTraceDepth());
				output.writeInt(esp.getMaxStackTracesPerInterval());
			}
			break;
		case HeapSensorNodeProperty:
			final HeapSensorNodeProperty heapp = (HeapSensorNodeProperty)data;

			// Node flag byte, then the allocation patterns and the size patterns, each list
			// preceded by its size as a short.
			byte heapFlags = 0;
			if (heapp.isHeapEventSendingEnabled())
				heapFlags = setFlag(heapFlags, HEAP_EVENT_SENDING_BIT);
			if (heapp.isSizeAllProperties())
				heapFlags = setFlag(heapFlags, HEAP_SIZE_ALL_BIT);
			output.writeByte(heapFlags);
			
			// The size is cast to short, the width the reader uses for the count.
			output.writeShort((short)heapp.getProperties().size());
			for (final HeapSensorProperty hsp : heapp.getProperties()) {
				byte hflags = 0;
				if (hsp.isEnabled())
					hflags = setFlag(hflags, HEAP_PATTERN_ENABLED_BIT);
				output.writeByte(hflags);

				emitter.emitString(output, hsp.getAllocatedClassPattern());
				emitter.emitString(output, hsp.getAllocatingClassPattern());
				output.writeByte((byte)hsp.getAllocatedClassPatternMatch().ordinal());
				output.writeByte((byte)hsp.getAllocatingClassPatternMatch().ordinal());
			}
			
			// Size patterns follow the last allocation pattern with no separator beyond their own
			// short count.
			output.writeShort((short)heapp.getSizeProperties().size());
			for (final HeapSensorSizeProperty hssp : heapp.getSizeProperties()) {
				byte hsizeflags = 0;
				if (hssp.isEnabled())
					hsizeflags = setFlag(hsizeflags, HEAP_PATTERN_ENABLED_BIT);
				output.writeByte(hsizeflags);

				emitter.emitString(output, hssp.getSizeClassPattern());
				output.writeByte((byte)hssp.getSizeClassPatternMatch().ordinal());
			}
			break;
		case JDBCSensorProperty:
			// Same layout as the ADO.NET case.
			final DBSensorProperty jdbcp = (DBSensorProperty)data;
			output.writeByte(writeDbFlags((DBSensorProperty)data));
			output.writeShort(jdbcp.getMaxSQLStringLength());
			break;
		case MongoDBSensorProperty:
			final MongoDBSensorProperty mp = (MongoDBSensorProperty)data;
			
			// Four options share one byte, bits 0 to 3, followed by the string length limit as a
			// short.
			byte mflags = 0;
			if (mp.isCaptureBindValues())
				mflags = setFlag(mflags, MONGO_BIND_VALUES_BIT);
			if (mp.isCaptureDocumentId())
				mflags = setFlag(mflags, MONGO_DOCUMENT_ID_BIT);
			if (mp.isCaptureJSON())
				mflags = setFlag(mflags, MONGO_JSON_BIT);
			if (mp.isCursorIdHashCode())
				mflags = setFlag(mflags, 3);
			output.writeByte(mflags);
			
			output.writeShort(mp.getMaxStringLength());
			
			break;
		case JMSSensorProperty:
			final JMSSensorProperty jmsSensorProperty = (JMSSensorProperty) data;
			
			// Only the capture-contents bit is ever set in this byte.
			byte jmsSensorFlag = 0;
			if (jmsSensorProperty.isCaptureContents()) {
				jmsSensorFlag = setFlag(jmsSensorFlag, JMS_CAPTURE_CONTENTS_BIT);
			} 
			output.writeByte(jmsSensorFlag);
			
			break;
		case LoggingSensorProperty:
			final LoggingSensorProperty lsp = (LoggingSensorProperty)data;
			// Flag byte, two pattern strings, two match bytes, and from 6.2.0 the message pattern
			// and its match byte.
			byte lflags = 0;
			if (lsp.isEnabled())
				lflags = setFlag(lflags, LOGGING_ENABLED_BIT);
			output.writeByte(lflags);

			emitter.emitString(output, lsp.getSeverityPattern());
			emitter.emitString(output, lsp.getLoggerNamePattern());
			output.writeByte((byte)lsp.getSeverityPatternMatch().ordinal());
			output.writeByte((byte)lsp.getLoggerNamePatternMatch().ordinal());
			if(currentVersion.isVersionGreaterOrEqual(Version.version_6_2_0_release)) {
				emitter.emitString(output, lsp.getMessagePattern());
				output.writeByte((byte)lsp.getMessagePatternMatch().ordinal());
			}
			break;
		case MSMQSensorProperty:
			final DotNetMessagingSensorProperty dmsp = (DotNetMessagingSensorProperty)data;
			// The whole body is one int tag.
			output.writeInt(dmsp.getTag());
			break;
		case ServletAttributeCapturingProperty:
		case WebserverAttributeProperty:
			// Both attribute types write name, source byte, accessor, the order
			// readAttributeCapturing expects; the PHP server case uses the same order.
			final WebAttributeCapturingProperty servp = (WebAttributeCapturingProperty)data;
			emitter.emitString(output, servp.getName());
			output.writeByte((byte)servp.getSource().getOrdinal());
			emitter.emitString(output, servp.getAccessor());
			break;
		case ThreadSensorProperty:
			final ThreadSensorProperty tsp = (ThreadSensorProperty)data;
			// The whole body is the thread name string.
			emitter.emitString(output, tsp.getThreadName());
			break;
		case TibcoSensorProperty:
			final TibcoSensorProperty tip = (TibcoSensorProperty)data;		
			// Only the capture-contents bit is ever set in this byte.
			byte ti = 0;
			if (tip.isCaptureContents())
				ti = setFlag(ti, TIBCO_CAPTURE_CONTENTS_BIT);
			output.writeByte(ti);
			break;			
		case WebrequestSensorProperty:
			// The WebrequestSensorProperty type is written from a UriFilterProperty: flag byte,
			// two pattern strings, two match bytes.
			final UriFilterProperty wsp = (UriFilterProperty)data;
			byte w = 0;
			if (wsp.isEnabled())
				w = setFlag(w, URI_FILTER_ENABLED_BIT);
			output.writeByte(w);
			emitter.emitString(output, wsp.getUriPattern());
			emitter.emitString(output, wsp.getQueryPattern());
			output.writeByte((byte)wsp.getUriPatternMatch().ordinal());
			output.writeByte((byte)wsp.getQueryPatternMatch().ordinal());
			break;
		case JavaScriptProperty:
			final JavaScriptSensorProperty js = (JavaScriptSensorProperty)data;
			// All eight bits of the byte are in use, one per option, followed by the URL pattern
			// configuration.
			byte jsFlags = 0;
			if (js.isCaptureCalls())
				jsFlags = setFlag(jsFlags, JS_CAPTURE_CALLS_BIT);
			if (js.isCaptureDynamicCode())
				jsFlags = setFlag(jsFlags, JS_CAPTURE_DYNAMIC_CODE_BIT);
			if (js.isTagAsynchronousTimerInvocations())
				jsFlags = setFlag(jsFlags, JS_TAG_TIMER_INVOCATIONS_BIT);
			if (js.isTagAsynchronousHTTPrequests())
				jsFlags = setFlag(jsFlags, JS_TAG_HTTP_REQUESTS_BIT);
			if (js.isCaptureCallsIntoDOM())
				jsFlags = setFlag(jsFlags, JS_CAPTURE_CALLS_INTO_DOM_BIT);
			if (js.isCaptureJavaScriptUrls())
				jsFlags = setFlag(jsFlags, JS_CAPTURE_URLS_BIT);
			if (js.isCaptureInstrumentationTimes())
				jsFlags = setFlag(jsFlags, JS_CAPTURE_INSTRUMENTATION_TIMES_BIT);
			if (js.isCaptureArguments())
				jsFlags = setFlag(jsFlags, JS_CAPTURE_ARGUMENTS_BIT);
			output.writeByte(jsFlags);
			writeUrlPatternConfiguration(output, emitter, js.getUrlPatternConfiguration());
			break;
		case NetworkProperty:
			final NetworkSensorProperty np = (NetworkSensorProperty)data;
			// Flag byte, MIME type count as a short, the MIME type strings, then the URL pattern
			// configuration.
			byte np_flags = 0;
			if (np.isCaptureRequestHeader())
				np_flags = setFlag(np_flags, NETWORK_REQUEST_HEADER_BIT);
			if (np.isCaptureResponseHeader())
				np_flags = setFlag(np_flags, NETWORK_RESPONSE_HEADER_BIT);
			if (np.isCaptureResponseBody())
				np_flags = setFlag(np_flags, NETWORK_RESPONSE_BODY_BIT);
			output.writeByte(np_flags);
			output.writeShort((short) np.getMimeTypes().size());
			// Sorting a copy leaves the property's own collection untouched while the emitted
			// order follows MimeTypeProperty's natural ordering, whatever order the collection
			// iterates in; the reader adds them in stream order.
			final List<MimeTypeProperty> mimeTypes = new ArrayList<MimeTypeProperty>(np.getMimeTypes());
			Collections.sort(mimeTypes);
			for(MimeTypeProperty p : mimeTypes) {
				emitter.emitString(output, p.getType());
			}
			writeUrlPatternConfiguration(output, emitter, np.getUrlPatternConfiguration());
			break;
		case RenderingProperty:
			final RenderingSensorProperty rp = (RenderingSensorProperty)data;
			byte rflags = 0;
			if (rp.isCaptureWindow())
				rflags = setFlag(rflags, RENDERING_CAPTURE_WINDOW_BIT);
			output.writeByte(rflags);
			break;
		case EndUserTaggingProperty:
			final EndUserTaggingSensorProperty euts = (EndUserTaggingSensorProperty)data;
			// Fixed order: two strings, boolean, string, boolean, matching the read case.
			emitter.emitString(output, euts.getInjectionMode());
			emitter.emitString(output, euts.getJavaSpecificInjectionMode());
			output.writeBoolean(euts.isJavaSpecific());
			emitter.emitString(output, euts.getSpecificFilterClass());
			output.writeBoolean(euts.isSendAgentCompressed());
			break;
		case WebRequestProperty:
			// From 6.3.0 a short length limit; older versions get one zero byte, which the reader
			// skips before returning null.
			if(currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
				final WebRequestProperty wrp = (WebRequestProperty)data;
				output.writeShort(wrp.getMaxQueryStringLength());
			} else {
				// older versions only get a placeholder byte for this property
				output.writeByte((byte) 0);
			}
			break;
		case CustomSensorProperty:
			// Below 4.2.0 only the type byte was written above, and the reader returns null
			// without reading more.
			if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)){
				final CustomSensorProperty csp = (CustomSensorProperty)data;
				emitter.emitString(output, csp.getName());
				emitter.emitString(output, csp.getSortingCodepage());
				// Entry count as an int, then per entry the name, the type ordinal as one byte and
				// the value.
				output.writeInt(csp.getProperties().size());
				for (CustomSensorPropertyData d : csp.getProperties()) {
					emitter.emitString(output, d.name);
					output.writeByte((byte)d.type.ordinal());
					switch (d.type) {
					case Integer:
						output.writeInt((Integer)d.value);
						break;
					case String:
						emitter.emitString(output,(String)d.value);
						break;
					case Boolean:
						output.writeBoolean((Boolean)d.value);
						break;
					case List:
						@SuppressWarnings("rawtypes")
						List l = (List)d.value;
						output.writeInt(l.size());
						for (Object value : l) {
							emitter.emitString(output, value.toString());
						}
						break;
					case IntegerList:
						// Below 5.6.0 only the name and type byte of this entry are written; the
						// reader skips such an entry without reading a body.
						if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
							List<Integer> max = (List<Integer>)d.value;
							output.writeInt(max.size());
							for (Integer value : max) {
								output.writeInt(value);
							}
						}
						break;
					default:
						// Any other entry type aborts writing with IllegalArgumentException after
						// its name and type byte are already in the output.
						throw new IllegalArgumentException("Cannot serialize CustomSensorProperty with type " + d.type);
					}
				}
			}
			break;
		// From here on, a type written below its version gate gets only its type byte and no body,
		// and the reader returns null for it without reading one.
		case PHPMySQLSensorProperty:
			if(currentVersion.isVersionGreaterOrEqual(Version.version_5_1_0_release)) {
				output.writeInt(((PHPMySQLSensorProperty)data).getMaxQueryLength());
			}
			break;
		case PHPGeneralSensorProperty:
			// Two booleans from 5.1.0 and a third from 5.6.0, in the order the reader consumes
			// them.
			if (currentVersion.isVersionGreaterOrEqual(Version.version_5_1_0_release)) {
				final PHPGeneralSensorProperty prop = (PHPGeneralSensorProperty)data;
				output.writeBoolean(prop.isShowCompilationTime());
				output.writeBoolean(prop.isShowIncludeAndRequireFunctions());
				if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
					output.writeBoolean(prop.isShowCallUserFunc());
				}
			}
			break;
		case PHPExceptionSensorProperty:
			if(currentVersion.isVersionGreaterOrEqual(Version.version_5_1_0_release)) {
				final PHPExceptionSensorProperty param = (PHPExceptionSensorProperty)data;
				// Bitmask int, stack trace boolean and depth int, in the order the reader consumes
				// them.
				output.writeInt(param.getEnabledSelectionTypesBitMask());
				output.writeBoolean(param.isCaptureStackTrace());
				output.writeInt(param.getMaxStackTraceDepth());
			}
			break;
		case PHPServerSensorProperty:
			if(currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
				// Same name, source, accessor order as the servlet case, so the reader can use
				// readAttributeCapturing.
				final PHPServerAttributeCapturingProperty servp0 = (PHPServerAttributeCapturingProperty)data;
				emitter.emitString(output, servp0.getName());
				output.writeByte((byte)servp0.getSource().getOrdinal());
				emitter.emitString(output, servp0.getAccessor());
			}
			break;
		case PHPPostgreSQLSensorProperty:
			if(currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
				output.writeInt(((PHPPostgreSQLSensorProperty)data).getMaxQueryLength());
			}
			break;
		case PHPPDOSensorProperty:
			if(currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
				output.writeInt(((PHPPDOSensorProperty)data).getMaxQueryLength());
			}
			break;
		case PHPOracleSensorProperty:
			if(currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
				output.writeInt(((PHPOracleSensorProperty)data).getMaxQueryLength());
			}
			break;
		case PHPLoggingSensorProperty:
			if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
				final PHPLoggingSensorProperty phpLoggingSensorProperty = (PHPLoggingSensorProperty)data;
				// Logger count, then per logger the key's getValue() number, the id set size and
				// each id; the reader turns that number back through enumFromOrdinal.
				output.writeInt(phpLoggingSensorProperty.getPhpLoggers().size());
				for (final Map.Entry<PhpLoggerType, Set<Integer>> entry : phpLoggingSensorProperty.getPhpLoggers().entrySet() ) {
					output.writeInt(entry.getKey().getValue());
					output.writeInt(entry.getValue().size());
					for (Integer value : entry.getValue()) {
						output.writeInt(value);
					}
				}
			}
			break;
		case HadoopSensorProperty:
			if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
				final HadoopSensorProperty dp = (HadoopSensorProperty)data;
				// An int count followed by each job configuration string.
				output.writeInt(dp.getJobConfProperties().size());
				for (String prop : dp.getJobConfProperties()) {
					emitter.emitString(output, prop);
				}
			}
			break;
		case UserExperienceInjectionProperty:
			if (currentVersion.isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
				final UserExperienceInjectionProperty uexp = (UserExperienceInjectionProperty)data;
				output.writeBoolean(uexp.isEnabled());
				emitter.emitString(output, uexp.getUriPattern());
				// Match type and rule type go out as ints, the width the reader uses for this
				// type.
				output.writeInt(uexp.getUriPatternMatch().ordinal());
				output.writeInt(uexp.getInjectionRuleType().ordinal());
				emitter.emitString(output, uexp.getHtmlPattern());
			}
			break;
		case CassandraSensorProperty:
			if(currentVersion.isVersionGreaterOrEqual(Version.version_6_0_0_release)) {
				final CassandraSensorProperty csp = (CassandraSensorProperty)data;
				// A boolean and a short, only from 6.0.0.
				output.writeBoolean(csp.isCaptureBindValues());
				output.writeShort(csp.getMaxStringCaptureLength());
			}
			break;
		default:
			// A type with no case here aborts with IllegalArgumentException after its type byte is
			// already written.
			throw new IllegalArgumentException("Serializing of SensorProperty of type " + data.getType()
					+ " not supported!");
		}
	}
	
	/**
	 * Writes true only for the INCLUDE policy, so any other policy is read back as EXCLUDE; then
	 * an int count and per pattern an int match ordinal and the URL string.
	 */
	private void writeUrlPatternConfiguration(DataOutputInterface output,
			EmitterType emitter, UrlPatternConfiguration target)
			throws IOException {
		output.writeBoolean(target.getUrlPatternsPolicy() == JavaScriptSensorProperty.IncludeExcludePolicy.INCLUDE);
		output.writeInt(target.getUrlPatterns().size());
		for (UrlPatternProperty property : target.getUrlPatterns()) {
			output.writeInt(property.getType().ordinal());
			emitter.emitString(output, property.getUrl());
		}
	}
	
	/**
	 * Builds a separate serializer with the same type parameters for another version, whose gates
	 * then follow that version instead of this one's.
	 */
	@Override
	public Serializer<SensorProperty, SensorProperty, EmitterType, ResolverType, NoContext, NoContext> newInstance(final Version version) {
		return new SensorPropertySerializer30<EmitterType, ResolverType>(version);
	}

	/**
	 * Maps an ordinal to the enum constant at that index and rejects anything outside the array;
	 * for an enum of four constants, ordinals 0 to 3 succeed while 4 or -1 raise IOException
	 * naming the bad value.
	 */
	private static <E> E enumFromOrdinal(E[] values, int ordinal) throws IOException {
		if (ordinal < 0 || ordinal >= values.length) {
			throw new IOException("Invalid ordinal " + ordinal + " in serialized SensorProperty");
		}
		return values[ordinal];
	}

	/**
	 * Decodes the database flag byte shared by the ADO.NET and JDBC cases: bit 0 bind value
	 * capturing, bit 1 aggregation, bit 2 normalization; higher bits are ignored.
	 */
	private void readDbFlags(DBSensorProperty db, byte flags) {
		db.setEnableBindValueCapturing(isFlagSet(flags, 0));
		db.setEnableAggregation(isFlagSet(flags, 1));
		db.setEnableNormalization(isFlagSet(flags, 2));
	}
	
	/**
	 * Mirror of readDbFlags, setting bits 0, 1 and 2 from the same three options and leaving the
	 * rest zero.
	 */
	private byte writeDbFlags(DBSensorProperty db) {
		byte flags = 0;
		if (db.isEnableBindValueCapturing())
			flags = setFlag(flags, 0);
		if (db.isEnableAggregation())
			flags = setFlag(flags, 1);
		if (db.isEnableNormalization())
			flags = setFlag(flags, 2);
		return flags;
	}

}
