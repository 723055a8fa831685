package com.dynatrace.diagnostics.core.serialization.cache;

import com.dynatrace.diagnostics.sdk.core.ReferenceManagerInterface;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SerializationCache which caches runtime ids of ReferenceObjectInterfaces
 * 
 * With the optional ReferenceManager this cache will be able to resolve the requested runtime ids.
 * Without the reference manager it creates every time a new ReferenceObjectInterface, but sets the requested runtime
 * id.
 */
public abstract class ReferenceObjectCache<T extends ReferenceObjectInterface<?>> extends
		DefaultSerializationCache<T> {
	/**
	 * Debug is read once from a system property at class load; changing the property later has no
	 * effect.
	 */
	private static final Logger logger = Logger.getLogger(ReferenceObjectCache.class.getName());
	/** Activates debug logging */
	public static final boolean debug =
			"true".equals(System.getProperty("com.dynatrace.referenceobjectcache.debug"));
	/** Optional manager used to resolve runtime ids */
	protected ReferenceManagerInterface referenceManager;

	protected ReferenceObjectCache(ReferenceType type) {
		// No manager: every positive id yields a fresh entry carrying that id.
		this(type, null);
	}

	protected ReferenceObjectCache(ReferenceType type, ReferenceManagerInterface rManager) {
		super(type);

		setReferenceManager(rManager);
	}

	/**
	 * Sets the reference manager
	 * 
	 * @param rManager  The manager used to resolve runtime ids. If null,
	 *                  a new entry carrying the requested runtime id is
	 *                  created instead
	 */
	public void setReferenceManager(ReferenceManagerInterface rManager) {
		this.referenceManager = rManager;
	}

	@Override
	public abstract T createNewEntry();

	@SuppressWarnings("unchecked")
	@Override
	public final T createNewEntry(Object id) {
		T o = null;
		// Unboxes the id, so a non-Integer id throws ClassCastException and a null id throws
		// NullPointerException.
		int refId = (Integer) id;
		if (ReferenceObjectCache.debug) {
			if (refId != 0)
				ReferenceObjectCache.logger.log(Level.INFO, "'" + refId + "' was REQUESTED...");
		}

		/* Runtime ids of 0 or smaller are not resolved. In that case we set
		 * the runtime id and return a new instance.
		 */
		if (refId <= 0) {
			o = createNewEntry();
			o.setRuntimeId(refId);
		} else {
			if (referenceManager != null) {
				// The manager's result is cast unchecked; a wrong type surfaces only where the
				// caller uses it.
				o = (T) referenceManager.get(refId);
				if (ReferenceObjectCache.debug && (o == null)) {
					ReferenceObjectCache.logger.log(Level.WARNING, "Reference object with runtime id '" + refId
							+ "' was not provided by reference manager");
				}
			} else {
				o = createNewEntry();
				o.setRuntimeId(refId);
			}

			// fall back to an empty entry if the id could not be resolved
			if (o == null) {
				// An unresolved id yields an entry with runtime id 0 rather than the requested id,
				// so callers cannot tell which id failed.
				o = createNewEntry();
				o.setRuntimeId(0);
			}
		}

		if (ReferenceObjectCache.debug) {
			if (refId != 0)
				ReferenceObjectCache.logger.log(Level.INFO, "... RETURNED: '" + o.getClass().getSimpleName()
						+ "' with runtime id " + o.getRuntimeId());
		}

		return o;

	}

}
