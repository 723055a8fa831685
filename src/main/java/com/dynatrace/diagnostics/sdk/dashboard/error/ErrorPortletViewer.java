/*
 * Displays an error dashlet: createContent builds a one-column container holding either a
 * centered, wrapping label with the config's message or, when the kept original configuration has
 * the sensor configuration type id, a link that opens a documentation page in the external
 * browser. The chosen widget is stored as contentControl, and the red foreground is cleared for
 * the link. applyTheme therefore has to run after createContent to style the right control with
 * the right color. The context menu, focus, selection, data-change and config-change hooks are
 * empty or return null, since the content is static.
 */
package com.dynatrace.diagnostics.sdk.dashboard.error;

import com.dynatrace.diagnostics.global.MessageHandlerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.NullDataProvider;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.DocumentationLink;
import com.dynatrace.diagnostics.sdk.ui.components.ComponentSelectionProvider;
import com.dynatrace.diagnostics.sdk.ui.components.ContextHelpAreaComponent;
import com.dynatrace.diagnostics.sdk.ui.components.CustomLink;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;

import java.beans.PropertyChangeEvent;
import java.util.logging.Logger;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Error dashlet viewer with special handling for obsolete dashlets.
 */
public final class ErrorPortletViewer extends AbstractPortletViewer<ErrorPortletConfig, NullDataProvider> {
	/**
	 * Matched both by providesSpecialHandlingFor and against the original state's typeid in
	 * createContent, so the two checks always agree.
	 */
	private static final String sensorConfigurationTypeId = "com.dynatrace.diagnostics.client.domain.path.instrumentation.SensorConfiguration"; //$NON-NLS-1$
	/**
	 * Returns if Error dashlet provides special handling.
	 *
	 * @param typeId
	 *            typeId
	 * @return true if Error dashlet provides special handling
	 */
	public static boolean providesSpecialHandlingFor(String typeId) {
		// Calling equals on the constant makes a null typeId return false instead of throwing.
		return sensorConfigurationTypeId.equals(typeId);
	}

	private static final Logger logger = Logger.getLogger(ErrorPortletViewer.class.getName());

	private Composite container;
	private Control contentControl;
	/**
	 * Red by default for the error label; createSensorAssistantLink sets it to null so the link is
	 * not given red when applyTheme runs.
	 */
	private Color foregroundColor = ClientConstants.RED;

	/**
	 * Constructor
	 */
	public ErrorPortletViewer(PortletInterface portlet, ViewerControllerInterface viewerController) {
		super(portlet, viewerController);
	}

	@Override
	public Control createContent(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, true));

		// The typeid lookup defaults to null, so an original state without that key, or no
		// original state, falls through to the plain message label.
		MementoInterface originalState = getPortletConfig().getOriginalState();
		if (originalState != null && sensorConfigurationTypeId.equals(originalState.getString(
				"typeid", null))) { //$NON-NLS-1$
			createSensorAssistantLink();
		} else {
			Label contentLabel = new Label(container, SWT.CENTER | SWT.WRAP);
			contentLabel.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true));
			this.contentControl = contentLabel;
			// A null message leaves the label empty instead of passing null to setText.
			String message = this.getPortletConfig().getMessage();
			if (message != null) {
				contentLabel.setText(message);
			}
		}

		return container;
	}

	private void createSensorAssistantLink() {
		final String linkText = Messages.ErrorPortletViewer_SENSOR_ASSITANT_DASHLET_IS_NOT_SUPPORTED_ANYMORE_LINK_TEXT;
		CustomLink link = new CustomLink(container, SWT.NONE);
		this.contentControl = link;
		foregroundColor = null;

		link.setText(linkText);
		link.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, true));
		link.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opening goes through the viewer controller, which supplies the external browser.
				getController().showInExternalBrowser(DocumentationLink.PUREPATH_NG_GETTING_STARTED);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection, such as pressing Enter on the link, runs the same browser
				// action as a click.
				widgetSelected(e);
			}

		});
	}

	@Override
	public void createContextMenu(MenuManager parent) {

	}

	@Override
	public void setFocus() {

	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	protected ComponentSelectionProvider<?> getComponentSelectionWithFocus() {
		return null;
	}

	@Override
	protected void dataModelChanged() {

	}

	@Override
	public void applyTheme(AbstractTheme theme) {
		// container and contentControl are only assigned in createContent, so theming before
		// content creation has nothing to style.
		theme.applyTo(container);
		theme.applyTo(this.contentControl, foregroundColor, null);
	}

	@Override
	protected void configChanged(PropertyChangeEvent evt) {

	}

	@Override
	public Composite createCustomizeControls(String id, Composite parent, ErrorPortletConfig currentConfig,
			MessageHandlerInterface messageHandler, ContextHelpAreaComponent contextHelpArea) {
		return null;
	}

}
