/*
 * Holds the name, description and image reference shown for a dashboard part, each readable and
 * replaceable through plain accessors.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

public class AbstractDashboardPartInfo {

	private String name;
	
	private String description;

	/**
	 * Only the no-argument constructor keeps DEFAULT_IMAGE. The three-argument constructor stores
	 * whatever it is given, null included.
	 */
	private ImageReference imageReference = ImageReference.DEFAULT_IMAGE;

	public AbstractDashboardPartInfo() {
		// nothing to do
	}

	public AbstractDashboardPartInfo(final String name, final String description, final ImageReference imageReference) {
		this.name = name;
		this.description = description;
		this.imageReference = imageReference;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public ImageReference getImageReference() {
		return imageReference;
	}

	public void setImageReference(final ImageReference imageReference) {
		this.imageReference = imageReference;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}
}
