package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

import java.util.UUID;

/**
 * Interface for a dashboard's part.
 *
 */
public interface DashboardPartInterface {

	
	/**
	 * Returns the id of the dashboard part
	 */
	public UUID getId();


	/**
	 * Returns the name of the current dashboard part.
	 * @return the name of the dashboard part
	 */
	public String getName();
	
	/**
	 * Sets the name of the dashboard part.
	 *
	 * @param name the new name of the dashboard part
	 */
	public void setName(String name);

	
	/**
	 * Sets the description of the current dashboard part.
	 * @param description the description of the dashboard part
	 */
	public void setDescription(String description);
	
	/**
	 * Returns the description of the current dashboard part.
	 * @return the description of the dashboard part
	 */
	public String getDescription();
	
	
	/**
	 * Returns the image reference of the current dashboard part.
	 * @return the reference to the image of the dashboard part
	 */
	public ImageReference getIcon();

	/**
	 * Sets the image reference of the dashboard part. For information regarding the valid images, please
	 * see {@link ImageReference} object.
	 * @param icon the image reference of the portlet part
	 */
	public void setIcon(ImageReference icon);

}
