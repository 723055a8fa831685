package com.dynatrace.diagnostics.sdk.ui.dialogs;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;

public abstract class ConfigurationWizardPage extends WizardPage {
	
	public ConfigurationWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public ConfigurationWizardPage(String pageName) {
		super(pageName);
	}

	protected void setHintBoxText(String text) {
		((ConfigurationWizardDialog)getContainer()).setHintText(text);
	}
	
	protected String getDefaultHintText() {
		return null;
	}
	
	private boolean hidden = false;
	
	@Override
	public boolean isPageComplete() {
		if(hidden) {
			return true;
		} else {
			return super.isPageComplete();
		}
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
