/*
 * Decides whether an SQL text calls a stored procedure or function, with a different check for
 * each database type. SQL Server text goes to TSQLCommands. Oracle and MySQL text has its
 * punctuation removed and its whitespace collapsed, and is then searched for keywords. Any other
 * type throws.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.global.dbagent.mssql.TSQLCommands;
import com.google.common.base.Preconditions;

import java.util.regex.Pattern;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;

public class DbIsStoredProcedureOrFunctionCall {

	public static boolean isStoredProcOrFunction( final String sql, final DbMonitoringDatabaseType dbType ) {
		Preconditions.checkArgument( dbType != null, "[DbMonitoringDatabaseType:null]" );
		// Null, empty or whitespace-only SQL is rejected, and the message includes the given text.
		Preconditions.checkArgument( sql != null && StringUtils.isNotBlank( sql ), "<sql>" + sql + "</sql>" );
		
		if ( DbMonitoringDatabaseType.SQLSERVER.equals( dbType ) ) {
			return TSQLCommands.isTSQLStoredProcedureOrFunctionCall( sql );
		} else if ( DbMonitoringDatabaseType.ORACLE.equals( dbType ) 
				|| DbMonitoringDatabaseType.MYSQL.equals( dbType ) ) {
			// For example, "{call my_proc(?)}" becomes "call myproc", and \bcall\b then finds a
			// match. Only the exec alternative is anchored by ^; the other keywords match anywhere
			// in the text.
			final String tmp = StringUtils.normalizeSpace( sql.replaceAll( "\\p{Punct}", "" ) );
			return storedProcPattern.matcher( tmp ).find();
		} else {
			throw new NotImplementedException( "Unhandled [DbMonitoringDatabaseType:" + dbType + "]" );
		}
	}

	// Keywords that mark a stored procedure or function call (Oracle and MySQL), matched case-insensitively
	private static final Pattern storedProcPattern = Pattern.compile( "^ ?\\bexec\\b|\\bcall\\b|\\bdeclare\\b|\\bshow\\b|\\bcreate procedure\\b|\\bcreate function\\b", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE );

}
