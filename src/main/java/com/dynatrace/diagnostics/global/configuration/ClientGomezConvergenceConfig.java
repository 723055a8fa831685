/*
 * Keeps the parent's convergence settings but writes the password to the memento encrypted with
 * the inherited encrypter and decrypts it on restore; copies are created as this subclass.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

public class ClientGomezConvergenceConfig extends GomezConvergenceConfig {

	public ClientGomezConvergenceConfig() {
		super();
	}

	public ClientGomezConvergenceConfig(GomezConvergenceConfig gomezConvergenceConfig) {
		super(gomezConvergenceConfig);
	}

	@Override
	protected void restorePassword(MementoInterface memento) {
		// When the key is absent the current password is used as the stored value; a null value
		// sets the password to null instead of being decrypted.
		String encPw = memento.getString("password", getPassword());
		setPassword(encPw == null ? null : encrypter.decrypt(encPw));
	}

	@Override
	protected void savePassword(MementoInterface memento) {
		memento.putString("password", encrypter.encrypt(getPassword()));
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new ClientGomezConvergenceConfig();
	}
}
