/*
 * Wraps a dashboard part config and delegates icon, id, name, description and listener
 * registration to it, so the part holds no state besides that config. setConfig swaps the config,
 * and later calls go to the new one.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

import java.beans.PropertyChangeListener;
import java.util.UUID;

/**
 * Forwards most of their functions to their respective config.
 * 
 */
public class AbstractDashboardPart<T extends AbstractDashboardPartConfig>  implements DashboardPartInterface {

	/**
	 * Every delegating method dereferences this, so it must be non-null before any of them is
	 * called.
	 */
	private T config;
	
	public AbstractDashboardPart(T config) {
		super();
		this.config = config;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		config.addPropertyChangeListener(listener);		
	}

	@Override
	public ImageReference getIcon() {
		return config.getIcon();
	}

	@Override
	public UUID getId() {
		return config.getId();
	}

	@Override
	public String getName() {
		return config.getName();
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		config.removePropertyChangeListener(listener);
	}

	@Override
	public void setIcon(ImageReference icon) {
		config.setIcon(icon);
	}

	@Override
	public void setName(String name) {
		config.setName(name);
	}
	
	public T getConfig() {
		return config;
	}

	/**
	 * Listeners added earlier through addPropertyChangeListener stay on the replaced config and
	 * are not moved.
	 */
	public void setConfig(T config) {
		this.config = config;
	}

	@Override
	public String getDescription() {
		return config.getDescription();
	}

	@Override
	public void setDescription(String description) {
		config.setDescription(description);
	}

}
