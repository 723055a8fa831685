/*
 * Holds five proportion thresholds as bytes, one each for CDN, server, network, first-party and
 * third-party contribution. Each threshold starts at 60 and is persisted to a memento under its
 * own key. saveState writes all five values, and restoreValidatedState reads them back, using the
 * matching default for any key that is missing. In this class the values have getters but no
 * setters, so after construction they change only through restoreValidatedState.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

public class TopFindingsConfig extends AbstractStatefulObject {

	/**
	 * The default for every threshold is 60, and a byte can hold values from -128 to 127.
	 */
	private static final byte defaultCdnContribution = 60;
	private static final byte defaultServerContribution = 60;
	private static final byte defaultNetworkContribution = 60;
	private static final byte defaultFirstPartyContribution = 60;
	private static final byte defaultThirdPartyContribution = 60;

	public static final String MEMENTO_TYPE_ID = "topfindingsconfig";

	private static final String cdnContributionKey = "high_cdn_contribution";
	private static final String serverContributionKey = "high_server_contribution";
	private static final String networkContributionKey = "high_network_contribution";
	private static final String firstPartyContributionKey = "high_first_party_contribution";
	private static final String thirdPartyContributionKey = "high_third_party_contribution";

	private byte cdnContributionProportion = defaultCdnContribution;
	private byte serverContributionProportion = defaultServerContribution;
	private byte networkContributionProportion = defaultNetworkContribution;
	private byte firstPartyContributionProportion = defaultFirstPartyContribution;
	private byte thirdPartyContributionProportion = defaultThirdPartyContribution;

	public byte getHighCdnContributionProportion() {
		return cdnContributionProportion;
	}

	public byte getHighServerContributionProportion() {
		return serverContributionProportion;
	}

	public byte getHighNetworkContributionProportion() {
		return networkContributionProportion;
	}

	public byte getHighFirstPartyContributionProportion() {
		return firstPartyContributionProportion;
	}

	public byte getHighThirdPartyContributionProportion() {
		return thirdPartyContributionProportion;
	}

	/**
	 * This writes all five thresholds under their keys with no validation or range check.
	 */
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putByte(cdnContributionKey, cdnContributionProportion);
		memento.putByte(serverContributionKey, serverContributionProportion);
		memento.putByte(networkContributionKey, networkContributionProportion);
		memento.putByte(firstPartyContributionKey, firstPartyContributionProportion);
		memento.putByte(thirdPartyContributionKey, thirdPartyContributionProportion);
	}

	/**
	 * A missing key falls back to its own default constant. For example, a memento holding only
	 * high_cdn_contribution=40 restores the CDN threshold to 40 and the other four to 60.
	 */
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface stateCache) {
		cdnContributionProportion = memento.getByte(cdnContributionKey, defaultCdnContribution);
		serverContributionProportion = memento.getByte(serverContributionKey, defaultServerContribution);
		networkContributionProportion = memento.getByte(networkContributionKey, defaultNetworkContribution);
		firstPartyContributionProportion = memento.getByte(firstPartyContributionKey, defaultFirstPartyContribution);
		thirdPartyContributionProportion = memento.getByte(thirdPartyContributionKey, defaultThirdPartyContribution);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface#
	 * getMementoTypeId()
	 */
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

}
