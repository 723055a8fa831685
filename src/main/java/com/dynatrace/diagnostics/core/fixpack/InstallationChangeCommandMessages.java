/*
 * Holds the result and validation texts as public static string fields that are filled once, when
 * the class is first initialized, by handing the bundle name and this class to
 * LocalizedServerStringsUtil. Callers read the fields directly, so any first read triggers the
 * loading and no setup call is needed.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.sdk.ui.utils.LocalizedServerStringsUtil;

/**
 * Texts of the results of installation change commands and of the fixpack validation; on the server they are
 * message ids that the client localizes.
 */
public class InstallationChangeCommandMessages {
	/**
	 * Name of the message bundle passed to the loader in the static block; it must name a bundle
	 * the loader can find, or the fields are not filled from it.
	 */
	private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.core.fixpack.installationchangecommandmessages"; //$NON-NLS-1$

	static final String OSGI_BUNDLE_PREFIX = "com.dynatrace.diagnostics.sdk"; //$NON-NLS-1$

	/**
	 * The fields are non-final because the static block assigns them at run time rather than
	 * through field initializers; a new text needs a field here and a matching entry in the
	 * bundle.
	 */
	public static String ChangeAgentRolloutCfgCommand_FAILED_TO_APPLY_ROLLOUT_CFG;
	public static String ChangeStateUpdateCommand_FAILED_TO_ACTIVATE_UPDATE;
	public static String ChangeStateUpdateCommand_FAILED_TO_DEACTIVATE_UPDATE;
	public static String FixpackValidator_CORRUPTED_FIXPACK_INSTALLATION_FILE_STATUS_MESSAGE;
	public static String FixpackValidator_FIXPACK_CURRENTLY_IN_USE_STATUS_MESSAGE;
	public static String FixpackValidator_FIXPACK_VERSION_MISMATCH_ERROR_MESSAGE;
	public static String FixpackValidator_INSTALLATION_FILE_NOT_FOUND_ERROR_MESSAGE;
	public static String FixpackValidator_INVALID_NAME_OF_FIXPACK_RESOURCE_STATUS_MESSAGE;
	public static String FixpackValidator_MINIMUM_REQUIRED_SERVER_VERSION_NOT_MATCHED_ERROR_MESSAGE;
	public static String FixpackValidator_MISSING_FIXPACK_RESOURCE_FILE_ERROR_MESSAGE;
	public static String FixpackValidator_MISSING_INSTANCE_TARGET_ERROR_MESSAGE;
	public static String FixpackValidator_MISSING_TARGET_DIRECTORY_FIXPACK_RESCOURCE_ERROR_MESSAGE;
	public static String FixpackValidator_MISSING_TYPE_FIXPACK_RESOURCE_ERROR_MESSAGE;
	public static String FixpackValidator_NO_FIXPACK_MANIFEST_ERROR_MESSAGE;
	public static String FixpackValidator_READING_FIXPACK_FILE_ERROR_MESSAGE;
	public static String FixpackValidator_READING_FIXPACK_RESOURCE_FILE_ERROR_MESSAGE;
	public static String FixpackValidator_UNKNOWN_FIXPACK_VERSION_STATUS_MESSAGE;
	public static String FixpackValidator_UNVERSIONED_FIXPACK_RESOURCE_FILE_ERROR_MESSAGE;
	public static String FixpackValidator_VERSION_UTIL_BUNDLE_DOES_NOT_MATCH_ERROR_MESSAGE;
	public static String InstallUpdateCommand_UPDATE_FILE_CANNOT_BE_EXTRACTED;
	public static String InstallUpdateCommand_UPDATE_FILE_CANNOT_BE_FOUND_INSTALLATION_FAILED;

	static {
		// Runs once per class loader, before any field of the class is read, so callers always see
		// the loaded texts.
		LocalizedServerStringsUtil.initializeMessages(BUNDLE_NAME, InstallationChangeCommandMessages.class);
	}

	/**
	 * Private so the class serves only as a holder of static texts.
	 */
	private InstallationChangeCommandMessages() {
	}
}
