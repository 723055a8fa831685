/*
 * Host labels for the supported repository databases. Each constant carries a display name and a
 * description built once at construction by merging that name into a message template.
 */
package com.dynatrace.diagnostics.infrastructure;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

public enum RepositoryHostLabel implements HostLabel {
    
    DB2("DB2"),
    ORACLE("Oracle"),
    SQLSERVER("Microsoft SQL Server"),
    POSTGRES("PostgreSQL");
    
    
    private final String dbName;
    private final String description;
    
    private RepositoryHostLabel(String name) {
        this.dbName = name;
        description = TextUtils.merge(Messages.CmdbConfigManager_PERFORMANCE_WAREHOUSE_HOST_GROUP_DESCRIPTION, dbName);
    }
    
    @Override
    public String getName() {
        return dbName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Returns the constant name, e.g. SQLSERVER, whereas getName returns the display text
     * "Microsoft SQL Server".
     */
    @Override
    public String getId() {
        return name();
    }

    @Override
    public boolean isDefault() {
        return true;
    }

    @Override
    public InfrastructureType getType() {
        return InfrastructureType.Label;
    }
}
