/*
 * Key that identifies a class by name and type byte: equality needs both to match, while the hash
 * comes from the name alone and is computed once.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetaClassBrowserKey {

    protected String className;
    protected final byte type;
    protected int nameHashCode;

    public MetaClassBrowserKey(String className, byte type) {
        this.className = className;
        this.type = type;
    }

    public String getClassName() {
        return className;
    }
    
    public byte getType() {
        return type;
    }

    /**
     * The name hash is cached in nameHashCode; a null name gives 0, and a name whose hash is 0 is
     * recomputed on every call. The type is not hashed, so keys differing only in type share a
     * bucket but are not equal.
     */
    @Override
    public final int hashCode() {
        // precalculate the hashcode of the class name! That prevents another
        // hash code invocation!
        if (nameHashCode == 0 && className != null) {
            nameHashCode = className.hashCode();
        }
        return nameHashCode;
    }

    /**
     * Accepts any instance of this class or a subclass, comparing the type first because it is
     * cheaper than the name.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!(obj instanceof MetaClassBrowserKey)) {
            return false;
        }

        MetaClassBrowserKey key = (MetaClassBrowserKey) obj;

        if (this.type != key.type) {
            return false;
        }

        // atLeast the final check if the class names are really equal!
        return this.getClassName().equals(key.getClassName());
    }

    @Override
    public String toString() {
        return "className=" + className + ", type=" + type;
    }
}
