/*
 * Holds descriptive plugin metadata and platform strings as independent fields, each read and
 * written through a plain getter and setter with no validation. A new instance has every field
 * null, and nothing here links one field to another.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public final class PluginDescription {

	private String description;
	private String provider;
	private String author;
	private String supportLevel;
	/**
	 * Only the file reference is stored; nothing here opens, reads or checks the file.
	 */
	private File licenseFile;
	/**
	 * Operating system, window system and architecture are free strings; no format or allowed
	 * values are enforced here.
	 */
	private String operatingSystem;
	private String windowSystem;
	private String architecture;

	public String getDescription() {
		return description;
	}
	public String getProvider() {
		return provider;
	}
	public String getAuthor() {
		return author;
	}
	/**
	 * The accessors spell it Supportlevel with a lowercase l, unlike the field, so property
	 * lookups by bean name must use that spelling.
	 */
	public String getSupportlevel() {
		return supportLevel;
	}
	public String getOperatingSystem() {
		return operatingSystem;
	}
	public String getWindowSystem() {
		return windowSystem;
	}
	public String getArchitecture() {
		return architecture;
	}
	public File getLicenseFile() {
		return licenseFile;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setSupportlevel(String support) {
		this.supportLevel = support;
	}
	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}
	public void setWindowSystem(String windowSystem) {
		this.windowSystem = windowSystem;
	}
	public void setArchitecture(String architecture) {
		this.architecture = architecture;
	}
	public void setLicenseFile(File licensePlugin) {
		this.licenseFile = licensePlugin;
	}

}
