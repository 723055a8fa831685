package com.dynatrace.diagnostics.global;

import java.util.Collection;

/**
 * Files are addressed per agent or collector by ComponentKey. File contents are fetched in a
 * second step through getFileContents.
 */
public interface SupportProvider {

	/**
	 * Get the list of all (non-rotated) logfiles contained in the given
	 * agent or collector.<br>
	 * The returned FileReferences all have a proper url set, to fetch 
	 * the files.
	 * 
	 * @param component
	 * @return
	 */
	public Collection<FileReference> getAvailableLogFiles(ComponentKey component);  
	
	/**
	 * Get the list of all INI/CFG files contained in the given
	 * agent or collector.<br>
	 * The returned FileReferences all have a proper url set, to fetch 
	 * the files.
	 * 
	 * @param component
	 * @return
	 */
	public Collection<FileReference> getAvailableIniFiles(ComponentKey component);  
	
	/**
	 * Get the list of all (non-rotated) dashboard files contained in the 
	 * given agent or collector.<br>
	 * The returned FileReferences all have a proper url set, to fetch 
	 * the files.
	 * 
	 * @param component
	 * @return
	 */
	public Collection<FileReference> getAvailableDashboardFiles(ComponentKey component); 
	
	/**
	 * Get the list of all (non-rotated) interaction log files contained in the 
	 * given agent or collector.<br>
	 * The returned FileReferences all have a proper url set, to fetch 
	 * the files.
	 * 
	 * @param component
	 * @return
	 */
	public Collection<FileReference> getAvailableInteractionLogFiles(ComponentKey component);   
	
	/**
	 * Retrieve the file referenced by the url in the given file.<br>
	 * If document contents has been requested, it'll read the url into
	 * it and set content type and filesize.<br>
	 * <br>
	 * If the information request is sent to an agent, it's requested 
	 * asynchronously, and the file reference will be returned with just
	 * the name (and url) filled in, notifying the invoker, that the
	 * information request has been sent.<br>
	 * 
	 * @param file
	 * @return
	 */
	public FileReference getFileContents(FileReference file);
	
}
