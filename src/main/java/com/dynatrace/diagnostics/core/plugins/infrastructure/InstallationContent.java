/*
 * Describes one piece of installer content: a fixed name and plug-in type, a version that can be
 * changed later, a growing list of resources and the class and file that apply them. Resources are
 * collected with addResource and then resolved against the plug-in folder by fixupResourceFiles.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.global.Resource;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What a plug-in contributes to the installer content extension point: its kind, the resources it installs and the
 * class that applies them.
 */
public class InstallationContent {

	private final String name;
	private final PluginDesc.PluginType type;
	/**
	 * Unlike name and type, not final, so setVersion can replace it after construction.
	 */
	private Version version;
	private final List<Resource> resources = new ArrayList<>();
	private String applicatorClassName;
	private File applicatorFile;

	public InstallationContent(String name, PluginDesc.PluginType type, Version version) {
		this.name = name;
		this.type = type;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public PluginDesc.PluginType getType() {
		return type;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public void addResource(Resource resource) {
		resources.add(resource);
	}

	public Collection<Resource> getResources() {
		// Returns the internal list itself, so changes made through it change this content.
		return resources;
	}

	public String getApplicatorClassName() {
		return applicatorClassName;
	}

	public void setApplicatorClassName(String applicatorClassName) {
		this.applicatorClassName = applicatorClassName;
	}

	public File getApplicatorFile() {
		return applicatorFile;
	}

	public void setApplicatorFile(File applicatorFile) {
		this.applicatorFile = applicatorFile;
	}

	/**
	 * Resolves the resource files against the plug-in's folder.
	 */
	public void fixupResourceFiles(File pluginDirectory) {
		// Changes each resource in place; resources added after the call keep their files as they
		// were given.
		for (Resource resource : resources) {
			resource.fixupResourceFile(pluginDirectory);
		}
	}
}
