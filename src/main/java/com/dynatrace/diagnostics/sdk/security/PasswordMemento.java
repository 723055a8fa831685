package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.EncodingTools;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.nio.charset.StandardCharsets;

/**
 * Allows storing and retrieving password state.
 * The password state has to be a plain password or a password encrypted by the MasterKey-algorithm.
 *
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class PasswordMemento extends AbstractEditableConfig {

	public static final String PASSWORD_MEMENTO_TYPE_ID = "password"; //$NON-NLS-1$

	/**
	 * An invalid password that causes authentication to fail for each password that was provided by a user.
	 */
	public static final byte[] EMPTY_PASSWORD = EncodingTools.generateMD5Hash("", StandardCharsets.UTF_8.toString()); //$NON-NLS-1$

	/**
	 * Shared PBKDF2 protector for new mementos. The saved type and iteration count let restore
	 * rebuild a matching protector.
	 */
	private static final PasswordProtector defaultProtector = PasswordProtectors.newPbkdf2Protector();

	/**
	 * These short keys are written into saved mementos. Renaming one makes previously saved
	 * mementos unreadable.
	 */
	private static final String passwordBytesKey = "k"; //$NON-NLS-1$
	private static final String saltKey = "s"; //$NON-NLS-1$
	private static final String protectorTypeKey = "t"; //$NON-NLS-1$
	private static final String iterationCountKey = "i"; //$NON-NLS-1$

	private LazyPassword lazyPassword;

	private byte[] salt;
	private PasswordProtector protector;

	/**
	 * Not serialized; restore rebuilds it from the restored protector.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
	private SaltShaker saltShaker;
	private MasterKey masterKey;

	/**
	 * Each new password gets fresh random salt whose length equals the protector's password byte
	 * count.
	 */
	private PasswordMemento(byte[] plainPasswordBytes, SaltShaker saltShaker, PasswordProtector protector) {
		this.saltShaker = saltShaker;
		this.salt = saltShaker.getRandomSalt();
		this.protector = protector;
		this.lazyPassword = LazyPassword.createPlainPassword(plainPasswordBytes, this.protector, this.salt);
	}

	/**
	 * Creates an empty {@link PasswordMemento}.
	 * <p>
	 * An empty password causes authentication attempts to fail for passwords entered by a user.
	 *
	 * @return an empty {@link PasswordMemento}
	 */
	public static PasswordMemento createEmptyPasswordMemento() {
		// Stores EMPTY_PASSWORD as if it were a plain password, protected with the default
		// protector.
		return new PasswordMemento(EMPTY_PASSWORD, defaultProtector);
	}

	/**
	 * Creates a new password memento using the default protector.
	 */
	public PasswordMemento() {
		this(null);
	}

	/**
	 * Creates a new password memento using the default protector.
	 * <p>
	 * If the password memento is saved using a memento, the protector configuration is also stored.
	 * Before this memento can be restored, a valid {@code masterKey} has to be provided as constructor parameter.
	 *
	 * @param masterKey the {@code masterKey} instance required to restore the memento
	 */
	public PasswordMemento(MasterKey masterKey) {
		// Leaves password and salt unset, so saveState throws until setPassword or a restore has
		// run.
		this.masterKey = masterKey;
		this.protector = defaultProtector;
		this.saltShaker = createSaltShaker(this.protector);
	}

	/**
	 * Creates a new instance of a password memento.
	 *
	 * @param plainPasswordBytes the plain-text password
	 * @param protector an instance of a {@link PasswordProtector} used to protect the provided password
	 */
	public PasswordMemento(byte[] plainPasswordBytes, PasswordProtector protector) {
		this(plainPasswordBytes, createSaltShaker(protector), protector);
	}

	private static SecureRandomSaltShaker createSaltShaker(PasswordProtector protector) {
		return new SecureRandomSaltShaker(protector.getPasswordBytes());
	}

	private void validateState() {
		if (lazyPassword == null) {
			throw new IllegalStateException("Password is null"); //$NON-NLS-1$
		}

		if ((salt == null) || (salt.length == 0)) {
			throw new IllegalStateException("Salt is null or empty"); //$NON-NLS-1$
		}

		if (protector == null) {
			throw new IllegalStateException("Password protector is null"); //$NON-NLS-1$
		}
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		validateState();
		// Only the protected form is written. Together with the salt, the protector type and the
		// iteration count, it is all that restore reads.
		memento.putBytes(passwordBytesKey, this.lazyPassword.getEncryptedPassword());
		memento.putBytes(saltKey, this.salt);
		// Stores the enum ordinal, so reordering CryptoFunctionType changes how saved mementos are
		// read.
		memento.putInteger(protectorTypeKey, protector.getCryptoFunctionType().ordinal());
		memento.putInteger(iterationCountKey, protector.getIterationCount());
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface stateCache) {
		salt = memento.getBytes(saltKey, null);
		// The protector must be restored before the salt shaker and the lazy password, since both
		// are built from it.
		protector = restoreProtector(memento);
		saltShaker = createSaltShaker(protector);
		lazyPassword = LazyPassword.createEncryptedPassword(
				memento.getBytes(passwordBytesKey, null),
				protector,
				salt);

		// Runs after every field is assigned, so a memento missing its salt or password fails
		// here.
		this.validateState();
	}

	private PasswordProtector restoreProtector(MementoInterface memento) {
		// A missing iteration count falls back to UNDEFINED_ITERATION_COUNT. A missing type falls
		// back to ordinal 0, which is PBKDF2.
		int iterationCount = memento.getInteger(iterationCountKey, PasswordProtector.UNDEFINED_ITERATION_COUNT);
		return PasswordProtectors.restorePasswordProtector(memento.getInteger(protectorTypeKey, 0), this.masterKey, iterationCount);
	}

	/**
	 * Sets the password to the provided password.
	 *
	 * @param password the password to set
	 */
	public void setPassword(byte[] password) {
		// Every new password gets new salt and is not stored with the previous salt.
		salt = saltShaker.getRandomSalt();
		lazyPassword = LazyPassword.createPlainPassword(password, protector, salt);
	}

	/**
	 * Checks whether the provided password matches equals stored password.
	 *
	 * @param maybePassword the password that may match the stored password
	 * @return true if the provided password matches the stored password; false otherwise
	 */
	public final boolean matches(byte[] maybePassword) {
		// A null candidate never matches.
		if (maybePassword == null) {
			return false;
		}

		return this.lazyPassword.matchesPassword(maybePassword);
	}

	/**
	 * Returns the memento type id of this element.
	 *
	 * @return the memento type id of this element
	 */
	@Override
	public String getMementoTypeId() {
		return PASSWORD_MEMENTO_TYPE_ID;
	}

	/**
	 * Returns the plain text password's bytes.
	 *
	 * @return the plain text password's bytes
	 */
	public byte[] getPlain() {
		return lazyPassword.getPlainPassword();
	}

}
