package com.dynatrace.diagnostics.sdk.ui.dialogs;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.DocumentationLink;
import com.dynatrace.diagnostics.sdk.ui.components.CLink;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 *
 * A generic message dialog with configurable buttons and icon.
 *
 */
public class InfoDialog extends IconAndMessageDialog {

	private String title;
	private Image infoImage;
	private Image titleImage;

	private String[] buttonLabels;
	private Button[] buttons;
	private int defaultButtonIndex;
	private DocumentationLink link;
	private String linkText;
	private String linkPrefix;


	public InfoDialog(Shell parentShell, String title, Image titleImage, String message, String[] buttonLabels, int defaultButtonIndex, DocumentationLink link, String linkText, String linkPrefix) {
		super(parentShell);

		this.title = title;
		this.titleImage = titleImage;
		this.message = message;
		// The dialog takes the standard info image once here; getImage always returns it, whatever
		// the title image is.
		infoImage = getInfoImage();
		this.buttonLabels = buttonLabels;
		this.defaultButtonIndex = defaultButtonIndex;
		this.link = link;
		this.linkText = linkText;
		this.linkPrefix = linkPrefix;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The pressed button's id becomes the return code, so every button closes the dialog, not
		// only OK and Cancel.
		setReturnCode(buttonId);
		close();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		if (title != null) {
			newShell.setText(title);
		}

		if (titleImage != null) {
			newShell.setImage(titleImage);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IconAndMessageDialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Kept so getButton can look buttons up by index; it stays null until the button bar is
		// built.
		buttons = new Button[buttonLabels.length];
		// Button ids are the label indexes, so the return code of open() is the index of the
		// pressed label.
		for(int i=0;i<buttonLabels.length;i++) {
	        Button button = createButton(parent, i,
	                buttonLabels[i], defaultButtonIndex == i );
	        buttons[i] = button;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The image and message are placed straight into the parent, and the empty composite below
		// spans two columns and two rows under them.
		createMessageArea(parent);
		Composite composite = new Composite(parent, SWT.NONE);

		final GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth  = 0;
		composite.setLayout( layout );

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).span(2,2).applyTo(composite);

		return composite;
	}

	/**
	 *  Return the button with the specified id.
	 */
	protected Button getButton(int buttonId) {
		// Null before the button bar exists or for an id outside the label range.
		if (buttons == null || buttonId < 0 || buttonId >= buttons.length) {
			return null;
		}
		return buttons[buttonId];
	}

	/**
	 * Closing the shell sets the return code to <code>SWT.DEFAULT</code>.
	 */
	@Override
	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
		// Runs after the superclass handler so the return code is SWT.DEFAULT rather than the
		// cancel code; callers can tell a window close from any button index.
		setReturnCode(SWT.DEFAULT);
	}

	/**
	 * Opens a generic <code>OK</code> message dialog with the specified title and message.
	 *
	 * @param parent parent shell
	 * @param title the dialog title
	 * @param message the dialog message
	 * @return <code>true</code> on success
	 */
	public static boolean open(Shell parent, String title, String message) {
		return open(parent, title, message, null, null, null);
	}

	/**
	 * Opens a generic <code>OK</code> message dialog with the specified title and message.
	 *
	 * @param parent parent shell
	 * @param title the dialog title
	 * @param message the dialog message
	 * @param link DocumentationLink
	 * @param linkText The text to use for the documentation link
	 * @param linkPrefix Optional text that will be displayed before the documentation link
	 * @return <code>true</code> on success
	 */
	public static boolean open(Shell parent, String title, String message, DocumentationLink link, String linkText, String linkPrefix) {
		InfoDialog dialog = new InfoDialog(parent, title, null, message, new String[] { IDialogConstants.OK_LABEL }, Dialog.OK, link, linkText, linkPrefix);
		// True only when the single OK button (id 0, which is Dialog.OK) is pressed; closing the
		// window returns SWT.DEFAULT, so false.
		return dialog.open() == Dialog.OK;
	}

	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		Button button = super.createButton(parent, id, label, defaultButton);
		if (defaultButton) {
            // Focus goes to the default button so that Enter or Space acts on it right away.
            button.setFocus();
		}
		return button;
	}

	@Override
	protected Control createMessageArea(Composite composite) {
		Image image = getImage();
		if (image != null) {
			super.imageLabel = new Label(composite, SWT.NULL);
			// The image background is set to the label background so that transparent areas blend
			// in.
			image.setBackground(super.imageLabel.getBackground());
			super.imageLabel.setImage(image);
			GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).applyTo(super.imageLabel);
		}

		if (message != null) {
			// Child of composite; its own GridLayout below replaces the layout set by the helper.
			Composite parent = UiUtils.createComposite(composite, SWT.NONE, 2, 8, 8, 0, 8, 0);
			final GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth  = 0;
			parent.setLayout( layout );

			Label messageLabel = new Label(parent, SWT.WRAP);
			messageLabel.setText(message);
			// A width hint of 300 dialog units makes the SWT.WRAP label wrap rather than grow as
			// wide as the text.
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).hint(convertHorizontalDLUsToPixels(300), SWT.DEFAULT).applyTo(messageLabel);

			// The link is shown only when there is a link target and visible text; a blank
			// linkText hides it.
			if (link != null && StringUtils.isNotBlank(linkText)) {
				CLink documentationLink = new CLink(parent);
				documentationLink.setText(linkText);
				documentationLink.updateBackgroundColor(composite.getBackground());
				if (StringUtils.isNotBlank(linkPrefix)) {
					// The trailing space keeps the prefix apart from the link text.
					documentationLink.setPrefixText(linkPrefix + " ");
				}
				documentationLink.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseUp(MouseEvent e) {
						// The link opens on mouse up; the dialog stays open.
						ClientUtils.getHumanInterface().showInExternalBrowser(link);
					}
				});
			}
		}

		return composite;
	}

	/**
	 * Return the image managed by this dialog.
	 */
	@Override
	public Image getImage() {
		return infoImage;
	}
}
