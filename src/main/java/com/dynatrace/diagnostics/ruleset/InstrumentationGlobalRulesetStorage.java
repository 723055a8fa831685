/*
 * Keeps an in-memory map of sensors (instrumentation rulesets) keyed by sensor key. The map is
 * filled from knowledge-sensor extensions that the discovery layer reports, from plugin.xml files
 * found on disk or inside sensor archives, and from callers through put. read turns a
 * sensorpack/sensor XML element into a Sensor with class, method and argument rules, and
 * writePluginXml with writeManifest does the reverse, producing a bundle directory that Discovery
 * then installs. Map writes go only through storeSensor, removeSensor and clearSensors; each
 * schedules a debounced update callback on a background thread. Order values are reconciled with
 * the shared SensorOrderConfigurations before a sensor is stored, and the optional change listener
 * is told about additions, removals and clears.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.bootstrap.BaseFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.LocalFixpackInfo;
import com.dynatrace.diagnostics.cilicium.util.FileSearch;
import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.discovery.BundleInstallData;
import com.dynatrace.diagnostics.discovery.Discovery;
import com.dynatrace.diagnostics.discovery.ExtensionInfo;
import com.dynatrace.diagnostics.discovery.ExtensionListener;
import com.dynatrace.diagnostics.global.ClientServerConstants.Capture;
import com.dynatrace.diagnostics.global.ClientServerConstants.ClassTechnologyType;
import com.dynatrace.diagnostics.global.ClientServerConstants.Placement;
import com.dynatrace.diagnostics.global.RevisionInfo;
import com.dynatrace.diagnostics.ruleset.MethodRule.InheritanceType;
import com.dynatrace.diagnostics.ruleset.MethodRule.VisibilityType;
import com.dynatrace.diagnostics.ruleset.Rule.IncludeType;
import com.dynatrace.diagnostics.ruleset.Sensor.SensorType;
import com.dynatrace.diagnostics.util.modern.FileTools;
import com.dynatrace.diagnostics.util.modern.JDomHelper;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Receives extension callbacks for the knowledge-sensor extension point and serves the same map to
 * RulesetProvider callers, so extensions added by discovery become visible to getSensorDescriptor
 * and provideRulesets.
 */
public class InstrumentationGlobalRulesetStorage extends BaseInstrumentationRulesetStorage implements ExtensionListener, RulesetProvider {

	private static final String siteConfigFileName = "siteconfig.xml";
	private static final String idAttributeName = "id";
	private static final String extensionElementName = "extension";
	private static final String pluginElementName = "plugin";
	private static final String pluginXmlFileName = "plugin.xml";
	private static final String manifestFileName = "MANIFEST.MF";
	private static final String rulesFileName = "rules.xml";
	private static final String dynatraceElementName = "dynatrace";
	/**
	 * readStoredSensors and readSensorsFromZip match this name as a file-name suffix, so any file
	 * ending in it is treated as a sensor archive.
	 */
	public static final String ZIPPED_SENSORS_PLUGINS_FILE = "sensorsplugins.dtsa";
	/**
	 * Subdirectory of defaultSensorsDir that holds one folder per sensor key; findSensorFile and
	 * getSensorsDirectory resolve non-fixpack sensors against it.
	 */
	public static final String SENSORS_PLUGINS_DIR = "plugins";
	/**
	 * The updater thread sleeps this long for each round in which a change was pending. A burst of
	 * changes is therefore folded into one callback, delayed by about 2 s after the last change.
	 */
	private static final long updateDelayMillis = 2000;
	/**
	 * Caps the sleep rounds, so under constant changes the callback still runs after at most 10 ×
	 * 2000 ms = 20 s.
	 */
	private static final int maxUpdateAttempts = 10;
	

	
	/**
	 * Key is the sensor key. The map object is also the monitor for waitForSensor and for the
	 * notifyAll calls after stores, so code iterating its values must hold the same lock.
	 */
	private final Map<String,Sensor> sensors = Collections.synchronizedMap(new HashMap<String, Sensor>());
	

    private static final Logger logger = Logger.getLogger(InstrumentationGlobalRulesetStorage.class.getName());


	public static final String FILENAME_RULESET = "";
	public static final String SESSION_EXPORT_REQUIRED_FILENAME_EXTENSION = ".xml";
	private final File defaultSensorsDir;
	private final File pluginsDir;
	private final File tempDir;
	/**
	 * Becomes true in extensionAdded once an extension with configs has passed the license check,
	 * whether or not its sensor parsed.
	 */
	private boolean rulesetsLoaded;
	/**
	 * Holds hashCode values of extension ids whose sensors must be skipped.
	 * updateUnsupportedSensors replaces the list and replays all recorded extensions against it.
	 */
	private List<Integer> unsupportedSensorHashes;
	/**
	 * Records every extension that arrived with configs, including those skipped for license
	 * reasons, so updateUnsupportedSensors can replay them. Entries are dropped in
	 * extensionRemoved.
	 */
	private final Map<String, ExtensionInfo> extensions = new HashMap<String, ExtensionInfo>();
	private final Runnable updateCallback;
	/**
	 * Holds the running updater thread, or null when none runs; compareAndSet on it keeps at most
	 * one updater alive.
	 */
	private final AtomicReference<Thread> updaterThread = new AtomicReference<Thread>(); 
	/**
	 * Set by each scheduleUpdate and consumed by the updater loop; a true value seen by the loop
	 * buys another sleep round.
	 */
	private final AtomicBoolean updatePending = new AtomicBoolean();
	/**
	 * May be null, in which case applySensorOrder and applySensorOrders do nothing.
	 * setSensorOrderConfigurations swaps it while holding the map lock.
	 */
	private volatile SensorOrderConfigurations sensorOrderConfigurations;
	private final RuleSetChangeListener changeListener;
	
	/**
	 * pluginsDir is always defaultSensorsDir/plugins. A null updateCallback turns scheduleUpdate
	 * into a no-op, and a null changeListener silences all notify helpers.
	 */
	public InstrumentationGlobalRulesetStorage( File defaultSensorsDir, File tempDir, List<Integer> unsupportedSensorHashes, SensorOrderConfigurations sensorOrderConfigurations, Runnable updateCallback, @Nullable RuleSetChangeListener changeListener) {
		this.defaultSensorsDir = defaultSensorsDir;
		this.tempDir = tempDir;
		this.pluginsDir = new File(defaultSensorsDir, SENSORS_PLUGINS_DIR);
		this.unsupportedSensorHashes = unsupportedSensorHashes;
		this.sensorOrderConfigurations = sensorOrderConfigurations;
		this.updateCallback = updateCallback;
		this.changeListener = changeListener;
	}

	public InstrumentationGlobalRulesetStorage( File defaultSensorsDir, File tempDir, List<Integer> unsupportedSensorHashes, SensorOrderConfigurations sensorOrderConfigurations, Runnable updateCallback) {
		this(defaultSensorsDir, tempDir, unsupportedSensorHashes, sensorOrderConfigurations, updateCallback, null);
	}

	
	/**
	 * Goes through removeSensor, so the update callback is scheduled and the listener is told just
	 * as on a real removal.
	 */
	public void testOnly_DeleteSensor(String key) {
		removeSensor(key);
	}
	
	/**
	 * Writes the attributes that read parses back. The value of getName goes into the "type"
	 * attribute, which readSensorType checks before falling back to "name". Class rules are
	 * appended by writeClasses under the new sensor element.
	 */
	private static Element appendSensorElement(Element extensionElement, Sensor sensor) {
		Element pack = JDomHelper.setElement(extensionElement, "sensorpack");
		Element elem = JDomHelper.setElement(pack, "sensor");
		JDomHelper.setAttribute(elem, "type", sensor.getName());
		JDomHelper.setAttribute(elem, "key", sensor.getKey());	
		JDomHelper.setAttribute(elem, "description", sensor.getDescription());
		JDomHelper.setAttribute(elem, "userdefined", sensor.isUserDefined());
		JDomHelper.setAttribute(elem, "group", sensor.getGroup());
		JDomHelper.setAttribute(elem, "order", sensor.getOrder());
		JDomHelper.setAttribute(elem, "defaultorder", sensor.getDefaultorder());
		JDomHelper.setAttribute(elem, "hint", sensor.getHint());
		JDomHelper.setAttribute(elem, "autoplace", sensor.isAutoPlace());
		JDomHelper.setAttribute(elem, "featurehash", sensor.getFeatureHash());
		JDomHelper.setAttribute(elem, "jssensortype", sensor.getJavaScriptSensorType());
		writeClasses(sensor, elem);
		return elem;
	}	
	
