/*
 * Holds the capture settings for the agent and round-trips them through a memento: mode, debug
 * flag, IP-range and browser rule lists, cookie domain, agent and monitor-request paths,
 * JavaScript agent options, mobile options, injection percentage, app version and metadata
 * configs. Setters normalize their input. Null rule lists and a null domain are ignored, paths
 * gain a trailing slash, and out-of-range percentages are dropped. saveState writes scalar keys
 * plus child mementos, and restoreValidatedState reads them back using current values as defaults,
 * then applies version-dependent migrations to the agent options. clone copies nested objects
 * through their own clone methods, and equals and hashCode use the same field set.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.ruleset.BrowserRuleList;
import com.dynatrace.diagnostics.ruleset.IPRangeRuleList;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.serializer.Value;

import java.util.ArrayList;

/**
 * Store everything related to UEM
 */
@SerializedBy(
	{
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
	}
)
public class UEMSensorConfig extends AbstractEditableConfig
{
	// Three capture levels. CAPTURE_SERVER_AND_ENDUSER_SIDE is both the field default and the
	// fallback when a memento has no mode key.
	public static enum UEMMode
	{
		CAPTURE_SERVER_AND_ENDUSER_SIDE, CAPTURE_SERVER_SIDE, CAPTURE_OFF
	}

	public static final String MEMENTO_TYPE_ID = "uemsensorconfig";

	// For mementos whose version is at or below this one, restoreValidatedState rebuilds the agent
	// options from the string under AGENT_OPTION_KEY. saveState never writes that key, so it is
	// only read from older mementos.
	private static final Version VERSION = new Version(4, 2, 0, 2990);

	private static final String DEBUG_KEY                                      = "debug";

	public static final String PROPERTY_DOMAIN = "domain";
	private static final String SECURE_STATE_COOKIE_KEY = "securestatecookie";
	private static final String AGENT_PATH_KEY = "agentpath";
	private static final String DEBUG_AGENT_PATH_KEY = "debugagentpath";
	private static final String MONITOR_REQUEST_PATH_KEY = "monitorrequestpath";
	private static final String AGENT_OPTION_KEY = "agentoption";
	private static final String INJECTION_PERCENTAGE_KEY =  "injectionpercentage";
	private static final String VISIT_PERCENTAGE_BLOCKS_SERVER_SIDE_KEY =  "visitpercentageblocksserverside";
	private static final String APP_VERSION_KEY = "appversion";
	private static final String MOBILE_ACTION_SEND_DELAY_KEY = "mobileactionsenddelayinseconds";
	private static final String UEM_MODE_KEY = "uemmode";
	private static final String METADATA_KEY = "metadata";

    // The setter stores any int without a range check, so this default is only applied at
    // construction and as the restore fallback.
    public static final int DEFAULT_MOBILE_ACTION_SEND_DELAY = 120;

	private boolean debug;
	private UEMMode uemMode = UEMMode.CAPTURE_SERVER_AND_ENDUSER_SIDE;
	private IPRangeRuleList ipRangeRuleList = new IPRangeRuleList();
	private BrowserRuleList browserRuleList = new BrowserRuleList();

	private String domain = "";

	private boolean secureStateCookie = false;
	// Defaults to "/". setAgentPath adds a trailing slash, but restoreValidatedState assigns the
	// stored string directly without that normalization.
	@Value(isRelativeDirectory = true)
	private String agentPath = "/";
	@Value(isRelativeDirectory = true)
	private String debugAgentPath = "/";
	private String monitorRequestPath = "";
	// This placeholder is replaced immediately by initAgentOptions in the constructor.
	private JSAgentOptions agentOption = new JSAgentOptions("");
	private MobileOptions mobileOptions = new MobileOptions();

	// Kept within 0 to 100 by setInjectionPercentage. Restore reads the stored double without that
	// check.
	private double injectionPercentage = 100.;
	private boolean visitPercentageBlocksServerSide = false;
	// "-" stands for an unset version; setAppVersion maps null or empty to it.
	private String appVersion = "-";
	private ArrayList<MetaDataConfig> metaDataConfigList = new ArrayList<MetaDataConfig>();
	private int mobileActionSendDelayInSeconds = DEFAULT_MOBILE_ACTION_SEND_DELAY;

	public UEMSensorConfig()
	{
		// createInstanceForCopy also goes through this constructor, so a fresh copy starts with
		// the default modules enabled before clone overwrites agentOption.
		initAgentOptions();
	}

