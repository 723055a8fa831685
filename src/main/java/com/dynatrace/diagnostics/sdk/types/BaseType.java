package com.dynatrace.diagnostics.sdk.types;

import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

/**
 * Superclass for all type implementations. A derived type can be set using
 * {@link #setValue(String)}. The {@link #getValue()} method returns the
 * correct Object subtype depending on the derived type implementation. The type
 * is also able to determine its {@link #getDefaultValue() default value}.<br>
 * <br>
 * New types can be easily defined by subclassing BaseType. But make sure, that the
 * derived types are registered at the {@link com.dynatrace.diagnostics.sdk.types.factory.TypeFactory factory}
 * as well as in the serialization factories.<br>
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", 
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public abstract class BaseType implements Serializable{

	// Not written by the listed serializers, so after deserialization getStringValue is null until
	// setValue is called again.
	@IgnoredBySerializers({"ANY"})
	private String stringValue;
	
	public BaseType(){}
	
	public abstract Object getValue();

	public String getStringValue(){
	    return stringValue;
	}
	
	public abstract Object getDefaultValue();
	
	public abstract Object getTypeDefaultValue();
	
	// Validation only; it does not change the held value.
	public abstract boolean checkValue(String value);
	
	/**
	 * Sets a string value and calls an abstract method
	 *
	 * @param value
	 */
	public void setValue(String value) {
	    // The raw string is kept before parsing, so getStringValue still returns the input even
	    // when setValueInternal rejects or ignores it.
	    stringValue = value;
	    setValueInternal(stringValue);
	}
	
    // Called only from setValue, after stringValue is stored; subclasses decide how unparseable or
    // null input is handled.
    protected abstract void setValueInternal(String value);

    public abstract void setDefaultValue(String value);
    
    /**
     * this is a stable id that should be used by serialization as the underlying id.
     *  
     * @return the stable typeId
     */
    public abstract String getTypeId();
}
