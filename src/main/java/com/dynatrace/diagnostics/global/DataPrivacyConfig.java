/*
 * Keeps three privacy switches, all off by default, and stores each as a boolean under its own key
 * in a memento. Restoring uses the current field value as the fallback, so a key absent from the
 * memento leaves that switch unchanged. clone builds a new instance through the public constructor
 * and setters and copies only these three flags.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class DataPrivacyConfig extends AbstractEditableConfig {

	public static final String MEMENTO_TYPE_ID = "dataprivacyconfiguration";

	private boolean ipMasking = false;
	private boolean doNotTrack = false;
	private boolean userActionMasking = false;

	public DataPrivacyConfig() {
	}

	public static final String IP_MASKING = "ipmasking";
	public static final String DO_NOT_TRACK = "donottrack";
	public static final String USER_ACTION_MASKING = "useractionmasking";

	public boolean getIPMasking () {
		return ipMasking;
	}

	// The setters only assign the field; they neither fire a property change nor mark the config
	// dirty.
	public void setIPMasking(boolean ipMasking) {
		this.ipMasking = ipMasking;
	}

	public boolean getDoNotTrack() {
		return doNotTrack;
	}

	public void setDoNotTrack(boolean doNotTrack) {
		this.doNotTrack = doNotTrack;
	}

	public boolean getUserActionMasking() {
		return userActionMasking;
	}

	public void setUserActionMasking(boolean userActionMasking) {
		this.userActionMasking = userActionMasking;
	}

	@Override
	public void saveState(final MementoInterface memento, final MementoCacheInterface memCache) {
		memento.putBoolean(IP_MASKING, ipMasking);
		memento.putBoolean(DO_NOT_TRACK, doNotTrack);
		memento.putBoolean(USER_ACTION_MASKING, userActionMasking);
	}

	@Override
	protected void restoreValidatedState(final MementoInterface memento, final StatefulObjectCacheInterface core) {
		// Example: with ipMasking already true and no ipmasking entry in the memento, ipMasking
		// stays true.
		ipMasking = memento.getBoolean(IP_MASKING, ipMasking);
		doNotTrack = memento.getBoolean(DO_NOT_TRACK, doNotTrack);
		userActionMasking = memento.getBoolean(USER_ACTION_MASKING, userActionMasking);
	}

	@Override
	public DataPrivacyConfig clone() {
		DataPrivacyConfig cloned = new DataPrivacyConfig();
		cloned.setIPMasking(this.ipMasking);
		cloned.setDoNotTrack(this.doNotTrack);
		cloned.setUserActionMasking(this.userActionMasking);
		return cloned;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

}
