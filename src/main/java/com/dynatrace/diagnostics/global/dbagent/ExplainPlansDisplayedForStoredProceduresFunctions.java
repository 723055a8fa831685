/*
 * Maps a database type to whether its execution plans are shown for stored procedures and
 * functions.
 */
package com.dynatrace.diagnostics.global.dbagent;

import org.apache.commons.lang3.NotImplementedException;

/**
 * tells whether execution plans are displayed for stored procedures and functions
 */
public class ExplainPlansDisplayedForStoredProceduresFunctions {

	public static boolean databaseType(DbMonitoringDatabaseType dbType){

		switch(dbType){
			case SQLSERVER: return true;

			case ORACLE: return false;
			case MYSQL: return false;

			// Any type not listed fails with NotImplementedException; a null type throws
			// NullPointerException at the switch.
			default: throw new NotImplementedException("is ExplainPlan displayed for stored procedures and functions of [DbMonitoringDatabaseType:" + dbType + "]?");
		}
	}
}
