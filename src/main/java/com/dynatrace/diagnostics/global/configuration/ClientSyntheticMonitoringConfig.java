/*
 * Keeps the parent's synthetic monitoring settings but stores the password under the key
 * "syntehticpassword" encrypted with the inherited encrypter, decrypting it on restore; copies are
 * created as this subclass.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

public class ClientSyntheticMonitoringConfig extends SyntheticMonitoringConfig {

	@Override
	protected void restorePassword(MementoInterface memento) {
		// Without the key the current password is taken as the stored value; a null value leaves
		// the password null rather than being decrypted.
		String encPw = memento.getString("syntehticpassword", getPassword());
		setPassword(encPw == null ? null : encrypter.decrypt(encPw));
	}

	@Override
	protected void savePassword(MementoInterface memento) {
		memento.putString("syntehticpassword", encrypter.encrypt(getPassword()));
	}

	public ClientSyntheticMonitoringConfig() {
		super();
	}

	public ClientSyntheticMonitoringConfig(SyntheticMonitoringConfig other) {
		super(other);
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new ClientSyntheticMonitoringConfig();
	}
}
