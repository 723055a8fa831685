package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.resources.DocumentationLink;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;

import java.net.URL;

import org.eclipse.swt.widgets.Shell;

/**
 * Interface that handles all calls that require some interaction with the 'external Human', i.e. the UI
 * 
 *
 */
public interface HumanInterface {

	/**
	 * Shows an information popup to the user
	 * 
	 * @param message The message. It should be already localized.
	 */
	void showInformation(String message);

	/**
	 * Shows an error popup to the user
	 * 
	 * @param message The message. It should be already localized.
	 */
	void showError(String message);

	/**
	 * This method shows the permission denied dialog.
	 *
	 * @param permissionDeniedException The exception containing the details of the missing permissions
	 */
	void showPermissionDenied(PermissionDeniedException permissionDeniedException);

	/**
	 * Shows a dialog with a "Yes" and "No" button.
	 * 
	 * @param title The title of the dialog. It should be already localized.
	 * @param message The message of the dialog. It should be already localized.
	 */
	int showYesNoDialog(String title, String message);

	/**
	 * Shows a dialog with a "Yes", "No" and "Cancel" button.
	 * 
	 * @param title The title of the dialog. It should be already localized.
	 * @param message The message of the dialog. It should be already localized.
	 * @return the index of the button
	 */
	int showYesNoCancelDialog(String title, String message);

	/**
	 * Shows a Warning dialog.
	 * 
	 * @param message The message of the dialog. It should be already localized.
	 */
	void showWarning(String message);

	
	/**
	 *  Describes the result of interaction with the human
	 */
	public enum InteractionResult {Ok, Canceled, Supressed};
	
	/**
	 * Shows a Warning dialog that offers to the user to check a checkbox "Do not show again"
	 * @param message The message of the dialog. It should be already localized.
	 * @param preferenceId preference ID that is used to store if the dialog should be shown again or not
	 * @param showIfPreferenceIsNull describes if the dialog should be shown
	 * @return Object that contains details about interaction with the human
	 */
	InteractionResult showSuppressibleWarning(String message, String preferenceId, boolean showIfPreferenceIsNull);


	/**
	 * shows a question to the user
	 * 
	 * @param title String that is displayed as the title to the user
	 * @param text String that is displayed as the text to the user
	 * @return InteractionResult
	 */
	InteractionResult showConfirm(String title, String text);


	/**
	 * shows a status message to the user
	 * 
	 * @param message String that is displayed as the status to the user
	 */
	void showStatus(String message);

	/**
	 * Shows a Help manual 
	 *
	 * @param context The context of this dialog
	 */	
	void showManual(Class<?> context);

	
	/**
	 * Shows a context sensitive Help manual page.
	 *
	 * @param context The context of this dialog
	 * @param topicId The page to be opened
	 */		
	void showManual(Class<?> context, int topicId);
	
	
	/**
	 * Shows a Help manual 
	 *
	 * @param location The location hint embedded in the manual. Can be taken for example from a link
	 */	
	void showManual(String location);

	
	/**
	 * Called for a stored session that needs its metadata resolved against the given source; it is
	 * grouped here because doing so may involve the user.
	 */
	void resolveStoredSessionMetaData(AbstractSourceReference sourceReference, StoredSessionReference storedSessionReference);


	/**
	 * Shows an URL in the external browser of the OS
	 * @param url the URL to show
	 */
	void showInExternalBrowser(URL url);
	
	/**
	 * Shows the location of a documentation link in a browser.
	 * @param documentationLink descriptor of the location that should be shown to the user
	 */
	void showInExternalBrowser(DocumentationLink documentationLink);

	/**
	 * Pops up a (modal) dialog and shows the message
	 * 
	 * @param message A string to show to the user
	 * @param parent a Shell that serves as a parent. Can be null.
	 */
	void showError(String message, Shell parent);

	/**
	 * Pops up a (modal) dialog and shows the message
	 * 
	 * @param message A string to show to the user
	 * @param parent a Shell that serves as a parent. Can be null.
	 */
	void showWarning(String message, Shell parent);

	
	/**
	 * Opens the modal dialog with the ability to customize its properties.
	 *
	 * @param parent the reference to the parent shell
	 * @param title the title of the dialog
	 * @param message the message
	 * @param imageType the image type
	 * @param textOnDialogButtons an array of Strings with the text to be shown on the dialog buttons
	 * @param defaultButton the index of the default button
	 */
	int openDialog(Shell parent, String title, String message, int imageType, String[] textOnDialogButtons, int defaultButton);

}
