package com.dynatrace.diagnostics.sdk.dashboard.nexus;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.nexus.common.ActivationEventHandler;
import com.dynatrace.diagnostics.sdk.nexus.common.DatasetProvider;
import com.dynatrace.diagnostics.sdk.nexus.common.ShiftEventHandler;
import com.dynatrace.diagnostics.sdk.nexus.registration.DetailRegistration;
import com.dynatrace.diagnostics.sdk.nexus.registration.MasterRegistration;
import com.dynatrace.diagnostics.sdk.nexus.registration.NexusRegistrator;
import com.dynatrace.diagnostics.sdk.nexus.registration.NexusRegistratorInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Registers the portlet as a master, a detail, or both with a new NexusRegistrator. It keeps the
 * registrations so events can be fired later and everything can be unregistered in dispose.
 */
public class NexusAdapter {

	private static final Logger LOGGER = Logger.getLogger(NexusAdapter.class.getName());
	
	private MasterRegistration<NexusSelection> masterRegistration = null;
	private DetailRegistration detailRegistration = null;
	
	private Master<NexusSelection> master = null;
	private Detail<NexusSelection> detail = null;
	
	
	public NexusAdapter(final DashboardInterface _dashboard, final DataProviderInterface _dataProvider) {
		final NexusRegistratorInterface nexusRegistrator = new NexusRegistrator();
		// A null data provider leaves the adapter unregistered. All later calls on it then do
		// nothing.
		if (_dataProvider != null) {
			this.registerMaster(nexusRegistrator, _dashboard, _dataProvider.getPortletConfig());
			this.registerDetail(nexusRegistrator, _dashboard, _dataProvider);
			// This runs after both registrations so the initial events find their counterparts
			// registered.
			this.fireInitialShiftEvents();
		}
	}
	
	private void registerMaster(final NexusRegistratorInterface nexusRegistrator, final DashboardInterface _dashboard, final PortletConfig<?> _portletConfig) {
		if (nexusRegistrator == null || _dashboard == null || _portletConfig == null) {
			return;
		}
		
		if (_portletConfig.isMaster() == false) {
			return; // this portlet config is not a master
		}
		
		final PortletId portletId = new PortletId(_portletConfig.getId(), _dashboard.getId());
		this.master = new Master<NexusSelection>(portletId);
		this.masterRegistration = nexusRegistrator.registerMaster(this.master);
	}
	
	private void registerDetail(final NexusRegistratorInterface nexusRegistrator, final DashboardInterface _dashboard, final DataProviderInterface _dataProvider) {
		if (nexusRegistrator == null || _dashboard == null || _dataProvider == null) {
			return;
		}
		
		final PortletConfig<?> portletConfig = _dataProvider.getPortletConfig();
		if (portletConfig == null) {
			return;
		}
		
		final PortletId masterComponentId = portletConfig.getMasterReference();
		if (masterComponentId == null || masterComponentId.isValid() == false) {
			return; // no valid master reference registered
		}
		
		// the detail id is the id of the current portlet
		final PortletId portletId = new PortletId(portletConfig.getId(), _dashboard.getId());
		
		// register the detail component for nexus hooks
		this.detail = new Detail<NexusSelection>(portletId);
		// The master reference is changed in place to point at this dashboard. The detail is
		// therefore linked only to a master on the same dashboard.
		masterComponentId.setDashboardId(_dashboard.getId());
		this.detailRegistration = nexusRegistrator.registerDetail(this.detail, masterComponentId);
		
		// register the ShiftEventHandler for nexus hooks
		this.detail.setShiftEventHandler(new ShiftEventToFilterHandler(_dashboard, _dataProvider));
	}
	
	public void setDatasetProvider(final DatasetProvider<NexusSelection> datasetProvider) {
		if (this.master != null) {
			this.master.setDatasetProvider(datasetProvider);
		}
	}
	
	public void setShiftEventHandler(final ShiftEventHandler<NexusSelection> shiftEventHandler) {
		if (this.detail != null) {
			this.detail.setShiftEventHandler(shiftEventHandler);
		}
	}
	
	/**
	 * The handler is set on the detail, which receives activation events from its master.
	 */
	public void setMasterActivationEventHandler(final ActivationEventHandler masterActivationEventHandler) {
		if (this.detail != null) {
			this.detail.setActivationEventHandler(masterActivationEventHandler);
		}
	}
	
	/**
	 * The handler is set on the master, which receives activation events from its details.
	 */
	public void setDetailActivationEventHandler(final ActivationEventHandler detailActivationEventHandler) {
		if (this.master != null) {
			this.master.setActivationEventHandler(detailActivationEventHandler);
		}
	}
	
	/**
	 * Fires a shift event at the registered master. The shift event is only fired by the master component.
	 * The method has no effect if the adapter is not initialized or the adapter belongs to an configuration
	 * which is no master.
	 */
	public void fireShiftEvent() {
		if (this.masterRegistration != null) {
			this.masterRegistration.fireShiftEvent();
		}
	}
	
	/**
	 * Fires an activation event on the master registration and on the detail registration, if present.
	 * The method has no effect if the adapter is not initialized.
	 * 
	 * @param activate indicates whether the trigger should activate (true) or deactivate (false) the nexus
	 */
	public void fireActivationEvent(final boolean activate) {
		// fire event on the master part:
		if (this.masterRegistration != null) {
			this.masterRegistration.fireActivationEvent(activate);
		}
		
		// also fire activation event on the detail part:
		if (this.detailRegistration != null) {
			this.detailRegistration.fireActivationEvent(activate);
		}
	}
	
	/**
	 * Unregisters the master and detail registrations of this adapter.
	 */
	public void dispose() {
		if (this.masterRegistration != null) {
			assert this.master != null;
			// An unregister failure is only logged, and the registration reference is cleared
			// anyway.
			if (!this.masterRegistration.unregister()) {
				if (this.master != null) {
					LOGGER.log(Level.WARNING, TextUtils.merge("Unable to unregister Nexus Master {0}", this.master));
				}
			}
			this.masterRegistration = null;
		}
		
		if (this.detailRegistration != null) {
			assert this.detail != null;
			if (!this.detailRegistration.unregister()) {
				if (this.detail != null) {
					LOGGER.log(Level.WARNING, TextUtils.merge("Unable to unregister Nexus Detail {0}", this.detail));
				}
			}
			this.detailRegistration = null;
		}
	}
	
	private void fireInitialShiftEvents() {
		if (this.masterRegistration != null) {
			/*
			 * Fires a shift event on the master, also if there are currently no detail components registered.
			 */
			this.masterRegistration.fireShiftEvent();
		}
		if (this.detailRegistration != null) {
			/*
			 * Triggers an initial shift event for the detail registration.
			 */
			this.detailRegistration.triggerShiftEvent();
		}
		
	}
	
	/**
	 * True only if registration as a master was attempted. Registration may still have failed.
	 */
	public boolean isMaster() {
		return master != null;
	}
	
	public boolean isDetail() {
		return detail != null;
	}
}
