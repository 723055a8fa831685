/*
 * Configures attribute capturing for ASP.NET requests by supplying the request sources an
 * attribute can be read from and persisting the chosen one. On save and restore the inherited
 * capture settings are handled by the superclass first, then this class adds the source under
 * "source" and, on save only, a fixed "type" marker. The inherited source field is cast to this
 * enum on both paths, so it must hold a SourceType or null.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class DotNetAspAttributeCapturingProperty extends WebAttributeCapturingProperty {
    
    private static final long serialVersionUID = 1L;
    
    @SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
    public static enum SourceType implements SourceTypeInterface {
        /**
         * HTTP GET/POST Parameter
         * HttpRequest["param"] in C#  
         */
        parameter(Messages.DotNetAspAttributeCapturingProperty_SOURCE_TYPE_PARAMETER),
        
        /** 
         * Http Headers
         * Request.Headers in C# 
         */
        requestHeader (Messages.DotNetAspAttributeCapturingProperty_SOURCE_TYPE_REQUEST_HEADER),
        
        /** 
         * Server Variables, e.g. User Agent Values, Remote Address
         * Request.ServerVariables in C# 
         */
        serverVariable (Messages.DotNetAspAttributeCapturingProperty_SOURCE_TYPE_SERVER_VARIABLES),
        
        /** 
         * Request Cookies
         * Request.Cookies in C# 
         */
        cookie (Messages.DotNetAspAttributeCapturingProperty_SOURCE_TYPE_REQUEST_COOKIES),
        
        /** 
         * Session Variables
         * Session.Contents in C# 
         */
        sessionAttribute (Messages.DotNetAspAttributeCapturingProperty_SOURCE_TYPE_SESSION_ENTRIES);
        
        /**
         * Localized display text taken from messages and returned by getDisplayName.
         */
        private final String description;
        
        SourceType(String description) {
            this.description = description;
        }
        
        @Override
        public String getDisplayName() {
            return description;
        }
        
        @Override
        public int getOrdinal() {
            // The ordinal follows declaration order, so reordering or inserting constants changes
            // which source a stored number maps to in fromOrdinal.
            return ordinal();
        }

        public static SourceType fromOrdinal(int ordinal) {
            // With five constants the valid range is 0 to 4; for example, 5 or -1 throws
            // IndexOutOfBoundsException.
            if(ordinal < 0 || ordinal >= values().length) {
                throw new IndexOutOfBoundsException("Invalid ordinal"); //$NON-NLS-1$
            }
            return SourceType.values()[ordinal];
        }        
    }

    @Override
    public SourceTypeInterface[] getSourceTypes() {
        // values() returns a fresh array on every call, so callers cannot change the enum through
        // it.
        return SourceType.values();
    }
    
    @Override
    public SensorPropertyType getType() {
        return SensorPropertyType.AspDotNetAttributeCapturingProperty;
    }

    @Override
    public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
        super.restoreState(memento, cache);
        // When "source" is absent, the current source is kept as the default.
        source = memento.getEnum("source", (SourceType)source); //$NON-NLS-1$
    }
    
    @Override
    public void saveState(MementoInterface memento, MementoCacheInterface cache) {
        super.saveState(memento, cache);
        // The "type" marker is written here but not read back by restoreState in this class.
        memento.putString("type", "attribute"); //$NON-NLS-1$ //$NON-NLS-2$
        memento.putEnum("source", (SourceType)source); //$NON-NLS-1$
    }

    @Override
    public DotNetAspAttributeCapturingProperty clone() {
        return (DotNetAspAttributeCapturingProperty)super.clone();
    }
}
