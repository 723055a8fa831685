/*
 * Abstract base for portlet configs that hold other portlets, typed over DataModelConfig and
 * exposing the PortletContainerInterface operations. Subclasses decide how children are added,
 * removed, selected and listed. They also decide how each child's decoration and folder theme are
 * toggled, with children looked up by UUID. Only the memento serialization factory serializes it.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.PortletFolderDesignConfig;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletContainerInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

@SerializedBy( { "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" } )
public abstract class AbstractContainerPortletConfig extends PortletConfig<DataModelConfig> implements
		PortletContainerInterface {
	
	// Passes the portlet type straight to PortletConfig; this class adds no state of its own.
	public AbstractContainerPortletConfig(PortletTypeInterface type) {
		super( type );
	}

	@Override
	public abstract void addPortletConfig(PortletConfig<?> config);
	
	@Override
	public abstract void setSelectionConfig(PortletConfig<?> config);

	@Override
	public abstract boolean removePortletConfig(PortletConfig<?> config);
	
	public abstract void setLastSelectedPortlet(String portletConfigId);

	public abstract void removeAll();
	
	public abstract List<UUID> getPortletIds();

	public abstract Collection<PortletConfig<?>> getPortletConfigs();

	public abstract void toggleDecoration(PortletConfig<?> child);

	public abstract void setDecorationVisible(boolean visible);

	public abstract PortletFolderDesignConfig getPortletFolderDesignConfigForID( UUID childId );

	public abstract void setPortletThemeActive( UUID childId );

	public abstract void setPortletThemeInactive( UUID childId );
}
