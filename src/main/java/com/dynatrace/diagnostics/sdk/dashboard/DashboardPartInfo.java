package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class DashboardPartInfo {

	/**
	 * Starts as the default image so a part built with the no-argument constructor never has a
	 * null image reference; the three-argument constructor and the setter can still set null.
	 */
	private ImageReference imageReference = ImageReference.DEFAULT_IMAGE;
	private String name;
	private String displayName;
	private String groupName;
	private String description;
	private String authorName;
	private Date createdDate;
	private Date modifiedDate;
	private String modifiedByName;

    private ImageDataConfig dashboardIcon;

	/**
	 * Protected so subclasses can reach the list directly. Callers outside go through the
	 * add/remove methods or receive a copy.
	 */
	protected List<SessionIdentificationInfo> sessionIdInfos = new ArrayList<SessionIdentificationInfo>();

	
    /**
	 * Creates a new DashboardPartInfo object with no name and description and
	 * "default image" as the dashboard part's {@link ImageReference}.
	 *
	 */
	public DashboardPartInfo(){}
	
	/**
	 * Creates a new DashboardPartInfo object with the parameters passed as member variables.
	 *
	 */
	public DashboardPartInfo(String name, String description, ImageReference imageReference){
		this.name = name;
		this.description = description;
		this.imageReference = imageReference;
	}
	
	
	
	/**
	 * Returns the description of the current dashboard part.
	 * @return the description of the dashboard part
	 */
	public String getDescription(){
		return description;
	}
	
	/**
	 * Sets the description of the current dashboard part.
	 * @param description the description of the dashboard part
	 */
	public void setDescription(String description){
		this.description = description;
	}
	
	/**
	 * Returns the image reference of the current dashboard part. For information regarding the valid images, please 
	 * see {@link ImageReference} object.
	 * @return the reference to the image of the dashboard part
	 */	
	public ImageReference getImageReference(){
		return this.imageReference;
	}
	

	/**
	 * Sets the image reference of the dashboard part. For information regarding the valid images, please 
	 * see {@link ImageReference} object.
	 * @param imageReference the image reference of the dashboard part
	 */
	public void setImageReference(ImageReference imageReference){
		this.imageReference = imageReference;
	}
	
	
	
	
	/**
	 * Returns the name of the current dashboard part.
	 * @return the name of the dashboard part
	 */
	public String getName(){
		return name;
	}
	
	
	/**
	 * Sets the name of the dashboard part.
	 *
	 * @param name the new name of the dashboard part
	 */
	public void setName(String name) {
		this.name = name;
	}

	
	/**
	 * Returns the display name of the dashlet, or the name if no display name is set.
	 * @return the display name, or the name if no display name is set
	 */
	public String getDisplayName() {
		// A null display name falls back to the name, which may itself be null. An empty display
		// name is returned as is and does not fall back.
		if(displayName == null){
			return getName();
		}else{
			return displayName;
		}
	}


	/**
	 * Sets the display name of the dashlet.
	 *
	 * @param displayName the new display name of the dashlet
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	
	/**
	 * Returns the list of session ID patterns used for the dashboard part.
	 * 
	 * @return the list of session ID patterns used for the dashboard part
	 */
	public List<SessionIdentificationInfo> getSessionIdentificationInfos(){
		// Returns a new list each call, so changes made by the caller do not affect this part's
		// patterns; use the add/remove methods instead.
		return new ArrayList<SessionIdentificationInfo>(sessionIdInfos);
	}
	
	
	/**
	 * Adds a session ID pattern to be used by the dashlet. 
	 * 
	 * @param sessionIdInfo the session ID pattern information object
	 */
	public void addSessionIdentificationInfo(SessionIdentificationInfo sessionIdInfo){
		// Duplicates are kept, since the backing list is an ArrayList and nothing checks for an
		// existing equal element.
		sessionIdInfos.add(sessionIdInfo);
	}

	/**
	 * Adds session ID patterns to be used by the dashlet. 
	 * 
	 * @param idsCollection the session ID pattern information objects
	 */
	public void addAllSessionIdentificationInfos(Collection<SessionIdentificationInfo> idsCollection){
		sessionIdInfos.addAll(idsCollection);
	}
	
	/**
	 * Removes a session ID pattern information object. 
	 * @param sessionIdInfo the session ID pattern information object to be removed
	 * 
	 * @return <code>true</code> if this list contained the specified element
	 */
	public boolean removeSessionIdentificationInfo(SessionIdentificationInfo sessionIdInfo){
		// Removes only the first equal element, so a pattern added twice needs two calls.
		return sessionIdInfos.remove(sessionIdInfo);
	}
	
	/**
	 * Removes session ID pattern information objects. 
	 * @param idsCollection A collection that contains the session ID pattern information objects that should to be removed
	 * 
	 * @return <code>true</code> if this list changed as a result of the call
	 */
	public boolean removeAllSessionIdentificationInfos(Collection<SessionIdentificationInfo> idsCollection){
		// Unlike the single remove, this drops every element equal to any member of the
		// collection, duplicates included.
		return sessionIdInfos.removeAll(idsCollection);
	}

	
	/**
	 * Clears all of the registered session ID pattern information objects.
	 */
	public void clearSessionIdentificationInfos(){
		sessionIdInfos.clear();
	}
	
	
	
	public void setAuthorName(String authorName){
		this.authorName = authorName;
	}
	
	/**
	 * Never returns null: an unset author reads as the empty string.
	 */
	public String getAuthorName(){
		if(authorName == null){
			return "";
		}else{
			return authorName;
		}		
	}
	
	
	public void setCreatedDate(Date createdDate){
		this.createdDate = createdDate;
	}
	
	/**
	 * Returns the stored Date instance itself, so a caller that mutates it changes this part's
	 * created date.
	 */
	public Date getCreatedDate(){
		return createdDate;
	}
	
	
	public void setModifiedDate(Date modifiedDate){
		this.modifiedDate = modifiedDate;
	}
	
	public Date getModifiedDate(){
		return modifiedDate;
	}

	
	public void setModifiedByName(String modifiedByName){
		this.modifiedByName = modifiedByName;
	}
	
	/**
	 * Never returns null: an unset editor name reads as the empty string.
	 */
	public String getModifiedByName(){
		if(modifiedByName == null){
			return "";
		}else{
			return modifiedByName;
		}	
	}
	
	
	/**
	 * May return null; unlike the author and editor names there is no empty-string fallback.
	 */
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}



    public ImageDataConfig getDashboardIcon() {
        return dashboardIcon;
    }

    public void setDashboardIcon(ImageDataConfig dashboardIcon) {
        this.dashboardIcon = dashboardIcon;
    }
}