	private void initAgentOptions()
	{
		// Starts from a fixed '|'-separated option string and enables three agent modules. The
		// errorhandler module is enabled again when restoring mementos older than 6.3.0.
		agentOption = new JSAgentOptions("bandwidth=300|tp=500,50,0,1");
		agentOption.enableJSAgentModule("com.dynatrace.diagnostics.knowledgesensor.js.errorhandler");
		agentOption.enableJSAgentModule("com.dynatrace.diagnostics.knowledgesensor.js.perceivedrendertime");
		agentOption.enableJSAgentModule("com.dynatrace.diagnostics.knowledgesensor.js.genericxhr");
	}

	public boolean isDebug()
	{
		return debug;
	}

	public void setDebug(final boolean debug)
	{
		this.debug = debug;
	}

	public UEMMode getUemMode()
	{
		return uemMode;
	}

	public void setUemMode(final UEMMode uemMode)
	{
		this.uemMode = uemMode;
	}

	public IPRangeRuleList getIpRangeRuleList()
	{
		return ipRangeRuleList;
	}

	// A null argument is ignored, so the previous list stays in place and saveState, clone and
	// equals can dereference it.
	public void setIpRangeRuleList(final IPRangeRuleList ipRangeRuleList)
	{
		if (ipRangeRuleList != null)
		{
			this.ipRangeRuleList = ipRangeRuleList;
		}
	}


	public BrowserRuleList getBrowserRuleList()
	{
		return browserRuleList;
	}

	public void setBrowserRuleList(final BrowserRuleList browserRuleList)
	{
		if (browserRuleList != null)
		{
			this.browserRuleList = browserRuleList;
		}
	}

	public String getDomain()
	{
		return domain;
	}

	// Null is ignored, keeping the previous domain, because equals calls domain.equals without a
	// null check.
	public void setDomain(final String domain)
	{
		if (domain != null)
		{
			this.domain = domain;
		}
	}

	public boolean isSecureStateCookie()
	{
		return secureStateCookie;
	}

	public void setSecureStateCookie(final boolean secureStateCookie)
	{
		this.secureStateCookie = secureStateCookie;
	}

	public String getAgentPath()
	{
		return agentPath;
	}

	public void setAgentPath(final String agentPath)
	{
		this.agentPath = getPreparedAgentPath(agentPath);
	}

	// Appends a slash unless the path is empty or already ends with one. For example, "agent"
	// becomes "agent/", "agent/" is unchanged, and both null and "" become "".
	public static String getPreparedAgentPath(final String agentPath)
	{
		String preparedAgentPath = agentPath == null ? "" : agentPath;
		if (!preparedAgentPath.endsWith("/") && !preparedAgentPath.isEmpty())
		{
			preparedAgentPath += "/";
		}
		return preparedAgentPath;
	}

	public String getDebugAgentPath()
	{
		return debugAgentPath;
	}

	// Same normalization as getPreparedAgentPath, except a path ending in ".js" is left as a file
	// reference. For example, "dbg/agent.js" stays as is, while "dbg" becomes "dbg/".
	public void setDebugAgentPath(final String debugAgentPath)
	{
		this.debugAgentPath = debugAgentPath == null ? "" : debugAgentPath;
		if (!this.debugAgentPath.endsWith(".js") && !this.debugAgentPath.endsWith("/") && !this.debugAgentPath.isEmpty())
		{
			this.debugAgentPath += "/";
		}
	}

	public String getMonitorRequestPath()
	{
		return monitorRequestPath;
	}

	// Adds a slash for callers building URLs without changing the stored value. For example, "mon"
	// gives "mon/", and "" stays "".
	public String getMonitorRequestPathWithSlash()
	{
		if (!monitorRequestPath.isEmpty() && !monitorRequestPath.endsWith("/"))
		{
			return this.monitorRequestPath + "/";
		}
		return monitorRequestPath;
	}

	public void setMonitorRequestPath(final String monitorRequestPath)
	{
		this.monitorRequestPath = monitorRequestPath;
	}

	// Splits the agent option string on '|' and drops every entry starting with "reportUrl=". It
	// writes the remaining entries back joined with '|' (a separator only between kept entries)
	// and returns the last dropped entry, or "" if none. For example,
	// "a=1|reportUrl=/x/dynaTraceMonitor|b=2" is stored as "a=1|b=2".
	private String removeReportUrl()
	{
		String reportUrlOption = "";
		final String[] parts = this.agentOption.getAgentOption().split("\\|");
		final StringBuilder sb = new StringBuilder();
		for (final String part : parts)
		{
			if (!part.startsWith("reportUrl="))
			{
				if (sb.length() > 0)
					sb.append("|");
				sb.append(part);
			}
			else
			{
				reportUrlOption = part;
			}
		}
		this.agentOption.setAgentOption(sb.toString());
		return reportUrlOption;
	}

