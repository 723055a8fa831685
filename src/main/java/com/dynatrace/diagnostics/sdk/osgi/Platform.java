package com.dynatrace.diagnostics.sdk.osgi;

import com.dynatrace.diagnostics.sdk.file.TempFiles;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.service.datalocation.Location;

/**
 * A utility class to retrieve path specific information.
 */
public class Platform {
	
	private static final Logger LOGGER = Logger.getLogger(Platform.class.getName());
	
	private Platform() { }

	/**
	 * This is a property used for the integration test where a second dtserver
	 * runs in the same JVM as the dtclient.
	 */
	public static final String INTEGRATIONTEST_OSGI_CONFIG_ROOT_PATH_PROPERTY_NAME = "com.dynatrace.diagnostics.integrationtest.osgi.platform.configurationlocation";
	
	/**
	 * This property is used to set the runtime storage location.
	 */
	public static final String INTEGRATIONTEST_RUNTIME_DATA_PATH_PROPERTY_NAME = "com.dynatrace.diagnostics.integrationtest.runtimedata";

	/**
	 * Determines whether or not we are in integrationtest-mode with in-process dtserver
	 * 
	 * @return true if we test with in-process-dtserver. False if we test with spawn-dtserver
	 * @see #INTEGRATIONTEST_OSGI_CONFIG_ROOT_PATH_PROPERTY_NAME
	 */
	public static boolean isIntegrationTestInProcessDtServer() {
		return System.getProperty(INTEGRATIONTEST_OSGI_CONFIG_ROOT_PATH_PROPERTY_NAME) != null;
	}

	/**
	 * Delivers the parent folder of the configuration location root path.
	 * <br><br>
	 * In integration test mode with in-process dtserver, the configuration location root path is
	 * taken from {@link #INTEGRATIONTEST_OSGI_CONFIG_ROOT_PATH_PROPERTY_NAME}. Within a running OSGI
	 * platform, the platform's configuration location is used. In plain JUnit test context, we take
	 * the working directory as default.
	 * <br><br>
	 * If you need the location to a file in this folder, you can use the next lines, to
	 * get a {@link File} object.
	 * <br><br>
	 * <code>
	 * File buildXmlFile = new File(Platform.getRootPath(), "build.xml");
	 * </code>
	 * @return
	 * 		the absolute path of the parent folder of the configuration location root path
	 */
	public static String getRootPath() {
		String rootPath = null; 
		
		if (isIntegrationTestInProcessDtServer()) {
			rootPath = System.getProperty(INTEGRATIONTEST_OSGI_CONFIG_ROOT_PATH_PROPERTY_NAME);
			LOGGER.info("Using integrationtest OSGI configuration location root path: '" + rootPath + "'");
			
		} else if (org.eclipse.core.runtime.Platform.isRunning()) {
			Location configLocation = org.eclipse.core.runtime.Platform.getConfigurationLocation();
			if (configLocation != null) {
				// The URL's file part keeps any URL escapes, such as "%20", unchanged.
				rootPath = configLocation.getURL().getFile();
			} else {
				// should not happen
				rootPath = ".";
				LOGGER.warning("Unexpected OSGI configuration location root path fallback: '" + rootPath + "'");
			}
		} else {
			// never happen as long we are not in running eclipse application.
			rootPath = ".";
			LOGGER.warning("Using plain JUnit fallback for OSGI configuration location root path: '" + rootPath + "'");
		}
		
		// Returns the parent of the configuration location. For example, "/opt/app/config/"
		// resolves to "/opt/app".
		return new File(rootPath).getAbsoluteFile().getParent();
	}

	/**
	 * This is a wrapper around getRootPath() that additionally mocks a root path if none of the regular methods
	 * to obtain a path succeed (= unit tests).<br>
	 * In this case, an entry path will be appended to the mocked path (if given).
	 * 
	 * @param initWithPath an optional path that will be created (parent dirs will be created as well)
	 *        under the mocked root path
	 * @return a real or mocked root path
	 */
	public static String getRootPathWithTemporaryFallback(String initWithPath) {
		// Uses the same conditions as the JUnit fallback branch in getRootPath.
		if (!isIntegrationTestInProcessDtServer() && !org.eclipse.core.runtime.Platform.isRunning()) {
			// fall back to temporary path
			try {
				File tmpDir = TempFiles.newTempDir().getTempFile();
				if (initWithPath != null && !initWithPath.equals("")) {
					// initWithPath is appended by plain concatenation, so it needs a leading
					// separator to end up under tmpDir.
					new File(tmpDir.getAbsolutePath() + initWithPath).mkdirs();
				}
				return tmpDir.getAbsolutePath();
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, "couldn't create temporary directory", e);
				// Callers must handle null when the temporary directory cannot be created.
				return null;
			}
		} 
		
		return getRootPath();
	}
	
	/**
	 * The rootDirectory
	 * 
	 * @see #getRootDirectory()
	 */
	private static File rootDirectory = null;

	/**
	 * @return the root directory.
	 * 
	 * @see #getRootPath()
	 */
	public static File getRootDirectory() {
		// Computed lazily and cached with no synchronization; a later change to the system
		// properties is not seen.
		if (rootDirectory == null) {
			rootDirectory = new File(getRootPath());
		}
		return rootDirectory;
	}

	/**
	 * A shortcut for {@link #getAbsoluteRuntimePath(String)}
	 * 
	 * @param basePath a base path that preceds <code>file</code>.
	 * @param file A file or directory path. Will be used to create
	 *   a {@link File} object.<br>
	 *   However, the point of this method is, that it can also
	 *   handle absolute (= accessible from the file system root) paths.
	 * @return a {@link File} object for the given <code>file</code>    
	 * 
	 */
	public static File getAbsoluteRuntimePath(File basePath, String file) {
		// With a null base, this resolves against the integration-test runtime root or the root
		// directory.
		if (basePath == null) {
			return getAbsoluteRuntimePath(file);
		}
		
		File f = new File(file);
		if (f.isAbsolute()) {
			return f;
		} else {
			return new File(basePath, file);
		}
	}
	
	/**
	 * Creates a new {@link File} object for <code>file</code>
	 * but takes <code>file</code> as an absolute path,
	 * if the runtime data is located inside the system's working directory
	 * (= integration test context). 
	 * @param file A file or directory path. Will be used to create
	 *   a {@link File} object.<br>
	 * @return a {@link File} object for the given <code>file</code>    
	 * 
	 */
	public static File getAbsoluteRuntimePath(String file) {
		File f = new File(file);
		if (f.isAbsolute()) {
			return f;
		} else {
			String runtimeDataRoot = System.getProperty(INTEGRATIONTEST_RUNTIME_DATA_PATH_PROPERTY_NAME);
			if (runtimeDataRoot != null) {
				try {
					// The path is canonicalized so that ".." segments are resolved; on failure the
					// absolute path is used instead.
					return new File(runtimeDataRoot, file).getAbsoluteFile().getCanonicalFile();
				} catch (IOException e) {
					LOGGER.log(Level.WARNING, "IOException when retrieving canonical file of " + new File(runtimeDataRoot, file), e);
					return new File(runtimeDataRoot, file).getAbsoluteFile();
				}
			} else {
				return new File(getRootDirectory(), file);
			}
		}
	}
}
