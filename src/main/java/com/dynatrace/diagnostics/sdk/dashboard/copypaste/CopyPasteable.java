package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import org.eclipse.swt.dnd.Transfer;

/**
 * Interface for GUI items that support both copy and paste.
 * 
 * 
 */
public interface CopyPasteable extends CopySupportingInterface, PasteSupportingInterface {

	/**
	 * Lists the transfer types this item can accept when pasting.
	 */
	public Transfer[] getSupportedTransfersForPaste();

	public void pasteCopyDataSet(CopyDataSet copyDataSet);

	public void pasteCopyDataObject(Object object);
}
