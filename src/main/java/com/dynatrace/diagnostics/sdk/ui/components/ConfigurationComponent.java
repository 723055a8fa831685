package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ui.components.internal.UIComponentFactory;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.dialogs.ConfigurationDialog;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Generic configuration component, shown in the context of the {@link ConfigurationDialog}.
 * 
 *
 */
public abstract class ConfigurationComponent {
	
	protected final ConfigurationDialog configDialog;
	protected boolean isEnabled = true;
	protected boolean isEditable = true;
	protected boolean permissionGranted = false;
	
	private String name = null;
	protected boolean isNewMode;

	private final ArrayList<InitListener> initListeners = new ArrayList<InitListener>();
	private Composite composite;

	/**
	 * Init listeners from an earlier create are dropped, since the content is built again and
	 * registers its own.
	 */
	public final Composite create(Composite parent, ContextHelpAreaComponent contextHelpAreaComponent) {
		initListeners.clear();
		
		// In UI spy debug mode the content is wrapped in a composite whose top line shows the
		// component name, and the wrapper is what gets returned.
		if (ClientUtils.ENABLE_UI_SPY && ClientUtils.isDebugMode())
		{
			Composite spyComposite = new Composite(parent, SWT.NONE);
			GridLayout spyLayout = new GridLayout(1, false);
			spyLayout.marginHeight = 0;
			spyLayout.marginWidth = 0;
			spyComposite.setLayout(spyLayout);
			spyComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			Text text = new Text(spyComposite, SWT.READ_ONLY);
			text.setText(ClientUtils.getControlName(this));
			createContent(spyComposite, contextHelpAreaComponent);
			this.composite = spyComposite;
		}
		else
		{
			this.composite = createContent(parent, contextHelpAreaComponent);
		}
		
		return composite;
	}
	
	/**
	 * Runs the init listeners that createContent registered, in the order they were added; call it
	 * after create.
	 */
	public void initContent() {
		for (InitListener l : initListeners) {
			l.onInit();
		}
	}
	
	protected void addInitListener(InitListener listener) {
		this.initListeners.add(listener);		
	}

	public Composite getComposite() {
		return composite;
	}
	
	public abstract Composite createContent(Composite parent, ContextHelpAreaComponent contextHelpAreaComponent);
	
	public abstract void setFocus();
	
	/**
	 * The caller decides when to show this message.
	 * @return the warning message for the user
	 */
	public String getWarningMessage()
	{
		return null;
	}
	
	/**
	 * isEnabled starts as true no matter what is passed in here.
	 */
	protected ConfigurationComponent(ConfigurationDialog configurationDialog, boolean isEditable, boolean permissionGranted)
	{
		this.isEditable = isEditable;
		this.configDialog = configurationDialog;
		this.permissionGranted  = permissionGranted;
	}
	
	/**
	 * @return the configurationDialog
	 */
	public final ConfigurationDialog getConfigurationDialog() {
		return configDialog;
	}

	/**
	 * Name of the component
	 * @return the name of the component
	 */
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setNewMode(boolean mode) {
		isNewMode = mode;
	}
	
	/**
	 * Dispose the content of the configuration component. Override if needed.
	 */
	public void dispose() {
	}

	/**
	 * Validates the current modifications.
	 * @return null if the modifications are valid, or
	 * an error message if there were invalid modifications. 
	 */
	public String validate() {
		return null;		
	}

	/**
	 * Handle OK button pressed event.
	 */
	public void okButtonPressed() {}
	
	/**
	 * This method is for receiving additional context information.
	 */
	public void receiveContext(Object data) {
	}
	
	/**
	 * Set the hint content.
	 * @param text the hint content.
	 */
	protected void setHintBoxText(String text) {
		this.configDialog.setHintBoxText(text);
	}
	
	/**
	 * Set the current enabled. The default value is <code>true</code>.
	 * @param enabled <code>true</code> if the component should be enabled, <code>false</code> otherwise.
	 */
	public void setEnabled(boolean enabled) {
		this.isEnabled = enabled;
	}
	
	/**
	 * Returns whether this component is enabled. Note, that it returns this component's enabled state and not his widgets enabled state.
	 * @return <code>true</code> if the componentis enabled, <code>false</code> otherwise.
	 * @see #setEnabled(boolean)
	 */
	public boolean isEnabled() {
		return this.isEnabled;
	}
	
	protected interface InitListener {
		public void onInit();
	}
	
    protected <T> TableControllerInterface<T> createTable(TableConfiguration<T> configuration, Composite parent, final int style)
    {
		return UIComponentFactory.createTable(configuration, parent, style);
    }
}