	/**
	 * Fills and returns the passed sensor, or returns null when the sensorpack (or
	 * instrumentation) element, the sensor (or ruleset) element or a known sensor type is missing.
	 * With useInAttribute false the key is defaultKey; otherwise it comes from the element's key
	 * attribute. The revision is taken as given, never from the XML.
	 */
	static public Sensor read(Element rootElement, String defaultKey, Sensor sensor, boolean useInAttribute, long revision) {
		Element pack = rootElement.getChild("sensorpack");
		if (pack == null) {
			pack = rootElement.getChild("instrumentation");
		}
		if (pack == null) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "element sensorpack missing.");
            }
			return null;
		}
		
		Element elem = pack.getChild("sensor");
		if (elem == null) {
			elem = pack.getChild("ruleset");			
		}
		if (elem == null) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "no sensor found");
            }
			return null;
		}
		
		// The "name" attribute must match a SensorType constant. A missing attribute becomes
		// "unknown", which SensorType.valueOf accepts, so only a present but unmatched name is
		// rejected here.
		String sensorType = JDomHelper.getAttribute(elem, "name", "unknown");
		try {
			Sensor.SensorType.valueOf(sensorType);
		} catch (IllegalArgumentException e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "skipping unknown sensor type " + sensorType);
            }
			return null;
		}
				
		// Types containing "webrequest" are dropped silently, without a log entry, before valueOf
		// is tried.
		String sensorTypeVersionString = readSensorType(elem);
		if(sensorTypeVersionString != null && sensorTypeVersionString.contains("webrequest")){
			return null;
		}
		try {
			sensor.setSensorType(Sensor.SensorType.valueOf(sensorTypeVersionString));
		} catch(IllegalArgumentException e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "skipping unknown sensor type " + sensorType);
            }
			return null;
		}
		
		if (!useInAttribute) {
			sensor.setKey(defaultKey);
		} else {
			String key = JDomHelper.getAttribute(elem, "key", "");
			// A key without a dot is doubled, e.g. "abc" becomes "abc.abc". "a.b" stays unchanged,
			// and an empty key stays empty.
			if (key != null && key.length() > 0 && !key.contains(".")) {
				key = key + "." + key;
			}

			sensor.setKey(key);
		}
		
		sensor.setDescription(JDomHelper.getAttribute(elem, "description", ""));
		sensor.setGroup(JDomHelper.getAttribute(elem, "group", "unknown"));
		// Order, default order and hint fall back to whatever the passed sensor already holds, so
		// a preset Sensor keeps its values when the attributes are absent.
		sensor.setOrder(JDomHelper.getAttribute(elem, "order", sensor.getOrder()));
		sensor.setDefaultorder(JDomHelper.getAttribute(elem, "defaultorder", sensor.getDefaultorder()));
		sensor.setHint(JDomHelper.getAttribute(elem, "hint", sensor.getHint()));
		// An absent "userdefined" attribute makes the sensor user-defined, and an absent
		// "autoplace" enables auto-placement.
		sensor.setUserDefined(JDomHelper.getAttribute(elem, "userdefined", true));
		sensor.setRevision(revision);
		sensor.setAutoPlace(JDomHelper.getAttribute(elem, "autoplace", true));
		sensor.setFeatureHash(JDomHelper.getAttribute(elem, "featurehash", ""));
		sensor.setJsSensorType(JDomHelper.getAttribute(elem, "jssensortype", ""));
		
		List<Element> classElements = elem.getChildren("class");
		for (Element classElement : classElements) {
			ClassRule classRule = null;
			// A "pattern" attribute wins over "name" for class rules; method and argument rules
			// below follow the same precedence.
			if (classElement.getAttributeValue("pattern") != null) {
				classRule = new ClassRule(JDomHelper.getAttribute(classElement, "pattern", "unknown"));
			} else {
				classRule = new ClassRule(JDomHelper.getAttribute(classElement, "name", "unknown"));
			}
			readComment(classElement, classRule);
			
			// "placed" takes precedence over "active"; when neither is present the rule keeps its
			// constructor default.
			if (classElement.getAttributeValue("placed") != null) {
				classRule.setActive(JDomHelper.getAttribute(classElement, "placed", classRule.isActive()));
			} else {
				classRule.setActive(JDomHelper.getAttribute(classElement, "active", classRule.isActive()));
			}
			classRule.setMatch(JDomHelper.getAttribute(classElement, "match", classRule.getMatch()));
			classRule.setUseDelegation(JDomHelper.getAttribute(classElement, "delegationsuppression", classRule.isUseDelegation()));
			// Any failure in converting techtype, including an unknown value, falls back to java
			// rather than rejecting the sensor.
			try {
				classRule.setTechtype(ClassTechnologyType.valueOf(JDomHelper.getAttribute(classElement, "techtype", ClassTechnologyType.java.toString())));
			} catch (Exception e) {
				classRule.setTechtype(ClassTechnologyType.java);
			}
			
			readAnnotations(classElement, classRule);
			
			List<Element> methodElements = classElement.getChildren("method");
			for (Element methodElement : methodElements) {
				MethodRule methodRule = null;
				if (methodElement.getAttributeValue("pattern") != null) {
					methodRule = new MethodRule(JDomHelper.getAttribute(methodElement, "pattern", ""));
				} else {
					methodRule = new MethodRule(JDomHelper.getAttribute(methodElement, "name", ""));	
				}
				
				readComment(methodElement, methodRule);
				
				methodRule.setMatch(JDomHelper.getAttribute(methodElement, "match", methodRule.getMatch()));
				//check placed value
				if (methodElement.getAttribute("placed") != null) {
					//interpret placed if it is set
					Placement placementOperation = JDomHelper.getAttribute(methodElement, "placed", Placement.include);
					// Maps placement to two fields: include gives active plus yes, exclude gives
					// active plus no, globalexclude gives active plus globalno, and inactive gives
					// inactive plus no.
					switch (placementOperation) {
						case include:
							methodRule.setActive(true);
							methodRule.setIncludeType(IncludeType.yes);
							break;
						case exclude:
							methodRule.setActive(true);
							methodRule.setIncludeType(IncludeType.no);
							break;
						case globalexclude:
							methodRule.setActive(true);
							methodRule.setIncludeType(IncludeType.globalno);
							break;
						case inactive:
							methodRule.setActive(false);
							methodRule.setIncludeType(IncludeType.no);
							break;
					}
				} else {
					// Without "placed", the rule is active unless told otherwise, and its include
					// type keeps the MethodRule default when "include" is absent.
					methodRule.setActive(JDomHelper.getAttribute(methodElement, "active", true));
					methodRule.setIncludeType(JDomHelper.getAttribute(methodElement, "include", methodRule.getIncludeType()));
				}
				
				methodRule.setArgumentsSpecified(JDomHelper.getAttribute(methodElement, "argsspecified", false));
				methodRule.setOverrideable(JDomHelper.getAttribute(methodElement, "overrideable", methodRule.isOverrideable()));
				methodRule.setCaptureSyncTime(JDomHelper.getAttribute(methodElement, "synctime", true));
				// "capturereturn" is preferred over "return"; both default to capturing the return
				// value.
				if (methodElement.getAttributeValue("capturereturn") != null) {
					methodRule.setCaptureReturnValue(JDomHelper.getAttribute(methodElement, "capturereturn", true));
				} else {
					methodRule.setCaptureReturnValue(JDomHelper.getAttribute(methodElement, "return", true));
				}
				
				methodRule.setReturnValueDeepObjectAccessor(JDomHelper.getAttribute(methodElement, "deepobjectaccessor", ""));
				
				methodRule.setOnlyInstrumentIfSyncHappens(JDomHelper.getAttribute(methodElement, "onlyinstrumentifsynchappens", false));
				methodRule.setVisibility(JDomHelper.getAttribute(methodElement, "visibility", VisibilityType.publicType));
				methodRule.setApi(JDomHelper.getAttribute(methodElement, "api", "App"));
				
				// "inheritance" is preferred over "instrtype"; both default to auto.
				if (methodElement.getAttributeValue("inheritance") != null) {
					methodRule.setInheritanceType(JDomHelper.getAttribute(methodElement, "inheritance", InheritanceType.auto));
				} else {
					methodRule.setInheritanceType(JDomHelper.getAttribute(methodElement, "instrtype", InheritanceType.auto));
				}
				// With "capture" present, inactive disables event capture, startPP enables both
				// events and entry point, and any other value enables events without an entry
				// point. Otherwise the separate captureevents and entrypoint attributes are used.
				if (methodElement.getAttributeValue("capture") != null) {
					Capture capture = JDomHelper.getAttribute(methodElement, "capture", Capture.inactive);
					methodRule.setCaptureEvents(capture != Capture.inactive);
					methodRule.setEntryPoint(capture == Capture.startPP);
				} else {
					methodRule.setCaptureEvents(JDomHelper.getAttribute(methodElement, "captureevents", methodRule.isCaptureEvents()));
					methodRule.setEntryPoint(JDomHelper.getAttribute(methodElement, "entrypoint", false));
				}
				List<Element> argumentElements = methodElement.getChildren("argument");
				for (Element argElement : argumentElements) {
					ArgumentRule argumentRule = null;
					if (argElement.getAttributeValue("pattern") != null) {
						argumentRule = new ArgumentRule(JDomHelper.getAttribute(argElement, "pattern", "unknown"));
					} else {
						argumentRule = new ArgumentRule(JDomHelper.getAttribute(argElement, "type", "unknown"));
					}
					argumentRule.setCapture(JDomHelper.getAttribute(argElement, "capture", false));
					argumentRule.setMatch(JDomHelper.getAttribute(argElement, "match", argumentRule.getMatch()));
					argumentRule.setDeepObjectAccessor(JDomHelper.getAttribute(argElement, "deepobjectaccessor", ""));
					
					readComment(argElement, argumentRule);
					methodRule.addArgumentRule(argumentRule);
				}
				
				readAnnotations(methodElement, methodRule);				
				
				classRule.addMethodRule(methodRule);
			}
			sensor.addClassRule(classRule);
		}
		
		return sensor;
	}
	
	
	/**
	 * Prefers "type", then "name", and defaults to the java type when both are missing.
	 */
	private static String readSensorType(Element element) {
		String sensorTypeVersionString = JDomHelper.getAttribute(element, "type", (String)null);
		if(sensorTypeVersionString == null) {
			sensorTypeVersionString = JDomHelper.getAttribute(element, "name", SensorType.java.toString());
		}
		return sensorTypeVersionString;
	}

	/**
	 * Returns the key's folder under the plugins directory (or the fixpack plugins directory) only
	 * if it exists. put treats a null result as a brand-new sensor.
	 */
	private File findSensorFile(String ruleset) {
		File rulesetDirectory = resolveChildFile(getSensorsDirectory(ruleset), ruleset);
		if (rulesetDirectory.exists()) {
			return rulesetDirectory;
		} 
		return null;
	}

	
	private static File resolveChildFile(File directory, String ruleset) {
		return new File(directory, ruleset);
	}

	/**
	 * The temp file exists only to locate the system temp directory and is not deleted. The new
	 * directory is named prefix.currentMillis, so each call gets a distinct directory. Returns
	 * null when the temp file cannot be created.
	 */
	private File createTempDirectory(String prefix) {
		try {
			File cachefile = File.createTempFile("lock", "tmp");

			File cachedir = new File(cachefile.getParentFile(), prefix + "." + System.currentTimeMillis());

			cachedir.mkdirs();
			return cachedir;
		} catch(IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * mkdir creates only the last path level. The zip is marked for deletion at JVM exit, so
	 * callers must copy or consume it before then.
	 */
	private static File createTempZipFile(final File tempDir) throws IOException {
		tempDir.mkdir();
		File zipFile = File.createTempFile("tmp", ".zip", tempDir);
		zipFile.deleteOnExit();
		return zipFile;
	}

	
	/**
	 * Fails with IOException when the key's folder is missing. The sensors directory is passed as
	 * the base and the key folder as the source to be zipped.
	 */
	public File zipSensorType(String key) throws IOException {
		final File sensorFolder = new File(getSensorsDirectory(key), key);
		if (!sensorFolder.exists())
			throw new IOException("Directory not found " + sensorFolder);
		final File destinationZipFile = createTempZipFile(tempDir);
		FileTools.zipDirectoryRec(getSensorsDirectory(key), sensorFolder,
				"", destinationZipFile, null);
		return destinationZipFile;
	}

	/**
	 * @param sensorsSourceDir root directory containing the files to be packed in a zip
	 * @param overwrite another directory (e.g. a fixpack sensor directory). where pluginx.xml files will replace files from the first directory if present with same name 
	 * @param tempDir temporary directory where the zip will be initially created
	 * @return the final zip file containing all plugin.xml
	 * @throws IOException
	 */
	public static File zipAllSensors(final File sensorsSourceDir, final File overwrite, final File tempDir) throws IOException {
		if (!sensorsSourceDir.exists())
			throw new IOException("Directory not found " + sensorsSourceDir);
		
		//create a list of files representing the content of the zip, taking into account overwrite files
		Set<File> sensorsRootFiles = FileTools.retrieveFilesRec(sensorsSourceDir, ".xml");
		Set<File> fpFiles = null;
		if (overwrite != null) {
			//collect all fixpack files
			fpFiles = FileTools.retrieveFilesRec(overwrite, ".xml");

			//remove siteconfig from fixpack files
			Iterator<File> iterator = fpFiles.iterator();
			// Each fixpack file, except siteconfig.xml, removes every base file whose parent
			// folder has the same name. A fixpack x/plugin.xml therefore drops both base
			// x/plugin.xml and base x/other.xml, so the fixpack folder replaces the whole base
			// folder. A base siteconfig.xml is kept.
			while(iterator.hasNext()) {
				File f = iterator.next();
				if (siteConfigFileName.equals(f.getName())) {
					iterator.remove();
				} else {
					 Iterator it2 = sensorsRootFiles.iterator();
					 while (it2.hasNext() ) {
						 //remove any file from the list corresponding to the one that came from the fixpack
						 File f2 = (File) it2.next();
						 // Only the immediate parent names are compared, so same-named folders at
						 // different depths also match.
						 if (f.getParentFile().getName().equals(f2.getParentFile().getName())) {
							 it2.remove();
						 }
					 }
				}
			}
		}
		
		final File destinationZipFile = createTempZipFile(tempDir);
		ZipOutputStream zipOutputStream = null;
		try {
			zipOutputStream = new ZipOutputStream(new FileOutputStream(destinationZipFile));
			// Base files go in first, then the fixpack files, all into the same zip stream. The
			// stream is closed quietly even when zipping fails.
			FileTools.zipFiles(sensorsSourceDir, sensorsRootFiles, zipOutputStream, null);
			
			// fpFiles is null when no overwrite directory was given; isEmpty treats null as empty.
			if (!CollectionUtils.isEmpty(fpFiles))
				//now zip the fixpack files
				FileTools.zipFiles(overwrite, fpFiles, zipOutputStream, null);
		} finally {
			IOUtils.closeQuietly(zipOutputStream);
		}
		
		return destinationZipFile;
	}

	/**
	 * Builds a descriptor with the non-fixpack sensors URL, the current version and the current
	 * time as revision. On an exception the sensor stays in the map and false is returned.
	 * Otherwise the sensor is removed from the map whatever tryUninstallAndDeleteBundles returned.
	 */
	public boolean deleteSensorType(String key) {
		BundleDesc desc = null;
		boolean ret;
		try {
			desc = new BundleDesc(BundleDesc.getSensorsURL(), key, Version.current, System.currentTimeMillis());
			List<BundleDesc> list = new ArrayList<BundleDesc>();
			list.add(desc);
			ret = Discovery.instance().tryUninstallAndDeleteBundles(list.toArray(new BundleDesc[list.size()]), true);
		} catch (Exception e) {
            logger.log(Level.WARNING, "cannot delete sensor pack '" + key + "'", e);
			return false;
		}
		removeSensor(key);
		return ret;
	}
	
	/**
	 * Unpacks into plugins/.tmp and imports from there. The temp folder is deleted only when
	 * importRulesetFiles returns normally; on failure it stays and null is returned.
	 */
	public Sensor unzipSensorType(File zipFiles) throws IOException {
		File sensorTmpDir = new File(pluginsDir, ".tmp");
		if( !sensorTmpDir.exists()) {
			sensorTmpDir.mkdirs();
		}
		
		FileTools.unzip(sensorTmpDir, zipFiles);
		
		Sensor result = null;
		try {
			result = importRulesetFiles(sensorTmpDir);
			FileTools.deleteDirectory(sensorTmpDir);
		} catch(Exception e) {
            if(logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "cannot convert sensor pack '" + zipFiles.getName() + "'");
            }
		}	
		
		return result;
	}	

	private static void writeSensorBundle(File dir, Sensor sensor) throws IOException {
		writeSensorBundleWithManifest(dir, sensor, true);
	}

	/**
	 * The stream is opened before the try, so a failure to open it propagates without a close
	 * attempt.
	 */
	private static void writeSensorBundleWithManifest(File dir, Sensor sensor, boolean createManifest) throws IOException {
		FileOutputStream pluginXmlOS = null;
		File pluginXmlFile = new File(dir, pluginXmlFileName);
		
		pluginXmlOS = new FileOutputStream(pluginXmlFile);
		try {
			writePluginXml( pluginXmlOS, sensor);
		} finally {
			try {
				pluginXmlOS.close();
			} catch (IOException e) { /* empty */ }
		}
		
					
		// A revision of -1 means none. Otherwise the folder's modification time carries the
		// revision, which readSensorPlugins later reads back as the parent-folder lastModified,
		// truncated to whole seconds by readStoredSensor (e.g. 1234567 becomes 1234000).
		if (sensor.getRevision() != -1L) {
			dir.setLastModified(sensor.getRevision());
		}
		
		if (createManifest) {
			writeManifest(dir, sensor.getKey(), sensor.getName());
		}
	}

	/**
	 * Writes an OSGi bundle manifest so Discovery can install the folder as a singleton bundle
	 * named by the sensor key. createNewFile leaves an existing manifest in place, and PrintWriter
	 * then truncates it.
	 */
	private static void writeManifest(final File dir, final String sensorId, final String sensorName) throws IOException {
		File manifestDir = new File(dir, "/META-INF");
		if (!manifestDir.exists())
			manifestDir.mkdirs();
		File manifest = new File(manifestDir, manifestFileName);

		boolean isFixPackSensor = Discovery.instance().isFixpackSensor(sensorId);
		
		manifest.createNewFile();
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(manifest, "utf-8");
			pw.println("Manifest-Version: 1.0");
			pw.println("Bundle-ManifestVersion: 2");
			pw.println("Bundle-Name: " + sensorName + " Knowledge Sensor");
			pw.println("Bundle-SymbolicName: "+ sensorId + ";singleton:=true");
			pw.println("Bundle-Version: " + selectBundleVersion(isFixPackSensor));
			pw.println("Bundle-Vendor: Dynatrace Diagnostics");
			pw.println("Require-Bundle: com.dynatrace.diagnostics.sdk");
		} finally {		
			IOUtils.closeQuietly(pw);
		}
	}

	/**
	 * Fixpack sensors get the current version; all others get the fixpack center's original
	 * version.
	 */
	private static Version selectBundleVersion(boolean isFixPackSensor) {
		Version versionToWrite;
		if (isFixPackSensor) {
			versionToWrite = Version.current;
		} else {
			versionToWrite = BaseFixpackCenter.getInstance().getOriginalVersion();
		}
		return versionToWrite;
	}
	
    /**
     * The extension point written here is the same string getExtensionPointId returns, and the
     * extension id is the sensor key.
     */
    private static void writePluginXml(OutputStream os, Sensor sensor) throws IOException {
        Element plugElem = new Element(pluginElementName);
        Element extensionElem = JDomHelper.setElement(plugElem, extensionElementName);
        JDomHelper.setAttribute(extensionElem, idAttributeName, sensor.getKey());
        JDomHelper.setAttribute(extensionElem, "point", "com.dynatrace.diagnostics.knowledgesensor");

        appendSensorElement(extensionElem, sensor);

        JDomHelper.storePluginXMLDocument(os, plugElem, "1.0");

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "Wrote instrumenation ruleset " + sensor.getKey());
        }
        
        os.flush();
    }
	
	/**
	 * Expects every sensor to already have a folder, since findSensorFile's result is written into
	 * directly. put only passes sensors whose folder existed. All bundles are reinstalled in a
	 * single reInstallSensors call.
	 */
	private void installSensors(List<Sensor> sensors) throws IOException {
		if (sensors.isEmpty()) {
			return;
		}
		Discovery disc = Discovery.instance();
		BundleInstallData[] bundles = new BundleInstallData[sensors.size()];
		int i = 0;
		for (Sensor sensor : sensors) {
			File dir = findSensorFile(sensor.getKey());
			writeSensorBundle(dir, sensor);				
			BundleDesc desc = new BundleDesc(getSensorsUrl(sensor.getKey()), sensor.getKey(), Version.current, sensor.getRevision());
			bundles[i] = new BundleInstallData(desc, dir);
			++i;
		}
		disc.reInstallSensors(bundles);
	}
	
	/**
	 * Installs from the given folder, which may be a temp directory, into the sensors directory
	 * chosen by fixpack membership.
	 */
	private void installSensorBundle2(Sensor sensor, File dir) {
		BundleDesc desc = new BundleDesc(getSensorsUrl(sensor.getKey()), sensor.getKey(), Version.current, sensor.getRevision());		
		BundleInstallData bid = new BundleInstallData(desc, dir);
		Discovery disc = Discovery.instance();
		disc.installSensorBundle( getSensorsDirectory(sensor.getKey()), bid);
	}
	
	/**
	 * Writes one folder per sensor under rootDir without manifests, then zips rootDir with its
	 * parent as the base.
	 */
	public static void writeSensorsToArchive(List<Sensor> sensors,File rootDir, File targetArchiveFile) throws IOException {
		for (Sensor sensor : sensors) {
			File dir = resolveChildFile(rootDir, sensor.getKey());
			dir.mkdirs();

			writeSensorBundleWithManifest(dir, sensor, false);
		}
		FileTools.zipDirectoryRec(rootDir.getParentFile(), rootDir, "", targetArchiveFile, null);
		
	}
	
	/**
	 * Sensors without a folder are written to a temp directory and installed one by one, but this
	 * method does not store them in the map. Sensors with a folder are stored, reported to the
	 * listener, and reinstalled when their revision differs from the stored one. Their old
	 * resolved bundles are uninstalled first.
	 */
	public void put(List<Sensor> sensors) throws IOException {
		
		List<Sensor> changedSensors = new ArrayList<Sensor>();
        List<BundleDesc> newlyInstalledBundles = new ArrayList<BundleDesc>();
		// Resolved bundles are fetched once, before the loop, and searched later for the old
		// bundle of each changed sensor.
		BundleDesc[] bundles = Discovery.instance().getResolvedBundles(true);
		for (Sensor sensor : sensors) {
			File dir = findSensorFile(sensor.getKey());
			if (dir == null) {
				dir = createTempDirectory(sensor.getKey());
				writeSensorBundle(dir, sensor);
				installSensorBundle2(sensor, dir);
			} else {
				changedSensors.add(sensor);
			}
		}
			
		// clear=true hands every changed sensor to addOrderConfig4Sensors, so their own order
		// values are registered instead of being overwritten by stored configs.
		applySensorOrders(changedSensors, true);
        
		//for all new sensors...
		List<Sensor> sensorList = new ArrayList<Sensor>(extensions.size());
        for (Iterator<Sensor> iterator = changedSensors.iterator(); iterator.hasNext();) {
            Sensor sensor = iterator.next();
            Sensor oldSensor = this.sensors.get(sensor.getKey());
            storeSensor(sensor);
            sensorList.add(sensor);
            // A sensor with an unchanged revision is still stored and reported to the listener,
            // but is removed from changedSensors so it is not reinstalled.
            if (oldSensor != null && oldSensor.getRevision() == sensor.getRevision()) {
                iterator.remove();
            } else {
                if (oldSensor != null) { 
                    for (BundleDesc bundle : bundles) {
                        if (bundle.getSymbolicName().equals(oldSensor.getKey())) {
                            newlyInstalledBundles.add(bundle);
                            break;
                        }
                    }
                }
            }
        }

        notifySensorsChanged(sensorList);

        // Uninstalling old bundles and reinstalling run while holding the Discovery instance's
        // lock, so other code synchronizing on it sees either neither step or both.
        synchronized (Discovery.instance()) {
            Discovery.instance().tryUninstallBundles(newlyInstalledBundles);
            installSensors(changedSensors);
        }
        // Wakes threads blocked in waitForSensor.
        synchronized(this.sensors) {
            this.sensors.notifyAll();
        }
			
	}
	
	
	/**
	 * A new sensor is only written and installed. An existing one gets its order applied
	 * (registered as-is when an old sensor was stored) and is stored. On a revision change, its
	 * old bundle is uninstalled and it is installed from a fresh temp directory rather than its
	 * existing folder.
	 */
	public void put(Sensor sensor) throws IOException {

		//first check whether sensor is a new one (in that case, the directory for this sensor doesn't exist)
		File dir = findSensorFile(sensor.getKey());
		if (dir == null) {
			//sensor is new, so new directory for sensor is created
			dir = createTempDirectory(sensor.getKey());
			writeSensorBundle(dir, sensor);
			installSensorBundle2(sensor, dir);
			return;
		} 
		
		Sensor oldSensor = this.sensors.get(sensor.getKey());
		applySensorOrder(sensor,oldSensor!=null);
		
		//else, sensor is not a new one, so there is already an old version for him and the old sensor has to be removed, before putting the new one
		storeSensor(sensor);
		notifySensorAdded(sensor);
		if (oldSensor == null || oldSensor.getRevision() != sensor.getRevision()) {
			if (oldSensor != null) {
				BundleDesc[] bundles = Discovery.instance().getResolvedBundles(true);
				for (BundleDesc bundle : bundles) {
					if (bundle.getSymbolicName().equals(oldSensor.getKey())) {
						List<BundleDesc> list = new ArrayList<BundleDesc>(1);
						list.add(bundle);
						Discovery.instance().tryUninstallBundles(list);
						break;
					}
				}
			}
			dir = createTempDirectory(sensor.getKey());
			writeSensorBundle(dir, sensor);
			installSensorBundle2(sensor, dir);
		}
		synchronized(sensors) {
			sensors.notifyAll();
		}
		
	}
	
	
	/**
	 * This method gets the global rulesets deployed by sensorpacks to the webserver.
	 * @return list containing all available global rulesets, sorted by order
	 */
	public List<Sensor> getInstrumentationGlobalRulesets() {
		// Both overloads hand the live map to the inherited method; this form passes true where
		// the other passes isDotNet.
		return getInstrumentationGlobalRulesets(sensors, false, true);
	}
	

	public List<Sensor> getInstrumentationGlobalRulesets(boolean isDotNet) {
		return getInstrumentationGlobalRulesets(sensors, false, isDotNet);
	}
	
	/**
	 * Gets all deployed global rulesets in a list.
	 */
	@Override
	public List<Sensor> provideRulesets() {
		return getInstrumentationGlobalRulesets();
	}
	
	public List<Sensor> getCachedInstrumentationGlobalRulesets() {
		// Copies the map values and sorts them with Sensor.ORDER_COMPARATOR, so later map changes
		// don't affect the returned list.
		ArrayList<Sensor> sensorsList = new ArrayList<Sensor>(sensors.values());
		Collections.sort(sensorsList, Sensor.ORDER_COMPARATOR);
		return sensorsList;
	}
	
	@Override
	public File getDefaultSensorsPath() {
		return defaultSensorsDir;
	}
	
	@Override
	public File getFixpackSensorsPath() {
		// Returns null when no fixpack is active; readStoredSensors accepts that null and yields
		// an empty list.
		LocalFixpackInfo afp = BaseFixpackCenter.getInstance().getActiveUsedFixpack();
		if (afp ==  null) {
			return null;
		}
		return Discovery.getSensorsPath(afp.getDirectory());
	}
	
	public File getFixpackSensorPluginsPath() {
		LocalFixpackInfo afp = BaseFixpackCenter.getInstance().getActiveUsedFixpack();
		if (afp ==  null) {
			return null;
		}
		return Discovery.getSensorPluginsPath(afp.getDirectory());
	}
	
	/**
	 * When Discovery reports the id as a fixpack sensor, an active fixpack must exist, since its
	 * directory is dereferenced directly.
	 */
	private File getSensorsDirectory(String id) {
		boolean fpf = id != null && Discovery.instance().isFixpackSensor(id);
		if (fpf) {
			return Discovery.getSensorPluginsPath(BaseFixpackCenter.getInstance().getActiveUsedFixpack().getDirectory()); 
		} else {
			return pluginsDir;
		}
	}
	
	private URL getSensorsUrl(String id) {
		boolean fpf = id != null && Discovery.instance().isFixpackSensor(id);
		if (fpf) {
			return Discovery.getFixpackSensorsUrl();			
		} else {
			return BundleDesc.getSensorsURL();
		}
	}
	/**
	 * Used only for the FINE log line in extensionAdded.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	public void extensionAdded(ExtensionInfo ei) {
		Element[] configs = ei.getConfigs();
		if ( configs == null || configs.length == 0 ) {
	    	if (logger.isLoggable(Level.WARNING)) {
	    		logger.log(Level.WARNING, "Sensor extension " + ei.getExtensionId() + " did not contain configs.");
	    	}
			return;
		}
		
		long ts = ei.getTimestamp();
    	if (logger.isLoggable(Level.FINE)) {
    		logger.log(Level.FINE, "Sensor Added: " + ei.getExtensionId() + ", timestamp: " + dateFormat.format(new Date(ts)));
    	}
		extensions.put(ei.getExtensionId(), ei);
		// The check compares hashCode values of the extension id, so any id whose hash is listed
		// is skipped.
		if (ei.getExtensionId() != null && unsupportedSensorHashes.contains(ei.getExtensionId().hashCode())) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "Sensor extension " + ei.getExtensionId() + " skipped due to license restrictions.");
			}
			return;
		}		
		
		Element firstconfig = configs[0];
		// read looks for sensorpack among the children of the element it receives, so the config
		// is wrapped in a fresh root.
		Element root = new Element("root");
		root.addContent(firstconfig);
		//mark that rulesets haven been loaded if ruleset was successfully read or not
		Sensor ruleset = new Sensor();
		if((ruleset = read(root, ei.getExtensionId(), ruleset, false, ei.getTimestamp())) != null){
			applySensorOrder(ruleset, false);
			storeSensor(ruleset);
			notifySensorAdded(ruleset);
			synchronized(sensors) {
				sensors.notifyAll();
			}
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, ruleset.getKey() + " added with revision: " + ruleset.getRevision() );
			}
		} else {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "Sensor extension " + ei.getExtensionId() + " did not contain a valid sensor.");
            }        	
		}
		this.rulesetsLoaded = true;
	}
	

	/**
	 * The empty check runs without the lock; the copy itself holds it while iterating. Each
	 * revision is packed into a UUID's most significant bits with zero low bits, e.g. revision
	 * 5000 becomes UUID(5000, 0).
	 */
	public List<RevisionInfo> getRevisionInfos() {
		if (sensors.isEmpty()) {
			return Collections.emptyList();
		}

		synchronized (sensors) {
			List<RevisionInfo> revInfos = new ArrayList<RevisionInfo>(this.sensors.size());

			for (Sensor s : sensors.values()) {
				RevisionInfo ri = new RevisionInfo(s.getKey(), new UUID(s.getRevision(), 0));
				ri.setUserDefinedSensor(s.isUserDefined());
				ri.setSensorType(s.getSensorType());
				revInfos.add(ri);
			}
			return revInfos;
		}
	}
	
	@Override
	public void extensionChanged(ExtensionInfo ei) {
	}

	@Override
	public void extensionRemoved(ExtensionInfo ei) {
        if (logger.isLoggable(Level.INFO)) {
        	logger.log(Level.INFO, "Sensor Removed: " + ei.getExtensionId());
        }
        // Drops the sensor, then its order config, then the extension record, so a later
        // updateUnsupportedSensors replay no longer includes it.
        removeSensor(ei.getExtensionId());
		SensorOrderConfigurations orderConfigurations = this.sensorOrderConfigurations;
		if (orderConfigurations != null) {
			orderConfigurations.removeSensorOrderConfig(ei.getExtensionId());
		}
		extensions.remove(ei.getExtensionId());
	}

	@Override
	public String getExtensionPointId() {
		return "com.dynatrace.diagnostics.knowledgesensor";		
	}

	@Override
	public void serviceShutdown() {
		// not needed
	}

	public void setInstrumentationRulesets( Collection<Sensor> rulesets ) {
		// clear=false: keys with a stored config take its order, and only unknown keys are
		// registered.
		applySensorOrders(rulesets,false);
		for ( Sensor sensor : rulesets ) {
			// Null entries are skipped when storing, but the whole collection still goes to the
			// listener.
			if (sensor != null) { 
				storeSensor(sensor);
			}
		}
		notifySensorsChanged(rulesets);
	}

	/**
	 * Loads the latest sensor xml and installs it within dynatrace. 
	 * This could take a while, so it is highly recommended to only call
	 * this method from another thread.
	 * 
	 * @return sensor which has been used for importing, null if there was no update
	 * @throws Exception if error occurs during import
	 */
	public Sensor reloadInstrumentationRulesets() throws Exception {
		return loadStoredRulesets(true);
	}

	/**
	 * @param setInstrumentationRulesets  - when true storage is refreshed from the imported sensors 
	 * @return the sensor with highest version
	 * @throws Exception
	 */
	private Sensor loadStoredRulesets(boolean setInstrumentationRulesets)
			throws Exception {
		
		// Fixpack sensors replace base sensors with the same key, and new fixpack keys are
		// appended.
		List<Sensor> sensors = readStoredSensors(pluginsDir);
		List<Sensor> fpSensors = readStoredSensors(getFixpackSensorsPath());
		mergeSensors(sensors, fpSensors);

		Sensor highestVersion = null;
		long rev = -1L;
		for (Sensor sensor : sensors) {
			// The strict comparison keeps the first sensor on ties, and a sensor needs a revision
			// above -1 to be chosen.
			if (sensor != null && sensor.getRevision() > rev) {
				rev = sensor.getRevision();
				highestVersion = sensor;
			}
		}
		if (highestVersion != null) {
			// the newest sensor is put first in the order
			highestVersion.setOrder(Integer.MIN_VALUE);
			// useSensorOrder=true registers the forced minimum order in the order configuration
			// instead of restoring a stored one.
			applySensorOrder(highestVersion, true);
		}		
		// On refresh all merged sensors are stored; otherwise only the newest is stored, and the
		// rest stay out of the map.
		if (setInstrumentationRulesets) {
			setInstrumentationRulesets(sensors);
		} else if (highestVersion != null) {
			storeSensor(highestVersion);
			notifySensorAdded(highestVersion);
		}
		return highestVersion;
	}
	
	/**
	 * Merge sensors passed in the second list into the first one.
	 * If a sensor with an already existing key is included in the second list it replaces those in the first.
	 * Sensors not in the second list are added to be kept in the first list.
	 * @param sensors list receiving the merged sensors
	 * @param fpSensors sensors to add to the first list
	 */
	void mergeSensors(final List<Sensor> sensors, final List<Sensor> fpSensors) {
		// Every entry with a matching key is replaced, not only the first, and each fixpack sensor
		// must have a non-null key.
		for (Sensor sensor : fpSensors) {
			boolean replaced = false;
			int i = 0;
			while (i < sensors.size()) {
				if (sensor.getKey().equals(sensors.get(i).getKey())){
					sensors.set(i, sensor);
					replaced = true;
				} 
				i++;
			}
			if (!replaced) {
				sensors.add(sensor);
			}
		}
	}
	
	/**
	 * Searches rules.xml files anywhere under rootDir; when there are none, falls back to
	 * plugin.xml import. Returns the last sensor that was parsed, which is set before put runs, or
	 * null.
	 */
	private Sensor importRulesetFiles(File rootDir) throws Exception {
		Sensor highestVersion = null;
		
		
		List<File> rulesFiles = FileSearch.searchFile(rootDir.getAbsolutePath(), rulesFileName);
		if (rulesFiles.size() < 1) {
			// version 3 compatibility
			highestVersion = importSensorPacks30(rootDir, true);
		} else {
			for (File rulesFile : rulesFiles) {
				InputStream is = null;
				boolean conversionSuccess = false;
				try {
					is = new FileInputStream(rulesFile);
					Element rulesDoc = JDomHelper.loadDocument(is, dynatraceElementName, "1.0", null, false);
					Sensor sensor = new Sensor();
					
					// The key comes from the key attribute and the revision is the current time.
					// When read rejects the element it returns null, the next line throws, and the
					// catch below keeps the file.
					sensor = read(rulesDoc, null, sensor, true, System.currentTimeMillis());
					
					if (sensor.getSensorType().equals(SensorType.javadotnet)) {					
						fixSensorType(sensor);							
					}
					
					highestVersion = sensor;
					
					put(sensor);
					conversionSuccess = true;
				} catch (Exception e) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.severe("error converting, skipping sensor: " + rulesFile.getAbsolutePath());
					}
				} finally {
					try {
						if (is != null)
							is.close();
					} catch (Exception e) {
						//Don't care if this fails
					}
				}
				// Only files that were parsed and put successfully are deleted; failed ones stay
				// under rootDir.
				if (conversionSuccess) {
					rulesFile.delete();
				}
			}
		}
		
		return highestVersion;
	}

	/**
	 * Resolves a javadotnet sensor from its first class rule only: dotnet or java techtype sets
	 * that type, while a missing rule, a null techtype or another techtype leaves javadotnet.
	 */
	private static void fixSensorType(Sensor sensor) {
		assert (sensor != null);
		if (sensor.getSensorType() != SensorType.javadotnet) {
			return;
		}
		ArrayList<ClassRule> classRules = sensor.getClassRules();
		if (classRules == null || classRules.size() < 1) {
			return;
		}
		ClassTechnologyType techtype = classRules.get(0).getTechtype();
		if (techtype == null) {
			return;
		}
		if (techtype.equals(ClassTechnologyType.dotnet)) {
			sensor.setSensorType(SensorType.dotnet);
		} else if (techtype.equals(ClassTechnologyType.java)) {
			sensor.setSensorType(SensorType.java);
		}
		return;
	}
	/**
	 * Recurses depth-first. A sensor yielded by a subdirectory import is kept, even when a later
	 * subdirectory yields none, and short-circuits this level's plugin.xml; at each level listing
	 * stops at the first plugin.xml.
	 */
	public Sensor importSensorPacks30(File rootDir, boolean refresh) {
		File pluginXmlRootFile = null;
		Sensor highestVersion = null;
		for (File rulesFile : rootDir.listFiles()) {
			if (rulesFile.isDirectory()) {
				Sensor imported = importSensorPacks30(rulesFile, refresh);
				if (imported != null) {
					highestVersion = imported;
				}
			}
			
			if (rulesFile.getName().equals(pluginXmlFileName)) {
				pluginXmlRootFile = rulesFile;
				break;
			}
		}
		
		if (highestVersion != null) {
			return highestVersion;
		}
		
		if (pluginXmlRootFile == null) {
			return null;
		}
		InputStream is = null;
		try {
			String sensorKey = null;
			SensorType sensorType = null;
			is = new FileInputStream(pluginXmlRootFile);
			try {
				Element root = JDomHelper.loadDocument(is, pluginElementName, "1.0", null, false);
				// Expects the path plugin/extension/sensorpack/sensor; a missing element throws,
				// the outer catch logs it, and null is returned.
				Element sensorElement = root.getChild(extensionElementName)
						.getChild("sensorpack").getChild("sensor");
				sensorKey = sensorElement.getAttributeValue("key");
				String sensorTypeString = readSensorType(sensorElement);
				try {
					sensorType = Sensor.SensorType.valueOf(sensorTypeString);
				} catch (IllegalArgumentException e) {
					logger.log(Level.WARNING, "skipping unknown sensor type "
							+ sensorTypeString);
					return null;
				}
			} finally {
				is.close();
			}
			Discovery disc = Discovery.instance();
			boolean isFixPackSensor = disc.isFixpackSensor(sensorKey);

			Version version = selectBundleVersion(isFixPackSensor);
			// The bundle revision is the current time, and the version follows fixpack membership
			// as in writeManifest.
			BundleDesc bd = new BundleDesc(getSensorsUrl(sensorKey),
					sensorKey, version, System.currentTimeMillis());

			BundleInstallData bid = new BundleInstallData(
					bd,
					pluginXmlRootFile.getParentFile());
			// The manifest goes into the plugin.xml folder before installation, with the type name
			// as bundle name.
			writeManifest(pluginXmlRootFile.getParentFile(), sensorKey, sensorType.name());

			BundleInstallData[] bidata = new BundleInstallData[1];
			bidata[0] = bid;

			Discovery.instance().installBundle(getSensorsDirectory(sensorKey), null, bidata, true);

			highestVersion = loadStoredRulesets(refresh);
			return highestVersion;
		} catch (Exception e) {
			logger.log(Level.WARNING, "could not import sensor", e);
			return null;
		}

	}
	
	public boolean isGlobalRulesetsAvailable() {
		return rulesetsLoaded;
	}
	
	@Override
	public SensorDescriptor getSensorDescriptor(String id) {
		return this.sensors.get(id);
	}
	
	public Sensor getSensor(String id) {
		return this.sensors.get(id);
	}
	
	/**
	 * Rechecks at least every 3000 ms even without notifyAll, so stores that don't notify are
	 * still seen. There is no overall timeout; only interruption ends the wait early.
	 */
	public void waitForSensor(final String id) throws InterruptedException {
		synchronized(sensors) {
			while (!sensors.containsKey(id)) {
				sensors.wait(3000);
			}
		}
	}

	/**
	 * A directory is searched for plugin.xml files first; if none yield sensors, the
	 * sensorsplugins.dtsa file inside it is read. A file is read directly as an archive when its
	 * name ends with that suffix. Any other case, and any IOException, yields an empty list after
	 * a warning.
	 */
	public static List<Sensor> readStoredSensors(final File sensorDir) {		
		if (sensorDir == null || !sensorDir.exists()) {
			return new ArrayList<Sensor>();
		}
		try {
			if (sensorDir.isDirectory() )  {
				List<Sensor> sensors = readSensorPlugins(sensorDir);
				if (sensors != null && sensors.size() > 0) {
					return sensors;
				}
				final File zip = new File(sensorDir, ZIPPED_SENSORS_PLUGINS_FILE);
				if (zip.exists()) {
					return readStoredSensorsFromArchive(new ZipInputStream(new FileInputStream(zip)));
				}
			} else {
				if (sensorDir.isFile() && sensorDir.getName().endsWith(ZIPPED_SENSORS_PLUGINS_FILE)) {
					return readStoredSensorsFromArchive(new ZipInputStream(new FileInputStream(sensorDir)));
				}
			}

		} catch (IOException e) {
            if(logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "Can not read sensors from " + sensorDir.getName(), e);
            }
			return new ArrayList<Sensor>();
		}	
		if(logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, "Could not read sensors from " + sensorDir.getName() 
					+ " (" + sensorDir.getAbsolutePath() + "): isDir: " + sensorDir.isDirectory() + ", isFile: " + sensorDir.isFile() + ", hasPluginDir: " + new File(sensorDir, SENSORS_PLUGINS_DIR).exists() + ", hasZip: " + new File(sensorDir, ZIPPED_SENSORS_PLUGINS_FILE).exists() + ", endsWithZip: " + (sensorDir.getName().endsWith(ZIPPED_SENSORS_PLUGINS_FILE)));
		}
		return new ArrayList<Sensor>();
	}

	/**
	 * Each plugin.xml found recursively becomes one sensor, with its parent folder's modification
	 * time as revision. Unreadable files are logged and skipped.
	 */
	private static List<Sensor> readSensorPlugins(File sensorDir) {
		List<Sensor> slist = new ArrayList<Sensor>();
		List<File> plugXmls = FileSearch.searchFile(sensorDir.getAbsolutePath(), pluginXmlFileName);
		for (File plugXml : plugXmls) {
			InputStream is = null;
			try {
				is = new FileInputStream(plugXml);
				Sensor ruleset = readStoredSensor(is, plugXml.getParentFile().lastModified());
				if (ruleset != null) {
					slist.add(ruleset);
				}
			} catch (Exception e) {
                if(logger.isLoggable(Level.WARNING)) {
                    logger.log(Level.WARNING, "Sensor file located at \"" + plugXml.getAbsolutePath()
                            + "\" could not be read - " + e.getLocalizedMessage());
                }
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						//don't care if this fails
					}
				}
			}
		}
		return slist;
	}
	
	/**
	 * Closes the archive stream after reading, even when reading fails.
	 */
	public static List<Sensor> readStoredSensorsFromArchive(final ZipInputStream zipInputStream) {		
		try {
			return readSensorsFromZip(zipInputStream);
		} finally {
			IOUtils.closeQuietly(zipInputStream);
		}
	}

	

	/**
	 * Returns null when the stream is null or reports nothing available. Reading stops at the
	 * first nested sensor archive entry: its result is returned in place of the list built so far,
	 * and later entries are not read.
	 */
	private static List<Sensor> readSensorsFromZip(ZipInputStream zipInputStream) {
		List<Sensor> rules = new ArrayList<Sensor>();
		try {
			if (zipInputStream == null || zipInputStream.available() < 1) {
				return null;
			}
			ZipEntry entry;
			String entryName;
			while ((entry = zipInputStream.getNextEntry()) != null) {
				entryName = entry.getName();
				if(entryName.endsWith(pluginXmlFileName)){
					try {
						// The wrapper ignores close, so closing it while parsing one entry leaves
						// the zip stream open for the next entries.
						Sensor ruleset = readStoredSensor(new BufferedInputStream(zipInputStream) {
							@Override
							public void close() {
								//do nothing, keep zip open for all entries
							}
						}, entry.getTime());
						if (ruleset != null) {
							rules.add(ruleset);
						}
					} catch(IOException e) {
						logger.log(Level.WARNING, "Sensor file located at \"" + entry.getName()
								+ "\" could not be read - " + e.getLocalizedMessage());
					} catch (JDOMException e) {
						logger.log(Level.WARNING, "Sensor file located at \"" + entry.getName()
								+ "\" could not be read - " + e.getLocalizedMessage());
					}
					continue;
				} else if(entryName.endsWith(ZIPPED_SENSORS_PLUGINS_FILE)){
					return readSensorsFromZip(new ZipInputStream(zipInputStream));
				}
			}
		} catch(IOException e) {
			final Logger logger = LoggerFactory.make();
			logger.log(Level.WARNING, "Error reading sensors: " + e.getMessage());
		}
		return rules;
	}

	
	public static Sensor readStoredSensor(InputStream is, long lastModified) throws JDOMException, IOException {
		Element doc = JDomHelper.loadDocument(is, pluginElementName, "1.0", null, false);
		Element root = doc.getChild(extensionElementName);
		String sensorId = root.getAttributeValue(idAttributeName);
		//hide decimal milliseconds coming from older versions
		long revision = lastModified / 1000 * 1000;
		// The key comes from the extension's id attribute (useInAttribute false), and the sensor
		// starts with the unknown type until read sets it.
		return read(root, sensorId , new Sensor(SensorType.unknown),false,revision);
	  }

	public static Map<String, Sensor> readStoredSensorsMap(final File siteConfigDir) throws Exception {
		Map<String, Sensor> rulesets = new HashMap<String, Sensor>();
		// Sensors sharing a key overwrite each other, so the last one read wins.
		for (Sensor ruleset : readStoredSensors(siteConfigDir)) {
			rulesets.put(ruleset.getKey(), ruleset);
		}
		return rulesets;
	}
	
	public static RulesetProvider getStoredSensorsProvider(final File siteConfigDir) throws Exception {
		Map<String, Sensor> rulesets = readStoredSensorsMap(siteConfigDir);
		return new CachedRulesetProvider(rulesets);
	} 

	/**
	 * Simple helper class that provides rulesets based off a passed map.
	 */
	private static class CachedRulesetProvider implements RulesetProvider {
		private final Map<String,Sensor> sensorMap;
		public CachedRulesetProvider(Map<String,Sensor> sensorMap) {
			this.sensorMap = sensorMap;
		}
		@Override
		public SensorDescriptor getSensorDescriptor(String id) {
			return this.sensorMap.get(id);
		}
		@Override
		public File getDefaultSensorsPath() {
			return null;
		}
		@Override
		public File getFixpackSensorsPath() {
			return null;
		}
		@Override
		public List<Sensor> provideRulesets() {
			return new ArrayList<Sensor>(this.sensorMap.values());
		}
	}
	
	
	/**
	 * Clears the map, so the listener gets sensorsCleared, then replays every recorded extension.
	 * Extensions whose id hash is now listed are skipped, and the rest are parsed and stored
	 * again.
	 */
	public void updateUnsupportedSensors( List<Integer> unsupportedSensorHashes ) {
		this.unsupportedSensorHashes = unsupportedSensorHashes;
		this.clearSensors();
		for ( ExtensionInfo eiRuleset : extensions.values() ) {
			if ( eiRuleset == null ) 
				continue;
			this.extensionAdded(eiRuleset);
		}
	}
	
	/**
	 * With no stored config, or when useSensorOrder is true, the sensor is handed to
	 * addOrderConfig4Sensor. Otherwise the stored order overrides the sensor: a config with order
	 * 5 turns a sensor with order 9 into 5.
	 */
	private void applySensorOrder( Sensor sensor, boolean useSensorOrder ) {
		if (this.sensorOrderConfigurations == null) {
			return;
		}
		SensorOrderConfig sensorOrderConfig = this.sensorOrderConfigurations.getSensorOrderConfig(sensor.getKey());
		if (sensorOrderConfig == null || useSensorOrder ) {
			this.sensorOrderConfigurations.addOrderConfig4Sensor(sensor);
		} else {
			sensor.setOrder(sensorOrderConfig.getOrder());
			sensor.setDefaultorder(sensorOrderConfig.getDefaultOrder());
		}
	}

	/**
	 * clear=true registers all sensors as given. Otherwise sensors with a stored config take its
	 * order, and only the rest are registered, in one batch.
	 */
	private void applySensorOrders( Collection<Sensor> sensors, boolean clear ) {
		if (this.sensorOrderConfigurations == null) {
			return;
		}		
		if ( clear ) {
			this.sensorOrderConfigurations.addOrderConfig4Sensors(sensors);
		} else {
			List<Sensor> newSensors = new ArrayList<Sensor>();
			
			for ( Sensor sensor : sensors ) {
				SensorOrderConfig sensorOrderConfig = this.sensorOrderConfigurations.getSensorOrderConfig(sensor.getKey());
				if ( sensorOrderConfig == null ) {
					newSensors.add(sensor);
				} else {
					sensor.setOrder(sensorOrderConfig.getOrder());
					sensor.setDefaultorder(sensorOrderConfig.getDefaultOrder());
				}
			}
			this.sensorOrderConfigurations.addOrderConfig4Sensors(newSensors);
		}
	}

	/**
	 * The argument must be non-null. Differing sensors are replaced by clones carrying the new
	 * order, so instances already handed out keep their values; sensors without a config in the
	 * new set keep their order. The listener is told only after the lock is released, and only
	 * about clones.
	 */
	public void setSensorOrderConfigurations( SensorOrderConfigurations sensorOrderConfigurations ) {
		List<Sensor> modifiedSensors = new ArrayList<Sensor>(sensors.size());

		synchronized (sensors) {
			this.sensorOrderConfigurations = sensorOrderConfigurations;
			for ( Sensor sensor : sensors.values() ) {
				SensorOrderConfig sensorOrderConfig = sensorOrderConfigurations.getSensorOrderConfig(sensor.getKey());
				if ( sensorOrderConfig != null ) {
					if ( sensor.getOrder() != sensorOrderConfig.getOrder() || sensor.getDefaultorder() != sensorOrderConfig.getDefaultOrder() ) {
						sensor = sensor.clone();
						sensor.setOrder(sensorOrderConfig.getOrder());
						sensor.setDefaultorder(sensorOrderConfig.getDefaultOrder());
						storeSensor(sensor);
						modifiedSensors.add(sensor);
					}
				}
			}
		}
		this.notifySensorsChanged(modifiedSensors);
	}

	/**
	 * Does not notify the listener; callers do that after storing.
	 */
	private void storeSensor(Sensor sensor) {
		sensors.put(sensor.getKey(), sensor);
		scheduleUpdate();
	}

	private void removeSensor(String id) {
		sensors.remove(id);
		scheduleUpdate();
		notifySensorRemoved(id);
	}

	private void clearSensors() {
		sensors.clear();
		scheduleUpdate();
		notifySensorsCleared();
	}

	private void notifySensorsChanged(Collection<Sensor> changedSensors) {
		if (changeListener != null && changedSensors != null) {
			changeListener.sensorsAddedModifiedOrReplaced(changedSensors);
		}
	}

	private void notifySensorAdded(Sensor addedSensor) {
		if (addedSensor != null) {
			notifySensorsChanged(Collections.singletonList(addedSensor));
		}
	}

	private void notifySensorsCleared() {
		if (changeListener != null) {
			changeListener.sensorsCleared();
		}
	}

	private void notifySensorRemoved(String removedSensorID) {
		if (changeListener != null) {
			changeListener.sensorRemoved(removedSensorID);
		}
	}

	/**
	 * Sets the pending flag before looking at the thread, so a running updater sees the change.
	 * Example: a store at 0 s starts a sleep until 2 s, another store at 1 s buys a sleep until 4
	 * s, and with no further stores the callback runs at about 4 s.
	 */
	private void scheduleUpdate() {
		if (updateCallback == null) {
			return;
		}
		updatePending.set(true);
		if (updaterThread.get() == null) {
			Thread t = new Thread("SensorUpdater") {
				@Override
				public void run() {
					int count = 0;
					try {
						while (count < maxUpdateAttempts &&
								updatePending.getAndSet(false)) {
							Thread.sleep(updateDelayMillis);
							count++;
						}
					} catch (InterruptedException e) {
						// Restores the interrupt status; the finally block still runs the
						// callback.
						this.interrupt();
					} finally {
						// The reference is cleared before the callback runs, so changes made
						// during the callback start a new updater.
						updaterThread.set(null);
						updateCallback.run();
					}
				}
			};
			// Only the thread that wins compareAndSet starts; a thread built by a concurrent
			// caller that loses is discarded.
			if (updaterThread.compareAndSet(null, t)) {
				t.start();
			}
		} 
	}


}
