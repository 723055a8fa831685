package com.dynatrace.diagnostics.global;

import java.util.List;

/**
 * Groups sources under one system profile; matchPattern decides whether a source belongs to the
 * group.
 */
public interface SourceGroupInfoInterface {

    /** Returns, if the given source matches the pattern of this source group.
     * @param sourceInfo
     *          Source Info of Source taken from Analysis data files
     * @return true <=> source can be hold in this source group
     */
    public abstract boolean matchPattern(SourceInfoInterface sourceInfo);

    public abstract void addSource(SourceInfoInterface si);

    public abstract String getSystemProfileId();

    public abstract void setSystemProfileId(String systemProfileId);

    public abstract void setSourceGroupName(String name);

    public abstract String getSourceGroupName();

    public abstract List<SourceInfoInterface> getSourceList();

}
