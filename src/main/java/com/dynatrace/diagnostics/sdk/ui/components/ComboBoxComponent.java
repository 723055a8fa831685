package com.dynatrace.diagnostics.sdk.ui.components;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * ComboboxComponent container for combobox. It manages the selection events and the mapping between combobox items and the property 
 * plugin data values. 
 * 
 *
 */
@Deprecated
public class ComboBoxComponent<V> implements SelectionListener
{
	/**
	 * Keys are the texts shown in the combo; their iteration order sets the item indices, so an
	 * ordered map keeps indices matching.
	 */
	private Map<String, V> mapping;
	
	private final Combo combo;

	private final HashSet<PropertySelectionListener<String, V>> propertySelectionListeners = new HashSet<PropertySelectionListener<String, V>>();
	
	public ComboBoxComponent(Composite parent, Map<String, V> mapping, int swtComboStyle)
	{
		this.mapping = mapping;
		
		combo = new Combo(parent, swtComboStyle);
		combo.addSelectionListener(this);
	}

	/**
	 * A LinkedHashMap keeps items in insertion order, which the index-based selection methods rely
	 * on.
	 */
	public ComboBoxComponent(Composite parent, int swtComboStyle)
	{
		this(parent, new LinkedHashMap<String, V>(), swtComboStyle);
	}

	public void setRequestedHelpClass(Class<?> requestedHelpClass)
	{
		// The help listener is registered but does nothing; the class argument is not used.
		combo.addHelpListener(new HelpListener()
		{
			@Override
			public void helpRequested(HelpEvent e)
			{
			}
		});
	}

	public void setMapping(Map<String, V> mapping)
	{
		this.mapping = mapping;
	}

	/**
	 * Changes only the mapping; the combo shows it after refresh.
	 */
	public void add(String text, V value)
	{
		this.mapping.put(text, value);
	}

	public V remove(Object text)
	{
		return this.mapping.remove(text);
	}

	public void removeAll()
	{
		mapping.clear();
	}
	
	public String getSelectionText()
	{
		if (isComboDisposed()) return "";
		return combo.getText();
	}

	/**
	 * Looks up by the displayed text, so typed text that is no key yields null.
	 */
	public V getSelectionData()
	{
		if (isComboDisposed()) return null;
		return mapping.get(combo.getText());
	}

	public int getSelectionIndex()
	{
		if (isComboDisposed()) return -1;
		return combo.getSelectionIndex();
	}
	
	public Collection<V> getValues(){
		if (isComboDisposed()) return null;
		return mapping.values();
	}
	
	public boolean containsKey(String key){
		return mapping.containsKey(key);
	}

	public void addPropertySelectionListener(PropertySelectionListener<String, V> propertySelectionListener)
	{
		this.propertySelectionListeners.add(propertySelectionListener);
	}
	
	public void removePropertySelectionListener(PropertySelectionListener<String, V> propertySelectionListener)
	{
		this.propertySelectionListeners.remove(propertySelectionListener);
	}
	
	public Combo getCombo()
	{
		return combo;
	}
	
	private boolean isComboDisposed(){
		return combo.isDisposed();
	}
	
	public void setEnabled(boolean enabled)
	{
		if (isComboDisposed()) return;
		
		combo.setEnabled(enabled);
	}
	
	/**
	 * Rebuilds the combo items from the mapping keys and selects the first item; with an empty
	 * mapping nothing becomes selected.
	 */
	public void refresh()
	{
		if (isComboDisposed()) return;
		
		combo.removeAll();
		
		for (String text : mapping.keySet())
		{
			combo.add(text);
		}
		
		combo.select(0);
		
		combo.redraw();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e)
	{
		for (PropertySelectionListener<String, V> propertySelectionListener : this.propertySelectionListeners)
		{
			propertySelectionListener.widgetDefaultSelected(getSelectionText(), getSelectionData());
		}
	}

	/**
	 * Listeners receive the text and mapped value read at event time, which may be null for
	 * unmapped text.
	 */
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		for (PropertySelectionListener<String, V> propertySelectionListener : this.propertySelectionListeners)
		{
			propertySelectionListener.widgetSelected(getSelectionText(), getSelectionData());
		}		
	}

	public void clear()
	{
		this.mapping.clear();
	}

	/**
	 * Sets the default selection in the combo box to the index of the item whose text is described by argument.
	 * 
	 * When false is returned, the widget's selection is set to the first item 
	 * (if it exists). 
	 * @param defaultSelectionText - the text of the default selected item
	 * @return whether a default value is found
	 */
	public boolean setDefaultSelectionByString(String defaultSelectionText){
		
		if (isComboDisposed()) return false;
		int i = 0;
		
		// The loop counter i matches the combo index only while the combo was filled from this
		// mapping by refresh.
		for (String text : mapping.keySet())
		{
			if (text.equals(defaultSelectionText))
			{
				combo.select(i);
				return true;
			}
			i++;
		}
		
		// select first item, if nothing selected
		combo.select(0);
		return false;
	}
	
	/**
	 * Sets the default selection in the combo box to the index of the item whose value is described by argument.
	 * 
	 * When false is returned, the widget's selection is set to the first item 
	 * (if it exists). 
	 * @param defaultSelectionValue - the value of the default selected item
	 * @return whether a default value is found
	 */
	public boolean setDefaultSelectionByValue(V defaultSelectionValue){
		return setDefaultSelectionByValue(defaultSelectionValue, 0);
	}
	
	/**
	 * Sets the default selection in the combo box to the index of the item whose value is described by argument.
	 * The index given by argument second is selected if no default was found.
	 * @param defaultSelectionValue - the value of the default selected item
	 * @param second - the index selected in case no default was found
	 * @return whether a default value is found
	 */
	public boolean setDefaultSelectionByValue(V defaultSelectionValue, final int second){
		if (isComboDisposed()) return false;
		int i = 0;
		
		// Null values are skipped, so passing null never matches and falls back to the index in
		// second.
		for (V value : mapping.values())
		{
			if (value != null && 
					value.equals(defaultSelectionValue))
			{
				combo.select(i);
				return true;
			}
			i++;
		}
		
		// no default was found
		combo.select(second);
		return false;
	}
	
	
	/**
	 * Set selection program-wise (does not call selection listeners, since this is not really a user made selection)
	 * @param defaultSelectionIdx
	 * @return always false
	 */
	public boolean setDefaultSelectionByIndex(int defaultSelectionIdx){
		if (isComboDisposed()) return false;
		combo.select(defaultSelectionIdx);
		return false;
	}

	public void addFocusListener(FocusListener focusListener) {
		if (isComboDisposed()) return;
		combo.addFocusListener(focusListener);
	}

	public void setLayoutData(Object layoutData) {
		if (isComboDisposed()) return;
		combo.setLayoutData(layoutData);
	}
}
