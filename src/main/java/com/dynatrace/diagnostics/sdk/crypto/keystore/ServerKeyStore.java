package com.dynatrace.diagnostics.sdk.crypto.keystore;

import com.dynatrace.diagnostics.sdk.osgi.Platform;

import java.io.File;

/**
 * Secure keystore implementation for managing secret keys inside the server.
 */
public class ServerKeyStore extends DynatraceKeyStore {

	private static ServerKeyStore instance = null;

	public static final String PATH_TO_SERVER = File.separator + "server";
	public static final String PATH_TO_SERVER_CONF = PATH_TO_SERVER + File.separator + DEFAULT_KEYSTORE_PATH;
	public static final String MAIL_PASSWORD_IDENTIFIER = "mailPassword";
	public static final String GOMEZ_CONVERGENCE_PASSWORD_IDENTIFIER = "gomezConvergencePassword";
	public static final String REPOSITORY_PASSWORD_IDENTIFIER = "repositoryPassword";
	public static final String WEBSTART_PROXY_PASSWORD_IDENTIFIER = "webstartProxyPassword";
	public static final String BT_EXPORT_PASSWORD_IDENTIFIER = "btExportPassword";
	public static final String LOCAL_COLLECTOR_PROXY_PASSWORD_IDENTIFIER = "proxyPassword";

	/**
	 * The keystore lives at DEFAULT_KEYSTORE_PATH under the given root.
	 */
	private ServerKeyStore(String path) {
		super(new File(path, DEFAULT_KEYSTORE_PATH));
	}

	private ServerKeyStore() {
		super(new File(Platform.getRootPath(), DEFAULT_KEYSTORE_PATH));
	}

	/**
	 * Allows only one initialization; a second call fails until destroyInstance resets the
	 * singleton.
	 */
	public static synchronized ServerKeyStore createInstance(String rootPath) throws DynaTraceKeyStoreException {
		if (instance != null) {
			throw new DynaTraceKeyStoreException("key store has already been initialized.");
		}
		// A null root falls back to the platform root path.
		instance = (rootPath == null) ? new ServerKeyStore() : new ServerKeyStore(rootPath);
		return instance;
	}

	/**
	 * Not synchronized, so it may not see an instance created by another thread without other
	 * synchronization.
	 */
	public static ServerKeyStore getInstance() throws DynaTraceKeyStoreException {
		if (instance == null) {
			throw new DynaTraceKeyStoreException("key store was not initialized.");
		}
		return instance;
	}

	/**
	 * Clears the singleton without synchronization, which allows a later createInstance call.
	 */
	public static void destroyInstance() {
		instance = null;
	}

	/**
	 * Returns instance of keystore to be used during test execution logic.
	 * @return instance of keystore
	 * @throws DynaTraceKeyStoreException when keystore was not initialized
	 */
	public static ServerKeyStore getInstanceForTest() throws DynaTraceKeyStoreException {
		if (instance == null) {
			throw new DynaTraceKeyStoreException("key store was not initialized.");
		}
		return instance;
	}

	/**
	 * Returns instance of keystore that can be used during test preparation (e.g. inside "setUp" method).<br>
	 * Will automatically fall back to a temporary key-store if environment-wide key-store is not available.
	 * @return instance of keystore
	 * @throws DynaTraceKeyStoreException when setup fails
	 */
	public static synchronized ServerKeyStore createInstanceForTest() throws DynaTraceKeyStoreException {
		// Reuses an existing instance, unlike createInstance, which fails when one exists.
		if (instance == null) {
			instance = new ServerKeyStore(Platform.getRootPathWithTemporaryFallback(DEFAULT_KEYSTORE_PATH));
		}
		return instance;
	}
	/**
	 * Always replaces the current instance, even one made by createInstance.
	 */
	public static synchronized ServerKeyStore createNewInstanceForTest() throws DynaTraceKeyStoreException {
		instance = new ServerKeyStore(Platform.getRootPathWithTemporaryFallback(DEFAULT_KEYSTORE_PATH));
		return instance;
	}

	@Override
	protected String getKeyStoreDefaultMasterKey() {
		return "<default-master-key>";
	}

}
