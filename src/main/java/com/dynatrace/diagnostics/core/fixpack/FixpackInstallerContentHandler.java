/*
 * Collects fixpack installer metadata and resource entries from SAX start-element events and hands
 * them out as a FixpackInstallerParserResult. A metainfo element fills the name, plugin type and
 * both versions. Each usable resource element creates a Resource or GenericServerResource, appends
 * it to the list and makes it the current resource, and each later instance element adds a plugin
 * instance to that current resource. getResult wraps the fields as they stand when it is called,
 * sharing the resource list rather than copying it, so it belongs after parsing finishes.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDesc;
import com.dynatrace.diagnostics.global.FileBase;
import com.dynatrace.diagnostics.global.GenericServerResource;
import com.dynatrace.diagnostics.global.Resource;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser for the Fixpack Installer content file.
 */
public class FixpackInstallerContentHandler extends DefaultHandler {

	private static final Logger logger = Logger.getLogger(FixpackInstallerContentHandler.class.getName());
	
	private static final String metainfoTagName = "metainfo"; //$NON-NLS-1$
	private static final String resourceTagName = "resource"; //$NON-NLS-1$
	private static final String instanceTagName = "instance"; //$NON-NLS-1$
	
	private static final String installerTypeAttribute = "installer_type"; //$NON-NLS-1$
	/**
	 * Attribute carrying the resource file name; it has the same text as the resource tag name but
	 * is looked up among the attributes, not matched against element names.
	 */
	private static final String resourceElementName = "resource"; //$NON-NLS-1$
	private static final String instanceElementName = "instance"; //$NON-NLS-1$
	private static final String baseVersionAttribute = "base_version"; //$NON-NLS-1$
	private static final String versionAttribute = "version"; //$NON-NLS-1$
	private static final String resourceTypeAttribute = "resource_type"; //$NON-NLS-1$
	private static final String resourceTargetAttribute = "resource_target"; //$NON-NLS-1$
	private static final String targetDirAttribute = "target_dir"; //$NON-NLS-1$
	
	/**
	 * Resources in document order, one entry for each resource element that had both a name and a
	 * type.
	 */
	private final List<Resource> resources = new ArrayList<Resource>();
	private String name;
	private PluginDesc.PluginType pluginType;
	private Version baseVersion;
	private Version fixPackVersion;
	/**
	 * Last resource added; instance elements attach to it, and instance elements seen before any
	 * resource are ignored.
	 */
	private Resource currentResource;	
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equals(metainfoTagName)) {
			name = attributes.getValue("name");
			String type = attributes.getValue(installerTypeAttribute);
			if (type != null) {
				// The value is lowercased before lookup, so it only matches constants spelled in
				// lowercase; a value with no matching constant makes valueOf throw
				// IllegalArgumentException out of the parse.
				pluginType = PluginDesc.PluginType.valueOf(type.toLowerCase());
			}			
			String baseVersionString = attributes.getValue(baseVersionAttribute);
			if (baseVersionString != null){
				baseVersion = Version.parseVersion(baseVersionString);
			}
			String fixpackVersionString = attributes.getValue(versionAttribute);
			if (fixpackVersionString != null) {
				fixPackVersion = Version.parseVersion(fixpackVersionString);
			}
		} else if (qName.equals(resourceTagName)) {
			String resourceName = attributes.getValue(resourceElementName);
			if (resourceName == null || resourceName.isEmpty()) {
				// do nothing
				return;
			}
			// The two-argument lookup matches an attribute with no namespace by local name,
			// whereas the name and resource attributes above are read by qualified name.
			String resourceTypeName = attributes.getValue("", resourceTypeAttribute);
			if (resourceTypeName == null || resourceTypeName.isEmpty()) {
				// do nothing
				return;
			}
			// Unlike the installer type, the resource type is not lowercased, so it must match a
			// FileType constant exactly.
			FileBase.FileType resourceType = FileBase.FileType.valueOf(resourceTypeName);
			String targetDir = attributes.getValue("", targetDirAttribute);
			File targetDirFile = null;
			if (targetDir != null) {
				targetDirFile = new File(targetDir);
			}
			if (resourceType == FileBase.FileType.resource) {
				String resourceTargetName = attributes.getValue("", resourceTargetAttribute);
				GenericServerResource.ResourceTarget target;
				if (resourceTargetName == null ) {
					// A missing resource_target defaults to UPDATE and logs a warning instead of
					// failing.
					target  = GenericServerResource.ResourceTarget.UPDATE;
					logger.warning(String.format("No resource target given for resource file '%s', thus target '%s' is assumed", resourceName, target));
				} else {
					target = GenericServerResource.ResourceTarget.fromString(resourceTargetName);
				}
				currentResource = new GenericServerResource(new File(resourceName), targetDirFile, target);
			} else {
				currentResource = new Resource(resourceType, new File(resourceName), targetDirFile);
			}
			
			resources.add(currentResource);
		} else if (qName.equals(instanceTagName) && (currentResource != null)) {
			String instanceName = attributes.getValue("", instanceElementName);
			PluginBundle.PluginInstance instance = com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle.PluginInstance.valueOf(instanceName);
			currentResource.addInstance(instance);
		}
	}

	public FixpackInstallerParserResult getResult() {
		return new FixpackInstallerParserResult(name, pluginType, resources, baseVersion, fixPackVersion);
	}

}
