/*
 * Accessor contract for a source entry's name, host, system profile name and source group id, each
 * exposed as a setter and getter pair.
 */
package com.dynatrace.diagnostics.global;

public interface SourceInfoInterface {

    public abstract void setName(String name);

    public abstract String getName();

    public abstract void setHost(String host);

    public abstract String getHost();

    public abstract void setSystemProfileName(String systemProfileName);

    public abstract String getSystemProfileName();

    public abstract void setSourceGroupId(String sourceGroupId);

    public abstract String getSourceGroupId();

}
