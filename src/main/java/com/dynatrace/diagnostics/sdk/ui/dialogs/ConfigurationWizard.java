package com.dynatrace.diagnostics.sdk.ui.dialogs;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public abstract class ConfigurationWizard extends Wizard {
	
	@Override
	public IWizardPage getNextPage(IWizardPage p) {
		IWizardPage pages[] = getPages();
		// an unknown page is treated like the last one and has no successor
		int selectedPageID = pages.length - 1;
		int pageID = -1;
		for(IWizardPage page : pages) {
			pageID++;
			if(page.equals(p)) {
				selectedPageID = pageID;
				break;
			}
		}
		
		if(selectedPageID >= pages.length - 1) {
			return null;
		}  else {
			// skip hidden pages
			while(((ConfigurationWizardPage)pages[selectedPageID+1]).isHidden()) { 
				selectedPageID++;
				if(selectedPageID >= pages.length - 1) {
					return null;
				}
			}
			return pages[selectedPageID+1];
		}
		
	}
	
	@Override
	public abstract boolean performFinish();
	
}
