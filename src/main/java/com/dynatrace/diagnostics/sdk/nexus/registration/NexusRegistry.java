/*
 * Keeps one shared registry of Nexus Masters and wires each Detail to its Master through OSGi
 * event handler services. Masters are only stored, keyed by their NexusId, in a MasterIndex.
 * Registering a Detail registers four EventHandler services on topics built from the Master and
 * Detail ids and returns a DetailRegistration that holds the array of their ServiceRegistrations.
 * Unregistering takes that same array back and unregisters every slot. The bundle context must be
 * set through setBundleContext before any Detail is registered or unregistered; without it both
 * calls only log and do nothing.
 */
package com.dynatrace.diagnostics.sdk.nexus.registration;

import com.dynatrace.diagnostics.sdk.nexus.core.NexusDetail;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusMaster;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

/**
 * The central storage for Masters and Details.
 */
public class NexusRegistry implements NexusRegistratorInterface {

	private static final Logger logger = Logger.getLogger(NexusRegistry.class.getName());

	/** Strategy used when no forwarding strategy is given. */
	private static final EventForwardingStrategy defaultStrategy = new EventForwardingStrategy();

	/**
	 * Number of event handler services needed for a single Master/Detail pair.
	 */
	private static final int REGISTRATION_COUNT = 4;

	/**
	 * Placeholder {0} is filled with the Detail id and {1} with the Master id by TextUtils.merge.
	 */
	private static final String registerFailureMessage = 
		"Nexus Detail \"{0}\" could not be registered from master \"{1}\". Master and its Details will not interact.";
	private static final String unregisterFailureMessage = 
		"Nexus Detail \"{0}\" could not be unregistered from master \"{1}\".";

	/**
	 * Created lazily by instance(); the service component writes the bundle context and EventAdmin
	 * into this one object.
	 */
	private static NexusRegistry sharedInstance = null;
	
	/**
	 * Null until the service component binds an EventAdmin, and set back to null when it unbinds.
	 */
	private EventAdmin eventAdmin = null;
	/**
	 * Needed for every registerService and unregister path; while null, Detail registration and
	 * unregistration fail.
	 */
	private BundleContext bundleContext = null;
	/**
	 * Receives only Masters that are non-null and have a non-null id.
	 */
	private MasterIndex masterIndex = null;
	
	public static NexusRegistry instance() {
		if (sharedInstance == null) {
			sharedInstance = new NexusRegistry();
		}
		return sharedInstance;
	}

	private NexusRegistry() {
		masterIndex = new MasterIndex();
	}

	/** 
	 * Registers a Nexus Master.
	 */
	@Override
	public <Dataset> MasterRegistration<Dataset> registerMaster(NexusMaster<Dataset> master) {
		// The registration is built before validation, so a null or id-less Master still gets a
		// registration object but is never put into the index.
		MasterRegistration<Dataset> registration = new MasterRegistration<Dataset>(master);
		if (master == null) {
			logger.log(Level.WARNING, "Null was registered as Nexus Master. No events will be sent to its Details.");
		} else if (master.getNexusId() == null) {
			logger.log(Level.WARNING, "Nexus Master doesn't have a valid ID. No events will be sent to its Details.");
		} else {
			masterIndex.put(master.getNexusId(), registration);
		}
		return registration;
	}

	/** 
	 * Registers a nexus Detail. Every Detail needs a reference to its Master
	 */
	@Override
	public <Dataset> DetailRegistration registerDetail(NexusDetail<Dataset> detail, NexusId masterId) {
		// A null strategy makes registerDetailWithStrategy fall back to the shared default
		// strategy.
		return registerDetailWithStrategy(detail, masterId, null);
	}

