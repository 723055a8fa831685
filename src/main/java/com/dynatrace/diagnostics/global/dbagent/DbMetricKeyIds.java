/*
 * Defines string constants used as metric keys for Oracle, SQL Server and MySQL monitoring. The
 * constants are grouped by database type. Each value is a readable label, and several labels are
 * shared between types. A key matches only if the string is identical, including case and spacing.
 */
package com.dynatrace.diagnostics.global.dbagent;

/**
 * Database metric key id's.
 */
public class DbMetricKeyIds {

	/* Oracle Metric Keys
	 *   
	 */
	public static final String DB_ORACLE_USER_CALLS_COUNT = "User calls count";
	/**
	 * The Oracle CPU keys split CPU time into foreground, background, idle and non-DB use.
	 */
	public static final String DB_ORACLE_FOREGROUND_CPU_USAGE = "Foreground CPU usage";
	public static final String DB_ORACLE_BACKGROUND_CPU_USAGE = "Background CPU usage";
	public static final String DB_ORACLE_CPU_IDLE = "CPU idle";
	/**
	 * Has the same value as DB_SQLSERVER_CPU_OTHER_PROCESSES, so both resolve to one key string.
	 */
	public static final String DB_ORACLE_CPU_OTHER_PROCESSES = "Non DB CPU usage";
	
	/**
	 * These five Oracle keys divide time spent into SQL execution, PL/SQL execution, connection
	 * management, parsing and other.
	 */
	public static final String DB_ORACLE_TIMESPENT_SQL_EXEC_TIME = "Sql execute time";
	public static final String DB_ORACLE_TIMESPENT_PLSQL_EXEC_TIME = "PL/SQL execute elapsed time";
	public static final String DB_ORACLE_TIMESPENT_CONNECTION_MANAGEMENT_TIME = "Connection management";
	public static final String DB_ORACLE_TIMESPENT_SQL_PARSE_TIME = "SQL parse time";
	public static final String DB_ORACLE_TIMESPENT_OTHER = "Time spent on other activities";	
	
	public static final String DB_ORACLE_PHYSICAL_READ_BYTES = "physical read total bytes";
	public static final String DB_ORACLE_PHYSICAL_WRITE_BYTES = "physical write total bytes";
	
	public static final String DB_ORACLE_SESSION_COUNT_ACTIVE = "active session count";
	/**
	 * Has the same value as DB_SQLSERVER_SESSION_COUNT_ALL. DB_MYSQL_SESSION_COUNT_ALL uses a
	 * different string, "All session count".
	 */
	public static final String DB_ORACLE_SESSION_COUNT_ALL = "all sessions count";
	
	/**
	 * Has the same value as the SQL Server and MySQL total-wait-time keys.
	 */
	public static final String DB_ORACLE_TOTAL_WAIT_TIME_PER_SEC = "Total wait time per sec";
	
	/**
	 * Connected and configured node counts are separate keys, so the two values can be compared.
	 */
	public static final String DB_ORACLE_CLUSTER_CONNECTED_NODES = "Connected Nodes";
	public static final String DB_ORACLE_CLUSTER_CONFIGURED_NODES = "Configured Nodes";
	
	/* SQL Server Metric Keys
	 *   
	*/
	public static final String DB_SQLSERVER_USER_CALLS_COUNT = "Batch requests per second";
	/**
	 * SQL Server uses one database CPU usage key, with no foreground and background split.
	 */
	public static final String DB_SQLSERVER_CPU_USAGE = "Db CPU usage";
	public static final String DB_SQLSERVER_CPU_IDLE = "Db CPU idle";
	public static final String DB_SQLSERVER_CPU_OTHER_PROCESSES = "Non DB CPU usage";
	/**
	 * The value contains two spaces before "on", and any lookup must use it exactly.
	 */
	public static final String DB_SQLSERVER_DISK_BYTES_READ = "Number of bytes read issued per second  on the files";
	public static final String DB_SQLSERVER_DISK_BYTES_WRITTEN = "Number of bytes written per second issued on the files";
	public static final String DB_SQLSERVER_SESSION_COUNT_RUNNING = "running session count";
	public static final String DB_SQLSERVER_SESSION_COUNT_ALL = "all sessions count";
	public static final String DB_SQLSERVER_SQL_COMPILATIONS_PER_SEC = "SQL Compilations per sec";
	public static final String DB_SQLSERVER_SQL_RECOMPILATIONS_PER_SEC = "SQL Re-Compilations per sec";
	public static final String DB_SQLSERVER_TOTAL_WAIT_TIME_PER_SEC = "Total wait time per sec";
	public static final String DB_SQLSERVER_GENERAL_STATS_PROCESSES_BLOCKED = "General Statistics - Processes Blocked";
	/**
	 * The unit, milliseconds, is written into the key string itself.
	 */
	public static final String DB_SQLSERVER_LOCKS_LOCK_WAIT_TIME = "Locks - Lock Wait Time (ms)";
	public static final String DB_SQLSERVER_LOCKS_DEADLOCKS_PER_SEC = "Locks - Number of Deadlocks/sec";
	
	// MySQL metric db keys
	public static final String DB_MYSQL_SESSION_COUNT_ACTIVE = "Active session count";
	public static final String DB_MYSQL_SESSION_COUNT_ALL = "All session count";
	public static final String DB_MYSQL_FILES_READ_BYTES = "Bytes read from files";
	public static final String DB_MYSQL_FILES_WRITE_BYTES = "Bytes written to files";
	public static final String DB_MYSQL_TOTAL_WAIT_TIME_PER_SEC = "Total wait time per sec";
	/**
	 * These MySQL keys count executed statements per second, in total and by statement type.
	 */
	public static final String DB_MYSQL_EXECUTED_QUERIES = "Executed queries per second";
	public static final String DB_MYSQL_EXECUTED_SELECTS = "Selects per second";
	public static final String DB_MYSQL_EXECUTED_INSERTS = "Inserts per second";
	public static final String DB_MYSQL_EXECUTED_UPDATES = "Updates per second";
	public static final String DB_MYSQL_EXECUTED_DELETES = "Deletes per second";
	public static final String DB_MYSQL_TABLE_CACHE_HIT_RATE = "Table cache hit rate";
	/**
	 * The three QCache keys cover query cache hits, queries held in the cache and prunes caused by
	 * low memory.
	 */
	public static final String DB_MYSQL_QCACHE_HITS = "QCache hits";
	public static final String DB_MYSQL_QCACHE_QUERIES_IN_CACHE = "QCache queries in cache";
	public static final String DB_MYSQL_QCACHE_LOW_MEM_PRUNES = "QCache low memory prunes";
}
