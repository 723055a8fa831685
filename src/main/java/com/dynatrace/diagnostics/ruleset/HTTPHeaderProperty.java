/*
 * Holds the HTTP header sensor settings as five boolean flags and moves them between the object, a
 * memento and an attribute index. saveState writes each flag under its own key plus a "type"
 * string, and restoreState reads them back. When a key is missing, the always-send flag and both
 * enforcement flags fall back to false, while the outmost and ASP.NET MVC flags keep their current
 * values. The two enforcement markers are kept apart from alwaysSendHeader: their enable and
 * disable methods never touch it. equals and hashCode compare all five flags on top of the
 * superclass state.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class HTTPHeaderProperty extends SensorProperty {

    private static final long serialVersionUID = 1L;

    /**
     * Type id of this property, stored as "type" in the memento.
     */
    public static final String PROPERTY_TYPE = "httpheader";

    /**
     * Memento key for isCaptureDetailsOnlyInOutmostCall. saveState and restoreState must use the
     * same string, so renaming it makes stored values unreadable and the field falls back to its
     * current value.
     */
    private static final String outmostKey = "outmost";

    private static final String aspNetMvcKey = "aspnetmvc";

    /**
     * Memento keys for alwaysSendHeader and the two enforcement markers. They are public, unlike
     * the two private keys above. Changing any of them stops restoreState from finding previously
     * saved values, which then read as false.
     */
    public static final String PROP_ALWAYS_SEND_HEADER = "alwayssenddynatraceheader";
    public static final String PROP_ENFORCE_ALWAYS_SEND_HEADER_BECAUSE_OF_DC_RUM = "enforcealwayssenddynatraceheader";
    public static final String PROP_ENFORCE_ALWAYS_SEND_HEADER_BECAUSE_OF_GOMEZ_APM = "enforcealwayssenddynatraceheadergomezapm";

    private boolean alwaysSendHeader;

    /**
     * Starts as true. It stays true after a restore from a memento that lacks the "outmost" key,
     * because restoreState passes the current value as the default.
     */
    private boolean isCaptureDetailsOnlyInOutmostCall = true;

    private boolean isCaptureAspNetMvcMethods = true;

    /**
	 * Tell whether "alwaysSendHeader" was enforced externally rather than set by the user explicitly
	 */
	private boolean enforceAlwaysSendHeaderBecauseOfDCRUM = false;
	/**
	 * Independent of the DC RUM marker, so both can be set at once. Neither marker is read when
	 * alwaysSendHeader is returned.
	 */
	private boolean enforceAlwaysSendHeaderBecauseOfGomezAPM = false;

    /**
     * Returns the type ({@link com.dynatrace.diagnostics.ruleset.SensorProperty.SensorPropertyType#HTTPHeaderProperty}) .
     * @see com.dynatrace.diagnostics.ruleset.SensorProperty#getType()
     * @see com.dynatrace.diagnostics.ruleset.SensorProperty.SensorPropertyType#HTTPHeaderProperty
     */
    @Override
    public SensorPropertyType getType() {
        return SensorPropertyType.HTTPHeaderProperty;
    }

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.ruleset.SensorProperty#getAttributes()
     */
    @Override
    public SensorAttributeIndex getAttributes() {
        // Each entry is keyed by a Messages constant. The enforcement markers are read straight
        // from their fields, the other flags through their getters, which return the same fields.
        SensorAttributeIndex index = new SensorAttributeIndex(getType());
        index.put(Messages.HTTPHeaderProperty_ALWAYS_ADD_DYNATRACE_HEADER_TO_RESPONSES, isAlwaysSendHeader());
        index.put(Messages.HTTPHeaderProperty_ALWAYS_ADD_DYNATRACE_HEADER_TO_RESPONSES_FORCED_BY_DCRUM, enforceAlwaysSendHeaderBecauseOfDCRUM);
        index.put(Messages.HTTPHeaderProperty_ALWAYS_ADD_DYNATRACE_HEADER_TO_RESPONSES_FORCED_BY_GOMEZAPM, enforceAlwaysSendHeaderBecauseOfGomezAPM);
        index.put(Messages.HTTPHeaderProperty_CAPTURE_FILTER_AND_SERVLET_DETAILS, isCaptureDetailsOnlyInOutmostCall());
        index.put(Messages.HTTPHeaderProperty_CAPTURE_ASPDOTNET_MVC_METHODS, isCaptureAspNetMvcMethods());
        return index;
    }

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.ruleset.SensorProperty#restoreState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface)
     */
    @Override
    public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {	
        // The default here is false rather than the field value. A memento without this key
        // therefore clears a previously set true, unlike the outmost and MVC flags below.
        alwaysSendHeader = mi.getBoolean(PROP_ALWAYS_SEND_HEADER, false);

        // Passing the field itself as the default keeps either the initializer's true or whatever
        // was set before restoring.
        isCaptureDetailsOnlyInOutmostCall = mi.getBoolean(outmostKey, isCaptureDetailsOnlyInOutmostCall);

        isCaptureAspNetMvcMethods = mi.getBoolean(aspNetMvcKey, isCaptureAspNetMvcMethods);
        
		enforceAlwaysSendHeaderBecauseOfDCRUM = mi.getBoolean(PROP_ENFORCE_ALWAYS_SEND_HEADER_BECAUSE_OF_DC_RUM, false);
		enforceAlwaysSendHeaderBecauseOfGomezAPM = mi.getBoolean(PROP_ENFORCE_ALWAYS_SEND_HEADER_BECAUSE_OF_GOMEZ_APM, false);
    }

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.ruleset.SensorProperty#saveState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface)
     */
    @Override
    public void saveState(MementoInterface mi, MementoCacheInterface mci) {
        mi.putBoolean(PROP_ALWAYS_SEND_HEADER, alwaysSendHeader);
        // The type id is written on every save, but restoreState does not read it back.
        mi.putString("type", PROPERTY_TYPE);

        mi.putBoolean(outmostKey, isCaptureDetailsOnlyInOutmostCall);

        mi.putBoolean(aspNetMvcKey, isCaptureAspNetMvcMethods);

		mi.putBoolean(PROP_ENFORCE_ALWAYS_SEND_HEADER_BECAUSE_OF_DC_RUM, enforceAlwaysSendHeaderBecauseOfDCRUM);
		mi.putBoolean(PROP_ENFORCE_ALWAYS_SEND_HEADER_BECAUSE_OF_GOMEZ_APM, enforceAlwaysSendHeaderBecauseOfGomezAPM);
    }

    /**
     * 
     * @return true if dynatrace response header is send on any response, false otherwise
     */
    public boolean isAlwaysSendHeader() {
        return alwaysSendHeader;
    }

    /**
     * 
     * @param alwaysSendHeader set true if dynatrace response header should be send on any response, false otherwise
     */
    public void setAlwaysSendHeader(boolean alwaysSendHeader) {
        this.alwaysSendHeader = alwaysSendHeader;
    }

    public boolean isCaptureDetailsOnlyInOutmostCall() {
        return isCaptureDetailsOnlyInOutmostCall;
    }

    public void setCaptureDetailsOnlyInOutmostCall(boolean isCaptureDetailsOnlyInOutmostCall) {
        this.isCaptureDetailsOnlyInOutmostCall = isCaptureDetailsOnlyInOutmostCall;
    }

    public boolean isCaptureAspNetMvcMethods() {
        return isCaptureAspNetMvcMethods;
    }

    public void setCaptureAspNetMvcMethods(boolean isCaptureAspNetMvcMethods) {
        this.isCaptureAspNetMvcMethods = isCaptureAspNetMvcMethods;
    }

    /* (non-Javadoc)
     * @see com.dynatrace.diagnostics.ruleset.SensorProperty#clone()
     */
    @Override
    public HTTPHeaderProperty clone() {
        // Only casts the superclass result. Every field declared in this class is a primitive
        // boolean, so there are no referenced objects here to copy.
        return (HTTPHeaderProperty) super.clone();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are the hashes Boolean uses for true and false. Example: with super hash h
        // and alwaysSendHeader true, the result after this step is 31*h+1231. Each later flag
        // multiplies by 31 again, so the order of these lines changes the value but not its
        // consistency with equals.
        result = prime * result + (alwaysSendHeader ? 1231 : 1237);
		result = prime * result + (enforceAlwaysSendHeaderBecauseOfDCRUM ? 1231 : 1237);
        result = prime * result + (isCaptureAspNetMvcMethods ? 1231 : 1237);
        result = prime * result + (isCaptureDetailsOnlyInOutmostCall ? 1231 : 1237);
		result = prime * result + (enforceAlwaysSendHeaderBecauseOfGomezAPM ? 1231 : 1237);
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // Requires the exact same class, so a subclass instance with identical flags is never
        // equal to this one.
        if (getClass() != obj.getClass())
            return false;
        HTTPHeaderProperty other = (HTTPHeaderProperty) obj;
        if (alwaysSendHeader != other.alwaysSendHeader)
            return false;
		if (enforceAlwaysSendHeaderBecauseOfDCRUM != other.enforceAlwaysSendHeaderBecauseOfDCRUM)
			return false;
        if (isCaptureAspNetMvcMethods != other.isCaptureAspNetMvcMethods)
            return false;
        if (isCaptureDetailsOnlyInOutmostCall != other.isCaptureDetailsOnlyInOutmostCall)
            return false;
		if (enforceAlwaysSendHeaderBecauseOfGomezAPM != other.enforceAlwaysSendHeaderBecauseOfGomezAPM)
			return false;
        return true;
    }
    
	/* (non-Javadoc)
	 * Marks header sending as enforced because of DC RUM
	 */
	public void enableEnforcingHeaderSendingBecauseOfDCRUM() {
		// Sets only the marker. alwaysSendHeader is left as it is, and the two values are stored,
		// saved and compared separately.
		this.enforceAlwaysSendHeaderBecauseOfDCRUM = true;
	}
	
	/* (non-Javadoc)
	 * Marks header sending as no longer enforced because of DC RUM
	 */
	public void disableEnforcingHeaderSendingBecauseOfDCRUM() {
		// Clears only the DC RUM marker. alwaysSendHeader and the Gomez APM marker keep their
		// values.
		this.enforceAlwaysSendHeaderBecauseOfDCRUM = false;
	}
	
	/* (non-Javadoc)
	 * Marks header sending as enforced because of Gomez APM
	 */
	public void enableEnforcingHeaderSendingBecauseOfGomezAPM() {
		this.enforceAlwaysSendHeaderBecauseOfGomezAPM = true;
	}
	
	/* (non-Javadoc)
	 * Disables Gomez enforcing
	 */
	public void disableEnforcingHeaderSendingBecauseOfGomezAPM() {
		this.enforceAlwaysSendHeaderBecauseOfGomezAPM = false;
	}
	
	/* (non-Javadoc)
	 * Returns whether "alwaysSendHeader" is set because of DCRUM
	 */
	public boolean isSendingHeaderEnforcedBecauseOfDCRUM() {
		// Reports the marker alone and says nothing about the current value of alwaysSendHeader.
		return enforceAlwaysSendHeaderBecauseOfDCRUM; 
	}
	
	/* (non-Javadoc)
	 * Returns whether "alwaysSendHeader" is set because of Gomez APM
	 */
	public boolean isSendingHeaderEnforcedBecauseOfGomezAPM() {
		return enforceAlwaysSendHeaderBecauseOfGomezAPM; 
	}
}
