/*
 * Holds four results passed in together: remote bundle descriptions, fixpacks, upgrade info and
 * agent resource bundles. The getters return the same array and collections that were given,
 * without copying, so callers share them with whoever built the object.
 */
package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.bootstrap.AgentResBundle;
import com.dynatrace.diagnostics.bootstrap.FixpackInfo;
import com.dynatrace.diagnostics.bootstrap.UpdateInfo;

import java.util.Collection;

public class FixpackSyncPhase1CollectorResponse {
	/**
	 * The first three fields are package-private, so code in this package can read them without
	 * the getters; agentReses is reachable only through its getter.
	 */
	final BundleDesc[] remoteBundles;
	final Collection<FixpackInfo> remoteFixpacks;
	final Collection<UpdateInfo> remoteUpgrade;

	private final Collection<AgentResBundle> agentReses;

	/**
	 * No null checks: each argument is stored exactly as given.
	 */
	public FixpackSyncPhase1CollectorResponse(BundleDesc[] remoteBundles, Collection<FixpackInfo> remoteFixpacks, Collection<UpdateInfo> remoteUpgrade,
			Collection<AgentResBundle> agentReses) {
		this.remoteBundles = remoteBundles;
		this.remoteFixpacks = remoteFixpacks;
		this.remoteUpgrade = remoteUpgrade;
		this.agentReses = agentReses;
	}

	public BundleDesc[] getRemoteBundles() {
		return remoteBundles;
	}

	public Collection<FixpackInfo> getRemoteFixpacks() {
		return remoteFixpacks;
	}

	public Collection<UpdateInfo> getRemoteUpgrade() {
		return remoteUpgrade;
	}

	public Collection<AgentResBundle> getAgentReses() {
		return agentReses;
	}
}
