package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

import com.dynatrace.diagnostics.ruleset.SensorGroupConfig;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Wraps a String dropdown whose items are API names gathered from sensor configurations; every
 * other method delegates to the wrapped component.
 */
public class ApiDropdownComponent {
	
	private static final Logger logger = Logger.getLogger(ApiDropdownComponent.class.getName());

	private DropdownComponent<String> dropdownComponent = null;

    public ApiDropdownComponent(Composite parent) {

        // A null or disposed parent is rejected up front so no half-built widget is left behind.
        if (!UiUtils.check(parent)) {
            logger.severe("Selection component could not be instantiated because one/some of the provided parameters is/are either null, empty or already disposed."); //$NON-NLS-1$
            throw new IllegalArgumentException();
        }

        // The wrapped component is created once here and never replaced, so every delegating
        // method can rely on it being non-null.
        this.dropdownComponent = new DropdownComponent<String>(parent, Style.DEFAULT);
    }

    public Control getControl() {
        return this.dropdownComponent.getControl();
    }

    /**
     * Returns dropdownComponent instance.
     *
     * @return The wrapped dropdown component.
     */
    public DropdownComponent<String> getDropdownComponent() {
        return this.dropdownComponent;
    }

    /**
     * Sets whether this Text component must be enabled/disabled.
     *
     * @param enabled True in order to enable the component, false in order to disable it.
     */
    public void setEnabled(final boolean enabled) {
        this.dropdownComponent.setEnabled(enabled);
    }

    /**
     * Returns the string of the editable part of this component.
     *
     * @return The part of this Text component's content which can be edited by the user.
     */
    public String getText() {
        return this.dropdownComponent.getText();
    }

    /**
     * Sets the string of the editable part of this component to the specified value.
     *
     * @param text The new value of the component.
     */
    public void setText(final String text) {
        this.dropdownComponent.setText(text);
    }

    /**
     * Returns the currently selected API last provided by the user through this component.
     *
     * @return The last selected API.
     */
    public String getSelection() {
        return this.dropdownComponent.getSelection();
    }

    /**
     * Sets the currently selected entry of this component to the one provided.
     *
     * @param collector An API which must be one of those already existing for this component.
     */
    public void setSelection(final String collector) {
        this.dropdownComponent.setSelection(collector);
    }

    /**
     * Registers the specified listener to receive modification events on this Text component.
     *
     * @param listener The listener to register.
     */
    public void addModifyListener(final ModifyListener listener) {
        this.dropdownComponent.addModifyListener(listener);
    }

    /**
     * Removes the specified modification listener.
     *
     * @param listener The listener to remove.
     */
    public void removeModifyListener(final ModifyListener listener) {
        this.dropdownComponent.removeModifyListener(listener);
    }

    /**
     * Adds the specified selection listener to be notified whenever an item is selected in this component.
     *
     * @param listener The listener to add.
     */
    public void addSelectionListener(final DropdownSelectionListener<String> listener) {
        this.dropdownComponent.addSelectionListener(listener);
    }

    /**
     * Removes the selection listener from this component.
     *
     * @param listener The listener to be removed.
     */
    public void removeSelectionListener(final DropdownSelectionListener<String> listener) {
        this.dropdownComponent.removeSelectionListener(listener);
    }

    /*
     * Populates the list of APIs according to the provided sensors (and associated rulesets).
     */
    public void refreshApiDropdownComponentContent(final List<SensorGroupConfig> sensors, boolean addAll) {

        // Existing items are removed first so repeated refreshes do not accumulate stale APIs.
        this.dropdownComponent.clear();

        // filter calls out...
        final Collection<String> calls = new HashSet<String>();
        // A null sensors list throws here; an empty list yields an empty dropdown with cleared
        // text.
        for (final SensorGroupConfig sensor : sensors) {
            if (sensor.getInstrumentationRuleset() != null) {
                // APIs from the ruleset and the sensor's own API go into one HashSet, so a name
                // offered by several sensors appears only once.
                final Collection<String> ruleCalls = sensor.getInstrumentationRuleset().getAvailableAPIs();
                if (ruleCalls != null && ruleCalls.size() > 0) {
                    for (final String call : ruleCalls) {
                        calls.add(call);
                    }
                }
            }

            if (sensor.getApi() != null) {
                calls.add(sensor.getApi());
            }

        }

        final List<String> callsList = new ArrayList<String>(calls);
        // Sorting restores a stable alphabetical order that the HashSet does not keep, e.g.
        // {"jdbc", "http"} is shown as "http", "jdbc".
        Collections.sort(callsList);

        for (final String call : callsList) {
        	// Each API name is both the displayed text and the item data, so selections compare
        	// and report plain strings.
        	dropdownComponent.addItem(new DropdownItem<String>(ImageManager.instance().getImage("apistat.png"), call, call)); //$NON-NLS-1$
        }

        // clear the text field
        dropdownComponent.setText(""); //$NON-NLS-1$
    }

}