	/** 
	 * Registers a nexus Detail. Every Detail needs a reference to its Master
	 */
	<Dataset> DetailRegistration registerDetailWithStrategy(NexusDetail<Dataset> detail, NexusId masterId, EventForwardingStrategy strategy) {
		DetailRegistration registration = null;
		NexusId detailId = null;
		// Always four slots, one per handler; any slot left unregistered stays null, and
		// unregisterDetail later reports it as a failure.
		ServiceRegistration[] handlerRegistrations = new ServiceRegistration[REGISTRATION_COUNT];
		if (strategy == null) {
			strategy = defaultStrategy;
		}

		if (detail != null && detail.getNexusId() != null) {
			if (masterId == null) {
				logger.log(Level.SEVERE, "Wrong definition of Nexus Master. Master and its Details will not interact.");
			} else if (!checkBundleContext(false)) {
				String message = TextUtils.merge("No Bundle Context available. " + registerFailureMessage, detail.getNexusId(), masterId);
				logger.log(Level.SEVERE, message);
			} else {
				detailId = detail.getNexusId();
				// Created before the handlers so the master activation adapter can hold it, and
				// given this same array, which the lines below fill.
				registration = new DetailRegistration(masterId, detailId, handlerRegistrations);
				Dictionary<String, String> hashTable;
				Hashtable<String, String> props;
				
				// Unconditional dashlet reset event handler
				hashTable = new Hashtable<String, String>();
				// Topic shared by all Details of one Master, e.g. Master id "m1" gives
				// ".../nexus/dataset/m1".
				hashTable.put(EventConstants.EVENT_TOPIC, "com/dynatrace/diagnostics/sdk/nexus/dataset/" + masterId.getId());
				// One adapter instance is registered under both the broadcast topic and the
				// triggered topic below.
				ShiftEventHandlerAdapter<Dataset> defaultEventHandler = new ShiftEventHandlerAdapter<Dataset>(detail);
				handlerRegistrations[0] = bundleContext.registerService(EventHandler.class.getName(), defaultEventHandler, hashTable);
				
				// Selection event, magic shift
				props = new Hashtable<String, String>();
				// Addresses only this Detail, e.g. Master "m1" and Detail "d1" give
				// ".../dataset/triggered/m1/d1".
				props.put(EventConstants.EVENT_TOPIC, "com/dynatrace/diagnostics/sdk/nexus/dataset/triggered/" + masterId.getId() + "/" + detailId.getId());
				handlerRegistrations[1] = bundleContext.registerService(EventHandler.class.getName(), defaultEventHandler, props);

				props = new Hashtable<String, String>();
				props.put(EventConstants.EVENT_TOPIC, "com/dynatrace/diagnostics/sdk/nexus/activation/master/" + masterId.getId());
				handlerRegistrations[2] = bundleContext.registerService(EventHandler.class.getName(), 
					new MasterActivationEventHandlerAdapter(detail, strategy, registration), 
					props);

				props = new Hashtable<String, String>();
				props.put(EventConstants.EVENT_TOPIC, "com/dynatrace/diagnostics/sdk/nexus/activation/detail/" + detailId.getId());
				// This topic uses only the Detail id, and the adapter is given the Master id.
				handlerRegistrations[3] = bundleContext.registerService(EventHandler.class.getName(), 
					new DetailActivationEventHandlerAdapter(masterId, strategy), 
					props);

			}
		} else {
			logger.log(Level.SEVERE, "Wrong definition of Nexus Detail. Master and its Details will not interact.");
		}

		if (registration != null) {
			return registration;
		}
		// On any validation failure this returns a registration with the given ids (possibly null)
		// and an all-null handler array, so callers never get null.
		return new DetailRegistration(masterId, detailId, handlerRegistrations);
	}

	/** 
	 * Removes a Master from the registry.
	 */
	boolean removeMaster(NexusId masterId) {
		// True only if the index actually held an entry for this id.
		return masterIndex.remove(masterId) != null;
	}

	/** 
	 * Unregisters a Nexus Detail from its Master.
	 */
	boolean unregisterDetail(NexusId masterId, NexusId detailId, ServiceRegistration[] handlerRegistrations) {
		boolean success = false;
		if (detailId == null) {
			logger.log(Level.SEVERE, "Wrong definition of Nexus Detail. Detail cannot be unregistered.");
		} else if (masterId == null) {
			logger.log(Level.SEVERE, "Wrong definition of Nexus Master. Detail cannot be unregistered.");
		} else if (handlerRegistrations == null || handlerRegistrations.length < REGISTRATION_COUNT) {
			logger.log(Level.SEVERE, "Invalid Nexus Event Handlers. Detail cannot be unregistered.");
		} else if (!checkBundleContext(false)) {
			String message = TextUtils.merge("No Bundle Context available. " + unregisterFailureMessage, detailId, masterId);
			logger.log(Level.SEVERE, message);
		} else {
			// non-short-circuit so that every handler is unregistered
			success = unregisterHandler(handlerRegistrations[0], detailId, masterId, "default shift") & 
					unregisterHandler(handlerRegistrations[1], detailId, masterId, "triggered shift") & 
					unregisterHandler(handlerRegistrations[2], detailId, masterId, "master activation") & 
					unregisterHandler(handlerRegistrations[3], detailId, masterId, "detail activation");
		}
		return success;
	}

	/**
	 * detailId and masterId must be non-null because getId is called on them; unregisterDetail
	 * checks this before calling.
	 */
	private boolean unregisterHandler(ServiceRegistration registration, NexusId detailId, NexusId masterId, String handlerType) {
		if (registration == null) {
			String message = "Unable to unregister {0} event handler for Nexus detail \"{1}\" from master \"{2}\"";
			logger.log(Level.WARNING, TextUtils.merge(message, handlerType, detailId.getId(), masterId.getId()));
			return false;
		} else {
			registration.unregister();
			return true;
		}
	}

	void setEventAdmin(EventAdmin eventAdmin) {
		this.eventAdmin = eventAdmin;
	}

	EventAdmin getEventAdmin() {
		return eventAdmin;
	}

	void setBundleContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	BundleContext getBundleContext() {
		return bundleContext;
	}

	MasterIndex getMasterIndex() {
		return masterIndex;
	}

	/**
	 * Both callers pass false and log a message of their own.
	 */
	private boolean checkBundleContext(boolean logError) {
		if (bundleContext == null) {
			if (logError) {
				logger.log(Level.SEVERE, "Bundle Context is not available");
			}
			return false;
		}
		return true;
	}
}
