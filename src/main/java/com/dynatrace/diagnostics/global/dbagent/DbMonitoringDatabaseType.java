/*
 * Lists the supported database types. Each type has a display name, a cluster display name, day
 * and night icon paths, and extra names. A type can be resolved from a JDBC string, from an
 * agent's properties, from text, or from a byte ordinal, and each returns null when nothing
 * matches.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.global.AgentInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public enum DbMonitoringDatabaseType {
	
	/**
	 * The arguments are, in order: display name, cluster display name, icon, night icon, and
	 * alternate names.
	 */
	ORACLE(
			"Oracle Database", 
			"Oracle Database with Real Application Clusters (RAC)", 
			"db/oracle_transparent_big.png",
			"db/oracle_transparent_big_dark.png",
			"Oracle"), 

	SQLSERVER(
			"Microsoft SQL Server", 
			"Microsoft SQL Server Cluster", 
			"db/mssql_transparent_big.png",
			"db/mssql_transparent_big_dark.png",
			"SQL Server"),
	
	/**
	 * MySQL uses the same icon path for both the day and the night variant.
	 */
	MYSQL(
			"MySQL Database", 
			"MySQL Database Cluster", 
			"db/mysql-logo-00.png",
			"db/mysql-logo-00.png",
			"MySQL") 
			; 
	
	private final String displayName;
	private final String clusterDisplayName;
	private final String iconForDbType;
	private final String iconNightForDbType;
	/**
	 * Matched case-sensitively in fromString, unlike the other names.
	 */
	private final Set<String> alternateNames = new HashSet<>();

	private DbMonitoringDatabaseType(String displayName, String clusterDisplayName, String iconForDbType, String iconNightForDbType, final String ... names) {
		this.displayName = displayName;
		this.clusterDisplayName = clusterDisplayName;
		this.iconForDbType = iconForDbType;
		this.iconNightForDbType = iconNightForDbType;
		if ( names != null ) {
			alternateNames.addAll( Arrays.asList( names ) );
		}
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getClusterDisplayName() {
		return clusterDisplayName;
	}

	public String getIconForDbType() {
		return iconForDbType;
	}

	public String getIconNightForDbType() {
		return iconNightForDbType;
	}
	
	/**
	 * Oracle is checked first, then SQL Server, then MySQL. The first match wins, and null is
	 * returned if none match.
	 */
	public static DbMonitoringDatabaseType fromJdbcString( final String jdbcString ) {
		if ( DbMonitoringUtils.isOracleAgent( jdbcString ) ) {
			return DbMonitoringDatabaseType.ORACLE;
		}
		if ( DbMonitoringUtils.isSqlServerAgent( jdbcString ) ) {
			return DbMonitoringDatabaseType.SQLSERVER;
		}
		if ( DbMonitoringUtils.isMysqlAgent( jdbcString ) ) {
			return DbMonitoringDatabaseType.MYSQL;
		}
		return null;
	}

	public static DbMonitoringDatabaseType fromAgent( final AgentInfo agent ) {
		final Properties agentProperties = agent == null ? null : agent.getProperties();
		if ( agentProperties != null ) {
			// A missing property becomes the text "null" through String.valueOf, and that text is
			// then passed to fromJdbcString.
			return fromJdbcString( String.valueOf( agentProperties.get( "agent.db.connection.string" ) ) );
		}
		return null;
	}

	public static DbMonitoringDatabaseType fromString( final String string ) {
		if ( StringUtils.isNotBlank( string ) ) {
			for ( DbMonitoringDatabaseType e : DbMonitoringDatabaseType.values() ) {
				// The enum name and both display names match in any case, but alternate names must
				// match exactly. For example, "sqlserver" resolves to SQLSERVER, while "sql
				// server" returns null.
				if ( string.equalsIgnoreCase( e.name() ) 
						|| string.equalsIgnoreCase( e.getDisplayName() ) 
						|| string.equalsIgnoreCase( e.getClusterDisplayName() )
						|| e.alternateNames.contains( string ) ) {
					return e;
				}
			}
		}
		return null;
	}
	
	public static boolean isClusterfromString( final String string ) {
		if ( StringUtils.isNotBlank( string ) ) {
			for ( DbMonitoringDatabaseType e : DbMonitoringDatabaseType.values() ) {
				// Only cluster display names count, so a plain display name returns false.
				if ( string.equalsIgnoreCase( e.getClusterDisplayName() ) ) {
					return true;
				}
			}
		}
		return false;
	}

	public static DbMonitoringDatabaseType fromByte(final byte ordinal){
		// Negative or out-of-range bytes return null. The mapping follows declaration order, so
		// reordering the constants changes which type each byte resolves to.
		if (ordinal < 0 || ordinal >= values().length){
			return null;
		} else {
			return values()[ordinal];
		}
	}

}