	private String extractMonitorRequestPath()
	{
		final String reportUrlOption = removeReportUrl();
		if (reportUrlOption.startsWith("reportUrl=") && reportUrlOption.endsWith("dynaTraceMonitor"))
			return reportUrlOption.subSequence(10, reportUrlOption.length() - 16).toString();
		return "";
	}

	// This getter has a side effect: on every call it strips reportUrl entries from the shared
	// options object before returning that object itself.
	public JSAgentOptions getAgentOption()
	{
		removeReportUrl();
		return agentOption;
	}

	public void setAgentOption(final JSAgentOptions agentOption)
	{
		this.agentOption = agentOption;
	}

	public double getInjectionPercentage()
	{
		return injectionPercentage;
	}

	// Values outside 0 to 100 are silently ignored rather than clamped. NaN is also ignored,
	// because both comparisons are false for it.
	public void setInjectionPercentage(final double injectionPercentage)
	{
		if (injectionPercentage >= 0 && injectionPercentage <= 100.)
		{
			this.injectionPercentage = injectionPercentage;
		}
	}

	public boolean isVisitPercentageBlocksServerSide()
	{
		return visitPercentageBlocksServerSide;
	}

	public void setVisitPercentageBlocksServerSide(final boolean visitPercentageBlocksServerSide)
	{
		this.visitPercentageBlocksServerSide = visitPercentageBlocksServerSide;
	}

	// Returns the live list, so changes made by callers alter this config and its equality.
	public ArrayList<MetaDataConfig> getMetaDataConfigList()
	{
		return metaDataConfigList;
	}

	public void setMetaDataConfigList(final ArrayList<MetaDataConfig> metaDataConfigList)
	{
		this.metaDataConfigList = metaDataConfigList;
	}

	public String getAppVersion()
	{
		return appVersion;
	}

	public void setAppVersion(final String appVersion)
	{
		this.appVersion = appVersion == null || appVersion.isEmpty() ? "-" : appVersion;
	}

    public int getMobileActionSendDelayInSeconds()
    {
        return mobileActionSendDelayInSeconds;
    }

    public void setMobileActionSendDelayInSeconds(final int mobileActionSendDelayInSeconds)
    {
        this.mobileActionSendDelayInSeconds = mobileActionSendDelayInSeconds;
    }


	public MobileOptions getMobileOptions()
	{
		return mobileOptions;
	}

	@Override
	public String getMementoTypeId()
	{
		return MEMENTO_TYPE_ID;
	}

