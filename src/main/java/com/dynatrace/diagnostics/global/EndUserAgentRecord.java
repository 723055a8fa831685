/*
 * Builds the agent record for an end user agent, browser or mobile, as a ServerAgentRecord that
 * has zero drift and its own set of end user APIs. The constructor registers the API priorities
 * and names and gives each API a bit set that holds only its registered id. It can also store the
 * browser name as a property, and when a parent record is given it copies that parent's system
 * profile match info into a new one that uses the given group name. The two factory methods fill
 * the constructor from the JavaScript or mobile constants.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.configuration.SystemProfileMatchInfo;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Properties;
import java.util.Random;

/**
 * Agent record of an end user (browser or mobile) agent.
 * Holds separate bit sets for each end user API.
 */
@SerializedBy("com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
public class EndUserAgentRecord extends ServerAgentRecord {
	public static final String MOBILE_BROWSER_NAME = "Mobile Device";
	public static final String MOBILE_AGENT_HOST = "mobile";
	public static final String MOBILE_GROUP_NAME = "Mobile Application";
	public static final String MOBILE_AGENT_NAME = "Mobile Application";
	public static final String BROWSER_NAME = "JavaScript";
	public static final String AGENT_HOST = "cloud";
	public static final String GROUP_NAME = "Browser (JavaScript)";
	public static final String AGENT_NAME = "Browser (JavaScript)";

	/**
	 * Drift provider that always reports zero drift
	 */
	private static class NoDrift implements DriftProviderInterface{

		@Override
		public long getDriftTimeMillis() {
			return 0;
		}

		@Override
		public long getMinDriftTimeMillis() {
			return 0;
		}
    }

	/**
	 * Shared by all instances; each constructor call draws one int from it for the super
	 * constructor.
	 */
	private static final Random random = new Random();
	/**
	 * internal Api bit mapped id for End User Action
	 */
	private OpenBitSet apiBitsEndUserAction;
	/**
	 * internal Api bit mapped id for base JSError
	 */
	private OpenBitSet apiBitsJsError;

	/**
	 * internal Api bit mapped id for base JSWarning
	 */
	private OpenBitSet apiBitsJsWarning;

	/**
	 * Holds only the id registered for "Browser Info".
	 */
	private OpenBitSet apiBitsJsInfo;

	/**
	 * internal Api bit mapped id for third party content
	 */
	private OpenBitSet apiBitsThirdParty;

	/**
	 * internal Api bit mapped id for third party resource
	 */
	private OpenBitSet apiBitsThirdPartyResource;
	/**
	 * pure resource timings
	 */
	private OpenBitSet apiBitsResourceTimings;
	/**
	 * html5 audio API
	 */
	private OpenBitSet apiBitsAudioStream;
	/**
	 * html5 video API
	 */
	private OpenBitSet apiBitsVideoStream;

	/**
	 * Holds only the id registered for "Mobile WebRequest".
	 */
	private OpenBitSet apiBitsMobileWebRequest;

	/** agent record this end user agent belongs to, may be null */
	private final ServerAgentRecord parentAgentRecord;

	/**
	 * Create an instance of EndUserAgentRecord representing the End to End agent owned by a performance server.
	 * @param name
	 * @param agentHost
	 * @param groupName
	 * @param browserName
	 * @param parentAgentRecord2
	 */
	public EndUserAgentRecord(String name, String agentHost, String groupName, String browserName, ServerAgentRecord parentAgentRecord2) {
		// Passes a NoDrift provider, whose getters both return 0, and a fresh random int on every
		// construction.
		super(Version.current, random.nextInt(), name, agentHost, 0, 8, 0, 0, 0, 0.0d, new NoDrift());
		parentAgentRecord = parentAgentRecord2;

		// initApiPriorityMap runs before the updates. The eight updateApiPriority calls give
		// priorities 1 to 8 in the order listed, while "UEM Third Party Resource" and "W3C
		// Resource Timings", registered below, get no priority entry.
		initApiPriorityMap();
		apiPriorityMap.updateApiPriority("End User Action", 1);
		apiPriorityMap.updateApiPriority("Browser Error", 2);
		apiPriorityMap.updateApiPriority("Browser Warning", 3);
		apiPriorityMap.updateApiPriority("Browser Info", 4);
		apiPriorityMap.updateApiPriority("UEM Third Party Content", 5);
		apiPriorityMap.updateApiPriority("Audio Stream", 6);
		apiPriorityMap.updateApiPriority("Video Stream", 7);
		apiPriorityMap.updateApiPriority("Mobile WebRequest", 8);

		// addApi returns the int id each name gets in apiStringMap; each id is kept only long
		// enough to set its single bit below.
		final int apiCallbackIdEndUserAction = apiStringMap.addApi("End User Action");
		final int apiCallbackIdJsError = apiStringMap.addApi("Browser Error");
		final int apiCallbackIdJsWarning = apiStringMap.addApi("Browser Warning");
		final int apiCallbackIdJsInfo = apiStringMap.addApi("Browser Info");
		final int apiCallbackIdThirdParty = apiStringMap.addApi("UEM Third Party Content");
		final int apiCallbackIdThirdPartyResource = apiStringMap.addApi("UEM Third Party Resource");
		final int apiCallbackIdResourceTimings = apiStringMap.addApi("W3C Resource Timings");
		final int apiCallbackIdAudioStream = apiStringMap.addApi("Audio Stream");
		final int apiCallbackIdVideoStream = apiStringMap.addApi("Video Stream");
		final int apiCallbackIdMobileWebRequest = apiStringMap.addApi("Mobile WebRequest");

		// Each API gets its own OpenBitSet with only its id's bit set; the getters return these
		// sets themselves, not copies.
		this.apiBitsEndUserAction = new OpenBitSet();
		this.apiBitsEndUserAction.set(apiCallbackIdEndUserAction);

		this.apiBitsJsError = new OpenBitSet();
		this.apiBitsJsError.set(apiCallbackIdJsError);

		this.apiBitsJsWarning = new OpenBitSet();
		this.apiBitsJsWarning.set(apiCallbackIdJsWarning);

		this.apiBitsJsInfo = new OpenBitSet();
		this.apiBitsJsInfo.set(apiCallbackIdJsInfo);

		this.apiBitsThirdParty = new OpenBitSet();
		this.apiBitsThirdParty.set(apiCallbackIdThirdParty);

		this.apiBitsThirdPartyResource = new OpenBitSet();
		this.apiBitsThirdPartyResource.set(apiCallbackIdThirdPartyResource);
		
		this.apiBitsResourceTimings = new OpenBitSet();
		this.apiBitsResourceTimings.set(apiCallbackIdResourceTimings);

		this.apiBitsAudioStream = new OpenBitSet();
		this.apiBitsAudioStream.set(apiCallbackIdAudioStream);

		this.apiBitsVideoStream = new OpenBitSet();
		this.apiBitsVideoStream.set(apiCallbackIdVideoStream);

		this.apiBitsMobileWebRequest = new OpenBitSet();
		this.apiBitsMobileWebRequest.set(apiCallbackIdMobileWebRequest);
	
		// A null browser name adds no "browser.name" property; otherwise it is merged in through
		// putAllProperties.
		if (browserName != null) {
			//mix in browser name!
			final Properties props = new Properties();
			props.setProperty("browser.name", browserName);
			this.putAllProperties(props);
		}
		
		// Without a parent, no system profile match info is set here. The copy takes the sequence
		// number, profile and configuration from the parent, but it pairs the given group name
		// with a freshly constructed AgentGroupConfig and uses a new AgentInstanceConfig, so group
		// and mapping settings are not taken from the parent.
		if (parentAgentRecord2 != null) {
			//copy system profile info
			SystemProfileMatchInfo parentSPMI = new SystemProfileMatchInfo();
			SystemProfileMatchInfo sem = parentAgentRecord2.getSystemProfileMatchInfo();
			parentSPMI.setInternalSystemSequenceNumber(sem.getInternalSystemSequenceNumber());
			parentSPMI.setSystemProfile(sem.getSystemProfile());
			parentSPMI.setConfiguration(sem.getConfiguration());
			AgentGroupConfig parentAgentGroupConfig = new AgentGroupConfig();
			parentSPMI.setAgentGroup(new AgentGroupReference(groupName, parentAgentGroupConfig));
			AgentInstanceConfig parentAIC = new AgentInstanceConfig();
			parentSPMI.setAgentMapping(new AgentMappingReference(parentAIC));
			setSystemProfileMatchInfo(parentSPMI);
		}
	}

	public OpenBitSet getApiBitsEndUserAction() {
		return apiBitsEndUserAction;
	}

	public OpenBitSet getApiBitsJsError() {
		return apiBitsJsError;
	}

	public OpenBitSet getApiBitsJsWarning() {
		return apiBitsJsWarning;
	}

	public OpenBitSet getApiBitsJsInfo() {
		return apiBitsJsInfo;
	}

	public OpenBitSet getApiBitsThirdParty() {
		return apiBitsThirdParty;
	}

	public OpenBitSet getApiBitsThirdPartyResource() {
		return apiBitsThirdPartyResource;
	}
	
	public OpenBitSet getApiBitsResourceTimings() {
		return apiBitsResourceTimings;
	}

	public OpenBitSet getApiBitsAudioStream() {
		return apiBitsAudioStream;
	}

	public OpenBitSet getApiBitsVideoStream() {
		return apiBitsVideoStream;
	}

	public OpenBitSet getApiBitsMobileWebRequest() {
		return apiBitsMobileWebRequest;
	}

	/**
	 * Returns null when no parent was passed.
	 */
	public ServerAgentRecord getParentAgentrecord() {
		return parentAgentRecord;
	}

	/**
	 * Uses the JavaScript constants: name and group "Browser (JavaScript)", host "cloud" and
	 * browser name "JavaScript".
	 */
	public static EndUserAgentRecord createJavaScriptAgentRecord(ServerAgentRecord parentAgentRecord) {
		return new EndUserAgentRecord(AGENT_NAME, AGENT_HOST, GROUP_NAME, BROWSER_NAME, parentAgentRecord);
	}

	/**
	 * Uses the mobile constants, so the record's browser.name property is "Mobile Device" and its
	 * host is "mobile".
	 */
	public static EndUserAgentRecord createMobileAgentRecord(ServerAgentRecord parentAgentRecord) {
		return new EndUserAgentRecord(MOBILE_AGENT_NAME, MOBILE_AGENT_HOST, MOBILE_GROUP_NAME, MOBILE_BROWSER_NAME, parentAgentRecord);
	}

	@Override
	public String toString() {
		// Example: a JavaScript record under a parent reads "Browser (JavaScript) via " followed
		// by the parent's toString; without a parent only the name is shown.
		return parentAgentRecord == null ? this.getName() : this.getName() + " via " + parentAgentRecord.toString();
	}
}
