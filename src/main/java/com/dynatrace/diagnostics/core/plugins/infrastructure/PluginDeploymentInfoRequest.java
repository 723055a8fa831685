/*
 * Asks for plugin deployment information matching a version and an edition, where the edition is
 * either passed in or read at construction.
 */
package com.dynatrace.diagnostics.core.plugins.infrastructure;

import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PluginDeploymentInfoRequest {

	private Version matchVersion;
	private String edition;

	public PluginDeploymentInfoRequest(Version matchVersion) {
		this.matchVersion = matchVersion;
		// Reads the edition from the static getEdition of the compatible Version class, a
		// different class from the modern Version used for matchVersion.
		this.edition = com.dynatrace.diagnostics.util.compatible.Version.getEdition();
	}

	public PluginDeploymentInfoRequest(Version matchVersion, String edition) {
		this.matchVersion = matchVersion;
		this.edition = edition;
	}

	public Version getMatchVersion() {
		return matchVersion;
	}

	public void setMatchVersion(Version matchVersion) {
		this.matchVersion = matchVersion;
	}

	public void setEdition(String anEdition) {
		this.edition = anEdition;
	}

	public String getEdition() {
		return edition;
	}
}
