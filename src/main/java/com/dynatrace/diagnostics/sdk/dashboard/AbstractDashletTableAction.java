/*
 * Dashlet action carrying a table name, empty by default; setTableName rejects null, so
 * getTableName never returns null.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

public abstract class AbstractDashletTableAction extends AbstractDashletAction {

	private String tableName = "";
			
	public void setTableName(String tableName) {
		if (tableName == null) {
			throw new NullPointerException("TableName must not be null!");
		}
		this.tableName  = tableName;
	}
	
	public String getTableName() {
		return tableName;
	}
	
}
