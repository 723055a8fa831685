package com.dynatrace.diagnostics.sdk.ui.dialogs;

import com.dynatrace.diagnostics.sdk.ui.components.ContextHelpAreaComponent;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ConfigurationWizardDialog extends WizardDialog {
	
	protected ContextHelpAreaComponent contextHelp;
	
	public ConfigurationWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);
		contextHelp = new ContextHelpAreaComponent();
		contextHelp.addToUI(composite);
		return composite;
	}
	
	// Nur fuer die ConfigurationWizardPages
	@Override
	protected void update() {
		super.update();
		ConfigurationWizardPage newPage = ((ConfigurationWizardPage)this.getCurrentPage());
		setHintText(newPage.getDefaultHintText());
	}

	public void setHintText(String text) {
		contextHelp.setText(text);
	}
	
	public ContextHelpAreaComponent getContextHelp() {
		return contextHelp;
	}
}
