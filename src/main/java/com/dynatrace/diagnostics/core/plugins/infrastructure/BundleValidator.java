/*
 * Classifies a file or directory as a bundle type and reads plugin and installation metadata out
 * of its manifest and plugin.xml. validateBundle is the entry point for classification: it checks
 * the manifest, maps any installer content found in plugin.xml to a bundle type, rejects fixpack
 * archives, and otherwise lets parsePluginXml choose between a plain bundle and a user plugin. The
 * two private SAX handlers fill a PluginDesc or an InstallationContent while a document is parsed,
 * using flags that are set when an extension element with the matching point id opens and cleared
 * when any extension element closes. fixupBundleFileInformation then matches the bundles named in
 * a PluginDesc to jar files in a plugin directory by symbolic name.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.global.FileBase;
import com.dynatrace.diagnostics.global.GlobalPluginConstants;
import com.dynatrace.diagnostics.global.Resource;
import com.dynatrace.diagnostics.pde.PluginManifest;
import com.dynatrace.diagnostics.pde.PluginXmlDocument;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.osgi.framework.Version;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BundleValidator {
	
	/**
	 * Shared by all instances; used for warnings about unsupported archives, missing bundle files
	 * and failures to close streams.
	 */
	private static Logger logger = Logger.getLogger(BundleValidator.class.getName());
	
	/**
	 * Accepts readable plain files whose name ends in ".jar" (case sensitive) and whose name does
	 * not start with "agentres" in any letter case, so "AgentRes-x.jar" is skipped too. Used by
	 * every directory scan in this class.
	 */
	protected final FileFilter jarFileFilter = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			return !pathname.isDirectory() && pathname.canRead() && pathname.getName().endsWith(".jar") && !pathname.getName().toLowerCase().startsWith("agentres");
		}
	};

	/**
	 * Result of validateBundle; containsMinimalRequiredManifestAttributes also reuses it,
	 * returning only plainBundle or invalidBundle.
	 */
	public enum BundleType{
		plainBundle, // Just a regular java bundle with no extension points to the plugin infrastructure
		userPlugin,  // a bundle which contains extension points to the plugin infrastructure
		systemPlugin,// system plugin
		patch,
		resourcePack,
		languagePack,
		invalidBundle 
	}
	
	/**
	 * Checks if the passed file has the structure to be a valid plugin/bundle.
	 */
	public final BundleType validateBundle(File fileAsBundle) {
		// A missing file or a null argument is classified immediately; nothing below handles
		// either.
		if(fileAsBundle == null || !fileAsBundle.exists()) return BundleType.invalidBundle;
		// An exploded bundle directory: its manifest must pass the attribute check, and the type
		// then depends only on a plugin.xml in its root. Installer content and fixpack markers are
		// checked only for jar files.
		if(fileAsBundle.isDirectory()){
			// needs a manifest in META-INF folder
			File targetManifest = new File( new File(fileAsBundle,GlobalPluginConstants.PATH_MANIFEST[0]), GlobalPluginConstants.PATH_MANIFEST[1] );
			if(!targetManifest.exists()) {
				return BundleType.invalidBundle;
			}
			FileInputStream targetManifestStrean = null;
			try{
				targetManifestStrean = new FileInputStream(targetManifest);
				Manifest manifest = new Manifest( targetManifestStrean );
				// Only invalidBundle matters here; a passing check returns plainBundle, which is
				// not used further.
				if(this.containsMinimalRequiredManifestAttributes( manifest ).equals( BundleType.invalidBundle )){
					return BundleType.invalidBundle;
				}
			}catch(Throwable e){
				return BundleType.invalidBundle;
			}finally{
				try{
					if( targetManifestStrean != null){
						targetManifestStrean.close();
					}
				}catch( IOException e ){}
			}
			// look for a plugin.xml in the root of the folder
			File targetPluginXML = new File(fileAsBundle, "plugin.xml");
			if(!targetPluginXML.exists()) {
				// A valid manifest without plugin.xml is still a usable bundle, just without
				// plugin extensions.
				return BundleType.plainBundle;
			}
			if(targetPluginXML.isDirectory()) {
				return BundleType.plainBundle;
			}

			BundleType targetBundleType = BundleType.plainBundle;
			FileInputStream fieInputStream = null;
			try{
				fieInputStream = new FileInputStream( targetPluginXML );
				// parsePluginXml already maps parse failures to plainBundle; the catch below
				// covers failures to open the file.
				targetBundleType = parsePluginXml(fieInputStream);
			}catch( Exception e ){
				targetBundleType = BundleType.plainBundle;
			}finally{
				try{
					if( fieInputStream != null ){
						fieInputStream.close();
					}
				}catch( IOException e ){}
			}
			return targetBundleType;
		}else{
			// has to be a jar file
			JarFile checkJarFile = null;
			try{
				// Any failure to open the archive, such as a file that is not a zip, makes the
				// bundle invalid.
				checkJarFile = new JarFile(fileAsBundle);
			}catch(Exception e){
				return BundleType.invalidBundle;
			}
			try{
				Manifest manifest = null;
				try {
					// A jar without a manifest, or one whose manifest cannot be read, cannot be a
					// bundle.
					manifest = checkJarFile.getManifest();
				} catch (IOException e1) {
					return BundleType.invalidBundle;
				}
				if(manifest==null) {
					return BundleType.invalidBundle;
				}

				try{
					// Installer content is checked before the fixpack marker and before the
					// manifest attribute check, so a jar whose plugin.xml declares installer
					// content is classified by its installer type alone. It returns null when
					// there is no root plugin.xml or no installer extension, and then
					// classification continues below.
					InstallationContent content = getInstallationContent(checkJarFile);
					if(content!=null){
						// A null type from the content's metainfo (installer_type is optional)
						// is treated like an unknown type.
						if(content.getType() == null){
							return BundleType.invalidBundle;
						}
						// Maps the installer type to a bundle type, e.g. installer_type="plugin"
						// gives systemPlugin; patch archives are refused with a warning.
						switch(content.getType()){
							case patch:
								logger.warning(String.format("Patch is not longer supported as plugin type, cannot install '%s'", fileAsBundle.getAbsolutePath()));
								return BundleType.invalidBundle;
							case plugin:
								return BundleType.systemPlugin;
							case resourcepack:
								return BundleType.resourcePack;
							case languagepack:
								return BundleType.languagePack;
							default:
								return BundleType.invalidBundle;
						}
					}
				}catch(IOException e){
					return BundleType.invalidBundle;
				}
				// this file marks the installation file of a fixpack
				if(checkJarFile.getEntry("fixpackcontent.xml")!=null) {
					logger.warning(String.format("The archive '%s' is installation file of a fixpack and not of a plugin", fileAsBundle.getAbsolutePath()));
					return BundleType.invalidBundle;
				}

				// manifest must contain the required / reserved manifest attributes for the plugin infrastructure
				if(this.containsMinimalRequiredManifestAttributes(manifest).equals(BundleType.invalidBundle)) {
					return BundleType.invalidBundle;
				}
				// look for a plugin.xml in the root of the archive
				ZipEntry targetPluginXMLEntry = checkJarFile.getEntry("plugin.xml");
				if(targetPluginXMLEntry == null) {
					return BundleType.plainBundle;
				}
				
				InputStream pluginXmlInputStream = null;
				BundleType targetBundleType = BundleType.plainBundle;
				try {
					pluginXmlInputStream = checkJarFile.getInputStream(targetPluginXMLEntry);
					targetBundleType = parsePluginXml(pluginXmlInputStream);
				} catch (IOException ioEx) {
					// An unreadable plugin.xml does not make the jar invalid; it is still treated
					// as a plain bundle.
					targetBundleType = BundleType.plainBundle;
				} finally {
					try{
						if( pluginXmlInputStream != null ){
							pluginXmlInputStream.close();
						}
					}catch( IOException e ){}
				}
				return targetBundleType;
			}finally{
				try {
					checkJarFile.close();
				} catch (IOException ioEx) {}
			}
		}
	}

	/**
	 * Returns the part of Bundle-SymbolicName before the first directive, trimmed; for example
	 * "com.example.core; singleton:=true" gives "com.example.core". Returns null when the
	 * attribute is absent or the value consists only of semicolons, where split yields an empty
	 * array.
	 */
	private String readSymbolicName(Manifest manifest) {
		String symbolicName = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
		if(symbolicName==null) {
			return null;
		}
		
		String[] parts = symbolicName.split(";");
		if(parts==null || parts.length==0) {
			return null;
		}

		return parts[0].trim();
	}
	
	/**
	 * Parses Bundle-Version as an OSGi Version; a malformed value makes the constructor throw
	 * IllegalArgumentException to the caller.
	 */
	private Version readBundleVersion(Manifest manifest){
		String verionAsString = manifest.getMainAttributes().getValue("Bundle-Version");

		return new Version(verionAsString);
	}
	
	/**
	 * Get bundle name from exploded plug-in content
	 */
	final public String getBundleName(File filePath) throws IOException {
		// Works only on an exploded directory: the manifest is looked up by the relative path in
		// GlobalPluginConstants.PATH_MANIFEST_ENTRY, and a missing or unreadable manifest yields
		// null.
		File manifestFile = new File(filePath + File.separator + GlobalPluginConstants.PATH_MANIFEST_ENTRY);
		if( manifestFile.exists() && manifestFile.isFile() && manifestFile.canRead() ){
			FileInputStream fileInputtream = null;
			try{
				fileInputtream = new FileInputStream( manifestFile );
				Manifest manifest = new Manifest( fileInputtream );
				// manifest must contain the required / reserved manifest attributes for the plugin infrastructure
				if(!this.containsMinimalRequiredManifestAttributes(manifest).equals(BundleType.invalidBundle)) {
					return readSymbolicName(manifest);
				} else {
					return null;
				}
			}finally{
				if(fileInputtream!=null){
					try{
						fileInputtream.close();
					}catch(IOException e){
						logger.log(Level.WARNING, "Failed to close file '" + manifestFile.getName() + "'", e);
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * Builds a BundleDesc from either a jar file or an exploded directory; returns null when the
	 * manifest is missing or lacks required attributes, and IOExceptions from reading it
	 * propagate.
	 */
	public final BundleDesc getUserBundleDesc(File file) throws IOException{
		FileInputStream fileInputstream = null;
		File manifestFile = null;
		Manifest manifest = null;
		
		try{
			if( file.isFile() ){
				// The jar is closed by try-with-resources as soon as the manifest has been read,
				// because only the manifest is needed afterwards.
				try (JarFile jarFile = new JarFile(file)) {
					manifest = jarFile.getManifest();
				}
			} else {
				manifestFile = new File(file + File.separator + GlobalPluginConstants.PATH_MANIFEST_ENTRY);
				if( manifestFile.exists() && manifestFile.isFile() && manifestFile.canRead() ){
					fileInputstream = new FileInputStream( manifestFile );
					manifest = new Manifest( fileInputstream );
				} else {
					return null;
				}
			}
			
			// manifest must contain the required / reserved manifest attributes for the plugin infrastructure
			if(!this.containsMinimalRequiredManifestAttributes(manifest).equals(BundleType.invalidBundle)) {
				String symbolicName = readSymbolicName(manifest);
				Version version = readBundleVersion(manifest);
				
				// The description carries the plugins URL, the symbolic name and version from the
				// manifest, and the current time in milliseconds.
				return new BundleDesc(BundleDesc.getPluginsURL(), symbolicName, version, System.currentTimeMillis());
			} else {
				return null;
			}
		}finally{
			// Only the directory branch opens a stream here, and manifestFile is set only in that
			// branch, so the check limits closing to that case.
			if(manifestFile != null && fileInputstream != null){
				try{
					fileInputstream.close();
				}catch(IOException e){
					logger.log(Level.WARNING, "Failed to close file '" + manifestFile.getName() + "'", e);
				}
			}
		}
	}

	/**
	 * True only for an existing, readable directory; null gives false.
	 */
	protected boolean isDirValid( File dir ){
		return dir != null && dir.exists() && dir.isDirectory() && dir.canRead();
	}

	// BEGIN Plugin description extension point scanning ---------------------------

	
	protected static final String PLUGIN_DESCRIPTION_EXTENSION_POINT_ID = "com.dynatrace.diagnostics.PluginDescription";
	protected static final String LANGUAGE_PACK_DESCRIPTION_EXTENSION_POINT_ID = "com.dynatrace.diagnostics.LanguagePackDescription";

	protected static final String ELEMENT_META_INFO = "metainfo";
	protected static final String ELEMENT_DESCRIPTION = "description";
	protected static final String ELEMENT_INSTANCE = "instance";
	protected static final String ELEMENT_BUNDLE = "bundle";
	protected static final String ELEMENT_MINVERSION = "min_required_product_version";
	protected static final String ATTRIBUTE_PLUGINNAME = "pluginname";
	protected static final String ATTRIBUTE_PLUGINTYPE = "plugintype";
	protected static final String ATTRIBUTE_BUNDLE_NAME = "bundle_name";
	protected static final String ATTRIBUTE_HOTPLUGGABLE = "hotpluggable";
	protected static final String ATTRIBUTE_EDITION = "edition";
	protected static final String ATTRIBUTE_MAJOR = "major";
	protected static final String ATTRIBUTE_MINOR = "minor";
	protected static final String ATTRIBUTE_DESCRIPTIVE_TEXT = "descriptive_text";
	protected static final String ATTRIBUTE_PROVIDER = "provider";
	protected static final String ATTRIBUTE_LICENCE_FILE = "license_file";
	protected static final String ATTRIBUTE_SUPPORT_LEVEL = "support_level";
	protected static final String ATTRIBUTE_AUTHOR = "author";
	protected static final String ATTRIBUTE_OS = "operating_system";
	protected static final String ATTRIBUTE_WS = "window_system";
	protected static final String ATTRIBUTE_ARCH = "architecture";
	protected static final String ATTRIBUTE_CLASSNAME = "applicator_classname";
	protected static final String ATTRIBUTE_CLASSFILE = "applicator_classfile";
	protected static final String ELEMENT_TARGET_LOCALE = "TargetLocale";
	protected static final String ATTRIBUTE_LANGUAGE = "language";
	protected static final String ATTRIBUTE_COUNTRY = "country";

	/**
	 * SAX handler that builds at most one PluginDesc from the PluginDescription extension and
	 * collects TargetLocale entries from the LanguagePackDescription extension. Every bundle and
	 * plugin it creates gets the version passed to the constructor, which readPluginDescription
	 * derives from the jar's Bundle-Version.
	 */
	private class SystemPluginExtensionPointScanner extends DefaultHandler {

		private boolean inPluginExtension = false;
		private boolean inLanguagePackExtension = false;
		private com.dynatrace.diagnostics.util.modern.Version version;
		private PluginDesc plugin = null;
		private PluginBundle bundle = null;
		private boolean extensionPointValid = false;
		/**
		 * Stays null until the first TargetLocale element inside a language pack extension.
		 */
		private List<Locale> languagePackLocales = null;

		public SystemPluginExtensionPointScanner(com.dynatrace.diagnostics.util.modern.Version version) {
			this.version = version;
		}

		public PluginDesc getPlugin(){
			return plugin;
		}
		
		public boolean isExtensionPointValid() {
			return extensionPointValid;
		}

		com.dynatrace.diagnostics.util.modern.Version readVersion(org.xml.sax.Attributes attributes) {
			String major = attributes.getValue("", ATTRIBUTE_MAJOR);
			String minor = attributes.getValue("", ATTRIBUTE_MINOR);

			return new com.dynatrace.diagnostics.util.modern.Version(Integer.parseInt(major), Integer.parseInt(minor),0,0);
		}

		@Override
		public void startElement(
				String uri,
				String localName,
				String qName,
				org.xml.sax.Attributes attributes) throws SAXException {
			String value;


			if (qName.equals("extension")) {
				value = attributes.getValue("", "point");
				// At most one flag is set per extension element; extensions with other point ids
				// set neither, so their children are ignored.
				if (value.equals(PLUGIN_DESCRIPTION_EXTENSION_POINT_ID)) {
					inPluginExtension = true;
				} else if (value.equals(LANGUAGE_PACK_DESCRIPTION_EXTENSION_POINT_ID)) {
					inLanguagePackExtension = true;
				}
				// Overwritten at every extension element, so after parsing it reflects whether the
				// last extension seen had an id attribute.
				extensionPointValid = attributes.getValue("", "id") != null;
			}

			if (inLanguagePackExtension && qName.equals(ELEMENT_TARGET_LOCALE)) {
				if (languagePackLocales == null)
					languagePackLocales = new ArrayList<Locale>();

				String lang = attributes.getValue(ATTRIBUTE_LANGUAGE);
				String country = attributes.getValue(ATTRIBUTE_COUNTRY);
				// A TargetLocale without a language is skipped; a country is used only together
				// with a language.
				if (lang != null) {
					if (country != null) {
						languagePackLocales.add(new Locale(lang, country));
					} else {
						languagePackLocales.add(new Locale(lang));
					}
				}
			}

			// inPluginExtension is reset in endElement, so only elements inside the plugin
			// extension are scanned here.
			if (inPluginExtension) {

				if (qName.equals(ELEMENT_META_INFO)) {
					value = attributes.getValue("", ATTRIBUTE_PLUGINNAME);
					if (plugin != null) {
						// A second metainfo inside the plugin extension aborts parsing with an
						// IllegalStateException, which is not a SAXException, so the catch in
						// readPluginDescription does not handle it.
						throw new IllegalStateException("Second plugin is not allowed!");
					}
					plugin = new PluginDesc(value, version);
					// Passes the locale list as collected so far; when no TargetLocale element
					// came before this metainfo, the plugin receives null.
					plugin.setLanguagePackLocales(languagePackLocales);

					value = attributes.getValue("", ATTRIBUTE_PLUGINTYPE);
					if (value != null) {
						// The type name is lowercased before lookup, so "Plugin" and "PLUGIN" both
						// match; a name with no matching constant throws IllegalArgumentException.
						PluginDesc.PluginType type = PluginDesc.PluginType.valueOf(value.toLowerCase());
						plugin.setPluginType(type);

					}

					value = attributes.getValue("", ATTRIBUTE_EDITION);
					plugin.setEdition(value);

				} else if (qName.equals(ELEMENT_BUNDLE)) {
					// Bundle elements before the metainfo are ignored because there is no plugin
					// to attach them to.
					if (plugin != null) {
						value = attributes.getValue("", ATTRIBUTE_BUNDLE_NAME);
						bundle = new PluginBundle();
						bundle.setVersion(version);
						bundle.setBundleName(value);
						bundle.setPluginName(plugin.getPluginName());
						bundle.setContainsBundleDescription(true);
					}
				} else if (qName.equals(ELEMENT_INSTANCE)) {
					// Each instance element registers the most recently opened bundle under that
					// instance, so one bundle may be added for several instances.
					if (bundle != null) {	
						PluginBundle.PluginInstance instance = PluginBundle.PluginInstance.valueOf(attributes.getValue("", ELEMENT_INSTANCE));
						plugin.addBundle(instance, bundle);
					}
				} else if(qName.equals(ELEMENT_MINVERSION)){
					if(plugin != null){
						// Without this element the plugin has no required product version, which
						// validatePluginState reports as an error.
						plugin.setMinRequiredProductVersion(readVersion(attributes));
					}
				} else if (qName.equals(ELEMENT_DESCRIPTION)) {
					if (plugin != null) {
						PluginDescription description = new PluginDescription();
						description.setDescription(attributes.getValue("", ATTRIBUTE_DESCRIPTIVE_TEXT));
						description.setProvider(attributes.getValue("", ATTRIBUTE_PROVIDER));
						description.setAuthor(attributes.getValue("", ATTRIBUTE_AUTHOR));
						description.setSupportlevel(attributes.getValue("", ATTRIBUTE_SUPPORT_LEVEL));
						description.setOperatingSystem(attributes.getValue("", ATTRIBUTE_OS));
						description.setWindowSystem(attributes.getValue("", ATTRIBUTE_WS));
						description.setArchitecture(attributes.getValue("", ATTRIBUTE_ARCH));
						value = attributes.getValue("", ATTRIBUTE_LICENCE_FILE);
						if (value != null) {
							// The licence path is stored as given, relative to nothing; resolving
							// it is left to the PluginDesc consumer.
							description.setLicenseFile(new File(value));
						}
						plugin.setDescription(description);
					}
				}


			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Leaving any extension element clears both flags, so elements of later extensions are
			// not scanned as part of this one.
			if (qName.equals("extension")) {
				inLanguagePackExtension = false;
				inPluginExtension = false;
			}

		}
	}

	/**
	 * Reports only the first missing field, in the order name, type, version, required product
	 * version. If isValid is false while all four are present, no exception is thrown and the
	 * plugin is accepted.
	 */
	protected void validatePluginState(PluginDesc plugin) throws IOException {
		if(!plugin.isValid()){
			if(plugin.getPluginName() == null){
				throw new IOException("Plugin name is missing.");
			}else if(plugin.getPluginType() == null){
				throw new IOException("Plugin type information of plugin '" + plugin.getPluginName() + "' is missing.");
			}else if(plugin.getPluginVersion() == null){
				throw new IOException("Plugin version information of plugin '" + plugin.getPluginName() + "' is missing.");
			}else if(plugin.getMinRequiredProductVersion() == null){
				throw new IOException("Required product version information of plugin '" + plugin.getPluginName() + "' is missing.");
			}
		}
	}

	// END Plugin description extension point scanning ---------------------------
	
	/**
	 * Check if the provided manifest contains minimum needed attributes for the plugin infrastructure
	 */
	public BundleType containsMinimalRequiredManifestAttributes(Manifest manifest) {
		// A null manifest, such as one from a jar without a manifest, counts as invalid.
		if(manifest == null) return BundleType.invalidBundle;
		
		Attributes mainAttributes = manifest.getMainAttributes();
		
		// Only presence is checked, in this order; any non-null value, even an empty one, passes.
		if (mainAttributes.getValue(PluginManifest.MANIFEST_VERSION) == null) {
			return BundleType.invalidBundle;
		}
		if (mainAttributes.getValue(PluginManifest.BUNDLE_MANIFEST_VERSION) == null) {
			return BundleType.invalidBundle;
		}
		if (mainAttributes.getValue(PluginManifest.BUNDLE_NAME) == null) {
			return BundleType.invalidBundle;
		}
		if (mainAttributes.getValue(PluginManifest.BUNDLE_SYMBOLIC_NAME) == null) {
			return BundleType.invalidBundle;
		}
		if (mainAttributes.getValue(PluginManifest.BUNDLE_VERSION) == null) {
			return BundleType.invalidBundle;
		}

		// plainBundle here only means "passes the manifest check"; callers compare the result
		// against invalidBundle.
		return BundleType.plainBundle;
	}

	/**
	 * Reads the plugin description from the jars in pluginDir and then attaches the bundle files;
	 * returns null when no description is found or when a bundle file could not be resolved.
	 */
	public PluginDesc getSystemPluginMetaInformation(File pluginDir) throws IOException {
		if(pluginDir != null && pluginDir.exists() && pluginDir.canRead()){
			PluginDesc plugin = getSystemPluginDescription(pluginDir);
			if(plugin != null){
				plugin = fixupBundleFileInformation(pluginDir, plugin);
			}
			return plugin;
		}
		throw new IOException("Plugin directory is not valid");
	}

	/**
	 * For a directory, the first jar in listFiles order that yields a description wins, and the
	 * jar that yielded it is recorded as the meta info file. For a single file, the file is opened
	 * as a jar. Each JarFile opened here is closed by readPluginDescription.
	 */
	public PluginDesc getSystemPluginDescription(File pluginFile) throws IOException {
		if(pluginFile.isDirectory()){
			for(File jar : pluginFile.listFiles(jarFileFilter)){
				PluginDesc plugin = readPluginDescription(new JarFile(jar));
				if(plugin != null){
					plugin.setMetaInfoFile(jar);
					return plugin;
				}
			}
		}else if(pluginFile.isFile()){
			PluginDesc plugin = readPluginDescription(new JarFile(pluginFile));
			if(plugin != null){
				plugin.setMetaInfoFile(pluginFile);
			}
			return plugin;
		}
		return null;
	}

	/**
	 * Collects the descriptions from every jar in the directory, one per jar at most; any
	 * IOException, such as a plugin that fails validatePluginState, stops the scan and propagates.
	 * A non-directory yields an empty list.
	 */
	public List<PluginDesc> getSystemPluginDescriptions(File pluginDir) throws IOException {
		List<PluginDesc> descriptions = new ArrayList<>();
		if(pluginDir.isDirectory()){
			for(File jar : pluginDir.listFiles(jarFileFilter)){
				PluginDesc plugin = readPluginDescription(new JarFile(jar));
				if(plugin != null){
					plugin.setMetaInfoFile(jar);
					descriptions.add(plugin);
				}
			}
			return descriptions;
		}
		return new ArrayList<>(0);
	}

	// reads the plugin description from plugin.xml or fragment.xml; always closes the jar
	private PluginDesc readPluginDescription(JarFile jarFile) throws IOException {
		Manifest manifest = jarFile.getManifest();
		try{
			if(manifest != null){
				String bundleVersion = manifest.getMainAttributes().getValue("Bundle-Version");
				Enumeration<JarEntry> entries = jarFile.entries();
				while(entries.hasMoreElements()){
					JarEntry entry = entries.nextElement();
					if(!entry.isDirectory()
							&& (entry.getName().equals("plugin.xml") || entry.getName().equals("fragment.xml"))){
						// Each candidate entry gets a fresh scanner, so state from a previous
						// entry does not carry over.
						SystemPluginExtensionPointScanner scanner = new SystemPluginExtensionPointScanner(parseBundleVersion(bundleVersion));
						InputStream inputstream = null;
						try{
							inputstream = jarFile.getInputStream(entry);
							SAXParserFactory factory = SAXParserFactory.newInstance();
							try{
								// External general and parameter entities are turned off before
								// parsing the entry.
								factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
								factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								factory.newSAXParser().parse(inputstream, scanner);
							}catch(ParserConfigurationException | SAXException e){
								scanner = null;
							}
						}finally{
							if(inputstream != null){
								inputstream.close();
							}
						}
						if(scanner != null && scanner.getPlugin() != null){
							if(!scanner.isExtensionPointValid()){
								// A plugin description whose last extension element lacks an id is
								// rejected rather than returned.
								throw new IOException("Extension Point id for extension point 'com.dynatrace.diagnostics.PluginDescription' is missing.");
							}
							PluginDesc plugin = scanner.getPlugin();
							validatePluginState(plugin);
							return plugin;
						}
					}
				}
			}
			return null;
		}finally{
			jarFile.close();
		}
	}

	/**
	 * Links each bundle of the plugin to the jar whose symbolic name it carries, then checks that
	 * the needed bundles were found. With a null instance every bundle is needed; with an instance
	 * only bundles that support that instance are.
	 */
	protected final PluginDesc fixupBundleFileInformation(File pluginDir, PluginDesc plugin,
			PluginBundle.PluginInstance instance) throws IOException {
		List<PluginBundle> foundBundles = new ArrayList<>();
		for(File jar : pluginDir.listFiles(jarFileFilter)){
			JarFile jarFile = new JarFile(jar);
			try{
				Manifest manifest = jarFile.getManifest();
				// Jars without a manifest are skipped, but a manifest without a usable symbolic
				// name ends the whole lookup with null.
				if(manifest == null){
					continue;
				}
				String symbolicName = readSymbolicName(manifest);
				if(symbolicName == null){
					return null;
				}
				PluginBundle bundle = plugin.findBundle(symbolicName);
				if(bundle != null){
					bundle.setBundleFile(jar);
					foundBundles.add(bundle);
				}
			}finally{
				jarFile.close();
			}
		}
		// For example, if the plugin declares bundles A and B and only A's jar was found, B is
		// missing: with no instance this throws, and with an instance it throws only if B supports
		// that instance.
		List<PluginBundle> missingBundles = plugin.getMissingBundles(foundBundles);
		if(!missingBundles.isEmpty()){
			boolean instanceBundleMissing = false;
			if(instance != null){
				for(PluginBundle bundle : missingBundles){
					if(bundle.supportsInstance(instance)){
						instanceBundleMissing = true;
					}
				}
			}
			if(instance == null || instanceBundleMissing){
				throw new IOException("Plugin '" + plugin.getPluginName() + "' is missing bundle '"
						+ PluginDesc.getBundleListString(missingBundles) + "'");
			}
		}
		boolean bundleFileMissing = false;
		for(PluginBundle bundle : plugin.getBundles()){
			// Reports every bundle still lacking a file for the given instance before returning
			// null, so the log lists all of them.
			if(bundle.getBundleFile() == null && (instance == null || bundle.supportsInstance(instance))){
				bundleFileMissing = true;
				logger.warning("Bundle file for bundle '" + bundle.getBundleName() + "' is missing.");
			}
		}
		if(bundleFileMissing){
			return null;
		}
		return plugin;
	}

	/**
	 * Variant that requires every declared bundle, whatever instance it supports.
	 */
	protected final PluginDesc fixupBundleFileInformation(File pluginDir, PluginDesc plugin) throws IOException {
		return fixupBundleFileInformation(pluginDir, plugin, null);
	}

	/**
	 * Returns userPlugin only when the document loads and has a plugin configuration, agent or
	 * monitor metric group extensions, or roles; a parse or load failure, or none of these, yields
	 * plainBundle.
	 */
	private BundleType parsePluginXml( InputStream pluginXmlInputStream ){
		SAXBuilder builder = new SAXBuilder();
		builder.setIgnoringBoundaryWhitespace(true);
		// Loading external DTDs and external entities is turned off for this parse.
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		Document doc;
		try {
			doc = builder.build(pluginXmlInputStream);
		} catch (Exception ex) {
			return BundleType.plainBundle;
		}

		PluginXmlDocument xmlDoc = new PluginXmlDocument();
		try {
			xmlDoc.load(doc);
		} catch (Exception ex) {
			return BundleType.plainBundle;
		}

		if (xmlDoc.getPluginConfig() == null &&
				xmlDoc.getAgentMetricGroupExtensions().size() == 0 &&
				xmlDoc.getMonitorMetricGroupExtensions().size() == 0 &&
				xmlDoc.getRoles().size() == 0) 
		{
			return BundleType.plainBundle;
		}

		return BundleType.userPlugin;
	}

	/**
	 * Parses a plugin.xml stream for an installer content extension and always closes the stream.
	 * A null stream yields null, and a SAX or parser configuration error yields null instead of an
	 * exception. Runtime exceptions from the scanner, such as an unknown type name, propagate
	 * after the stream is closed.
	 */
	private InstallationContent parseInstallationContent(InputStream inputstream,com.dynatrace.diagnostics.util.modern.Version version) throws IOException{
		if(inputstream == null){ return null;}

		InstallationContentExtensionPointScanner scanner = new InstallationContentExtensionPointScanner(version);
		try{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser;
			
			try{
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				saxParser = factory.newSAXParser();
				saxParser.parse(inputstream, scanner);
			}catch(ParserConfigurationException | SAXException e){
				scanner = null;
			}
			
		}finally{
			inputstream.close();
		}
		
		if(scanner!=null && scanner.getContent()!=null){
			return scanner.getContent();
		}

		return null;

	}
	
	/**
	 * Get the installation content object for the specified archive if available. 
	 * Returns null if the installation content is not available or it is not a  valid resource any type of resource (user-, language-, resourcepack).
	 */
	public InstallationContent getInstallationContent(File archiveFile) throws IOException{
		// A missing file yields null instead of an exception; IOExceptions from opening or reading
		// an existing one propagate.
		if(archiveFile == null || !archiveFile.exists()){
			return null;
		}
		if( archiveFile.isFile() ){
			JarFile file = null;
			try{
				file = new JarFile(archiveFile);
				return getInstallationContent(file);
			}finally{
				if(file!=null){
					file.close();
				}
			}
		}else{
			// file is a raw plugin content
			File pluginXmlFile = new File(archiveFile,"plugin.xml");
			if(!pluginXmlFile.exists()){return null;}
			// An exploded directory has no manifest to read a version from, so the content is
			// built with a null version; its resource files are then resolved against the
			// directory.
			InstallationContent content = this.parseInstallationContent(new FileInputStream(pluginXmlFile), null);
			if(content!=null){
				content.fixupResourceFiles(archiveFile);
			}
			return content;
		}	
	}
	
	/**
	 * Get the installation content object for the specified archive if available. 
	 * Returns null if the installation content is not available or it is not a valid resource of any type (user-, language-, resourcepack).
	 */
	public InstallationContent getInstallationContent(JarFile jarFile) throws IOException{
		// Only the first entry named exactly "plugin.xml", the archive root, is parsed, and its
		// result is returned even if it is null. A jar without a manifest yields null before any
		// entry is read.
		Enumeration<JarEntry> entries = jarFile.entries();
		
		Manifest manifest = jarFile.getManifest();
		if(manifest == null) {return null;}
		while(entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();
			if(!entry.isDirectory()){
				if(entry.getName().equals("plugin.xml")){
					// parse plugin.xml
					com.dynatrace.diagnostics.util.modern.Version bundleVersion = parseBundleVersion(manifest.getMainAttributes().getValue("Bundle-Version"));
					return this.parseInstallationContent(jarFile.getInputStream(entry),bundleVersion);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null when the jar, its manifest or the attribute is missing; a present value is
	 * converted by parseBundleVersion.
	 */
	public com.dynatrace.diagnostics.util.modern.Version getBundleVersion(JarFile jarFile) throws IOException{
		String value = this.getManifestAttribute(jarFile, "Bundle-Version");
		return value==null ? null : parseBundleVersion(value);
	}
	
	public String getBundleNameForJar(JarFile jarFile) throws IOException{
		String value = this.getManifestAttribute(jarFile, "Bundle-SymbolicName");
		
		// Keeps the text before the first semicolon without trimming, unlike readSymbolicName.
		return value==null ? null : value.split(";")[0];
	}
	
	private String getManifestAttribute(JarFile jarFile, String attributeName) throws IOException{
		if(jarFile == null) return null;
		
		Manifest manifest = jarFile.getManifest();
		if(manifest == null){ return null; }
		
		Attributes attributes = manifest.getMainAttributes();
		
		return attributes.getValue(attributeName);
	}
	
	private com.dynatrace.diagnostics.util.modern.Version parseBundleVersion(String verionAsString){
		Version version = Version.parseVersion(verionAsString);
		int qualifier = 0;
		try{
			qualifier = Integer.parseInt(version.getQualifier());
		}catch(NumberFormatException e){}
		
		return new com.dynatrace.diagnostics.util.modern.Version(version.getMajor(), version.getMinor(), version.getMicro(), qualifier);
	}

	/**
	 * SAX handler that builds at most one InstallationContent from the InstallerContent extension,
	 * with its resources and the instances each resource applies to.
	 */
	private class InstallationContentExtensionPointScanner extends DefaultHandler {
		
		private com.dynatrace.diagnostics.util.modern.Version version = null;
		private boolean inInstallerExtension = false;
		private InstallationContent content = null;
		/**
		 * The resource most recently opened; instance elements attach to it.
		 */
		private Resource resource = null;
		
		private static final String INSTALLER_CONTENT_EXTENSION_POINT_ID = "com.dynatrace.diagnostics.InstallerContent";

		InstallationContentExtensionPointScanner(com.dynatrace.diagnostics.util.modern.Version version){
			this.version = version;
		}

		InstallationContent getContent(){
			return this.content;
		}

		@Override
		public void startElement(
				String uri,
				String localName,
				String qName,
				org.xml.sax.Attributes attributes) throws SAXException {

			if(qName.equals("extension")){
				// inInstallerExtension is reset in endElement, so elements after the installer
				// extension are not scanned as part of it.
				if(attributes.getValue("", "point").equals(INSTALLER_CONTENT_EXTENSION_POINT_ID)){
					// entering the installer content extension point
					inInstallerExtension = true;
				}
			}
			if(inInstallerExtension){
				if (qName.equals("metainfo")) {
					String name = attributes.getValue("", "name");
					// plugin type attribute is *not* mandatory
					String type = attributes.getValue("", "installer_type");
					PluginDesc.PluginType pluginType = null;
					if(type!=null){
						// The installer type is optional and lowercased before lookup; an unknown
						// name makes valueOf throw IllegalArgumentException, which is not caught
						// here.
						pluginType = PluginDesc.PluginType.valueOf(type.toLowerCase());
					}
					String classname = attributes.getValue("", ATTRIBUTE_CLASSNAME);
					String classfile = attributes.getValue("", ATTRIBUTE_CLASSFILE);
					
					if (content != null) {
						throw new IllegalStateException("Second installation content object is not allowed!");
					}
					content = new InstallationContent(name, pluginType, version);
					// The applicator is set only when both its class name and its class file are
					// given.
					if(classname!=null && classfile!=null){
						File applicatorfile = new File(classfile);
						content.setApplicatorClassName(classname);
						content.setApplicatorFile(applicatorfile);
					}
				} else if(qName.equals("resource")){
					// Cleared first so that instance elements following a skipped resource are not
					// attached to the previous one.
					resource = null;
					if(content!=null){
						String filename = attributes.getValue("", "resource");
						// A resource without a file name or without a type is skipped silently.
						if(filename==null || filename.isEmpty()){ return; }
						String typeString = attributes.getValue("", "resource_type");
						if(typeString==null || typeString.isEmpty()){ return; }
						
						FileBase.FileType type = null;
						
						// The type name must match a FileType constant exactly, since it is not
						// lowercased like the installer type.
						type = FileBase.FileType.valueOf(typeString);
						String targetDir = attributes.getValue("", "target_dir");
						File targetDirectory = null;
						// Without a target_dir attribute the target directory stays null.
						if(targetDir != null) targetDirectory = new File(targetDir);
						resource = new Resource(type, new File(filename), targetDirectory);
						String overwrite = attributes.getValue("", "overwrite");
						// The overwrite flag is changed only when the attribute is present;
						// Boolean.parseBoolean makes any value other than "true", in any case,
						// false.
						if(overwrite!=null){
							resource.setOverwriteResource(Boolean.parseBoolean(overwrite));
						}
						content.addResource(resource);
					}
				} else if(qName.equals("instance")){
					if(resource != null){
						// Instance elements are honoured only after a resource that was added; an
						// unknown instance name throws IllegalArgumentException.
						PluginBundle.PluginInstance instance = PluginBundle.PluginInstance.valueOf(attributes.getValue("", ELEMENT_INSTANCE));
						resource.addInstance(instance);
					}
				}
			}

		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Leaving any extension element ends installer scanning, so a later extension with
			// another point is not read as installer content.
			if (qName.equals("extension")) {
				inInstallerExtension = false;
			}
		}
	}
}
