/*
 * Holds the data of one fixpack in fields that setters and adders fill while the fixpack is read;
 * only the version and the active flag are fixed at construction. The getters for bundles, agent
 * resources and fixes return the stored lists themselves, so callers see and can change the
 * contents. getAllUpdateResources and getUpdateBundlesForTarget build a new list on each call.
 */
package com.dynatrace.diagnostics.bootstrap;

import org.osgi.framework.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The data of a fixpack.
 */
public class RemoteFixpackInfo implements FixpackInfo, RemoteUpdateInfo {

	private final Version version;
	private final boolean active;
	private final List<UpdateBundle> updates = new ArrayList<>();
	private final List<AgentResBundle> agentResources = new ArrayList<>();
	private final List<FixDescription> fixes = new ArrayList<>();
	private Date activationDate;
	private Date creationDate;
	private boolean installationFailed;
	private boolean shouldBeDeleted;
	private boolean inUse;
	private AgentRolloutCfg agentRolloutCfg;

	public RemoteFixpackInfo(Version version, boolean active) {
		this.version = version;
		this.active = active;
	}

	@Override
	public String getId() {
		// The id is the OSGi version's text; for example, version 6.5.1 with qualifier 1234 gives
		// "6.5.1.1234".
		return version.toString();
	}

	@Override
	public Version getVersion() {
		return version;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public Collection<UpdateBundle> getUpdates() {
		return updates;
	}

	@Override
	public void addUpdateBundle(UpdateBundle bundle) {
		updates.add(bundle);
	}

	@Override
	public Collection<AgentResBundle> getAgentResources() {
		return agentResources;
	}

	@Override
	public void setAgentResources(List<AgentResBundle> agentResources) {
		// Replaces rather than appends: a second call leaves only the new list. A null argument
		// throws from addAll after the old entries are already cleared.
		this.agentResources.clear();
		this.agentResources.addAll(agentResources);
	}

	@Override
	public Collection<UpdateBundle> getAllUpdateResources() {
		// A new list, so changing the result leaves both stored lists alone. Bundles come first,
		// then agent resources, and duplicates are kept.
		List<UpdateBundle> all = new ArrayList<>(updates);
		all.addAll(agentResources);
		return all;
	}

	@Override
	public Collection<UpdateBundle> getUpdateBundlesForTarget(FixpackBundleTarget target) {
		List<UpdateBundle> bundles = new ArrayList<>();
		for (UpdateBundle bundle : updates) {
			// hasTarget is true for every target unless setTargets narrowed the bundle, so
			// unrestricted bundles appear for each target.
			if (bundle.hasTarget(target)) {
				bundles.add(bundle);
			}
		}
		return bundles;
	}

	@Override
	public Collection<FixDescription> getFixes() {
		return fixes;
	}

	public void addAllFixes(Collection<FixDescription> fixes) {
		this.fixes.addAll(fixes);
	}

	@Override
	public Date getActivationDate() {
		return activationDate;
	}

	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}

	@Override
	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public boolean hasInstallationFailed() {
		return installationFailed;
	}

	@Override
	public void setInitializationFailed() {
		// Sets the flag that hasInstallationFailed reads; no method here clears it again.
		this.installationFailed = true;
	}

	@Override
	public boolean shouldBeDeleted() {
		return shouldBeDeleted;
	}

	@Override
	public void setShouldBeDeleted(boolean shouldBeDeleted) {
		this.shouldBeDeleted = shouldBeDeleted;
	}

	@Override
	public boolean isUsed() {
		return inUse;
	}

	public void setFixpackInUse(boolean inUse) {
		this.inUse = inUse;
	}

	@Override
	public AgentRolloutCfg getAgentRolloutCfg() {
		return agentRolloutCfg;
	}

	public void setAgentRolloutCfg(AgentRolloutCfg agentRolloutCfg) {
		this.agentRolloutCfg = agentRolloutCfg;
	}

	@Override
	public String toString() {
		// For example, "fixpack 6.5.0.1234 (active)" for an active fixpack, or just "fixpack
		// 6.5.0.1234" for an inactive one.
		return "fixpack " + version + (active ? " (active)" : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
