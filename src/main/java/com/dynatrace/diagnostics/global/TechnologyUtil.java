/*
 * Classifies monitored processes into ProcessTechnology ids for display, and offers helpers for
 * license text and agent display names. getProcessTechnology checks agent flags first, then the
 * raw agent technology code. It then falls back to the VM vendor, version and name, letting an
 * application server detected from the agent properties override the VM result. Every name test
 * goes through containsAnyIgnoreCase, a case-insensitive substring match. In each chain the first
 * matching branch wins, so the order of the checks decides ties. Several private matchers have
 * public ForTest wrappers that only delegate.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.ProcessTechnology.ProcessTechnologyId;
import com.dynatrace.diagnostics.sdk.logging.ThrottlingLogger;
import com.dynatrace.diagnostics.util.compatible.JvmInfo;

import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

public class TechnologyUtil
{
	/**
	 * Built with a 10-minute throttle interval for levels up to WARNING; in this class it only
	 * reports invalid platform ids.
	 */
	private static final ThrottlingLogger LOGGER = ThrottlingLogger.useLoggerOfThisClass().throttleInterval(10, TimeUnit.MINUTES).throttleUpToLevel(Level.WARNING).consideredMessages(10).create();

	public static ProcessTechnology getProcessTechnology(PersistedAgentInfo agentInfo)
	{
		// Returned only for a null agentInfo; every non-null path returns from one of the branches
		// below.
		final ProcessTechnology processTechnology = new ProcessTechnology(ProcessTechnology.ProcessTechnologyId.Default);
		if (agentInfo != null)
		{
			String agentAdditionalTechnology = null;

			final Properties properties = agentInfo.getProperties();
			if (properties != null)
			{
				// The subagent name decides the web server id and becomes the tooltip parameter
				// for the PHP and NodeJS results.
				agentAdditionalTechnology = (String)properties.get("subagent.name");
			}

			// The zOS and message broker flags are checked before the technology code, so they win
			// over any code value.
			if (agentInfo.isZosAgent())
			{
				return new ProcessTechnology(ProcessTechnology.ProcessTechnologyId.NativeZOS);
			}
			else if (agentInfo.isMessageBrokerAgent())
			{
				return new ProcessTechnology(ProcessTechnology.ProcessTechnologyId.WebSphereMB);
			}
			else if (agentInfo.getAgentTechnology() == 16)
			{
				// A subagent name matching no known prefix yields Default, which is replaced by
				// the generic WebServer id; that replacement carries no tooltip parameters.
				ProcessTechnology webServerTechnology = getWebServerTechnology(agentAdditionalTechnology);
				if (webServerTechnology.getID() == ProcessTechnology.ProcessTechnologyId.Default)
				{
					webServerTechnology = new ProcessTechnology(ProcessTechnology.ProcessTechnologyId.WebServer);
				}
				return webServerTechnology;
			}
			else if (agentInfo.getAgentTechnology() == 4)
			{
				return new ProcessTechnology(ProcessTechnology.ProcessTechnologyId.SDK);
			}
			else if (agentInfo.getAgentTechnology() == -128)
			{
				ProcessTechnology phpTechnology = new ProcessTechnology(ProcessTechnology.ProcessTechnologyId.PHP);
				phpTechnology.setTooltipParameters(new Object[]{agentAdditionalTechnology});
				return phpTechnology;
			}
			else if (agentInfo.getAgentTechnology() == 32)
			{
				ProcessTechnology nodeJSTechnology = new ProcessTechnology(ProcessTechnology.ProcessTechnologyId.NodeJS);
				nodeJSTechnology.setTooltipParameters(new Object[]{agentAdditionalTechnology});
				return nodeJSTechnology;
			}
		


			// Reached for every technology code not handled above, so the result depends on the VM
			// strings and on the detected app server.
			final ProcessTechnology vmTechnology = getVMTechnology(agentInfo.getVMVendor(), agentInfo.getVMVersionString(), agentInfo.getVMName());
			if (vmTechnology.getID() == ProcessTechnology.ProcessTechnologyId.Default && agentInfo.getAgentTechnology() == 1) {
				vmTechnology.setID(ProcessTechnology.ProcessTechnologyId.JvmJRockit);
			}
			
			if (agentInfo.getProperties() != null)
			{
				// The property holds a numeric index into PLATFORM_NAMES; a recognised server
				// replaces the VM result, while a Default result keeps it.
				final String platform = agentInfo.getProperties().getProperty("agent.environment.detectedAppServer");
				final ProcessTechnology appServerTechnology = getAppServerTechnology(platform);
				if (!appServerTechnology.getID().equals(ProcessTechnology.ProcessTechnologyId.Default)) {
					return appServerTechnology;
				}
			}
			return vmTechnology;

		}
		return processTechnology;
	}

	public static String resolveAgentName(PersistedAgentInfo agentInfo)
	{
		return ProcessNameUtil.convertAgentNameToProcessName(agentInfo);
	}

	/**
	 * Returns string describing any additional license information, for example for dynaTrace AppSec
	 * 
	 * @param agentInfo The InfoObject to get the license info from.
	 * @return If available a license info like "Blacklist expired" otherwise empty string
	 */
	public static String getAdditionalLicenseInfomation(PersistedAgentInfo agentInfo)
	{
		// Returns an empty string when the license is OK or no license information exists. When
		// information exists and license flags are set, the flag text replaces it, capitalized and
		// with ';' turned into '.', e.g. flag text "a;b" becomes "A.b".
		String licenseInfo = null;
		if (!agentInfo.isLicenseOk())
		{
			licenseInfo = agentInfo.getLicenseInformation();
			if (licenseInfo != null && licenseInfo.length() > 0)
			{
				if (agentInfo.getLicenseFlags() != 0) { // if there is an specific license flag set use it instead of the long Message
					licenseInfo = StringUtils.capitalize(agentInfo.licenseFlagsToString()).replaceAll(";", ".");
				}
			}
		}
		if (licenseInfo == null) {
			licenseInfo = "";
		}
		return licenseInfo;
	}

	public static ProcessTechnology getVMTechnology(final String vmVendor, final String vmVersion, final String vmName)
	{
		// Checks run in order and the first match wins; the tooltip always gets vendor and
		// version, even when the result stays Default.
		ProcessTechnology threadGroup = new ProcessTechnology(ProcessTechnologyId.Default);

		if (JvmInfo.isSun(vmVendor, vmName)) {
			threadGroup = new ProcessTechnology(ProcessTechnologyId.JvmOracleHotspot);
		} else if (JvmInfo.isJRockit(vmName)) {
			threadGroup = new ProcessTechnology(ProcessTechnologyId.JvmJRockit);
		} else if (JvmInfo.isIBM(vmVendor)) {
			threadGroup = new ProcessTechnology(ProcessTechnologyId.JvmIBM);
		} else if (JvmInfo.isHpUx(vmVendor)) {
			threadGroup = new ProcessTechnology(ProcessTechnologyId.JvmHpUx);
		} else if (isDotNet(vmVendor)) {
			threadGroup = new ProcessTechnology(ProcessTechnologyId.DotNet);
		} else if (JvmInfo.isSAP(vmName)) {
			threadGroup = new ProcessTechnology(ProcessTechnologyId.JvmSap);
		} else if (JvmInfo.isHitachi(vmVendor)) {
			threadGroup = new ProcessTechnology(ProcessTechnologyId.JvmHitachi);
		} else if (JvmInfo.isFujitsu(vmVendor)) {
			threadGroup = new ProcessTechnology(ProcessTechnologyId.JvmFujitsu);
		}
		threadGroup.setTooltipParameters(new Object[] { vmVendor, vmVersion });
		return threadGroup;
	}

	/**
	 * Substring match, so any vendor containing "net" or "microsoft" in any case counts, e.g.
	 * "Microsoft Corporation".
	 */
	public static boolean isDotNet(String candidate) {
		return containsAnyIgnoreCase(candidate, "net", "microsoft");
	}

	public static boolean isWindows(String candidate)
	{
		return containsAnyIgnoreCase(candidate, "win", "microsoft");
	}

	private static boolean matchesMac(final String candidate) {
		return containsAnyIgnoreCase(candidate, "mac", "apple");
	}

	/**
	 * Exposed as public for unit test
	 *
	 * @param candidate
	 * @return
	 */
	public static boolean isMacForTest(final String candidate)
	{
		return matchesMac(candidate);
	}

	private static boolean matchesAix(String candidate) { return containsAnyIgnoreCase(candidate,"aix");}

	/**
	 * Exposed as public for unit test
	 *
	 * @param candidate
	 * @return
	 */
	public static boolean isAixForTest(String candidate)
	{
		return matchesAix(candidate);
	}

	private static boolean matchesHpUx(String candidate) {return containsAnyIgnoreCase(candidate, "hp-ux");}

	public static boolean isSunOs(String candidate) {return containsAnyIgnoreCase(candidate, "sunos");}

	/**
	 * Exposed as public for unit test
	 *
	 * @param candidate
	 * @return
	 */
	public static boolean isHpUxForTest(String candidate)
	{
		return matchesHpUx(candidate);
	}

	private static boolean matchesUnix(String candidate)
	{
		// The tokens are substrings, so "nix" matches names such as "Unix" and "nux" matches
		// "Linux".
		return containsAnyIgnoreCase(candidate, "nix", "nux", "ubuntu", "mint", "fedora", "debian", "suse");
	}

	/**
	 * Exposed as public for unit test
	 *
	 * @param candidate
	 * @return
	 */
	public static boolean isUnixForTest(String candidate)
	{
		return matchesUnix(candidate);
	}

	public static ProcessTechnology getWebServerTechnology(String subagent)
	{
		// A null subagent returns Default with no tooltip. Otherwise the lower-cased name is
		// matched by prefix, and the original name is set as the tooltip even when no prefix
		// matches.
		ProcessTechnology processTechnology = new ProcessTechnology(ProcessTechnologyId.Default);
		if (subagent != null)
		{
			final String check = subagent.toLowerCase();
			if (check.startsWith("apache")) {
				processTechnology = new ProcessTechnology(ProcessTechnologyId.Apache);
			} else if (check.startsWith("iis")) {
				processTechnology = new ProcessTechnology(ProcessTechnologyId.IIS);
			} else if (check.startsWith("nginx")) {
				processTechnology = new ProcessTechnology(ProcessTechnologyId.Nginx);
			} else if (check.startsWith("nodejs")) {
				processTechnology = new ProcessTechnology(ProcessTechnologyId.NodeJS);
			}
			processTechnology.setTooltipParameters(new String[] { subagent });
		}
		return processTechnology;
	}

	/**
	 * Splits at the first ']' and keeps the bracket on the first part. Example: "[Java]Agent"
	 * gives {"[Java]", "Agent"}; null or text without ']' gives {"", ""}; "]x" gives {"", "x"}
	 * because an empty first part gets no bracket.
	 */
	public static String[] splitAgentSlaveTechnologyString(String displayName) {
		String[] result = {"","" };
		if (displayName != null) {
			String[] split = displayName.split("]", 2);
			if (split[0].length() > 0) {
				split[0] += "]";
			}
			if (split.length == 2) {
				result[0]= split[0];
				result[1]= split[1];
			} 
		}
		return result;
	}

	public static ProcessTechnology getAppServerTechnology(final String platformId)
	{
		ProcessTechnology processTechnology = new ProcessTechnology(ProcessTechnologyId.Default);
		if (platformId == null) {
			return processTechnology; // No platform
		}
		
		try {
			// A non-numeric id and an index outside PLATFORM_NAMES both end in the same
			// NumberFormatException handler, which logs a warning and returns Default.
			final int iPlatformId = Integer.parseInt(platformId);
			if (iPlatformId < 0 || iPlatformId >= com.dynatrace.diagnostics.sdk.agent.shared.Constants.PLATFORM_NAMES.length)
				throw new NumberFormatException();

			final String platform = com.dynatrace.diagnostics.sdk.agent.shared.Constants.PLATFORM_NAMES[iPlatformId];
			// The first match wins: a platform name containing both "apache" and "ibm" maps to
			// AppserverApacheTomcat.
			if (matchesApacheTomcat(platform)) {
				processTechnology = new ProcessTechnology(ProcessTechnologyId.AppserverApacheTomcat);
			} else if (matchesJBoss(platform)) {
				processTechnology = new ProcessTechnology(ProcessTechnologyId.AppserverJBoss);
			} else if (matchesWebLogic(platform)) {
				processTechnology = new ProcessTechnology(ProcessTechnologyId.AppserverWebLogic);
			} else if (matchesWebSphere(platform)) {
				processTechnology = new ProcessTechnology(ProcessTechnologyId.AppserverWebSphere);
			} else if (matchesSharepoint(platform)) {
				processTechnology = new ProcessTechnology(ProcessTechnologyId.AppserverSharepoint);
			}
		} catch (NumberFormatException e) {
			LOGGER.log(Level.WARNING, "Invalid platform id: " + platformId);
		}
		return processTechnology;
	}

	private static boolean matchesApacheTomcat(String platform) {
		return containsAnyIgnoreCase(platform, "apache", "tomcat");
	}

	/**
	 * Exposed as public for unit test
	 *
	 * @param platform
	 * @return
	 */
	public static boolean isApacheTomcatForTest(String platform)
	{
		return matchesApacheTomcat(platform);
	}

	private static boolean matchesJBoss(String platform) {
		return containsAnyIgnoreCase(platform, "jboss");
	}

	/**
	 * Exposed as public for unit test
	 *
	 * @param platform
	 * @return
	 */
	public static boolean isJBossForTest(String platform)
	{
		return matchesJBoss(platform);
	}

	private static boolean matchesWebLogic(String platform) {
		return containsAnyIgnoreCase(platform, "weblogic");
	}

	/**
	 * Exposed as public for unit test
	 *
	 * @param platform
	 * @return
	 */
	public static boolean isWebLogicForTest(String platform)
	{
		return matchesWebLogic(platform);
	}

	private static boolean matchesWebSphere(String platform) {
		return containsAnyIgnoreCase(platform, "websphere", "ibm");
	}

	/**
	 * Exposed as public for unit test
	 *
	 * @param platform
	 * @return
	 */
	public static boolean isWebSphereForTest(String platform)
	{
		return matchesWebSphere(platform);
	}

	private static boolean matchesSharepoint(String platform) {
		return containsAnyIgnoreCase(platform, "sharepoint");
	}

	/**
	 * Exposed as public for unit test
	 *
	 * @param platform
	 * @return
	 */
	public static boolean isSharepointForTest(String platform)
	{
		return matchesSharepoint(platform);
	}

	/**
	 * Returns false for a null candidate or a null token array and skips null tokens; both sides
	 * are lower-cased, so "AIX" matches the token "aix".
	 */
	private static boolean containsAnyIgnoreCase(String candidate, String... token) {
		if (candidate != null && token != null) {
			for (String currToken : token) {
				if (currToken != null && candidate.toLowerCase().contains(currToken.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}
}
