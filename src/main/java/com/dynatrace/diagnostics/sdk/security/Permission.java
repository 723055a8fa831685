/*
 * Defines a fixed catalogue of named permissions and a registry of custom ones. It also resolves
 * permission ids back to shared instances and tests whether a granted set covers the required
 * permissions. Each permission carries an id, a description, a risk level and a usage bit mask.
 * Equality, hashing and ordering use the id alone, so any instance with a matching id stands in
 * for the catalogue constant inside sets and maps. Constants are built through create during class
 * initialization and gathered into DEFAULT_PERMISSIONS, which valueOf and isDefaultPermission
 * scan; custom permissions live in a lock-guarded static map filled by addCustom. Only the id is
 * saved into a memento, and getPermission maps a saved id back to a shared instance through
 * valueOf, which also translates or drops deprecated ids.
 */
package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The permission class. Each permission has an id, a description, a risk and a
 * usage target. The permission class supports custom permissions which only
 * have a description and name.
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class Permission implements StatefulObjectInterface, Comparable<Permission> {

	/** The Constant logger. */
	private static final Logger logger = LoggerFactory.make();

	/**
	 * Registry of custom permissions keyed by id, shared by every caller in the process. Each
	 * access locks on the map itself, as addCustom, valueOf and getCustomPermissions do, and a new
	 * accessor must take the same lock because HashMap does not synchronize itself. It is declared
	 * before the static block and the constants, so it exists before any of them initialize.
	 */
	private static final HashMap<String, Permission> customPermissions = new HashMap<String, Permission>();

	/**
	 * Type id returned by getMementoTypeId to tag the saved state of a permission.
	 */
	public static final String MEMENTO_TYPE_ID = "permission"; //$NON-NLS-1$
	/**
	 * Memento keys. saveState writes only keyId while restoreState reads all three, so the strings
	 * written here must match what is later read back.
	 */
	private static final String keyId = "id";
	private static final String keyDesc = "desc";
	private static final String keyRisc = "risc";

	/**
	 * Risk level of a permission. The declaration order low, medium, high gives the ordinals 0, 1
	 * and 2 that fromOrd relies on, so reordering or inserting values changes which level a stored
	 * ordinal maps to.
	 */
	@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	public enum PermissionRisc {
		low, medium, high;

		/**
		 * Maps an ordinal back to its level with an explicit bounds check: fromOrd(2) gives high,
		 * while fromOrd(3) or fromOrd(-1) throws IndexOutOfBoundsException before the array is
		 * indexed. values() builds a fresh array on each call.
		 */
		public static PermissionRisc fromOrd(int ord) {
			if (ord >= 0 && ord < values().length) {
				return values()[ord];
			}
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}
	}

	/**
	 * Usage targets are bit flags that combine with OR; MANAGEMENT_AND_SYSTEM is 0x1 | 0x2 = 0x3.
	 * getUsageDescription only recognizes the exact values 1, 2, 3 and 4, so any other combination
	 * yields an empty description.
	 */
	public static final int USAGE_TARGET_NONE = 0x0;
	public static final int USAGE_TARGET_MANAGEMENT = 0x1;
	public static final int USAGE_TARGET_SYSTEM = 0x2;
	public static final int USAGE_TARGET_CUSTOM = 0x4; // custom usage permission
	public static final int USAGE_TARGET_MANAGEMENT_AND_SYSTEM = (Permission.USAGE_TARGET_MANAGEMENT | Permission.USAGE_TARGET_SYSTEM);

	/**
	 * Defaults seen by the no-argument constructor before restoreState fills the fields. An
	 * instance that is never restored keeps the empty id, so it equals and hashes like any other
	 * unrestored instance. A usage of 0 means no target.
	 */
	private String id = ""; // NOI18N
	private String desc = ""; // NOI18N
	private PermissionRisc risc = PermissionRisc.low;
	private int usage = Permission.USAGE_TARGET_NONE;

	/**
	 * Needed by the memento framework to create an instance before restoreState. Until then the
	 * object is a blank permission with empty id and description, low risk and no usage target.
	 */
	public Permission() {
		// Empty constructor for the memento interface
	}

	/**
	 * Chains to the two-argument constructor, which sets desc to the id and risk to low, then
	 * overwrites both with the given values.
	 */
	protected Permission(String id_, String desc_, PermissionRisc risc_,
			int usage_) {
		this(id_, usage_);
		this.desc = desc_;
		this.risc = risc_;
	}

	/**
	 * Gives a permission whose description equals its id and whose risk is low, so a caller
	 * wanting a real description must use the four-argument form. Both constructors are protected,
	 * so outside this package only subclasses can call them directly.
	 */
	protected Permission(String id_, int usage_) {
		this.id = id_;
		this.desc = id_;
		this.risc = Permission.PermissionRisc.low;
		this.usage = usage_;
	}

	/**
	 * Factory behind every catalogue constant below. It adds nothing to the constructor and
	 * registers the result nowhere, so lookups find a constant only if it is listed in
	 * DEFAULT_PERMISSIONS.
	 */
	private static Permission create(String id_, String name_,
			PermissionRisc risc_, int usage_) {
		return new Permission(id_, name_, risc_, usage_);
	}

	/**
	 * If the custom permission already exists this permission is reused.
	 */
	protected static Permission addCustom(String id, String desc, int usage) {
		// Lookup and insert share one lock, so two threads adding the same id concurrently end up
		// with one instance. The first registration wins: addCustom("X","a",4) followed by
		// addCustom("X","b",1) returns the same object with desc "a" and usage 4. Custom
		// permissions always start at low risk. The id is not checked against the catalogue, and
		// valueOf searches the catalogue first, so valueOf never returns a custom entry that
		// shares a catalogue id.
		synchronized (Permission.customPermissions) {
			Permission ret = Permission.customPermissions.get(id);
			if (ret != null) {
				return ret;
			}
			ret = new Permission(id, desc, PermissionRisc.low, usage);
			Permission.customPermissions.put(id, ret);
			return ret;
		}
	}

	/**
	 * Hashes the id only, consistent with equals, so sets and maps treat any two permissions with
	 * the same id as one element.
	 */
	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	/**
	 * Returns the bare id, so logs and string joins show the stable id rather than the
	 * description.
	 */
	@Override
	public String toString() {
		return this.id;
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Gets the desc.
	 * 
	 * @return the desc
	 */
	public String getDescription() {
		return this.desc;
	}

	/**
	 * Gets the risc.
	 * 
	 * @return the risc
	 */
	public PermissionRisc getRisc() {
		return this.risc;
	}

	/**
	 * Changes the instance in place. Catalogue constants and registered custom permissions are
	 * shared objects, so changing the risk of one is seen by every holder of it.
	 */
	public void setRisc(PermissionRisc risc_) {
		this.risc = risc_;
	}

	/**
	 * Gets the usage.
	 * 
	 * @return the usage
	 */
	public int getUsage() {
		return this.usage;
	}

	/**
	 * Matches the whole usage mask, not single bits. The values 1, 2, 3 and 4 each have a message,
	 * while 0 or a mix such as 0x5 (MANAGEMENT | CUSTOM) falls to the default and yields an empty
	 * string.
	 */
	public String getUsageDescription() {
		switch (this.usage) {
		case USAGE_TARGET_MANAGEMENT:
			return Messages.Permission_SERVER_MANAGEMENT_PERMISSION; 
		case USAGE_TARGET_SYSTEM:
			return Messages.Permission_SYSTEM_PROFILE_PERMISSION; 
		case USAGE_TARGET_MANAGEMENT_AND_SYSTEM:
			return Messages.Permission_SERVER_MANAGEMENT_AND_SYSTEM_PROFILE_PERMISSION; 
		case USAGE_TARGET_CUSTOM:
			return Messages.Permission_CUSTOM_PERMISSION; 
		default:
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Two permissions are equal when they have the same runtime class and the same id;
	 * description, risk and usage are ignored. Because of the getClass test, a subclass instance
	 * never equals a plain Permission with the same id, although both hash alike.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (null == obj || getClass() != obj.getClass()) {
			return false;
		}
		return this.id.equals(((Permission) obj).id);
	}

	/**
	 * Natural order is the lexicographic order of ids, so sorted collections place "AnalyzeApi"
	 * before "WriteUserConfig". A null argument throws NullPointerException when o.id is read.
	 */
	@Override
	public int compareTo(Permission o) {
		return this.id.compareTo(o.id);
	}

	/**
	 * Resolves an id to a shared instance in three stages: a linear scan of DEFAULT_PERMISSIONS,
	 * then the custom map under its lock, then the deprecated-id table. Catalogue ids therefore
	 * shadow custom ids, and a custom id shadows a deprecated one. Returns null for a null id, for
	 * deprecated ids with no successor and for unknown ids. DEFAULT_PERMISSIONS is assigned by the
	 * last static initializer, so this must not run while the class is still initializing.
	 */
	public static Permission valueOf(String uid) {
		if (uid == null) {
			return null;
		}
		// Compares with String.equals, so ids are case-sensitive: "allpermissions" does not match
		// AllPermissions.
		for (Permission p : DEFAULT_PERMISSIONS) {
			if (p.id.equals(uid)) {				
				return p;
			}
		}

		Permission p = null;
		// Only the map read needs the lock; the found instance is returned after the lock is
		// released.
		synchronized (Permission.customPermissions) {
			p = Permission.customPermissions.get(uid);
		}
		if (p != null) {
			return p;
		}

		// handle/translate deprecated permissions
		if (uid.equals(Permission.DEPRECATED_PERMISSION_AGENTEVENTCAPTURING)) {
			return null;
		}
		// Renamed ids map to their current constant: "DownloadStoredSession" resolves to
		// ExportStoredSession and "ExportSession" to ExportApplicationSession. Ids with no
		// successor, such as the agent event capturing id above, return null without logging.
		if (uid.equals(Permission.DEPRECATED_PERMISSION_DOWNLOADSTOREDSESSION)) {
			return ExportStoredSession;
		}
		if (uid.equals(Permission.DEPRECATED_PERMISSION_EXPORTSESSION)) {
			return ExportApplicationSession;
		}
		// Both repository ids resolve to nothing, as do the sensor group, agent shutdown and chart
		// config ids below.
		if (uid.equals(Permission.DEPRECATED_PERMISSION_WRITE_REPOSITORY)
				|| uid.equals(Permission.DEPRECATED_PERMISSION_READ_REPOSITORY)) {
			return null;
		}
		
		if (uid.equals(Permission.DEPRECATED_PERMISSION_WRITESENSORGROUPCONFIG)) {
			return null;
		}
		// The sensor type, plugin bundle and plugin config ids are translated to WriteSensorPacks,
		// ManagePluginBundles and ManagePluginConfigs.
		if (uid.equals(Permission.DEPRECATED_PERMISSION_WRITESENSORTYPES)) {
			return WriteSensorPacks;
		}
		if (uid.equals(Permission.DEPRECATED_PERMISSION_SHUTDOWNAGENT)) {
			return null;
		}
		if (uid.equals(Permission.DEPRECATED_PERMISSION_WRITECHARTCONFIG)) {
			return null;
		}
		if (uid.equals(Permission.DEPRECATED_PERMISSION_WRITEPLUGINBUNDLES)) {
			return ManagePluginBundles;
		}
		if (uid.equals(Permission.DEPRECATED_PERMISSION_WRITEPLUGINCONFIG)) {
			return ManagePluginConfigs;
		}

		// Only ids that match nothing reach this point. They are logged at FINE, which the default
		// java.util.logging level of INFO does not show, and the caller receives null.
		Permission.logger.fine("Unable to resolve permission with id '" + uid + "'");
		return null;
	}

	/**
	 * Checks only the catalogue. Custom ids and deprecated ids, even those valueOf translates,
	 * return false, and so does null.
	 */
	public static boolean isDefaultPermission(String uid) {
		if (uid == null) {
			return false;
		}
		for (Permission p : DEFAULT_PERMISSIONS) {
			if (p.id.equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a new mutable list in catalogue order, with AllPermissions first. Changes to the
	 * list do not affect DEFAULT_PERMISSIONS.
	 */
	public static List<Permission> getDefaultPermissions() {
		ArrayList<Permission> perms = new ArrayList<Permission>();
		for (Permission type : DEFAULT_PERMISSIONS) {
			perms.add(type);
		}
		return perms;
	}

	/**
	 * Reads the saved id with a null default, so a memento without an id gives valueOf(null) and
	 * hence null. Unlike restoreState, this returns the shared catalogue or custom instance
	 * instead of filling a new object, and it translates deprecated ids.
	 */
	public static Permission getPermission(final MementoInterface state) throws Exception {
		return Permission.valueOf(state.getString(keyId, null));
	}

	/**
	 * <p>
	 * Checks whether the given set grants all required permissions, either
	 * directly or through {@link #AllPermissions}.
	 * </p>
	 * 
	 * @param permissions a {@link java.util.Set} object.
	 * @param requiredPermissions a {@link com.dynatrace.diagnostics.sdk.security.Permission} object.
	 * @return a boolean.
	 */
	public static boolean hasPermission(final Set<Permission> permissions,
			final Permission... requiredPermissions) {
		// A null granted set or a null required array both deny. An empty varargs call passes an
		// empty array, not null, and containsAll of an empty list is true, so hasPermission(set)
		// with nothing required grants whenever the set is non-null.
		if (permissions == null) {
			return false;
		}

		if (requiredPermissions == null) {
			return false;
		}

		// AllPermissions in the granted set short-circuits every check. Since contains uses
		// equals, any permission with the id "AllPermissions" counts, including one rebuilt by
		// restoreState.
		if (permissions.contains(Permission.AllPermissions)) {
			return true;
		}

		// Each required permission must be present by id. With granted {AnalyzeApi, ReadChartData}
		// and required AnalyzeApi and GenerateReports, the result is false because GenerateReports
		// is missing.
		return permissions.containsAll(Arrays.asList(requiredPermissions));
	}

	@Override
	public String getMementoTypeId() {
		return Permission.MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(final MementoInterface state,
			final StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// Each field falls back to its current value when its key is absent. Since saveState
		// writes only the id, restoring from such a memento sets the id alone and leaves desc and
		// risk as the instance held them, which for a fresh instance is empty and low. Usage is
		// never restored and stays at NONE for a fresh instance.
		this.id = state.getString(keyId, this.id);
		this.desc = state.getString(keyDesc, this.desc);
		this.risc = state.getEnum(keyRisc, this.risc);
	}

	@Override
	public void saveState(final MementoInterface state, final MementoCacheInterface cache) {
		// Only the id is written. getPermission recovers the full permission by looking that id
		// up, while restoreState cannot recover description, risk or usage from this state.
		state.putString(keyId, this.id);
	}

	/**
	 * Object.clone makes a field-by-field copy. The fields are a String, an enum and an int, so
	 * the copy shares nothing mutable with the source, and it equals the source because equality
	 * uses the id.
	 */
	@Override
	public Permission clone() throws CloneNotSupportedException {
		return (Permission) super.clone();
	}

	/**
	 * Gets all custom permissions.
	 * 
	 * @return the custom permissions
	 */
	public static Set<Permission> getCustomPermissions() {
		// Copies the values into a new HashSet while holding the lock, so callers can iterate the
		// snapshot without locking. Custom permissions added later do not appear in it.
		synchronized (Permission.customPermissions) {
			return new HashSet<Permission>(Permission.customPermissions.values());
		}
	}

	// Loads the CI activator before the default permissions are created; a missing bundle is only logged.
	static {
		// Class.forName initializes the named class, so its static code runs here, before any
		// permission constant below exists. Only ClassNotFoundException is caught; an error thrown
		// while initializing that class propagates and makes the initialization of Permission
		// itself fail.
		try {
			Class.forName("com.dynatrace.diagnostics.ci.CIActivator");
		} catch (ClassNotFoundException ex) {
			// The exception is attached to the INFO record, and class initialization then
			// continues with the constants below.
			logger.log(Level.INFO,
					"Could not load CIActivator class, may happen if 'com.dynatrace.diagnostics.ci' bundle is not available",
					ex);
		}
	}

	/**************************** ALL PERMISSIONS ********************************/
	private static final String allPermissionsId = "AllPermissions";
	private static final String allPermissionsDesc = Messages.Permission_ALL_PERMISSIONS;
	/**
	 * Granting this alone satisfies hasPermission for any required permission. It is the only
	 * constant that hasPermission checks by name, and it is the first entry of
	 * DEFAULT_PERMISSIONS. Its risk is high and its usage covers both targets (0x3).
	 */
	public static final Permission AllPermissions = create(Permission.allPermissionsId, Permission.allPermissionsDesc,
			PermissionRisc.high, Permission.USAGE_TARGET_MANAGEMENT_AND_SYSTEM);

	private static final String shutdownRestartServerId = "ShutdownRestartServer";
	private static final String shutdownRestartServerDesc = Messages.Permission_SHUTDOWN_OR_RESTART;
	/**
	 * Catalogue constants follow one pattern: a private id string, a private description and a
	 * public instance built by create. The id string is what valueOf matches and saveState
	 * persists, so changing it breaks resolution of ids stored earlier. The field name does not
	 * have to match the id.
	 */
	public static final Permission ShutdownRestartServer = create(Permission.shutdownRestartServerId,
			Permission.shutdownRestartServerDesc, PermissionRisc.medium, Permission.USAGE_TARGET_MANAGEMENT);

	private static final String deployLicenseId = "DeployLicense";
	private static final String deployLicenseDesc = Messages.Permission_DEPLOY_LICENSE;
	public static final Permission DeployLicense = create(Permission.deployLicenseId,
			Permission.deployLicenseDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String webServiceAccessId = "WebServiceAccess";
	private static final String webServiceAccessDesc = Messages.Permission_WEB_SERVICE_INTERFACE_ACCESS;
	/**
	 * Management-only constants such as this one have usage 0x1, so getUsageDescription returns
	 * the server management message for them.
	 */
	public static final Permission WebServiceAccess = create(Permission.webServiceAccessId,
			Permission.webServiceAccessDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String writeShutdownRestartCollectorId = "WriteShutdownRestartCollector";
	private static final String shutdownRestartCollectorDesc = Messages.Permission_SHUTDOWN_OR_RESTART_COLLECTOR;
	/**
	 * The id carries a Write prefix that the constant name lacks; lookups and mementos use the id.
	 */
	public static final Permission ShutdownRestartCollector = create(Permission.writeShutdownRestartCollectorId,
			Permission.shutdownRestartCollectorDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String writeRestartHostAgentsId = "WriteRestartHostAgents";
	private static final String restartAgentsDesc = Messages.Permission_RESTART_AGENTS;
	/**
	 * The id "WriteRestartHostAgents" differs from the constant name RestartAgents; only the id is
	 * matched and stored.
	 */
	public static final Permission RestartAgents = create(Permission.writeRestartHostAgentsId,
			Permission.restartAgentsDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String clearCollectorCachesId = "ClearCollectorCaches";
	private static final String clearCollectorCachesDesc = Messages.Permission_CLEAR_COLLECTOR_CACHES_DESCRIPTION;
	/**
	 * A high-risk, management-only entry. Risk is stored and exposed through getRisc, but
	 * hasPermission does not consult it.
	 */
	public static final Permission ClearCollectorCaches = create(Permission.clearCollectorCachesId,
			Permission.clearCollectorCachesDesc, PermissionRisc.high, Permission.USAGE_TARGET_MANAGEMENT);

	private static final String viewSystemInfoId = "ViewSystemInfo";
	private static final String viewSystemInfoDesc = Messages.Permission_PERMISSION_VIEW_SYSTEM_INFO_DESC;
	public static final Permission ViewSystemInfo = create(Permission.viewSystemInfoId,
			Permission.viewSystemInfoDesc, PermissionRisc.medium, Permission.USAGE_TARGET_MANAGEMENT);

	private static final String searchPurePathsId = "SearchPurePaths";
	private static final String searchPurePathsDesc = Messages.Permission_SEARCHPUREPATH_DESC;
	public static final Permission SearchPurePaths = create(Permission.searchPurePathsId,
			Permission.searchPurePathsDesc, PermissionRisc.medium, Permission.USAGE_TARGET_MANAGEMENT);

	private static final String writeServerConfigId = "WriteServerConfig";
	private static final String writeServerConfigDesc = Messages.Permission_WRITESERVERCONFIG_DESC;
	public static final Permission WriteServerConfig = create(Permission.writeServerConfigId,
			Permission.writeServerConfigDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String writeRepositoryConfigId = "WriteRepositoryConfig";
	private static final String writeRepositoryConfigDesc = Messages.Permission_WRITEREPOSITORYCONFIG_DESC;
	public static final Permission WriteRepositoryConfig = create(Permission.writeRepositoryConfigId,
			Permission.writeRepositoryConfigDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String writeUserConfigId = "WriteUserConfig";
	private static final String writeUserConfigDesc = Messages.Permission_WRITEUSERCONFIG_DESC;
	public static final Permission WriteUserConfig = create(Permission.writeUserConfigId,
			Permission.writeUserConfigDesc, PermissionRisc.medium, Permission.USAGE_TARGET_MANAGEMENT);

	private static final String changeUserPasswordId = "ChangeUserPassword";
	private static final String changeUserPasswordDesc = Messages.Permission_CHANGEUSERPASSWORD_DESC;
	public static final Permission ChangeUserPassword = create(Permission.changeUserPasswordId,
			Permission.changeUserPasswordDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String writeSelfMonitoringConfigId = "WriteSelfMonitoringConfig";
	private static final String writeSelfMonitoringConfigDesc = Messages.Permission_WRITESELFMONITORINGCONFIG_DESC;
	public static final Permission WriteSelfMonitoringConfig = create(Permission.writeSelfMonitoringConfigId,
			Permission.writeSelfMonitoringConfigDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String writeInfrastructureConfigId = "WriteInfrastructureConfig";
	private static final String writeInfrastructureConfigDesc = Messages.Permission_WRITEINFRASTRUCTURECONFIG_DESC;
	public static final Permission WriteInfrastructureConfig = create(Permission.writeInfrastructureConfigId,
			Permission.writeInfrastructureConfigDesc, PermissionRisc.medium, Permission.USAGE_TARGET_MANAGEMENT);

	private static final String showInfrastructureId = "ShowInfrastructure";
	private static final String showInfrastructureDesc = Messages.Permission_SHOWINFRASTRUCTURE_DESC;
	/**
	 * Usage 0x3 covers both targets, so getUsageDescription returns the combined management and
	 * system profile message for it.
	 */
	public static final Permission ShowInfrastructure = create(Permission.showInfrastructureId,
			Permission.showInfrastructureDesc, PermissionRisc.medium, Permission.USAGE_TARGET_MANAGEMENT_AND_SYSTEM);

	private static final String writeDatabaseMonitoringConfigId = "WriteDatabaseMonitoringConfig";
	private static final String writeDatabaseMonitoringConfigDesc = Messages.Permission_WRITEDATABASEMONITORING_DESC;
	public static final Permission WriteDatabaseMonitoringConfig = create(Permission.writeDatabaseMonitoringConfigId,
			Permission.writeDatabaseMonitoringConfigDesc, PermissionRisc.medium, Permission.USAGE_TARGET_MANAGEMENT);

	private static final String showDatabaseMonitoringId = "ShowDatabaseMonitoring";
	private static final String showDatabaseMonitoringDesc = Messages.Permission_SHOWDATABASEMONITORING_DESC;
	public static final Permission ShowDatabaseMonitoring = create(Permission.showDatabaseMonitoringId,
			Permission.showDatabaseMonitoringDesc, PermissionRisc.medium, Permission.USAGE_TARGET_MANAGEMENT_AND_SYSTEM);

	private static final String writeSensorPacksId = "WriteSensorPacks";
	private static final String writeSensorPacksDesc = Messages.Permission_WRITESENSORPACKS_DESC;
	/**
	 * The deprecated "WriteSensorTypes" id resolves to this instance in valueOf.
	 */
	public static final Permission WriteSensorPacks = create(Permission.writeSensorPacksId,
			Permission.writeSensorPacksDesc, PermissionRisc.medium, Permission.USAGE_TARGET_MANAGEMENT);

	private static final String writeCollectorConfigId = "WriteCollectorConfig";
	private static final String writeCollectorConfigDesc = Messages.Permission_WRITECOLLECTORCONFIG_DESC;
	public static final Permission WriteCollectorConfig = create(Permission.writeCollectorConfigId,
			Permission.writeCollectorConfigDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String writeBtExportConfigId = "WriteBtExportConfig";
	private static final String writeBtExportConfigDesc = Messages.Permission_MANAGE_BUSINESS_TRANSACTION_EXPORT;
	public static final Permission WriteBtExportConfig = create(Permission.writeBtExportConfigId,
			Permission.writeBtExportConfigDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String writeAnalysisStreamConfigId = "WriteAnalysisStreamConfig";
	private static final String writeAnalysisStreamConfigDesc = Messages.Permission_WRITEANALYSISSTREAMCONFIG_DESC;
	public static final Permission WriteAnalysisStreamConfig = create(Permission.writeAnalysisStreamConfigId,
			Permission.writeAnalysisStreamConfigDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);
	
	private static final String manageCertificatesId = "ManageCertificates";
	private static final String manageCertificatesDesc = Messages.Permission_MANAGE_CERTIFICATES_DESC;
	public static final Permission ManageCertificates = create(Permission.manageCertificatesId, Permission.manageCertificatesDesc, PermissionRisc.medium, Permission.USAGE_TARGET_MANAGEMENT);

	private static final String managePluginBundlesId = "ManagePluginBundles";
	private static final String managePluginBundlesDesc = Messages.Permission_MANAGEPLUGINBUNDLES_DESC;
	/**
	 * The deprecated plugin bundle id resolves to this instance in valueOf.
	 */
	public static final Permission ManagePluginBundles = create(Permission.managePluginBundlesId,
			Permission.managePluginBundlesDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);
	
	private static final String manageFixpacksId = "ManageFixpacks";
	private static final String manageFixpacksDesc = Messages.Permission_MANAGE_FIXPACKS_PERMISSION_NAME;
	public static final Permission ManageFixpacks = create(Permission.manageFixpacksId,
			Permission.manageFixpacksDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);		

	/**
	 * This id string, not the field name, is persisted and matched, and the deprecated plugin
	 * config id translates to this instance, so the exact string must stay as it is for stored ids
	 * to keep resolving.
	 */
	private static final String managePluginConfigsId = "ManagePlugingDefaultConfigs";
	private static final String managePluginConfigsDesc = Messages.Permission_MANAGEPLUGINCONFIGS_DESC;
	public static final Permission ManagePluginConfigs = create(Permission.managePluginConfigsId,
			Permission.managePluginConfigsDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String testBundleId = "TestBundle";
	private static final String testBundleDesc = Messages.Permission_PERMISSION_TESTBUNDLE_DESC;
	public static final Permission TestBundle = create(Permission.testBundleId, Permission.testBundleDesc,
			PermissionRisc.medium, Permission.USAGE_TARGET_MANAGEMENT);

	private static final String writeApplicationConfigId = "WriteApplicationConfig";
	private static final String writeApplicationConfigDesc = Messages.Permission_WRITEAPPLICATIONCONFIG_DESC;
	/**
	 * Configured for both targets (0x3), unlike the system-only transaction config permission that
	 * follows.
	 */
	public static final Permission WriteApplicationConfig = create(Permission.writeApplicationConfigId,
			Permission.writeApplicationConfigDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT_AND_SYSTEM);

	private static final String writeTransactionConfigId = "WriteTransactionConfig";
	private static final String writeTransactionConfigDesc = Messages.Permission_WRITETRANSACTIONCONFIG_DESC;
	public static final Permission WriteTransactionConfig = create(Permission.writeTransactionConfigId,
			Permission.writeTransactionConfigDesc, PermissionRisc.low,
			Permission.USAGE_TARGET_SYSTEM);

	private static final String exportApplicationSessionId = "ExportApplicationSession";
	private static final String exportApplicationSessionDesc = Messages.Permission_EXPORTAPPLICATIONSESSION_DESC;
	/**
	 * The deprecated "ExportSession" id resolves to this instance in valueOf.
	 */
	public static final Permission ExportApplicationSession = create(Permission.exportApplicationSessionId,
			Permission.exportApplicationSessionDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_SYSTEM);

	private static final String exportDataToId = "ExportDataTo";
	private static final String exportDataToDesc = Messages.Permission_EXPORTDATATO_DESC;
	public static final Permission ExportDataTo = create(Permission.exportDataToId,
			Permission.exportDataToDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_SYSTEM);
	
	private static final String importStoredSessionId = "ImportStoredSession";
	private static final String importStoredSessionDesc = Messages.Permission_IMPORTSTOREDSESSION_DESC;
	public static final Permission ImportStoredSession = create(Permission.importStoredSessionId,
			Permission.importStoredSessionDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_SYSTEM);

	private static final String exportApplicationSystemProfileId = "ExportApplicationSystemProfile";
	private static final String exportApplicationSystemProfileDesc = Messages.Permission_EXPORTAPPLICATIONSYSTEMPROFILE_DESC;
	public static final Permission ExportApplicationSystemProfile = create(Permission.exportApplicationSystemProfileId,
			Permission.exportApplicationSystemProfileDesc, PermissionRisc.low,
			Permission.USAGE_TARGET_SYSTEM);

	private static final String sessionRecordingId = "SessionRecording";
	private static final String sessionRecordingDesc = Messages.Permission_SESSIONRECORDING_DESC;
	public static final Permission SessionRecording = create(Permission.sessionRecordingId,
			Permission.sessionRecordingDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String storeApplicationSessionId = "StoreApplicationSession";
	private static final String storeApplicationSessionDesc = Messages.Permission_STOREAPPLICATIONSESSION_DESC;
	public static final Permission StoreApplicationSession = create(Permission.storeApplicationSessionId,
			Permission.storeApplicationSessionDesc, PermissionRisc.low,
			Permission.USAGE_TARGET_MANAGEMENT_AND_SYSTEM);

	private static final String clearApplicationSessionId = "ClearApplicationSession";
	private static final String clearApplicationSessionDesc = Messages.Permission_CLEARAPPLICATIONSESSION_DESC;
	public static final Permission ClearApplicationSession = create(Permission.clearApplicationSessionId,
			Permission.clearApplicationSessionDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_SYSTEM);


	private static final String hotUpdateAgentId = "HotUpdateAgent";
	private static final String hotUpdateAgentDesc = Messages.Permission_HOTUPDATEAGENT_DESC;
	/**
	 * One of three high-risk entries on both targets, together with AllPermissions and
	 * BulkConfigurationChange.
	 */
	public static final Permission HotUpdateAgent = create(Permission.hotUpdateAgentId,
			Permission.hotUpdateAgentDesc, PermissionRisc.high,
			Permission.USAGE_TARGET_MANAGEMENT_AND_SYSTEM);

	private static final String createApplicationConfigId = "CreateApplicationConfig";
	private static final String createApplicationConfigDesc = Messages.Permission_CREATEAPPLICATIONCONFIG_DESC;
	public static final Permission CreateApplicationConfig = create(Permission.createApplicationConfigId,
			Permission.createApplicationConfigDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String deleteApplicationSessionId = "DeleteApplicationSession";
	private static final String deleteApplicationSessionDesc = Messages.Permission_DELETEAPPLICATIONSESSION_DESC;
	public static final Permission DeleteApplicationSession = create(Permission.deleteApplicationSessionId,
			Permission.deleteApplicationSessionDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String activateApplicationProfileId = "ActivateApplicationProfile";
	private static final String activateApplicationProfileDesc = Messages.Permission_ACTIVATEAPPLICATIONPROFILE_DESC;
	/**
	 * High risk, system-only (0x2), so its usage description is the system profile message.
	 */
	public static final Permission ActivateApplicationProfile = create(Permission.activateApplicationProfileId,
			Permission.activateApplicationProfileDesc, PermissionRisc.high,
			Permission.USAGE_TARGET_SYSTEM);

	private static final String collectAndDeployIMapDataId = "CollectAndDeployIMapData";
	private static final String collectAndDeployIMapDataDesc = Messages.Permission_COLLECTANDDEPLOYIMAPDATA_DESC;
	/**
	 * Written on one line but built like the others: high risk, system-only.
	 */
	public static final Permission CollectAndDeployIMapData = create(Permission.collectAndDeployIMapDataId, Permission.collectAndDeployIMapDataDesc, PermissionRisc.high, Permission.USAGE_TARGET_SYSTEM);

	private static final String bulkConfigurationChangeId = "BulkConfigurationChange";
	private static final String bulkConfigurationChangeDesc = Messages.Permission_BULKCHANGE_DESC;
	public static final Permission BulkConfigurationChange = create(Permission.bulkConfigurationChangeId,
			Permission.bulkConfigurationChangeDesc, PermissionRisc.high,
			Permission.USAGE_TARGET_MANAGEMENT_AND_SYSTEM);

	private static final String readStoredSessionId = "ReadStoredSession";
	private static final String readStoredSessionDesc = Messages.Permission_READSTOREDSESSION_DESC;
	/**
	 * Reading stored sessions is low risk and management-only, while deleting and exporting them
	 * below are medium risk.
	 */
	public static final Permission ReadStoredSession = create(Permission.readStoredSessionId,
			Permission.readStoredSessionDesc, PermissionRisc.low,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String deleteStoredSessionId = "DeleteStoredSession";
	private static final String deleteStoredSessionDesc = Messages.Permission_DELETESTOREDSESSION_DESC;
	public static final Permission DeleteStoredSession = create(Permission.deleteStoredSessionId,
			Permission.deleteStoredSessionDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);
	
	private static final String renameSessionId = "RenameSession";
	private static final String renameSessionDesc = Messages.Permission_RENAMESESSION_DESC;
	public static final Permission RenameSession = create(Permission.renameSessionId,
			Permission.renameSessionDesc, PermissionRisc.low,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String editStoredSessionId = "EditStoredSession";
	private static final String editStoredSessionDesc = Messages.Permission_EDITSTOREDSESSION_DESC;
	public static final Permission EditStoredSession = create(Permission.editStoredSessionId,
			Permission.editStoredSessionDesc, PermissionRisc.low,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String exportStoredSessionId = "ExportStoredSession"; // old id: DownloadStoredSession
	private static final String exportStoredSessionDesc = Messages.Permission_EXPORTSTOREDSESSION_DESC;
	public static final Permission ExportStoredSession = create(Permission.exportStoredSessionId,
			Permission.exportStoredSessionDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String reAnalyzeSessionId = "ReAnalyzeSession";
	private static final String reAnalyzeSessionDesc = Messages.Permission_REANALYZESESSION_DESC;
	/**
	 * The constant name and the id differ (ReAnalyzerSession vs "ReAnalyzeSession"); only the id
	 * reaches mementos and valueOf.
	 */
	public static final Permission ReAnalyzerSession = create(Permission.reAnalyzeSessionId,
			Permission.reAnalyzeSessionDesc, PermissionRisc.low, Permission.USAGE_TARGET_MANAGEMENT);

	private static final String exportStoredSessionSystemProfileId = "ExportStoredSessionSystemProfile";
	private static final String exportStoredSessionSystemProfileDesc = Messages.Permission_EXPORTSTOREDSESSIONSYSTEMPROFILE_DESC;
	public static final Permission ExportStoredSessionSystemProfile = create(Permission.exportStoredSessionSystemProfileId,
			Permission.exportStoredSessionSystemProfileDesc, PermissionRisc.low,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String deleteResourceDumpId = "DeleteResourceDump";
	private static final String deleteResourceDumpDesc = Messages.Permission_DELETE_RESOURCE_DUMP_DESC;
	public static final Permission DeleteResourceDump = create(Permission.deleteResourceDumpId,
			Permission.deleteResourceDumpDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String exportResourceDumpId = "ExportResourceDump";
	private static final String exportResourceDumpDesc = Messages.Permission_EXPORT_RESOURCE_DUMP_DESC;
	public static final Permission ExportResourceDump = create(Permission.exportResourceDumpId,
			Permission.exportResourceDumpDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);

	private static final String createDashboardId = "CreateDashboard";
	private static final String createDashboardDesc = Messages.Permission_CREATE_DASHBOARD_DESC;
	public static final Permission CreateDashboard = create(Permission.createDashboardId,
			Permission.createDashboardDesc, PermissionRisc.low, Permission.USAGE_TARGET_MANAGEMENT);

	private static final String generateReportsId = "GenerateReports";
	private static final String generateReportsDesc = Messages.Permission_GENERATEREPORTS_DESC;
	public static final Permission GenerateReports = create(Permission.generateReportsId,
			Permission.generateReportsDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String readChartDataId = "ReadChartData";
	private static final String readChartDataDesc = Messages.Permission_READCHARTDATA_DESC;
	public static final Permission ReadChartData = create(Permission.readChartDataId,
			Permission.readChartDataDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeSystemId = "AnalyzeSystem";
	private static final String analyzeSystemDesc = Messages.Permission_ANALYZESYSTEM_DESC;
	/**
	 * The only Analyze constant with both targets (0x3); every other analysis permission in this
	 * catalogue is system-only.
	 */
	public static final Permission AnalyzeSystem = create(Permission.analyzeSystemId,
			Permission.analyzeSystemDesc, PermissionRisc.low, Permission.USAGE_TARGET_MANAGEMENT_AND_SYSTEM);

	private static final String analyzePurePathId = "AnalyzePurePath";
	private static final String analyzePurePathDesc = Messages.Permission_ANALYZEPUREPATH_DESC;
	public static final Permission AnalyzePurePath = create(Permission.analyzePurePathId,
			Permission.analyzePurePathDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeAggregatedPurePathId = "AnalyzeAggregatedPurePath";
	private static final String analyzeAggregatedPurePathDesc = Messages.Permission_ANALYZEAGGREGATEDPUREPATH_DESC;
	public static final Permission AnalyzeAggregatedPurePath = create(Permission.analyzeAggregatedPurePathId,
			Permission.analyzeAggregatedPurePathDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeApiId = "AnalyzeApi";
	private static final String analyzeApiDesc = Messages.Permission_ANALYZEAPI_DESC;
	public static final Permission AnalyzeApi = create(Permission.analyzeApiId,
			Permission.analyzeApiDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeMethodId = "AnalyzeMethod";
	private static final String analyzeMethodDesc = Messages.Permission_ANALYZEMETHOD_DESC;
	public static final Permission AnalyzeMethod = create(Permission.analyzeMethodId,
			Permission.analyzeMethodDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeIncidentId = "AnalyzeIncident";
	private static final String analyzeIncidentDesc = Messages.Permission_ANALYZEINCIDENT_DESC;
	public static final Permission AnalyzeIncident = create(Permission.analyzeIncidentId,
			Permission.analyzeIncidentDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeRemotingId = "AnalyzeRemoting";
	private static final String analyzeRemotingDesc = Messages.Permission_ANALYZEREMOTING_DESC;
	public static final Permission AnalyzeRemoting = create(Permission.analyzeRemotingId,
			Permission.analyzeRemotingDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeDatabaseId = "AnalyzeDatabase";
	private static final String analyzeDatabaseDesc = Messages.Permission_ANALYZEDATABASE_DESC;
	public static final Permission AnalyzeDatabase = create(Permission.analyzeDatabaseId,
			Permission.analyzeDatabaseDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	/**
	 * valueOf matches this exact string, whose spelling differs from the constant name; altering
	 * it would leave previously stored ids unresolved.
	 */
	private static final String analyzeDatabaseStatementsId = "AnalyzeDatabaseSatements";
	private static final String analyzeDatabaseStatementsDesc = Messages.Permission_ANALYZEDATABASESTATEMENTS_DESC;
	public static final Permission AnalyzeDatabaseStatements = create(Permission.analyzeDatabaseStatementsId,
			Permission.analyzeDatabaseStatementsDesc, PermissionRisc.low,
			Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeEjbId = "AnalyzeEjb";
	private static final String analyzeEjbDesc = Messages.Permission_ANALYZEEJB_DESC;
	public static final Permission AnalyzeEjb = create(Permission.analyzeEjbId,
			Permission.analyzeEjbDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeGUIControlsId = "AnalyzeGUIControls";
	private static final String analyzeGUIControlDesc = Messages.Permission_ANALYZEGUICONTROL_DESC;
	/**
	 * The field and description names use the singular while the id is plural; the id is what
	 * lookups and mementos use.
	 */
	public static final Permission AnalyzeGUIControl = create(Permission.analyzeGUIControlsId,
			Permission.analyzeGUIControlDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeWebrequestId = "AnalyzeWebrequest";
	private static final String analyzeWebrequestDesc = Messages.Permission_ANALYZEWEBREQUEST_DESC;
	public static final Permission AnalyzeWebrequest = create(Permission.analyzeWebrequestId,
			Permission.analyzeWebrequestDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeWebpageId = "AnalyzeWebpage";
	private static final String analyzeWebpageDesc = Messages.Permission_ANALYZEWEBPAGE_DESC;
	public static final Permission AnalyzeWebpage = create(Permission.analyzeWebpageId,
			Permission.analyzeWebpageDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeJndiId = "AnalyzeJndi";
	private static final String analyzeJndiDesc = Messages.Permission_ANALYZEJNDI_DESC;
	public static final Permission AnalyzeJndi = create(Permission.analyzeJndiId,
			Permission.analyzeJndiDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeJmsId = "AnalyzeJms";
	private static final String analyzeJmsDesc = Messages.Permission_ANALYZEJMS_DESC;
	public static final Permission AnalyzeJms = create(Permission.analyzeJmsId,
			Permission.analyzeJmsDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeWebserviceId = "AnalyzeWebservice";
	private static final String analyzeWebserviceDesc = Messages.Permission_ANALYZEWEBSERVICE_DESC;
	public static final Permission AnalyzeWebservice = create(Permission.analyzeWebserviceId,
			Permission.analyzeWebserviceDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeExceptionId = "AnalyzeException";
	private static final String analyzeExceptionDesc = Messages.Permission_ANALYZEEXCEPTION_DESC;
	public static final Permission AnalyzeException = create(Permission.analyzeExceptionId,
			Permission.analyzeExceptionDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeLoggingId = "AnalyzeLogging";
	private static final String analyzeLoggingDesc = Messages.Permission_ANALYZELOGGING_DESC;
	public static final Permission AnalyzeLogging = create(Permission.analyzeLoggingId,
			Permission.analyzeLoggingDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeMemoryDumpId = "AnalyzeMemoryDump";
	private static final String analyzeMemoryDumpDesc = Messages.Permission_ANALYZEMEMEMORYDUMP_DESC;
	public static final Permission AnalyzeMemoryDump = create(Permission.analyzeMemoryDumpId,
			Permission.analyzeMemoryDumpDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeThreadDumpId = "AnalyzeThreadDump";
	private static final String analyzeThreadDumpDesc = Messages.Permission_ANALYZETHREADDUMP_DESC;
	public static final Permission AnalyzeThreadDump = create(Permission.analyzeThreadDumpId,
			Permission.analyzeThreadDumpDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeSampleId = "AnalyzeSample";
	private static final String analyzeSampleDesc = Messages.Permission_ANALYZESAMPLE_DESC;
	public static final Permission AnalyzeSample = create(Permission.analyzeSampleId,
			Permission.analyzeSampleDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeHeapId = "AnalyzeHeap";
	private static final String analyzeHeapDesc = Messages.Permission_ANALYZEHEAP_DESC;
	public static final Permission AnalyzeHeap = create(Permission.analyzeHeapId,
			Permission.analyzeHeapDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeTransactionId = "AnalyzeTransaction";
	private static final String analyzeTransactionDesc = Messages.Permission_ANALYZETRANSACTION_DESC;
	public static final Permission AnalyzeTransaction = create(Permission.analyzeTransactionId,
			Permission.analyzeTransactionDesc, PermissionRisc.low,
			Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeSuspensionId = "AnalyzeSuspension";
	private static final String analyzeSuspensionDesc = Messages.Permission_ANALYZESUSPENSION_DESC;
	public static final Permission AnalyzeSuspension = create(Permission.analyzeSuspensionId,
			Permission.analyzeSuspensionDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeAgentBreakdownId = "AnalyzeAgentBreakdown";
	private static final String analyzeAgentBreakdownDesc = Messages.Permission_ANALYZE_AGENT_BREAKDOWN_DESC;
	public static final Permission AnalyzeAgentBreakdown = create(Permission.analyzeAgentBreakdownId,
			Permission.analyzeAgentBreakdownDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String methodHotspotsPerformanceId = "MethodHotspotsPerformance";
	private static final String methodHotspotsDesc = Messages.Permission_METHOD_HOTSPOTS_DESC;
	/**
	 * The id "MethodHotspotsPerformance" differs from the constant name AnalyzeMethodHotspots;
	 * lookups use the id.
	 */
	public static final Permission AnalyzeMethodHotspots = create(Permission.methodHotspotsPerformanceId,
			Permission.methodHotspotsDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	private static final String analyzeResponseTimeHotspotsId = "AnalyzeResponseTimeHotspots";
	private static final String responseTimeHotspotsDesc = Messages.Permission_HOTSPOTS_DESC;
	public static final Permission AnalyzeResponseTimeHotspots = create(Permission.analyzeResponseTimeHotspotsId,
			Permission.responseTimeHotspotsDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);

	/**
	 * Description patterns exposed as public constants and read from Messages during class
	 * initialization; no method in this class formats them.
	 */
	public static final String PERMISSION_ANALYZE_CUSTOM_DESC_PATTERN = Messages.Permission_ANALYZE_CUSTOM_DESC_PATTERN;
	public static final String PERMISSION_PLUGIN_DESC_PATTERN = Messages.Permission_PLUGIN_DESC_PATTERN;

	private static final String decompileSourceCodeId = "DecompileSourceCode";
	private static final String decompileSourceCodeDesc = Messages.Permission_DECOMPILE_SOURCE_CODE;
	/**
	 * The only catalogue constant with USAGE_TARGET_NONE, so getUsageDescription returns the empty
	 * string for it.
	 */
	public static final Permission DecompileSourceCode = create(Permission.decompileSourceCodeId,
			Permission.decompileSourceCodeDesc, PermissionRisc.low, Permission.USAGE_TARGET_NONE);

	private static final String createThreadDumpId = "CreateThreadDump";
	private static final String createThreadDumpDesc = Messages.Permission_CREATETHREADDUMP_DESC;
	/**
	 * The thread dump, memory dump and sample creation constants are all high risk and
	 * system-only.
	 */
	public static final Permission CreateThreadDump = create(Permission.createThreadDumpId,
			Permission.createThreadDumpDesc, PermissionRisc.high, Permission.USAGE_TARGET_SYSTEM);

	private static final String createMemoryDumpId = "CreateMemoryDump";
	private static final String createMemoryDumpDesc = Messages.Permission_CREATEMEMORYDUMP_DESC;
	public static final Permission CreateMemoryDump = create(Permission.createMemoryDumpId,
			Permission.createMemoryDumpDesc, PermissionRisc.high, Permission.USAGE_TARGET_SYSTEM);

	private static final String createSampleId = "CreateSample";
	private static final String createSampleDesc = Messages.Permission_CREATESAMPLE_DESC;
	public static final Permission CreateSample = create(Permission.createSampleId, Permission.createSampleDesc,
			PermissionRisc.high, Permission.USAGE_TARGET_SYSTEM);

	private static final String writeSchedulerId = "WriteScheduler";
	private static final String writeTasksMonitorsDesc = Messages.Permission_WRITETASKSMONITORS_DESC;
	/**
	 * The id "WriteScheduler" differs from the constant name WriteTasksMonitors, as
	 * "ReadScheduler" does below; lookups use the ids.
	 */
	public static final Permission WriteTasksMonitors = create(Permission.writeSchedulerId,
			Permission.writeTasksMonitorsDesc, PermissionRisc.medium, Permission.USAGE_TARGET_SYSTEM);

	private static final String readSchedulerId = "ReadScheduler";
	private static final String readTasksMonitorsDesc = Messages.Permission_READSCHEDULES_DESC;
	/**
	 * Covers both targets (0x3), while the write counterpart above is system-only.
	 */
	public static final Permission ReadTasksMonitors = create(Permission.readSchedulerId,
			Permission.readTasksMonitorsDesc, PermissionRisc.medium, Permission.USAGE_TARGET_MANAGEMENT_AND_SYSTEM);

	private static final String writeMonitorConfigId = "WriteMonitorConfig";
	private static final String writeMonitorConfigDesc = Messages.Permission_WRITEMONITORCONFIG_DESC;
	public static final Permission WriteMonitorConfig = create(Permission.writeMonitorConfigId,
			Permission.writeMonitorConfigDesc, PermissionRisc.medium, Permission.USAGE_TARGET_SYSTEM);

	private static final String writeIncidentConfigId = "WriteIncidentConfig";
	private static final String writeIncidentConfigDesc = Messages.Permission_WRITEINCIDENTCONFIG_DESC;
	/**
	 * Both targets and medium risk, so its usage description is the combined management and system
	 * profile message.
	 */
	public static final Permission WriteIncidentConfig = create(Permission.writeIncidentConfigId,
			Permission.writeIncidentConfigDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT_AND_SYSTEM);

	private static final String readConfidentialStringsId = "ReadConfidentialStrings";
	private static final String readConfidentialStringsDesc = Messages.Permission_READCONFIDENTIALSTRINGS_DESC;
	public static final Permission ReadConfidentialStrings = create(Permission.readConfidentialStringsId,
			Permission.readConfidentialStringsDesc, PermissionRisc.medium,
			Permission.USAGE_TARGET_MANAGEMENT);
	/**
	 * Permission to manage incidents.
	 */		
	private static final String manageIncidentId = "ManageIncident";
	private static final String manageIncidentDesc = Messages.Permission_MANAGEINCIDENT_DESC;
	/**
	 * Listed in DEFAULT_PERMISSIONS between AnalyzeIncident and AnalyzeRemoting, so
	 * getDefaultPermissions returns it at that position rather than in declaration order.
	 */
	public static final Permission ManageIncident = create(Permission.manageIncidentId,
			Permission.manageIncidentDesc, PermissionRisc.medium, Permission.USAGE_TARGET_SYSTEM);		

	/**
	 * Ids of deprecated permissions, translated or ignored by {@link #valueOf(String)}.
	 */
	public static final String DEPRECATED_PERMISSION_EXPORTSESSION = "ExportSession";
	/**
	 * These are compile-time constant strings, so their place relative to the permission constants
	 * does not matter to valueOf. Some translate to a current permission there and the rest
	 * resolve to null.
	 */
	public static final String DEPRECATED_PERMISSION_WRITESENSORGROUPCONFIG = "WriteSensorGroupConfig"; 
	public static final String DEPRECATED_PERMISSION_DOWNLOADSTOREDSESSION = "DownloadStoredSession";
	public static final String DEPRECATED_PERMISSION_WRITESENSORTYPES = "WriteSensorTypes";
	public static final String DEPRECATED_PERMISSION_AGENTEVENTCAPTURING = "AgentEventCapturing";
	/**
	 * valueOf matches this exact string, which differs from the current plugin config id it
	 * translates to.
	 */
	public static final String DEPRECATED_PERMISSION_WRITEPLUGINCONFIG = "WritePlugingConfig";
	public static final String DEPRECATED_PERMISSION_WRITEPLUGINBUNDLES = "WritePluginBundles";
	public static final String DEPRECATED_PERMISSION_WRITE_REPOSITORY = "WriteRepository";
	public static final String DEPRECATED_PERMISSION_READ_REPOSITORY = "ReadRepository";
	public static final String DEPRECATED_PERMISSION_SHUTDOWNAGENT = "ShutdownAgent";
	public static final String DEPRECATED_PERMISSION_WRITECHARTCONFIG = "WriteChartConfig";
	
	/**
	 * Permission to find nodes.
	 */
	private static final String findNodesId = "FindNodes";	
	private static final String findNodesDesc = Messages.Permission_FIND_NODES_DESC;
	/**
	 * Low risk, system-only. It is declared after the deprecated ids but still initializes before
	 * DEFAULT_PERMISSIONS reads it.
	 */
	public static final Permission FindNodes = create(Permission.findNodesId, Permission.findNodesDesc, PermissionRisc.low, Permission.USAGE_TARGET_SYSTEM);
		
	/**
	 * The permission ID used for the permission to access the Web-UI.
	 */	
	private final static String accessWebUIId = "AccessWebUI"; 
	private final static String accessWebUIDesc = Messages.Permission_ACCESS_WEB_UI_DESC;
	/**
	 * The last constant before DEFAULT_PERMISSIONS; any constant added later must also stay above
	 * that array.
	 */
	public static final Permission AccessWebUI = Permission.create(Permission.accessWebUIId, Permission.accessWebUIDesc, PermissionRisc.medium, Permission.USAGE_TARGET_SYSTEM);

	/**
	 * Static initializers run in textual order, so this array must stay below every constant it
	 * lists; a constant declared after it would be captured as null. It is the sole source for
	 * valueOf, isDefaultPermission and getDefaultPermissions, so a new catalogue constant must be
	 * listed here or it can neither be resolved by id nor reported as a default. Array order is
	 * the order getDefaultPermissions returns.
	 */
	private static final Permission[] DEFAULT_PERMISSIONS = { Permission.AllPermissions,
			Permission.ShutdownRestartServer, Permission.DeployLicense,
			Permission.WebServiceAccess, Permission.WriteServerConfig,
			Permission.WriteRepositoryConfig, Permission.WriteTransactionConfig,
			Permission.WriteUserConfig, Permission.ChangeUserPassword,
			Permission.CreateApplicationConfig, Permission.WriteApplicationConfig,
			Permission.ActivateApplicationProfile, Permission.DeleteApplicationSession,
			Permission.SessionRecording, Permission.StoreApplicationSession,
			Permission.ClearApplicationSession, Permission.ExportApplicationSession,
			Permission.ExportApplicationSystemProfile, Permission.ImportStoredSession,
			Permission.HotUpdateAgent, Permission.ReadStoredSession,
			Permission.DeleteStoredSession, Permission.RenameSession, Permission.EditStoredSession,
			Permission.ExportStoredSession, Permission.ExportStoredSessionSystemProfile,
			Permission.ReAnalyzerSession, Permission.CreateDashboard,
			Permission.GenerateReports, Permission.ReadChartData,
			Permission.AnalyzeSystem, Permission.AnalyzePurePath,
			Permission.AnalyzeAggregatedPurePath,
			Permission.AnalyzeApi, Permission.AnalyzeMethod,
			Permission.AnalyzeIncident, Permission.ManageIncident,
			Permission.AnalyzeRemoting, Permission.AnalyzeDatabase,
			Permission.AnalyzeDatabaseStatements,
			Permission.AnalyzeEjb, Permission.AnalyzeGUIControl, Permission.AnalyzeWebrequest,
			Permission.AnalyzeWebpage, Permission.AnalyzeJndi, Permission.AnalyzeJms,
			Permission.AnalyzeWebservice, Permission.AnalyzeException, Permission.AnalyzeLogging,
			Permission.AnalyzeHeap, Permission.AnalyzeTransaction, Permission.AnalyzeSuspension,
			Permission.AnalyzeMemoryDump, Permission.AnalyzeThreadDump, Permission.AnalyzeSample,
			Permission.ReadTasksMonitors,
			Permission.CreateThreadDump, Permission.CreateMemoryDump, Permission.CreateSample,
			Permission.WriteTasksMonitors,
			Permission.ManagePluginBundles, Permission.ManageFixpacks, Permission.TestBundle,
			Permission.WriteSensorPacks,
			Permission.WriteCollectorConfig, Permission.WriteMonitorConfig,
			Permission.ManagePluginConfigs,
			Permission.WriteIncidentConfig,
			Permission.ShutdownRestartCollector, Permission.RestartAgents,
			Permission.ReadConfidentialStrings,
			Permission.DeleteResourceDump, Permission.ExportResourceDump, 
			Permission.WriteSelfMonitoringConfig,
			Permission.SearchPurePaths, Permission.ViewSystemInfo, 
			Permission.AnalyzeAgentBreakdown,
			Permission.AnalyzeMethodHotspots, Permission.AnalyzeResponseTimeHotspots,
			Permission.CollectAndDeployIMapData,
			Permission.FindNodes,
			Permission.ClearCollectorCaches,
			Permission.DecompileSourceCode, Permission.WriteBtExportConfig,
			Permission.BulkConfigurationChange,
			Permission.WriteInfrastructureConfig, Permission.ShowInfrastructure,
			Permission.WriteAnalysisStreamConfig,
			Permission.ExportDataTo, Permission.AccessWebUI,
			Permission.WriteDatabaseMonitoringConfig, Permission.ShowDatabaseMonitoring, Permission.ManageCertificates };
}
