/*
 * Defines a fixed set of communication technologies, each carrying an identifier string, a display
 * name and an optional class whose enum constants localize message parameters. Display names, and
 * some identifiers, are read from Messages fields while the constants are built, so the first use
 * of this enum initializes Messages and its resource bundle. getLocalizedString returns the
 * display name directly, while getLocalizedStringWithParams merges arguments into it and
 * translates them through getParameterLocalizerEnumArray only when a parameter localizer is set.
 * Every constant shown passes null for that class, so arguments are merged unchanged.
 */
package com.dynatrace.diagnostics.core.datacenter.shared.types;

import com.dynatrace.diagnostics.sdk.ui.utils.IRuntimeLocalizer;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public enum CommunicationTypeIdentifier implements IRuntimeLocalizer {
	
	UNKNOWN_TRANSLATION("Unknown", Messages.CommunicationTypeDisplayName_UNKNOWN_TRANSLATION, null),
	
	COMMUNICATION_TECHNOLOGY_RMI("RMI", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_RMI, null),
	COMMUNICATION_TECHNOLOGY_HTTP("HTTP", Messages.CommunicationTypeDisplayName_3COMMUNICATION_TECHNOLOGY_HTTP, null),
	COMMUNICATION_TECHNOLOGY_JMS("JMS", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_JMS, null),
	COMMUNICATION_TECHNOLOGY_TIBCO("Tibco Messaging", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_TIBCO, null),
	COMMUNICATION_TECHNOLOGY_THREADING("Threading", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_THREADING, null),
	COMMUNICATION_TECHNOLOGY_WEBSERVICE("Web Service", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_WEBSERVICE, null),
	COMMUNICATION_TECHNOLOGY_WCF("WCF", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_WCF, null),
	COMMUNICATION_TECHNOLOGY_DYNATRACE_REMOTING("dynaTrace Remoting", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_DYNATRACE_REMOTING, null),
	COMMUNICATION_TECHNOLOGY_DOTNET_MESSAGING(".NET Messaging", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_DOTNET_MESSAGING, null),
	COMMUNICATION_TECHNOLOGY_DOTNET_REMOTING(".NET Remoting", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_DOTNET_REMOTING, null),
	COMMUNICATION_TECHNOLOGY_WEBSERVER_CALL("Webserver Call", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_WEBSERVER_CALL, null),
	COMMUNICATION_TECHNOLOGY_BROWSER_CALL("Browser Call", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_BROWSER_CALL, null),
	COMMUNICATION_TECHNOLOGY_SDK_CALL("SDK Call", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_SDK_CALL, null),
	COMMUNICATION_TECHNOLOGY_MQSERIES("MQ Series", Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_MQSERIES, null),
	COMMUNICATION_TECHNOLOGY_CASSANDRA_CQL("Cassandra CQL", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_CASSANDRA_CQL, null),
	COMMUNICATION_TECHNOLOGY_THRIFT("Thrift", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_THRIFT, null),
	COMMUNICATION_TECHNOLOGY_ASP("ASP.NET", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_ASP, null),
	COMMUNICATION_TECHNOLOGY_PHP_EXECUTION("PHP Execution", Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_PHP_EXECUTION, null),
	@Deprecated
	COMMUNICATION_TECHNOLOGY_HBASE("HBase calls", Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_HBASE, null),

	/**
	 * From here on the identifier string is itself a Messages field rather than a literal, so
	 * getIDString for these constants returns whatever text the loaded bundle holds for that key.
	 */
	COMMUNICATION_TECHNOLOGY_CTG(Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_CTG, Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_CTG, null),
	
	COMMUNICATION_TECHNOLOGY_IMS_TX(Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_TX, Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_TX, null),
	
	COMMUNICATION_TECHNOLOGY_IMS_MSC(Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_MSC, Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_MSC, null),
	
	COMMUNICATION_TECHNOLOGY_IMS_PGM(Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_PGM, Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_PGM, null),
	
	COMMUNICATION_TECHNOLOGY_IMS_APP(Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_APP, Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_APP, null),
	
	COMMUNICATION_TECHNOLOGY_IMS_CONNECT_API(Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_CONNECT_API, Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_CONNECT_API, null),
	
	COMMUNICATION_TECHNOLOGY_IMS_TM_RESOURCE_ADAPTER(Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_TM_RESOURCE_ADAPTER, Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_TM_RESOURCE_ADAPTER, null),
	
	COMMUNICATION_TECHNOLOGY_IMS_CONNECT(Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_CONNECT, Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_CONNECT, null),
	
	COMMUNICATION_TECHNOLOGY_IMS_SHARED_QUEUES(Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_IMS_SHARED_QUEUES, Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_IMS_SHARED_QUEUES, null),
	
	COMMUNICATION_TECHNOLOGY_CICS_DPL(Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_CICS_DPL, Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_CICS_DPL, null),
	
	COMMUNICATION_TECHNOLOGY_CICS_START_TX(Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_CICS_START_TX, Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_CICS_START_TX, null),
	
	COMMUNICATION_TECHNOLOGY_CICS_TX(Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_CICS_TX, Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_CICS_TX, null),	
	
	/**
	 * Both strings are literals here, so this display name is not looked up in the resource
	 * bundle.
	 */
	COMMUNICATION_JBOSS_ESB_TAGGING("JBoss ESB", "JBoss ESB", null),
	
	/**
	 * A null identifier is allowed, so getIDString returns null for this constant; only the
	 * display name must be non-null.
	 */
	COMMUNICATION_TECHNOLOGY_MULE(null, Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_MULE, null),

	COMMUNICATION_TECHNOLOGY_AMQP("AMQP", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_AMQP, null),

	COMMUNICATION_TECHNOLOGY_ELASTIC_SEARCH("Elastic Search", Messages.CommunicationTypeDisplayName_COMMUNICATION_TECHNOLOGY_ELASTIC_SEARCH, null),
	
	COMMUNICATION_TECHNOLOGY_NODEJS_EXECUTION("Node.js Execution", Messages.CommunicationTypeIdentifier_COMMUNICATION_TECHNOLOGY_NODEJS_EXECUTION, null),
	
	/**
	 * The empty display name still passes the constructor's non-null assertion, and getIDString
	 * returns null.
	 */
	IS_NULL(null, "", null);

	/**
	 * The assertion runs only when assertions are enabled; a null display name, such as an unset
	 * Messages field, would then throw AssertionError during enum class initialization and make
	 * the whole enum unusable.
	 */
	private CommunicationTypeIdentifier(String idString, String displayName, Class<? extends IRuntimeLocalizer> parameterLocalizer) {
		this.idString = idString;
		this.displayName = displayName;
		this.parameterLocalizer = parameterLocalizer;
		assert(displayName != null);
	}

	private String displayName;
	private String idString;
	private Class<? extends IRuntimeLocalizer> parameterLocalizer;

	@Override
	public String getLocalizedString() {
		// Text without parameters is meant only for constants with no parameter localizer; with
		// assertions off the display name is returned regardless.
		assert(!(parameterLocalizer != null));
		return displayName;
	}

	@Override
	public String getLocalizedStringWithParams(Object... params) {
		// An empty argument array returns the display name without calling TextUtils.merge; a null
		// array throws NullPointerException at params.length.
		if(params.length > 0) {
			Object[] localizedParams = new Object[params.length];
			for(int i=0; i<params.length; i++) {
				// An argument is translated only when this constant has a parameter localizer and
				// the argument is itself an IRuntimeLocalizer; it is then matched by equals
				// against each constant of that class, and an argument with no match leaves its
				// slot null.
				if(parameterLocalizer != null && (params[i] instanceof IRuntimeLocalizer)) {
					IRuntimeLocalizer paramLocalizer = null;
					for(IRuntimeLocalizer localizer : getParameterLocalizerEnumArray()) {
						if(localizer.equals(params[i])) {
							paramLocalizer = localizer;
							// A matched constant with its own parameter localizers is rendered
							// through getLocalizedStringWithParams, given the array being built
							// here; any other match uses getLocalizedString.
							if(paramLocalizer.getParameterLocalizerEnumArray() != null) {
								localizedParams[i] = paramLocalizer.getLocalizedStringWithParams(localizedParams);
							} else {
								localizedParams[i] = paramLocalizer.getLocalizedString();
							}
						}
					}
				} else {
					// Other arguments pass through unchanged; for example UNKNOWN_TRANSLATION
					// given ("x", 5) hands ["x", 5] to TextUtils.merge, because no constant shown
					// has a parameter localizer.
					localizedParams[i] = params[i];
				}
			}
			return TextUtils.merge(displayName, localizedParams);
		}
		return displayName;		
	}

	
	@Override
	public IRuntimeLocalizer[] getParameterLocalizerEnumArray() {
		// Returns null when no localizer class is set or it has no constants, which is what every
		// constant here yields because each passes null.
		if((parameterLocalizer != null) && (parameterLocalizer.getEnumConstants().length > 0)) {
			return parameterLocalizer.getEnumConstants();
		} 
		return null;		
	}

	/**
	 * Returns the identifier given at construction, which is null for
	 * COMMUNICATION_TECHNOLOGY_MULE and IS_NULL.
	 */
	@Override
	@Deprecated
	public String getIDString() {
		return idString;
	}

}
