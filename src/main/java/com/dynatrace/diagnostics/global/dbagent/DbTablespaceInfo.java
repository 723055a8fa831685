/*
 * Holds one tablespace's size figures as a serializable live item. The values are fixed at
 * construction, and only the autogrowth flag and file path stay mutable. toString renders every
 * field for logging.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory")
public class DbTablespaceInfo implements DbLiveItem {
    public final String name;
    public final Double total;
    public final Double free;
    public boolean autogrowth;
    public String filepath;

    public DbTablespaceInfo(String name, Double total, Double free) {
        // Defaults autogrowth to false and the file path to an empty string rather than null.
        this(name, total, free, false, "");
    }

    public DbTablespaceInfo(String name, Double total, Double free, boolean autogrowth, String filepath) {
        this.name = name;
        this.total = total;
        this.free = free;
        this.autogrowth = autogrowth;
        this.filepath = filepath;
    }
    @Override public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("DbTablespaceInfo");
        sb.append(" [name=").append(this.name);
        sb.append(", total=").append(this.total);
        sb.append(", free=").append(this.free);
        sb.append(", autogrowth=").append(this.autogrowth);
        sb.append(", filepath=").append(this.filepath);
        sb.append("]");
        return sb.toString();
    }

}
