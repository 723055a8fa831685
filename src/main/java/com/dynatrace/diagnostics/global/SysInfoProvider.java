package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.interfaces.RequestResponseHandlerAdapter;

import java.util.Collection;
import java.util.List;

/**
 * Request/response contract for component and file information. SysInfoCenter provides the
 * abstract base.
 */
public interface SysInfoProvider extends RequestResponseHandlerAdapter {

	/**
	 * Return the currently connected live components for the given session.
	 * 
	 * @param sesRef
	 * @return
	 */
	public List<ComponentRecord> getLiveConnectedComponents(SessionReference sesRef);
	
	/**
	 * Retrieve all available (by id and type) virtual file references of the given agent or collector.
	 * 
	 * @param component
	 * @param fileType
	 * @return
	 */
	public Collection<FileReference> getAvailableFiles(ComponentKey component, VirtualFileType fileType);  
	
	/**
	 * Retrieve the file referenced by the url in the given virtual file reference.
	 * 
	 * @param fileRef
	 * @param informListener
	 * @return
	 */
	public FileReference getFileContents(FileReference fileRef, ProgressInfoInterface informListener);
	
}
