/*
 * Static checks applied to a fixpack before installation: the parsed installer content, its
 * resources, its versions against the running server, the fixpack file itself and the currently
 * active fixpack. Each failed check logs a warning and throws
 * FixpackInstallerContentValidatorException with a bilingual message, so the first failure stops
 * the remaining checks in that method. Most failures go through throwValidationError, which builds
 * the message from a message id and its arguments.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.BaseFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.bootstrap.FixpackInfo;
import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.core.plugins.infrastructure.BundleValidator;
import com.dynatrace.diagnostics.global.Resource;
import com.dynatrace.diagnostics.sdk.ui.utils.BilingualMessage;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Objects;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

public final class FixpackValidator {
	
	/**
	 * When set, validateFixPackVersion returns before any check, even before its null check.
	 */
	private static final DebugFlag disableVersionCheckFlag = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.fixpacks.disableInstallationVersionCheck", false); //$NON-NLS-1$
	
	/**
	 * Used only as a message argument naming the server side of version mismatches.
	 */
	private static final String serverName = "Dynatrace Server";

	private FixpackValidator() {}

	private static final Logger logger = Logger.getLogger(FixpackValidator.class.getName());
	
	/**
	 * Fields are checked in the order name, type, fixpack version, base version; each failure logs
	 * its own detail but raises the same corrupted-file message, and the throw skips the later
	 * checks.
	 */
	public static void validateInstallerParseResult(FixpackInstallerParserResult installerContent) throws FixpackInstallerContentValidatorException {
		Objects.requireNonNull(installerContent, "Parameter installerContent must not be null");
	
		if (installerContent.getName() == null || installerContent.getName().isEmpty()) {
			logger.warning("No name of Fixpack in installercontent.xml specified");
			throwCorruptedInstallerError();
		}
		
		if (installerContent.getType() == null){
			logger.warning("No type specified for Fixpack in installercontent.xml");
			throwCorruptedInstallerError();
		}
		
		if (installerContent.getFixPackVersion() == null) {
			logger.warning("No Fixpack version specified in installercontent.xml");
			throwCorruptedInstallerError();
		}
		
		if (installerContent.getBaseVersion() == null) {
			logger.warning("No base version for Fixpack specified in installercontent.xml");
			throwCorruptedInstallerError();
		}
		
	}
	
	/**
	 * Builds the message directly instead of through throwValidationError, so only the caller's
	 * specific warning gets logged.
	 */
	private static void throwCorruptedInstallerError() throws FixpackInstallerContentValidatorException {
		throw new FixpackInstallerContentValidatorException(BilingualMessage.newBilingualMessage(InstallationChangeCommandMessages.FixpackValidator_CORRUPTED_FIXPACK_INSTALLATION_FILE_STATUS_MESSAGE));
	}
	
	public static void validateResources(FixpackInstallerContent installerContent, File fixPackFolder) throws FixpackInstallerContentValidatorException {
		Objects.requireNonNull(installerContent);
	
		Collection<Resource> resources = installerContent.getResources();
		// A fixpack with no resources passes, and null entries in the list are skipped below.
		if (resources == null || resources.isEmpty()){
			return;
		}
		
		for (Resource resource: resources){
			if (resource == null) { 
			continue;
			}
			
			// check if name is set
			if ((resource.getName() == null) || resource.getName().isEmpty()) {
				throwValidationError(InstallationChangeCommandMessages.FixpackValidator_INVALID_NAME_OF_FIXPACK_RESOURCE_STATUS_MESSAGE);
			}
			// check if type is set
			if (resource.getType() == null) {
				throwValidationError(InstallationChangeCommandMessages.FixpackValidator_MISSING_TYPE_FIXPACK_RESOURCE_ERROR_MESSAGE, resource.getName());
			}						
			// instance list present?
			if (resource.getInstances() == null || resource.getInstances().length == 0) {
				throwValidationError(InstallationChangeCommandMessages.FixpackValidator_MISSING_INSTANCE_TARGET_ERROR_MESSAGE, resource.getName());
			}
						
			// Reached only with a non-null type and a non-empty instance list, because
			// throwValidationError never returns. Core bundles are opened and version-checked,
			// agent resources need nothing further, and every other type must name a target
			// directory.
			switch (resource.getType()) {
			case coreBundle:
				validateBundleFile(resource, fixPackFolder, installerContent.getFixPackVersion());
				break;
			case agentRes:
				break;
			default:
				validateTargetDirectory(resource);
			}
		}
	}

	private static void validateTargetDirectory(Resource resource) throws FixpackInstallerContentValidatorException {
		// every resource file except core bundles and agent resources has to have a target directory
		if (resource.getTargetDir() == null) {
			throwValidationError(InstallationChangeCommandMessages.FixpackValidator_MISSING_TARGET_DIRECTORY_FIXPACK_RESCOURCE_ERROR_MESSAGE, 
					resource.getName());
		}
	}

	private static void validateBundleFile(Resource resource, File fixPackFolder, Version usvVersion) throws FixpackInstallerContentValidatorException {

		BundleValidator validator = new BundleValidator();
		// The resource name is resolved relative to fixPackFolder.
		File resourceFile = new File(fixPackFolder, resource.getName());
		if (!resourceFile.exists()) {
			throwValidationError(InstallationChangeCommandMessages.FixpackValidator_MISSING_FIXPACK_RESOURCE_FILE_ERROR_MESSAGE, 
					resourceFile.getAbsolutePath());
		}
		
		//core bundles content file validation
    JarFile bundleJar = null;
    try {
    	bundleJar = new JarFile(resourceFile);
    	
    	//check if has version
    	Version version = validator.getBundleVersion(bundleJar);
    	if(version == null) {
    		throwValidationError(InstallationChangeCommandMessages.FixpackValidator_UNVERSIONED_FIXPACK_RESOURCE_FILE_ERROR_MESSAGE,
    								 resource.getName());
    	}
    	
    	// Only the bundle named com.dynatrace.diagnostics.util is tied to the fixpack version, and
    	// its bundle version must equal it exactly; a fixpack at 7.0.5 with that bundle at 7.0.4
    	// is rejected, while other bundles may carry any version.
    	if (isVersionMismatch(validator.getBundleNameForJar(bundleJar), version, usvVersion)) {
    		throwValidationError(InstallationChangeCommandMessages.FixpackValidator_VERSION_UTIL_BUNDLE_DOES_NOT_MATCH_ERROR_MESSAGE, 
												"com.dynatrace.diagnostics.util", version, usvVersion);
    	}
    	
    } catch (IOException e) {
    	// Failures opening or reading the jar become a validation error that keeps the IOException
    	// as its cause.
    	throwValidationErrorWithCause(e, InstallationChangeCommandMessages.FixpackValidator_READING_FIXPACK_RESOURCE_FILE_ERROR_MESSAGE, 
																				resource.getName());
    } finally {
    	// Runs whether validation passed or threw, closing the jar opened above; closeQuietly
    	// tolerates the null left when opening failed.
    	IOUtils.closeQuietly(bundleJar);
    }
	}

	private static boolean isVersionMismatch(String bundleNameForJar, Version version, Version usvVersion) {
		return "com.dynatrace.diagnostics.util".equals(bundleNameForJar) && !version.equals(usvVersion);
	}


	public static void validateFixPackVersion(FixpackInstallerContent installerContent) throws FixpackInstallerContentValidatorException {
		
		if (disableVersionCheckFlag.getValue()) {
			return;
		}
				
		Objects.requireNonNull(installerContent, "Parameter installerContent must not be null");
		
		if (installerContent.getBaseVersion() != null) {
			// Fails when the server's original version is below the required base version, for
			// example original 7.0.0 against base 7.0.2; a missing base version skips this check.
			if (BaseFixpackCenter.getInstance().getOriginalVersion().isVersionLess(installerContent.getBaseVersion())) {
				throwValidationError(InstallationChangeCommandMessages.FixpackValidator_MINIMUM_REQUIRED_SERVER_VERSION_NOT_MATCHED_ERROR_MESSAGE, 
						serverName, BaseFixpackCenter.getInstance().getOriginalVersion(), installerContent.getBaseVersion());
			}
		}
		
		// The fixpack must be strictly newer than the running version: with current 7.0.5, a
		// fixpack versioned 7.0.5 or lower is rejected.
		if (Version.current.isVersionGreaterOrEqual(installerContent.getFixPackVersion())) {
			throwValidationError(InstallationChangeCommandMessages.FixpackValidator_FIXPACK_VERSION_MISMATCH_ERROR_MESSAGE, 
					serverName, installerContent.getFixPackVersion(), Version.current);
		}

	}
	
	public static void validateFixPackFile(File fixPackFile) throws FixpackInstallerContentValidatorException {
		
		// A missing file throws directly, without the warning log that throwValidationError adds.
		if (!fixPackFile.exists()) {
			throw new FixpackInstallerContentValidatorException(BilingualMessage.newBilingualMessage(InstallationChangeCommandMessages.FixpackValidator_INSTALLATION_FILE_NOT_FOUND_ERROR_MESSAGE, fixPackFile.getAbsolutePath()));
		}
	
		// Opening the file as a jar fails with an IOException when it cannot be read as an
		// archive; try-with-resources closes it on every path.
		try (JarFile jar = new JarFile(fixPackFile)) {
			Manifest manifest = jar.getManifest();
			if (manifest ==  null) {
				throwValidationError(InstallationChangeCommandMessages.FixpackValidator_NO_FIXPACK_MANIFEST_ERROR_MESSAGE);
			}
		} catch (IOException e) {
			throwValidationErrorWithCause(e, InstallationChangeCommandMessages.FixpackValidator_READING_FIXPACK_FILE_ERROR_MESSAGE, 
					fixPackFile.getAbsolutePath());
		}
		
	}

	public static void validateFixPack(FixpackInstallerContent installerContent, FixpackCenter fixpackCenter) throws FixpackInstallerContentValidatorException {
		
		// check if fixpack version is present.
		Version installerVersion = installerContent.getFixPackVersion();
		// A null fixpack version is rejected before it is used in the id comparison below.
		if(installerVersion == null){
			throw new FixpackInstallerContentValidatorException(BilingualMessage
					.newBilingualMessage(InstallationChangeCommandMessages.FixpackValidator_UNKNOWN_FIXPACK_VERSION_STATUS_MESSAGE));
		}
		
		// With no active fixpack the check passes; otherwise the active fixpack's id must differ
		// from the installer version's string form.
		FixpackInfo currentUsedFixPack = fixpackCenter.getActiveUsedFixpack();
		// check that the installer version is not the fixpack currently in use.
		if (currentUsedFixPack != null && currentUsedFixPack.getId().equals(installerContent.getFixPackVersion().toString())) {
			throwValidationError(InstallationChangeCommandMessages.FixpackValidator_FIXPACK_CURRENTLY_IN_USE_STATUS_MESSAGE, installerVersion.toString());
		}
		
	}
	
	/**
	 * Never returns normally; the validation methods rely on this so that checks after a failed
	 * one do not run on invalid data.
	 */
	private static void throwValidationError(String messageId, Object...args) throws FixpackInstallerContentValidatorException {
		throwValidationErrorWithCause(null, messageId, args);
	}

	private static void throwValidationErrorWithCause(Throwable t, String messageId, Object...args) throws FixpackInstallerContentValidatorException {
				
		// Logs the English text at WARNING, with the cause when there is one, before throwing the
		// exception that carries both languages.
		BilingualMessage localizer = BilingualMessage.newBilingualMessage(messageId, args);
		
		// log the English message
		logger.log(Level.WARNING, localizer.getEnglishMessage(), t);		
		
		throw new FixpackInstallerContentValidatorException(localizer, t);
	}

}
