package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.global.FileReference;

import java.util.UUID;

/**
 * Asks for a text editor to be opened on a file given by reference; the request type is supplied
 * by the caller.
 */
public class OpenTextEditorRequest extends InteractivePortletRequest {

	/**
	 * Null until setFileReference is called.
	 */
	private FileReference fileReference;
	
	/**
	 * 
	 * @param  portletId	The {@link UUID} of the {@code UiPortlet} the dialog belongs to. 
	 * @param  requestType	type of the request
	 */
	public OpenTextEditorRequest(UUID portletId, InteractiveRequestResponseIdentifier requestType) {
		super(portletId, requestType);
	}

	/** hand over the reference to the file instead of the data
	 * 
	 * @return File reference describing the file to be opened
	 */
	public FileReference getFileReference() {
		return fileReference;
	}

	/**
	 * hand over the reference to the file instead of the data
	 * 
	 * @param fileReference reference to a file
	 */
	public void setFileReference(FileReference fileReference) {
		this.fileReference = fileReference;
	}
}
