/*
 * Represents a plug-in project kept in a base directory that holds plugin.xml, a manifest, and
 * optional src, lib, res and build directories. load (or loadFromJar, for a packaged jar) parses
 * plugin.xml and the manifest into in-memory documents. compile, jar, save, clean and the generate
 * methods then all work from that parsed state, and each moves the Status field to a success or
 * failure value. The generate methods turn the parsed extensions into plugin type configurations,
 * merging in stored test property values, and updatePluginProperties writes edited property
 * configs back into plugin.xml. Test settings, build and test dates, and the base directory are
 * persisted through the saveState and restoreValidatedState memento pair.
 */
package com.dynatrace.diagnostics.pde;

import com.dynatrace.diagnostics.global.GlobalPluginConstants;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginRole;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.sdk.MonitorMeasure30Impl;
import com.dynatrace.diagnostics.sdk.PluginType;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractChildModificationAwareEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.types.ListType;
import com.dynatrace.diagnostics.sdk.types.StringType;
import com.dynatrace.diagnostics.util.modern.FileTools;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.DiagnosticListener;
import javax.tools.JavaFileObject;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.osgi.framework.Version;

/**
 * This class covers internal representation of a plug-in.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class PluginProject extends AbstractChildModificationAwareEditableConfig {

    /**
     * Names of the IDE project files that writeEclipseFiles writes into the base directory;
     * .project is written only when it is missing, the other two are overwritten on each call.
     */
    private static final String ECLIPSE_PROJECT_FILE = ".project";
    private static final String CLASSPATH_FILE = ".classpath";
    private static final String BUILD_PROPERTIES_FILE = "build.properties";
    /**
     * The memento keys below are the attribute names used by saveState and restoreValidatedState;
     * the build-date, test-config and test-host keys also serve as property-change event names.
     */
    public static final String MEMENTO_TYPE_ID = "pluginproject";
    private static final String MEMENTO_DIRECTORY = "directory";
    private static final String MEMENTO_BUILD_DATE = "builddate";
    private static final String MEMENTO_TEST_DATE = "testdate";
    private static final String MEMENTO_TEST_CONFIG = "testconfig";
    private static final String MEMENTO_TEST_HOST = "testhost";

    /**
     * Subdirectory names resolved against baseDir. initDirectories creates all four, while load
     * only requires the base and manifest directories and treats src as optional.
     */
    private static final String SOURCE_DIR = "src";
    private static final String LIB_DIR = "lib";
    private static final String RESOURCE_DIR = "res";
    private static final String BUILD_DIR = "build";
    /**
     * Outcome of the last lifecycle operation. load, loadFromJar, compile and clean set a failure
     * value on error and a success value at the end; setTestSuccess and setStatus set it directly.
     */
    public enum Status {
        INITIALIZED, LOAD_FAILED, LOADED, COMPILATION_FAILED, COMPILED, TEST_FAILED, TESTED, CLEAN_FAILED, CLEANED
    }
    private String roleId;

    public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * Holds the result of the last checkPluginDirs call and is true until that runs.
	 */
	public boolean hasSources() {
		return hasSources;
	}

	/**
	 * Root of the project. Every project path is resolved against it, and equals and hashCode use
	 * it alone.
	 */
	private File baseDir;

    /**
     * Set to the time of the last successful compile and cleared when status is set to
     * COMPILATION_FAILED; load uses non-null dates to raise status to COMPILED or TESTED.
     */
    private Date buildDate;
    private Date testDate;
    private String testHost;
    /**
     * Stored test values for configuration properties. generatePluginTypeConfig copies matching
     * values into the configs it builds and prunes entries whose key or type no longer matches.
     */
    private Collection<PluginPropertyInstanceConfig> testProperties;
    private Collection<MonitorMeasure30Impl> testSubscriptions;

    /**
     * Parsed plugin.xml and manifest. Every generated config, the jar file name and saved files
     * are derived from these two objects.
     */
    private PluginXmlDocument pluginXml;
    private PluginManifest manifest;
    private Status status;
    private Exception exception;

	/**
	 * false means the project has no src directory: compile finds no sources, jar takes .class
	 * files from the base directory, and IDE files and class templates are not written.
	 */
	private boolean hasSources = true;

    /**
     * Recomputed on each load and exposed through isMetricGroupProject; when true, the manifest's
     * required bundles are emptied on load and save.
     */
    private boolean monitorMetricGroupProject = false;
    private boolean agentMetricGroupProject = false;

    /**
     * Snapshots of the top-level files in res and lib, rebuilt by refreshFileLists; the getters
     * hand out copies.
     */
    private Collection<File> resources;
    private Collection<File> libs;

    /**
     * Leaves every field null; restoreValidatedState sets baseDir and calls initFields, which
     * makes the instance usable.
     */
    protected PluginProject() {
    }

    public PluginProject(File baseDir) {
        // baseDir must be set before initFields, because the documents and file lists are then
        // tied to this directory by later loads.
        this.baseDir = baseDir;
        initFields();
    }

    /**
     * Resets the parsed documents, status and file lists. Existing test property and subscription
     * collections are cleared in place rather than replaced. buildDate, testDate and testHost are
     * left alone, which matters because restoreValidatedState reads them before calling this.
     */
    private void initFields() {
        pluginXml = new PluginXmlDocument();
        manifest = new PluginManifest();
        status = Status.INITIALIZED;
        if (testProperties == null) {
            testProperties = new ArrayList<>();
        } else {
        	testProperties.clear();
        }
        if (testSubscriptions == null) {
            testSubscriptions = new ArrayList<>();
        } else {
            testSubscriptions.clear();
        }
        resources = new ArrayList<>();
        libs = new ArrayList<>();
    }

    public File getBaseDir() {
		return baseDir;
	}

	public void setBaseDir(File baseDir) {
		this.baseDir = baseDir;
	}

	/**
	 * A project is valid when both documents exist, extension IDs are unique, and at least one of
	 * the three generators produces a configuration. Any exception during generation yields false
	 * instead of propagating.
	 */
	public boolean isValid() {
        try {
            if (manifest == null) {
                return false;
            }
            if (pluginXml == null) {
                return false;
            }
            if (hasDuplicateExtensionIds()) {
                return false;
            }
            // try to generate plugin type config for the first configuration
            if (generatePluginTypeConfig(null) != null) {
                return true;
            }
            // A project without configuration extensions can still be valid through its monitor or
            // agent metric group extensions.
            if (generatePluginTypeForMonitorMetricGroups().size() > 0) {
                return true;
            }
            if (generatePluginTypeForAgentMetricGroups().size() > 0) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * All four extension kinds share one set of IDs, so an ID clash across kinds counts too; for
     * example a role "a.B" and a config "A.b" are duplicates, because the comparison ignores case.
     */
    public boolean hasDuplicateExtensionIds() {
        Set<String> ids = new HashSet<>();
        for (AgentMetricGroupExtension extension : pluginXml.getAgentMetricGroupExtensions()) {
            if (hasDuplicateId(ids, extension)) {
                return true;
            }
        }
        for (MonitorMetricGroupExtension extension : pluginXml.getMonitorMetricGroupExtensions()) {
            if (hasDuplicateId(ids, extension)) {
                return true;
            }
        }
        for (PluginConfigExtension extension : pluginXml.getPluginConfigs()) {
            if (hasDuplicateId(ids, extension)) {
                return true;
            }
        }
        for (RoleExtension extension : pluginXml.getRoles()) {
            if (hasDuplicateId(ids, extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the lowercased ID is already in the set, otherwise adds it. For example "X"
     * is added, and a later "x" returns true. A null ID is skipped and never clashes.
     */
    private boolean hasDuplicateId(Set<String> ids, Extension extension) {
        String id = extension.getId();
        if (id != null) {
            if (ids.contains(id.toLowerCase())) {
                return true;
            }
            ids.add(id.toLowerCase());
        }
        return false;

    }

    public Date getBuildDate() {
        return buildDate;
    }

	public Date getTestDate() {
        return testDate;
    }

    public void setTestSuccess(boolean success) {
        // A failed test clears testDate, so a later load no longer raises the status to TESTED.
        status = success ? Status.TESTED : Status.TEST_FAILED;
        testDate = success ? new Date() : null;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        // COMPILATION_FAILED is the only value with a side effect: it drops buildDate, so a later
        // load does not report COMPILED for an outdated build.
        if (status == Status.COMPILATION_FAILED) {
            buildDate = null;
        }
        this.status = status;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * The XML is cleaned before initDirectories uses its name to choose a new directory; that call
     * fails if the chosen directory is not empty.
     */
    public void create(File baseDir) throws IOException {
        pluginXml.cleanupBeforeSave();
        initDirectories(baseDir);
    }

    /**
     * Order matters: checkPluginDirs sets hasSources before class files are validated, and
     * refreshFileLists fills libs before writeEclipseFiles lists them. IO, XML and runtime
     * failures set LOAD_FAILED and are rethrown.
     */
    public void load() throws IOException, JDOMException, ParseException, PluginException {
        try {
            checkPluginDirs();
            refreshFileLists();

            /*** load plugin.xml ***/
            File pluginXml = new File(baseDir, "plugin.xml");
            // loadXmlDocument fills the existing document object and returns that same instance.
            this.pluginXml = loadXmlDocument(this.pluginXml, pluginXml);

            /*** load plugin manifest ***/
            File manifestDir = new File(baseDir, GlobalPluginConstants.PATH_MANIFEST[0]);
            // PATH_MANIFEST holds the manifest's directory name and file name, resolved in that
            // order against the base directory.
            File manifestFile = new File(manifestDir, GlobalPluginConstants.PATH_MANIFEST[1]);
            FileInputStream fis = new FileInputStream(manifestFile);

            try {
                manifest.load(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException ex) {
                // cannot be thrown/handled here
                }
            }

            // Each plugin class named by a role must exist as a source file under src, at the path
            // built from its package. The error message uses the first role that names that class.
            if (hasSources) {
	            // validate plugin class files
	            for (Map.Entry<File, List<RoleExtension>> entry : getPluginClassFiles().entrySet()) {
	                File file = entry.getKey();
	                RoleExtension extension = entry.getValue().get(0);
	                if (!file.isFile()) {
	                    status = Status.LOAD_FAILED;
	                    throw new PluginException("File for class " + extension.getPluginClass()
	                        + " (referenced from extension " + extension.getId() + ") does not exist: "
	                        + file.getAbsolutePath());
	                }
	            }
	            /*** create .classpath and build.properties file for Eclipse ***/
	            try {
	                // A failure here only logs a warning, so an unwritable IDE file does not fail
	                // the load.
	                writeEclipseFiles();
	            } catch (IOException ex) {
	                // not a critical error
	                LoggerFactory.make().warning(
	                    "could not write/update Eclipse project files: " + ex.getMessage());
	            }
            }
            status = Status.LOADED;
        } catch (IOException ex) {
            status = Status.LOAD_FAILED;
            throw ex;
        } catch (JDOMException ex) {
            status = Status.LOAD_FAILED;
            throw ex;
        } catch (RuntimeException ex) {
            status = Status.LOAD_FAILED;
            throw ex;
        }
        // Dates raise the status after LOADED; a project with both dates ends as TESTED, because
        // the test check runs last.
        if (buildDate != null) {
            status = Status.COMPILED;
        }
        if (testDate != null) {
            status = Status.TESTED;
        }

        monitorMetricGroupProject = false;
        agentMetricGroupProject = false;
        // Both flags are recomputed on every load and are only possible when there are no role
        // extensions: a project holding only monitor (or only agent) metric groups.
        // Callers use these flags through isMetricGroupProject().
        if (pluginXml.getRoles().isEmpty() && (pluginXml.getAgentMetricGroupExtensions() != null && pluginXml.getAgentMetricGroupExtensions().isEmpty()
        	&& pluginXml.getMonitorMetricGroupExtensions() != null && !pluginXml.getMonitorMetricGroupExtensions().isEmpty())) {
        	monitorMetricGroupProject = true;
        }
        if (pluginXml.getRoles().isEmpty() && (pluginXml.getAgentMetricGroupExtensions() != null && !pluginXml.getAgentMetricGroupExtensions().isEmpty()
        	&& pluginXml.getMonitorMetricGroupExtensions() != null && pluginXml.getMonitorMetricGroupExtensions().isEmpty())) {
        	agentMetricGroupProject = true;
        }
        if (isMetricGroupProject()) {
        	// remove required bundles for Metric Group projects
        	Collection requiredBundles = manifest.getRequiredBundles();
        	requiredBundles.clear();
        	manifest.setRequiredBundles(requiredBundles);
        }
    }

    /**
     * Parses the file with the restricted builder and loads the result into the given document,
     * which is also returned.
     */
    private static PluginXmlDocument loadXmlDocument(PluginXmlDocument document, File xmlFile) throws JDOMException, IOException, ParseException {
        SAXBuilder builder = createXmlBuilder();
        Document pluginXmlDoc = builder.build(xmlFile);
        document.load(pluginXmlDoc);
        return document;
    }

    /**
     * Here baseDir names a jar file, not a directory. Status starts as LOAD_FAILED and becomes
     * LOADED only after both entries parse, so any exception leaves it failed. hasSources and the
     * metric group flags are not recomputed here.
     */
    public void loadFromJar() throws IOException, JDOMException, ParseException {
        status = Status.LOAD_FAILED;
        try (JarFile jar = new JarFile(baseDir)) {
            // A jar has no lib or res directory on disk, so both file lists are emptied.
            resources.clear();
            libs.clear();

            String entryName;
            ZipEntry entry = null;

            /*** load plugin.xml ***/
            entryName = "plugin.xml";
            entry = jar.getEntry(entryName);
            if (entry == null) {
                throw new IOException("JarEntry not found: " + entryName);
            }
            try (InputStream is = jar.getInputStream(entry)) {
                SAXBuilder builder = createXmlBuilder();
                Document pluginXmlDoc = builder.build(is);
                pluginXml.load(pluginXmlDoc);
            }

            /*** load plugin manifest ***/
            entryName = GlobalPluginConstants.PATH_MANIFEST_ENTRY;
            entry = jar.getEntry(entryName);
            if (entry == null) {
                throw new IOException("JarEntry not found: " + entryName);
            }
            try (InputStream is = jar.getInputStream(entry)) {
                manifest.load(is);
            }
        }
        status = Status.LOADED;
    }

    public void prepareForTest() {
        // fix manifest
        manifest.set(PluginManifest.BUNDLE_SYMBOLIC_NAME, "com.dynatrace.test." + manifest.getSymbolicName());
        manifest.set(PluginManifest.BUNDLE_NAME, "TEST: " + manifest.get(PluginManifest.BUNDLE_NAME));
        // fix extension IDs
        for (PluginConfigExtension ext : pluginXml.getPluginConfigs()) {
            ext.setId("com.dynatrace.test." + ext.getId());
        }
        for (RoleExtension ext : pluginXml.getRoles()) {
            ext.setId("com.dynatrace.test." + ext.getId());
            // The role's config ID gets the same prefix as the config extensions above, so the
            // role still matches its renamed config in generatePluginTypeConfig.
            ext.setConfigId("com.dynatrace.test." + ext.getConfigId());
        }
        for (MonitorMetricGroupExtension ext : pluginXml.getMonitorMetricGroupExtensions()) {
        	ext.setId("com.dynatrace.test." + ext.getId());
        	// The monitor ID is prefixed the same way as the role IDs it refers to.
        	ext.setMonitorId("com.dynatrace.test." + ext.getMonitorId());
        }
    }

    /**
     * Builds one active type config per monitor metric group extension. Each config holds a single
     * role with the extension's ID and name and role type code 32, and has no properties. The
     * agent variant below is identical except that it uses code 64.
     */
    public Collection<PluginTypeConfig> generatePluginTypeForMonitorMetricGroups() {
        ArrayList<PluginTypeConfig> res = new ArrayList<>();
        for (MonitorMetricGroupExtension ext : this.pluginXml.getMonitorMetricGroupExtensions()) {
            PluginTypeConfig config = new PluginTypeConfig();
            config.setActive(true);
            config.setKey(ext.getId());
            config.setName(ext.getName());
			config.setDisplayname(ext.getName());
            config.setBundleVersion(this.manifest.getBundleVersion());
            config.setSourceBundleName(this.manifest.getSymbolicName());
            PluginRole role = new PluginRole();
            role.setBundleVersion(this.manifest.getBundleVersion());
            role.setSourceBundleName(this.manifest.getSymbolicName());
            role.setKey(ext.getId());
            role.setName(ext.getName());
            role.setType(32);
            config.addPluginRole(role);
            res.add(config);
        }
        return res;
    }

    public Collection<PluginTypeConfig> generatePluginTypeForAgentMetricGroups() {
    	ArrayList<PluginTypeConfig> res = new ArrayList<>();
    	for (AgentMetricGroupExtension ext : this.pluginXml.getAgentMetricGroupExtensions()) {
    		PluginTypeConfig config = new PluginTypeConfig();
    		config.setActive(true);
    		config.setKey(ext.getId());
    		config.setName(ext.getName());
    		config.setDisplayname(ext.getName());
    		config.setBundleVersion(this.manifest.getBundleVersion());
    		config.setSourceBundleName(this.manifest.getSymbolicName());
    		PluginRole role = new PluginRole();
    		role.setBundleVersion(this.manifest.getBundleVersion());
    		role.setSourceBundleName(this.manifest.getSymbolicName());
    		role.setKey(ext.getId());
    		role.setName(ext.getName());
    		role.setType(64);
    		config.addPluginRole(role);
    		res.add(config);
    	}
    	return res;
    }

    public List<MonitorMetricGroupExtension> getMonitorMetricGroupExtensions(){
    	return pluginXml.getMonitorMetricGroupExtensions();
    }

    public String getSourceBundleName() {
        // Null only on an instance built with the no-arg constructor before restoreValidatedState
        // has run initFields.
        return this.manifest == null ? null : this.manifest.getSymbolicName();
    }

    public Version getBundleVersion() {
        return this.manifest == null ? null : this.manifest.getBundleVersion();
    }

    /**
     * Generates configurations for all configuration extensions
     */
    public List<PluginTypeConfig> generatePluginTypeConfigs() {
        // Calls generatePluginTypeConfig once per config extension ID. An extension with a null ID
        // makes that call fall back to the first extension, which can produce a repeated entry.
        List<PluginTypeConfig> res = new ArrayList<>();
        for (PluginConfigExtension configExt : getPluginXml().getPluginConfigs()) {
            PluginTypeConfig cfg = generatePluginTypeConfig(configExt.getId());
            if (cfg != null) {
                res.add(cfg);
            }
        }
        return res;
    }

    /**
     * Generate plugin configuration by using extension with provided ID
     *
     * @return plugin configuration or null if there is no configuration
     * extension in this project
     */
    public PluginTypeConfig generatePluginTypeConfig(String configExtensionId) {
        //try to find the configuration extension with provided ID
    	List<PluginConfigExtension> pluginConfigs = pluginXml.getPluginConfigs();
        // With no configuration extensions there is nothing to build, and the method returns null;
        // isValid relies on this to try the metric group generators next.
        if (pluginConfigs.isEmpty()) {
            return null;
        }
        // The first extension is the default. With an ID given, the scan does not break, so the
        // last extension carrying that ID wins; if none match, the first stays selected.
        PluginConfigExtension pluginConfig = pluginConfigs.get(0);
        if (configExtensionId != null) {
            for (PluginConfigExtension pluginConfigExt : pluginConfigs) {
                if (configExtensionId.equals(pluginConfigExt.getId())) {
                    pluginConfig = pluginConfigExt;
                }
            }
        } else {
            // assume first extension if no configuration extension ID was
            // provided
            if (pluginConfig != null) {
                // initialize configuration extension ID
                configExtensionId = pluginConfig.getId();
            }
        }
        // Reached only if the configuration list holds a null entry.
        if (pluginConfig == null) {
            return null;
        }
        PluginTypeConfig typeConfig = new PluginTypeConfig();

        typeConfig.setActive(true);
        // Bundle identity comes from the manifest, while the descriptive fields come from the
        // chosen configuration extension.
        typeConfig.setBundleVersion(manifest.getBundleVersion());
        typeConfig.setBundleVendor(manifest.get(PluginManifest.BUNDLE_VENDOR));
        typeConfig.setCategory(pluginConfig.getCategory());
        typeConfig.setDescription(pluginConfig.getDescription());
        typeConfig.setEdition(pluginConfig.getEdition());
        typeConfig.setOperatingSystem(pluginConfig.getOperatingSystem());
        typeConfig.setWindowSystem(pluginConfig.getWindowSystem());
        typeConfig.setArchitecture(pluginConfig.getArchitecture());
        typeConfig.setShortVersion(pluginConfig.getShortVersion());
        typeConfig.setDisplayname(pluginConfig.getName());
        typeConfig.setExtensionLoaded(false);
        typeConfig.setKey(pluginConfig.getId());
        typeConfig.setName(pluginConfig.getName());
        typeConfig.setSourceBundleName(manifest.getSymbolicName());
        // copy & assign test properties
        int displayOrder = 0;
        // Working copy of the test properties. Each one that supplies a value is removed, so what
        // is left belongs to properties that are no longer declared or no longer match.
        Collection<PluginPropertyInstanceConfig> unmatchedTestProperties = new ArrayList<>(testProperties);
        for (PluginProperty property : pluginConfig.getProperties()) {
            PluginPropertyTypeConfig propConfig = new PluginPropertyTypeConfig(property.getKey(), null);
            propConfig.setType(property.getType());
            propConfig.setDescription(property.getDescription());
            // Display order numbers start at 1 in declaration order; for example, the third
            // property gets 3.
            displayOrder++;
            propConfig.setDisplayOrderNumber(displayOrder);
            propConfig.setLabel(property.getLabel());
            propConfig.setVisibility(property.getVisibility());
            // The "list" and "string" type IDs have type-specific settings: list items are copied
            // into a new list, and the multi-line flag is copied.
            if ("list".equals(propConfig.getTypeId())) {
                // not a default property, set items explicitly
                ((ListType) propConfig.getValueType()).setItems(new ArrayList<>(property.getList()));
            }
            if ("string".equals(propConfig.getTypeId())) {
                ((StringType) propConfig.getValueType()).setMultiLine(property.isMultilineProperty());
            }
            propConfig.setDefaultValue(property.getDefaultValue());
            typeConfig.addPluginPropertyConfig(propConfig);
            // A stored test value is applied only when its key matches, its value is non-null and
            // its type ID equals the property's type; the first such match wins. A key match with
            // a different type leaves that test property unmatched.
            for (PluginPropertyInstanceConfig testProp : testProperties) {
                if (testProp.getKey().equals(property.getKey())) {
                    if (testProp.getValue() != null && property.getType().equals(testProp.getTypeId())) {
                        propConfig.setValue(testProp.getValue());
                        unmatchedTestProperties.remove(testProp);
                        break;
                    }
                }
            }
        }
        // This prunes the stored testProperties as a side effect of generating, so isValid, which
        // calls this method, can also drop test values.
        if (!unmatchedTestProperties.isEmpty()) {
            // property has been removed, remove testProperty too
        	testProperties.removeAll(unmatchedTestProperties);
        }
        // copy roles
        for (RoleExtension roleExt : pluginXml.getRoles()) {
            // Roles are attached by configuration ID. When no ID was passed, the ID comes from the
            // first extension. A role with a null config ID makes this call throw
            // NullPointerException, which isValid turns into false.
            if (roleExt.getConfigId().equals(configExtensionId)) {
                PluginRole role = new PluginRole();
                role.setClassname(roleExt.getPluginClass());
                role.setExtensionLoaded(false);
                role.setKey(roleExt.getId());
                role.setName(roleExt.getName());
                role.setSourceBundleName(manifest.getSymbolicName());
                role.setBundleVersion(manifest.getBundleVersion());
                // The role type is derived from the role extension's extension point.
                role.setType(PluginType.fromExtensionPoint(roleExt.getPoint()));
                typeConfig.addPluginRole(role);
            }
        }
        return typeConfig;
    }

    /**
     * Rebuilds the property list of pluginXml.getPluginConfig() from the given config, which means
     * removing all properties and then adding them back in display order, with the label breaking
     * ties. Example: orders 2, 1, 1 with labels "b", "z", "a" give "a", "z", "b". A null config
     * leaves plugin.xml unchanged.
     */
    public void updatePluginProperties(PluginTypeConfig pluginConfig) {
        if (pluginConfig == null) {
            return;
        }
        pluginXml.getPluginConfig().removeAllProperties();
        List<PluginPropertyTypeConfig> propTypeConfigs = new ArrayList<>(pluginConfig.getPluginPropertyConfigs());
        Collections.sort(propTypeConfigs, new Comparator<PluginPropertyTypeConfig>() {
            @Override
            public int compare(PluginPropertyTypeConfig o1, PluginPropertyTypeConfig o2) {
                if (o1.getDisplayOrderNumber() < o2.getDisplayOrderNumber()) {
                    return -1;
                } else if (o1.getDisplayOrderNumber() > o2.getDisplayOrderNumber()) {
                    return 1;
                }
                return o1.getLabel().compareTo(o2.getLabel());
            }
        });
        for (PluginPropertyTypeConfig propTypeConfig : propTypeConfigs) {
            PluginProperty property = new PluginProperty();
            property.setKey(propTypeConfig.getKey());
            property.setLabel(propTypeConfig.getLabel());
            property.setType(propTypeConfig.getTypeId());
            property.setDescription(propTypeConfig.getDescription());
            // The current value becomes the saved default. Without one, the old default is kept,
            // or an empty string is used when there is no default either.
            if (propTypeConfig.getValue() == null) {
                property.setDefaultValue(propTypeConfig.getDefaultValue() == null ? "" : propTypeConfig.getDefaultValue().toString());
            } else {
                property.setDefaultValue(propTypeConfig.getValue().toString());
            }

            if ("string".equals(propTypeConfig.getTypeId())) {
                property.setMultilineProperty(((StringType) propTypeConfig.getValueType()).isMultiLine());
            }
            if ("list".equals(propTypeConfig.getTypeId())) {
                for (String item : ((ListType) propTypeConfig.getValueType()).getItems()) {
                    property.addListItem(item);
                }
            }
            // Each visibility entry maps a key to a set of property keys; it is flattened into one
            // rule per key and property key pair.
            for (Map.Entry<String, Set<String>> visibility : propTypeConfig.getVisibility().entrySet()) {
                for (String propKey : visibility.getValue()) {
                    property.addVisibilityRule(visibility.getKey(), propKey);
                }
            }
            pluginXml.getPluginConfig().addProperty(property);
        }
    }

    public void clean() throws IOException {
        // Status stays CLEAN_FAILED if clearing fails; a missing build directory counts as already
        // clean.
        status = Status.CLEAN_FAILED;
        File buildDirectory = new File(baseDir, BUILD_DIR);
        if (buildDirectory.exists() && buildDirectory.isDirectory() && !FileTools.clearDirectory(buildDirectory)) {
            throw new IOException("Could not clean build directory: " + buildDirectory);
        }
        status = Status.CLEANED;
    }

    public boolean compile(Writer err, DiagnosticListener<JavaFileObject> diag, Collection<File> dependentPlugins) throws IOException {
        // Status is set to failed up front, so both a failed compile and an exception leave it
        // COMPILATION_FAILED. buildDate and the change event are updated only on success.
        status = Status.COMPILATION_FAILED;
        List<File> srcFiles = listSourceFiles();
        List<String> options = buildCompilerArgs(dependentPlugins);
        File targetDir = new File(baseDir, BUILD_DIR);
        if (!targetDir.isDirectory()) {
            // createDirectory uses mkdir, so the base directory must already exist.
            createDirectory(targetDir);
        }

        if (JavaTools.compile(srcFiles, options, err, diag)) {
            Date oldValue = buildDate;
            buildDate = new Date();
            firePropertyChange(MEMENTO_BUILD_DATE, oldValue, buildDate);
            status = Status.COMPILED;
            return true;
        }
        return false;
    }

    public File getJarFile() {
        // The name is built from the symbolic name and the raw Bundle-Version header; for example
        // "a.b" and "1.0.0" give build/a.b_1.0.0.jar.
        return new File(new File(baseDir, BUILD_DIR), manifest.getSymbolicName() + "_" + manifest.get(PluginManifest.BUNDLE_VERSION) + ".jar");
    }

    /**
     * Collects a map from jar path to file, with null marking directory entries, then writes it in
     * one step. A later put for the same jar path replaces an earlier one.
     */
    public void jar(File jarFile) throws IOException {
        File manifestDir = new File(baseDir, GlobalPluginConstants.PATH_MANIFEST[0]);
        File sourceDir = new File(baseDir, SOURCE_DIR);
        File libDir = new File(baseDir, LIB_DIR);
        File resDir = new File(baseDir, RESOURCE_DIR);
        File buildDir = new File(baseDir, BUILD_DIR);

        // jar path -> file (null for directory entries)
        Map<String, File> includes = new HashMap<>();

        // manifest directory and its content
        List<File> manifestFiles = FileTools.listFiles(manifestDir, true, createFileFilter(null, true, false));
        // The directory itself is added so the jar has an entry for it; the same is done for src,
        // lib and res below.
        manifestFiles.add(manifestDir);
        for (File file : manifestFiles) {
            includes.put(JavaTools.toJarPath(file, baseDir), file.isDirectory() ? null : file);
        }

        // text and properties files directly under the plugin directory
        for (File file : FileTools.listFiles(baseDir, false, createFileFilter(".txt", false, false))) {
            includes.put(JavaTools.toJarPath(file, baseDir), file.isDirectory() ? null : file);
        }
        for (File file : FileTools.listFiles(baseDir, false, createFileFilter(".properties", false, false))) {
            includes.put(JavaTools.toJarPath(file, baseDir), file.isDirectory() ? null : file);
        }

        // plugin.xml always goes in at the jar root.
        includes.put("plugin.xml", new File(baseDir, "plugin.xml"));

        // With sources present, the .java files are shipped in the jar under src alongside the
        // classes.
        if (hasSources) {
            List<File> sourceFiles = FileTools.listFiles(sourceDir, true, createFileFilter(".java", true, false));
            sourceFiles.add(sourceDir);
            for (File file : sourceFiles) {
                includes.put(JavaTools.toJarPath(file, baseDir), file.isDirectory() ? null : file);
            }
        }
        if (libDir.isDirectory()) {
            List<File> libFiles = FileTools.listFiles(libDir, true, createFileFilter(null, true, false));
            libFiles.add(libDir);
            for (File file : libFiles) {
                includes.put(JavaTools.toJarPath(file, baseDir), file.isDirectory() ? null : file);
            }
        }
        if (resDir.isDirectory()) {
            List<File> resourceFiles = FileTools.listFiles(resDir, true, createFileFilter(null, true, false));
            resourceFiles.add(resDir);
            for (File file : resourceFiles) {
                includes.put(JavaTools.toJarPath(file, baseDir), file.isDirectory() ? null : file);
            }
        }

        if (hasSources) {
            // compiled classes, relative to the build directory
            if (!buildDir.isDirectory()) {
                // Creating the directory gives the listing something to scan; an empty build
                // directory adds no classes.
                buildDir.mkdir();
            }
            for (File file : FileTools.listFiles(buildDir, true, createFileFilter(".class", true, false))) {
                // Class paths are made relative to the build directory, so build/com/x/A.class
                // enters the jar as com/x/A.class.
                includes.put(JavaTools.toJarPath(file, buildDir), file.isDirectory() ? null : file);
            }
        } else {
            // no sources: take class files from the plugin directory
            for (File file : FileTools.listFiles(baseDir, true, createFileFilter(".class", false, false))) {
                includes.put(JavaTools.toJarPath(file, baseDir), file.isDirectory() ? null : file);
            }
        }
        JavaTools.jar(includes, jarFile);
    }

    /**
     * Replaces every character that is not an ASCII letter or digit with "_"; for example "My
     * Plugin 2!" becomes "My_Plugin_2_". Null returns null and an empty string stays empty.
     */
    private static String toIdentifier(String displayname) {
        if (displayname == null) {
            return displayname;
        }
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < displayname.length(); i++) {
            char c = displayname.charAt(i);
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9') {
                res.append(c);
            } else {
                res.append("_");
            }

        }
        return res.toString();
    }

    public void save() throws IOException {
        // Metric group projects save an empty required-bundle list, matching what load does in
        // memory.
        if (isMetricGroupProject()) {
        	// remove required bundles for Metric Group projects
        	manifest.setRequiredBundles(new ArrayList<>());
        }
        // save plugin.xml
        pluginXml.cleanupBeforeSave();
        File pluginXmlFile = new File(baseDir, "plugin.xml");
        // Opening the stream truncates the existing plugin.xml before the new content is written.
        FileOutputStream pluginXmlFos = new FileOutputStream(pluginXmlFile);
        try {
            writePluginXml(pluginXmlFos);
        } finally {
            try {
                pluginXmlFos.close();
            } catch (IOException ex) {
            }
        }

        // save manifest
        File manifestDir = new File(baseDir, GlobalPluginConstants.PATH_MANIFEST[0]);
        File manifestFile = new File(manifestDir, GlobalPluginConstants.PATH_MANIFEST[1]);
        FileOutputStream manifestFos = new FileOutputStream(manifestFile);
        try {
            manifest.save(manifestFos);
        } finally {
            try {
                manifestFos.close();
            } catch (IOException ex) {
            }
        }

        // IDE files and missing class templates are written only for projects with a src
        // directory.
        if (hasSources) {
        // save .project and .classpath
	        writeEclipseFiles();
	        // create missing plugin class files
	        generateRequiredSourceFiles(false);
        }

    }

    /**
     * For each plugin class file referenced by the roles, creates missing parent directories and
     * writes a template only when the file does not exist, so existing sources are never
     * overwritten. The template receives every role that shares that class.
     */
    public void generateRequiredSourceFiles(boolean episodePlugin) throws IOException {
        for (Map.Entry<File, List<RoleExtension>> entry : getPluginClassFiles().entrySet()) {
            File file = entry.getKey();
            // createDirectories throws if mkdirs cannot create the full path.
            if (!file.getParentFile().isDirectory()) {
                // folders on path do not exist yet
                createDirectories(file.getParentFile());
            }
            if (!file.exists()) {
                // save plugin class
                FileWriter fw = new FileWriter(file);
                try {
                    fw.write(JavaPluginTemplate.generate(entry.getValue(), episodePlugin));
                } finally {
                    try {
                        fw.close();
                    } catch (IOException ex) {
                    }
                }
            }
        }
    }

    /**
     * Writes the IDE files: .project only when absent, named after plugin.xml's name, while
     * .classpath and build.properties are regenerated from the current libs snapshot each time.
     */
    private void writeEclipseFiles() throws IOException {
        // create .project file
        File eclipseProjectFile = new File(baseDir, ECLIPSE_PROJECT_FILE);
        if (!eclipseProjectFile.exists()) {
            // create project file only when it's missing
            Writer writer = new FileWriter(eclipseProjectFile);
            try {
                writer.write(EclipseProjectTemplate.generateProjectFile(pluginXml.getName()));
            } finally {
                writer.close();
            }
        }

        // create .classpath
        List<String> libNames = new ArrayList<>(libs.size());
        for (File lib : libs) {
            libNames.add(LIB_DIR + "/" + lib.getName());
        }
        File classpathFile = new File(baseDir, CLASSPATH_FILE);
        Writer writer = new FileWriter(classpathFile);
        try {
            writer.write(EclipseProjectTemplate.generateClasspathFile(libNames));
        } finally {
            writer.close();
        }

        // create build.properties
        File buildPropertiesFile = new File(baseDir, BUILD_PROPERTIES_FILE);
        Writer buildPropertiesWriter = new FileWriter(buildPropertiesFile);
        try {
            buildPropertiesWriter.write(EclipseProjectTemplate.generateBuildProperties(libNames));
        } finally {
            buildPropertiesWriter.close();
        }
    }

    private void writePluginXml(OutputStream os) throws IOException {
        XMLOutputter outputter = new XMLOutputter();
        // Pretty-printed output uses the platform line separator, so saved files match local line
        // endings.
        outputter.setFormat(Format.getPrettyFormat().setLineSeparator(System.getProperty("line.separator")));
        outputter.output(pluginXml.getDocument(), os);
    }

    /**
     * Clears the contents, then removes the directory itself; a failure in either step throws.
     */
    public void delete() throws IOException {
        // delete all files in this directory and this directory itself
        if (FileTools.clearDirectory(baseDir)) {
            if (!baseDir.delete()) {
                throw new IOException("could not delete directory: " + baseDir);
            }
        } else {
            throw new IOException("could not delete files in the directory " + baseDir);
        }
    }

    public Collection<File> getResources() {
        return new ArrayList<>(resources);
    }

    public Collection<File> getLibs() {
        return new ArrayList<>(libs);
    }

    /**
     * Copies the libraries, then rebuilds Bundle-ClassPath as "." plus each jar under a directory
     * named "lib"; for example a.jar and b.jar give ".,lib/a.jar,lib/b.jar". The first copy
     * failure, or null, is returned rather than thrown.
     */
    public IOException setLibraries(Collection<File> libFiles) {
    	IOException result = setFiles(libFiles, libs, LIB_DIR);
    	StringBuilder bundleClasspath = new StringBuilder(".");    	
    	for (File lib : getLibs()) {
    		if (lib.getParentFile() != null && lib.getParentFile().getName() != null && lib.getParentFile().getName().equals("lib") && lib.getName().endsWith(".jar")) {
    			bundleClasspath.append(",").append(LIB_DIR).append("/").append(lib.getName());
    		}
    	}
    	getPluginManifest().set(PluginManifest.BUNDLE_CLASSPATH, bundleClasspath.toString());
    	return result;
    }

    public IOException setResources(Collection<File> resFiles) {
        return setFiles(resFiles, resources, RESOURCE_DIR);
    }
    
    /**
     * Deletes every existing file that is not in the new collection and copies the others into
     * baseDir/targetDirectory under their own names. A file already at its target is skipped. A
     * copy failure does not stop the loop, and only the first one is kept and returned. Two inputs
     * with the same name share one target, so the later copy wins.
     */
    public IOException setFiles(Collection<File> files, Collection<File> existingFiles, String targetDirectory) {
        // delete existing files that are no longer listed
        for (File file : existingFiles) {
            if (!files.contains(file)) {
                // file does not belong to the list anymore, delete it
                file.delete();
            }
        }
        // copy new files
        IOException lastEx = null;
        for (File file : files) {
            // create target directory if it does not exist
            File resDir = new File(baseDir, targetDirectory);
            if (!resDir.isDirectory()) {
                resDir.mkdir();
            }
            // copy file from original location to target directory
            File resFile = new File(resDir, file.getName());
            if (file.equals(resFile)) {
                // file is already in target directory
                continue;
            }
            try {
                FileTools.copy(file, resFile);
            } catch (IOException e) {
                if (lastEx == null) {
                    lastEx = e;
                }
            }
        }

        // Rebuilds both snapshots from disk, which also clears the existingFiles collection passed
        // in when that collection is libs or resources.
        refreshFileLists();

        return lastEx;
    }

    /**
     * Only top-level entries are listed: jars ending in .jar from lib, and any files from res.
     */
    private void refreshFileLists() {
        resources.clear();
        libs.clear();
        // update libs
        File libDir = new File(baseDir, LIB_DIR);
        if (libDir.isDirectory()) {
            libs.addAll(FileTools.listFiles(libDir, false, createFileFilter(".jar", false, false)));
        }
        // update resources
        File resDir = new File(baseDir, RESOURCE_DIR);
        if (resDir.isDirectory()) {
            resources.addAll(FileTools.listFiles(resDir, false, createFileFilter(null, false, false)));
        }
    }

    private static SAXBuilder createXmlBuilder() {
        // Shared by both load paths; whitespace-only text between elements is dropped while
        // parsing.
        SAXBuilder builder = new SAXBuilder();
        builder.setIgnoringBoundaryWhitespace(true);
        // disable external DTD loading
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return builder;
    }

    /**
     * Returns map that groups File object to all roleExtension that refers to
     * it
     */
    public Map<File, List<RoleExtension>> getPluginClassFiles() {
        // group extensions based on plugin class
        Map<File, List<RoleExtension>> groupedExtensions = new HashMap<>();
        // Groups roles by their plugin class string, then keys each group by the source file
        // computed from its first role. For example, two roles naming a.b.C give one entry,
        // src/a/b/C.java, holding both roles. Roles with a null class end up in a single group,
        // because HashMap accepts a null key.
        Map<String, List<RoleExtension>> groupPluginClasses = new HashMap<>();
        for (RoleExtension roleExt : pluginXml.getRoles()) {
            List<RoleExtension> extensions = groupPluginClasses.get(roleExt.getPluginClass());
            if (extensions == null) {
                extensions = new ArrayList<>();
                groupPluginClasses.put(roleExt.getPluginClass(), extensions);
            }
            extensions.add(roleExt);
        }
        for (String pluginClassName : groupPluginClasses.keySet()) {
            List<RoleExtension> extensions = groupPluginClasses.get(pluginClassName);
            groupedExtensions.put(getPluginClassFile(extensions.get(0)), extensions);
        }
        return groupedExtensions;
    }

    /**
     * Returns File instance for plugin class name and package from referred
     * extension
     */
    private File getPluginClassFile(RoleExtension roleExt) {
        // The package is split on dots into nested directories under src, and a null package puts
        // the file at the src root.
        String packageName = roleExt.getPluginClassPackage() == null ? null :  roleExt.getPluginClassPackage();
        String[] packageItems = packageName == null ? new String[0] : packageName.split("\\.");
        File dir = new File(baseDir, SOURCE_DIR);
        for (int i = 0; i != packageItems.length; i++) {
            dir = new File(dir, packageItems[i]);
        }
        return new File(dir, roleExt.getPluginClassName() + ".java");
    }

    public PluginXmlDocument getPluginXml() {
        return pluginXml;
    }

    public PluginManifest getPluginManifest() {
        return manifest;
    }

    /**
     * Builds a filter for FileTools listings. Directories pass only when acceptSubDirs is set.
     * Files must end with the suffix, or any file passes when the suffix is null. Hidden entries,
     * meaning those marked hidden or whose name starts with a dot, are rejected unless
     * includeHiddenFiles is set.
     */
    private FileFilter createFileFilter(final String suffix, final boolean acceptSubDirs, final boolean includeHiddenFiles) {
        FileFilter filter = new FileFilter() {

            private static final String DOT = ".";

            private boolean isHiddenFile(File file) {
                return file.isHidden() || file.getName().startsWith(DOT);
            }

            @Override
            public boolean accept(File file) {
                if (PluginProject.this.baseDir == null || includeHiddenFiles) {
                    PluginProject.this.baseDir = file.getParentFile();
                } else {
                    // do not accept this file when one of its parents
                    // up to the base directory is hidden
                    File tmp = file;
                    // Walks up the parents until baseDir, rejecting the file if any ancestor is
                    // hidden; this excludes the contents of dot directories such as .settings.
                    do {
                        tmp = tmp.getParentFile();
                        if (isHiddenFile(tmp)) {
                            return false;
                        }
                    } while (!tmp.equals(baseDir));
                }
                if (file.isDirectory()) {
                    return acceptSubDirs && (includeHiddenFiles || !isHiddenFile(file));
                }
                if (suffix == null) {
                    return includeHiddenFiles || !file.isHidden();
                } else {
                    return file.getName().endsWith(suffix) && (includeHiddenFiles || !isHiddenFile(file));
                }
            }
        };
        return filter;
    }

    /**
     * Replaces baseDir with a directory derived from plugin.xml's name, then creates the standard
     * subdirectories; a directory that already has content makes this throw.
     */
    private void initDirectories(File pluginRootDir) throws IOException {
        this.baseDir = createPluginBaseDir(pluginRootDir, getPluginXml().getName());
        if (baseDir.listFiles().length > 0) {
            throw new IOException("Plugin directory is not empty");
        }
        createDirectory(new File(baseDir, SOURCE_DIR));
        createDirectory(new File(baseDir, LIB_DIR));
        createDirectory(new File(baseDir, RESOURCE_DIR));
        createDirectory(new File(baseDir, BUILD_DIR));
        createDirectory(new File(baseDir, GlobalPluginConstants.PATH_MANIFEST[0]));
    }

    /**
     * Turns the display name into an identifier, using the identifier of a fixed default name when
     * the result is null or empty. It then tries name, name_(1), name_(2) and so on until a path
     * does not exist; for example, with Foo and Foo_(1) taken, it creates Foo_(2). Only the last
     * path element is created, so pluginRootDir must already exist.
     */
    public static File createPluginBaseDir(File pluginRootDir, String pluginDisplayName) throws IOException {
        int i = 0;
        String pluginName = toIdentifier(pluginDisplayName);
        String slash = System.getProperty("file.separator");
        if (pluginName == null || pluginName.length() == 0) {
            pluginName = toIdentifier("My Plugin Name");
        }

        File baseDir;

        do {
            baseDir = new File(pluginRootDir.getAbsolutePath() + slash + pluginName
                    + (i == 0 ? "" : "_(" + i + ")"));
            i++;
        } while (baseDir.exists());

        if (!baseDir.exists()) {
            createDirectory(baseDir);
        } else {
            requireDirectory(baseDir);
        }
        return baseDir;
    }

    /**
     * Requires the base and manifest directories to exist, then records whether src exists; load
     * calls this first.
     */
    public void checkPluginDirs() throws IOException {
        requireDirectory(baseDir);
        requireDirectory(new File(baseDir, GlobalPluginConstants.PATH_MANIFEST[0]));
        hasSources = new File(baseDir, SOURCE_DIR).isDirectory();
    }

    private List<File> listSourceFiles() {
        if (!hasSources) {
            return new ArrayList<>(0);
        }
        // Returns an empty list when there is no src directory, which JavaTools.compile then
        // receives unchanged.
        return FileTools.listFiles(new File(baseDir, SOURCE_DIR), true, createFileFilter(".java", false, false));
    }

    /**
     * Builds the compiler options: -cp with the lib jars and the dependent plugin files, -d with
     * the build directory, and -verbose. Classpath entries are joined by the platform path
     * separator and the trailing separator is trimmed; for example, on Unix two jars give
     * "/p/lib/a.jar:/p/lib/b.jar". With no entries, -cp gets an empty string.
     */
    private List<String> buildCompilerArgs(Collection<File> dependentPlugins) {
        List<String> options = new ArrayList<>();

        List<File> libJars;
        File libDir = new File(baseDir, LIB_DIR);
        if (libDir.isDirectory()) {
            // get paths to all libraries required to build this plugin
            libJars = FileTools.listFiles(libDir, true, createFileFilter(".jar", false, false));
        } else {
            // no external libraries required
            libJars = new ArrayList<>();
        }
        // Null is accepted and means the plugin has no dependent plugins.
        if (dependentPlugins != null) {
            // add paths to plugins that are required by this plugin
            for (File plugin : dependentPlugins) {
                libJars.add(plugin);
            }
        }
        StringBuilder optionsClasspath = new StringBuilder();
        for (File libJar : libJars) {
            optionsClasspath.append(libJar.getAbsolutePath());
            optionsClasspath.append(System.getProperty("path.separator"));
        }
        if (optionsClasspath.length() > 0) {
            optionsClasspath.setLength(optionsClasspath.length() - 1);
        }
        // -cp
        // path/to/lib-1.jar:path/to/lib-2.jar
        options.add("-cp");
        options.add(optionsClasspath.toString());
        // -d
        // build
        // (typically path/to/plugin/project/build)
        options.add("-d");
        options.add(new File(baseDir, BUILD_DIR).getPath());
        // -verbose
        options.add("-verbose");
        return options;
    }

    /**
     * mkdir creates only the last path element, and a false result, including when the directory
     * already exists, throws.
     */
    private static void createDirectory(File dir) throws IOException {
        if (!dir.mkdir()) {
            throw new IOException("Cannot create directory: " + dir.getAbsolutePath());
        }
    }

    private static void createDirectories(File dir) throws IOException {
        if (!dir.mkdirs()) {
            throw new IOException("Cannote create directory: " + dir.getAbsolutePath());
        }
    }

    private static void requireDirectory(File dir) throws IOException {
        if (!dir.isDirectory()) {
            throw new IOException("Directory does not exist: " + dir.getAbsolutePath());
        }
    }

    /**
     * Replaces the stored test properties with one instance per property type config, with each
     * value converted to a string. The event passes null as the old value, so listeners always see
     * a change.
     */
    public void setTestPluginConfig(PluginTypeConfig cfg) {
        Object oldValue = null;
        if (testProperties == null) {
            testProperties = new ArrayList<>();
        } else {
        	testProperties.clear();
        }
        for (PluginPropertyTypeConfig propTypeConfig : cfg.getPluginPropertyConfigs()) {
            PluginPropertyInstanceConfig propInstanceConfig = propTypeConfig.createInstance();
            if (propTypeConfig.getValue() != null) {
                propInstanceConfig.setValue(propTypeConfig.getValue().toString());
            }
            testProperties.add(propInstanceConfig);
        }
        firePropertyChange(MEMENTO_TEST_CONFIG, oldValue, testProperties);

    }

    @Deprecated
    public void setTestPluginConfig(PluginInstanceConfig cfg) {
        Object oldValue = null;
        if (testProperties == null) {
            testProperties = new ArrayList<>();
        } else {
        	testProperties.clear();
        }
        for (PluginPropertyInstanceConfig propInstanceConfig : cfg.getPluginPropertyConfigs()) {
            PluginPropertyInstanceConfig newPropertyInstanceConfig = (PluginPropertyInstanceConfig) propInstanceConfig.clone();
            if (propInstanceConfig.getValue() != null) {
                newPropertyInstanceConfig.setValue(propInstanceConfig.getValue());
            }
            testProperties.add(newPropertyInstanceConfig);
        }
        firePropertyChange(MEMENTO_TEST_CONFIG, oldValue, testProperties);

    }

    public String getTestHost() {
        return testHost;
    }

    public void setTestHost(String testHost) {
        String oldValue = this.testHost;
        this.testHost = testHost;
        // Fires a change event with the old and new host.
        firePropertyChange(MEMENTO_TEST_HOST, oldValue, testHost);

    }

    @Override
    public String getMementoTypeId() {
        return MEMENTO_TYPE_ID;
    }

    @Override
    public MementoInterface saveState() {
        return MementoBuilder.saveState(this);
    }

    @Override
    public void restoreState(MementoInterface memento) {
        StatefulObjectBuilder.restoreState(memento, this);

    }

    @Override
    protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
        // A missing directory falls back to the working directory of the process.
        String directory = memento.getString(MEMENTO_DIRECTORY, null);
        if (directory == null) {
            baseDir = new File(System.getProperty("user.dir"));
        } else {
            baseDir = new File(directory);
        }
        // Long.MIN_VALUE is the sentinel for an absent date; an absent date leaves the current
        // field value untouched.
        long buildDateMillis = memento.getLong(MEMENTO_BUILD_DATE, Long.MIN_VALUE);
        if (buildDateMillis != Long.MIN_VALUE) {
            buildDate = new Date(buildDateMillis);
        }
        long date = memento.getLong(MEMENTO_TEST_DATE, Long.MIN_VALUE);
        if (date != Long.MIN_VALUE) {
            testDate = new Date(date);
        }
        // Dates and directory are read before initFields, which resets documents, status and
        // collections but not dates. The project therefore ends INITIALIZED with empty documents
        // until load runs.
        initFields();
        MementoInterface[] children = memento.getChildren("property");
        for (MementoInterface child : children) {
            PluginPropertyInstanceConfig propInstanceConfig = cache
                    .restoreObjectState(child, new PluginPropertyInstanceConfig(""));
            testProperties.add(propInstanceConfig);
        }
        testHost = memento.getString(MEMENTO_TEST_HOST, "");
        children = memento.getChildren("monitormeasure");
        // Subscriptions are replaced only when the memento holds some; otherwise the collection
        // cleared by initFields stays empty.
        if (children != null && children.length > 0) {
            if (testSubscriptions == null) {
                testSubscriptions = new ArrayList<>();
            } else {
                testSubscriptions.clear();
            }
            for (MementoInterface subsChild : children) {
            	MonitorMeasure30Impl mgc = cache.restoreObjectState(subsChild,
            			new MonitorMeasure30Impl());
                testSubscriptions.add(mgc);
            }
        }
    }

    @Override
    public void saveState(MementoInterface memento, MementoCacheInterface cache) {
        // baseDir must be non-null here, because its absolute path is written unconditionally.
        memento.putString(MEMENTO_DIRECTORY, baseDir.getAbsolutePath());
        if (buildDate != null) {
            memento.putLong(MEMENTO_BUILD_DATE, buildDate.getTime());
        }
        if (testDate != null) {
            memento.putLong(MEMENTO_TEST_DATE, testDate.getTime());
        }
        if (testHost != null) {
            memento.putString(MEMENTO_TEST_HOST, testHost);
        }
        for (PluginPropertyInstanceConfig propInstanceConfig : testProperties) {
            MementoInterface child = memento.createChild("property");
            // Each property is saved with setToXml switched on, and the flag is turned off again
            // afterwards.
            propInstanceConfig.setToXml(true);
            propInstanceConfig.saveState(child, cache);
            propInstanceConfig.setToXml(false);
        }
        if (testSubscriptions != null && !testSubscriptions.isEmpty()) {
            for (MonitorMeasure30Impl mgc : testSubscriptions) {
            	MementoInterface subs = memento.createChild("monitormeasure");
                mgc.saveState(subs, cache);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (!getClass().equals(obj.getClass())) {
            return false;
        }
        PluginProject other = (PluginProject) obj;
        return this.baseDir == null ? other.baseDir == null : this.baseDir.equals(other.baseDir);
    }

    @Override
    public int hashCode() {
        return baseDir == null ? 0 : baseDir.hashCode();
    }

    /**
     * Copies every entry of jarFile into testJarFile, replacing plugin.xml and the manifest with
     * the current in-memory versions, such as those renamed by prepareForTest. Only entry names
     * are carried over to the new entries.
     */
    public void createTestJarFile(File jarFile, File testJarFile) throws IOException {
        JarFile jar = null;
        JarOutputStream jos = null;
        InputStream is = null;

        try {
            jar = new JarFile(jarFile);
            jos = new JarOutputStream(new FileOutputStream(testJarFile));
            Enumeration<JarEntry> entries = jar.entries();
            JarEntry sourceEntry;
            JarEntry targetEntry;
            while (entries.hasMoreElements()) {
                sourceEntry = entries.nextElement();
                targetEntry = new JarEntry(sourceEntry.getName());
                is = jar.getInputStream(sourceEntry);
                jos.putNextEntry(targetEntry);
                if (sourceEntry.getName().equals("plugin.xml")) {
                    writePluginXml(jos);
                } else if (sourceEntry.getName().equals(GlobalPluginConstants.PATH_MANIFEST_ENTRY)) {
                    manifest.save(jos);
                } else {
                    // All other entries are copied unchanged in 4096-byte chunks until read
                    // returns -1.
                    byte[] buffer = new byte[4096];
                    int bytesRead = 0;
                    while ((bytesRead = is.read(buffer)) != -1) {
                        jos.write(buffer, 0, bytesRead);
                    }
                }
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (jos != null) {
                jos.close();
            }
            if (jar != null) {
                jar.close();
            }
        }
    }

    public void setTestSubscription(
            Collection<MonitorMeasure30Impl> activeSubscriptions) {
        // Keeps the given collection itself, so later changes by the caller are visible here, and
        // saveState writes them.
        this.testSubscriptions = activeSubscriptions;
    }

    public Collection<MonitorMeasure30Impl> getTestSubscription() {
        return this.testSubscriptions;
    }


	public boolean isMetricGroupProject() {
		// True for a project whose only extensions are monitor metric groups or only agent metric
		// groups, as determined by the last load or the setters below.
		return monitorMetricGroupProject || agentMetricGroupProject;
	}

	public boolean isMonitorMetricGroupProject() {
		return monitorMetricGroupProject;
	}

	public boolean isAgentMetricGroupProject() {
		return agentMetricGroupProject;
	}

	public void setMonitorMetricGroupProject(boolean monitorMetricGroupProject) {
		this.monitorMetricGroupProject = monitorMetricGroupProject;
	}

	public void setAgentMetricGroupProject(boolean agentMetricGroupProject) {
		this.agentMetricGroupProject = agentMetricGroupProject;
	}
}