	// Scalars go in as keys. The rule lists and agent options go in as their own child mementos.
	// Mobile options are added through the cache, and metadata configs go under one "metadata"
	// child in list order.
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface globalCache)
	{
		memento.putBoolean(DEBUG_KEY, debug);
		// restoreValidatedState looks these two children up as "iprangerulelist" and
		// "browserrulelist".
		memento.addChild(ipRangeRuleList.saveState());
		memento.addChild(browserRuleList.saveState());


		memento.putString(PROPERTY_DOMAIN, domain);

		memento.putBoolean(SECURE_STATE_COOKIE_KEY, secureStateCookie);
		memento.putString(AGENT_PATH_KEY, agentPath);
		memento.putString(DEBUG_AGENT_PATH_KEY, debugAgentPath);
		memento.putString(MONITOR_REQUEST_PATH_KEY, monitorRequestPath);
		memento.addChild(agentOption.saveState());

		memento.putDouble(INJECTION_PERCENTAGE_KEY, injectionPercentage);
		memento.putEnum(UEM_MODE_KEY, uemMode);

		memento.putBoolean(VISIT_PERCENTAGE_BLOCKS_SERVER_SIDE_KEY, visitPercentageBlocksServerSide);
		memento.putInteger(MOBILE_ACTION_SEND_DELAY_KEY, mobileActionSendDelayInSeconds);

		if (mobileOptions != null)
		{
			globalCache.addMementoChild(memento, mobileOptions);
		}

		memento.putString(APP_VERSION_KEY, appVersion);

		MementoInterface metadataM = memento.createChild(METADATA_KEY);
		for (final MetaDataConfig config : metaDataConfigList)
		{
			metadataM.addChild(config.saveState());
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface globalCache)
	{
		// Each read passes the current field as the default, so a key missing from the memento
		// leaves that setting unchanged.
		debug = memento.getBoolean(DEBUG_KEY, debug);

		MementoInterface iprangerulelistM = memento.getChild("iprangerulelist");
		if (iprangerulelistM != null){
			ipRangeRuleList.restoreState(iprangerulelistM);
		}

		MementoInterface browserrulelistM = memento.getChild("browserrulelist");
		if(browserrulelistM != null){
			browserRuleList.restoreState(browserrulelistM);
		}

		this.domain = memento.getString(PROPERTY_DOMAIN, this.domain);

		secureStateCookie = memento.getBoolean(SECURE_STATE_COOKIE_KEY, secureStateCookie);
		agentPath = memento.getString(AGENT_PATH_KEY, agentPath);
		debugAgentPath = memento.getString(DEBUG_AGENT_PATH_KEY, debugAgentPath);
		monitorRequestPath = memento.getString(MONITOR_REQUEST_PATH_KEY, monitorRequestPath);

		// The order matters. The legacy string is migrated first, then the jsagentoption child is
		// restored on top of the result, then any reportUrl is pulled out for pre-6.1.0 data, and
		// finally errorhandler is enabled for pre-6.3.0 data.
		if (memento.getVersion().isVersionLessOrEqual(VERSION)) {
			agentOption = JSAgentOptions.migrate(memento.getString(AGENT_OPTION_KEY, ""));
		}
		MementoInterface jsagentoptionM = memento.getChild("jsagentoption");
		if(jsagentoptionM != null){
			agentOption.restoreState(jsagentoptionM);
		}

		if(memento.getVersion().isVersionLess(Version.version_6_1_0_release)){
			// This also strips reportUrl entries from the agent options. monitorRequestPath is
			// only overwritten when a non-empty path was found.
			String reportUrl = extractMonitorRequestPath();
			if(reportUrl.length() > 0){
				monitorRequestPath = reportUrl;
			}
		}

		if(memento.getVersion().isVersionLess(Version.version_6_3_0_release)){
			agentOption.enableJSAgentModule("com.dynatrace.diagnostics.knowledgesensor.js.errorhandler");
		}

		injectionPercentage = memento.getDouble(INJECTION_PERCENTAGE_KEY, injectionPercentage);
		// Unlike the other keys, the fallback here is the fixed default mode, not the current
		// value.
		uemMode = memento.getEnum(UEM_MODE_KEY, UEMMode.CAPTURE_SERVER_AND_ENDUSER_SIDE);

		visitPercentageBlocksServerSide = memento.getBoolean(VISIT_PERCENTAGE_BLOCKS_SERVER_SIDE_KEY, visitPercentageBlocksServerSide);

		mobileActionSendDelayInSeconds = memento.getInteger(MOBILE_ACTION_SEND_DELAY_KEY, mobileActionSendDelayInSeconds);

		// A fresh MobileOptions is built only when the child exists; otherwise the current
		// instance is kept.
		MementoInterface mobileM = memento.getChild("mobileoptions");
		if(mobileM != null)
		{
			mobileOptions = new MobileOptions();
			mobileOptions.restoreState(mobileM, globalCache);
		}

		appVersion = memento.getString(APP_VERSION_KEY, appVersion);

		MementoInterface metadataM = memento.getChild(METADATA_KEY);
		if( metadataM != null)
		{
			MementoInterface[] metadataArray = metadataM.getChildren("metadataconfig");
			// A new list replaces the old one only when a metadata child is present, so entries
			// from before the restore are dropped instead of merged.
			metaDataConfigList = new ArrayList<MetaDataConfig>();
			for (final MementoInterface m : metadataArray)
			{
				MetaDataConfig config = new MetaDataConfig();
				config.restoreState(m);
				metaDataConfigList.add(config);
			}
		}
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy()
	{
		return new UEMSensorConfig();
	}

	@SuppressWarnings("ArrayEquality")
	@Override
	public UEMSensorConfig clone()
	{
		// Rule lists, agent options, mobile options and each metadata config are cloned so the
		// copy can be edited independently. Strings and the enum are shared because they are
		// immutable.
		UEMSensorConfig copy = (UEMSensorConfig) super.clone();

		copy.debug = this.debug;
		copy.uemMode = this.uemMode;
		copy.ipRangeRuleList = ipRangeRuleList.clone();
		copy.browserRuleList = browserRuleList.clone();
		copy.domain = this.domain;
		copy.secureStateCookie = this.secureStateCookie;
		copy.agentPath = this.agentPath;
		copy.debugAgentPath = this.debugAgentPath;
		copy.monitorRequestPath = this.monitorRequestPath;
		copy.agentOption = this.agentOption.clone();

		copy.injectionPercentage = injectionPercentage;
		copy.visitPercentageBlocksServerSide = visitPercentageBlocksServerSide;
		copy.mobileActionSendDelayInSeconds = this.mobileActionSendDelayInSeconds;
		copy.mobileOptions = this.mobileOptions.clone();
		copy.appVersion = appVersion;

		copy.metaDataConfigList = new ArrayList<MetaDataConfig>();
		for ( int i = 0; i < metaDataConfigList.size(); i++)
		{
			copy.metaDataConfigList.add(metaDataConfigList.get(i).clone());
		}
		return copy;
	}

	@Override
	public boolean equals(Object obj)
	{
		if ( this == obj)
		{
			return true;
		}

		if ( !(obj instanceof UEMSensorConfig))
		{
			return false;
		}

		final UEMSensorConfig other = (UEMSensorConfig) obj;

		if ( debug != other.debug)
		{
			return false;
		}

		if ( uemMode != other.uemMode)
		{
			return false;
		}

		if ( !ipRangeRuleList.equals(other.ipRangeRuleList))
		{
			return false;
		}
		if ( !browserRuleList.equals(other.browserRuleList))
		{
			return false;
		}

		if ( !domain.equals(other.domain))
		{
			return false;
		}

		if ( secureStateCookie != other.secureStateCookie)
		{
			return false;
		}

		if ( !agentPath.equals(other.agentPath))
		{
			return false;
		}

		if ( !debugAgentPath.equals(other.debugAgentPath))
		{
			return false;
		}

		if ( !monitorRequestPath.equals(other.monitorRequestPath))
		{
			return false;
		}

		if ( !agentOption.equals(other.agentOption))
		{
			return false;
		}

		if ( !mobileOptions.equals(other.mobileOptions))
		{
			return false;
		}

		// Compares the bit patterns, so NaN equals NaN and 0.0 differs from -0.0. This matches the
		// hashing below.
		if (Double.doubleToLongBits(injectionPercentage) != Double.doubleToLongBits(other.injectionPercentage))
		{
			return false;
		}

		if ( visitPercentageBlocksServerSide != other.visitPercentageBlocksServerSide)
		{
			return false;
		}

		if ( mobileActionSendDelayInSeconds != other.mobileActionSendDelayInSeconds)
		{
			return false;
		}

		if ( !appVersion.equals(other.appVersion))
		{
			return false;
		}

		// List equality is element-wise and order-sensitive, so reordered metadata configs make
		// two configs unequal.
		if ( !metaDataConfigList.equals(other.metaDataConfigList))
		{
			return false;
		}

		return true;
	}

	// Uses the usual 31-multiplier scheme over the same fields as equals. Booleans contribute 1231
	// or 1237, null fields contribute 0, and the double is folded by XORing its high and low 32
	// bits.
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ( debug ? 1231 : 1237);
		result = prime * result + ( (uemMode == null) ? 0 : uemMode.hashCode());
		result = prime * result + ( (ipRangeRuleList == null) ? 0 : ipRangeRuleList.hashCode());
		result = prime * result + ( (browserRuleList == null) ? 0 : browserRuleList.hashCode());
		result = prime * result + ( (domain == null) ? 0 : domain.hashCode());
		result = prime * result + ( secureStateCookie ? 1231 : 1237);
		result = prime * result + ( (agentPath == null) ? 0 : agentPath.hashCode());
		result = prime * result + ( (debugAgentPath == null) ? 0 : debugAgentPath.hashCode());
		result = prime * result + ( (monitorRequestPath == null) ? 0 : monitorRequestPath.hashCode());
		result = prime * result + ( (agentOption == null) ? 0 : agentOption.hashCode());
		result = prime * result + ( (mobileOptions == null) ? 0 : mobileOptions.hashCode());
		long temp;
		temp = Double.doubleToLongBits(injectionPercentage);
		result = prime * result + (int) (temp ^ ( temp >>> 32));
		result = prime * result + ( visitPercentageBlocksServerSide ? 1231 : 1237);
		result = prime * result + mobileActionSendDelayInSeconds;
		result = prime * result + ( (appVersion == null) ? 0 : appVersion.hashCode());
		result = prime * result + ( (metaDataConfigList == null) ? 0 : metaDataConfigList.hashCode());
		return result;
	}

}
