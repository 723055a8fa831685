/*
 * Supplies a read-only combo box for a JFace toolbar, filled from a map of items to display
 * labels. The toolbar calls createControl, which builds a container with no margins, adds each map
 * entry in the map's iteration order and attaches the stored selection listener. The index-based
 * accessors then turn combo positions back into items. comboComponent is null until createControl
 * has run, so isDisposed is the only method that works before then.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import java.util.Map;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Combo contribution item for toolbars
 * 
 * 
 */
public class ComboContributionItem<T> extends ControlContribution {
	private final Map<T, String> itemMap;
	/**
	 * This is read only inside createControl, so it has to be set before the toolbar creates the
	 * control to take effect.
	 */
	private SelectionListener selectionListener;
	private ComboComponent<T> comboComponent;
	
	public ComboContributionItem(Map<T, String> itemMap) {
		super(ComboContributionItem.class.getSimpleName());
		this.itemMap = itemMap;
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	@Override
	protected Control createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		
		// no margins and paddings
		final GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		
		container.setLayout(layout);
		
		comboComponent = new ComboComponent<T>(container, SWT.READ_ONLY, true);
		final GridData comboData = new GridData();
		comboData.grabExcessVerticalSpace = true;
		comboComponent.getComboComponent().setLayoutData(comboData);
		
		for (Map.Entry<T, String> i : itemMap.entrySet()) {
			comboComponent.addItem(i.getKey(), i.getValue());
		}
		
		comboComponent.applyItemSet(false);
			
		if (selectionListener != null) {
			comboComponent.addSelectionListener(selectionListener);
		}
		
		return container;
	}
	
	public int getSelectionIndex() {
		return comboComponent.getSelectionIndex();
	}
	
	public void setSelectionByIndex(int index) {
		comboComponent.setSelectionByIndex(index);
	}
	
	/**
	 * Resolves a combo position through the component's item list.
	 */
	public T getItem(int index) {
		return comboComponent.getItems().get(index);
	}
	
	public T getSelectedItem() {
		return getItem(comboComponent.getSelectionIndex());
	}
	
	/**
	 * Returns true before createControl has run as well as after disposal.
	 */
	public boolean isDisposed() {
		return comboComponent == null || comboComponent.isDisposed();
	}
}
