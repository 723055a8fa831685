/*
 * Gathers the property key strings for the database agent, most declared next to a _DEFAULT_VAL
 * constant of the matching type. It also holds fixed limits and the minimum versions for two
 * features. Nothing here is computed beyond simple arithmetic on durations.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.util.modern.Version;

public final class DBAgentConstants {
	/**
	 * Private constructor, so the class cannot be instantiated from outside; it only holds
	 * constants.
	 */
	private DBAgentConstants() {
	}
	
	/**
	 * Both feature minimums below use the same Version.version_6_5_0_release constant.
	 */
	public static final Version MIN_SLOW_QUERY_SCHEMA_SUPPORTED_VERSION = Version.version_6_5_0_release;
		
	public static final Version MIN_TABLESPACE_AUTOGROWTH_SUPPORTED_VERSION = Version.version_6_5_0_release;

	public static final String AGENT_PROPTERTY_VALUE_AGENT_SUBTECHTYPE_DB_AGENT = "database";
	public static final String PROPERTY_STATUS_REFRESH_TIMER_INITIAL_DELAY = "db.agent.status.refresh.initial.delay";
	/**
	 * 1 * 1000 is 1000, one second when read as milliseconds like the commented timeouts further
	 * down.
	 */
	public static final int PROPERTY_STATUS_REFRESH_TIMER_INITIAL_DELAY_DEFAULT_VAL = 1 * 1000;

	public static final String PROPERTY_TRY_START_FAILED_DB_AGENTS_TIMER_INITIAL_DELAY = "db.agent.try.start.failed.initial.delay";
	/**
	 * 15 * 60 * 1000 = 900000, fifteen minutes in milliseconds; the period default below has the
	 * same value under a different name.
	 */
	public static final int PROPERTY_TRY_START_FAILED_DB_AGENTS_TIMER_DEFAULT_VAL = 15 * 60 * 1000;
	
	
	
	public static final String PROPERTY_STATUS_REFRESH_TIMER_PERIOD = "com.dynatrace.db.agent.status.refresh.timer.period";
	/**
	 * 30 * 1000 = 30000, thirty seconds in milliseconds.
	 */
	public static final int PROPERTY_STATUS_REFRESH_TIMER_PERIOD_DEFAULT_VAL = 30 * 1000;
	
	public static final String PROPERTY_TRY_START_FAILED_DB_AGENTS_TIMER_PERIOD = "com.dynatrace.db.agent.try.start.failed.timer.period";
	public static final int PROPERTY_TRY_START_FAILED_DB_AGENTS_DEFAULT_VAL = 15 * 60 * 1000;
	
	public static final String PROPERTY_DB_AGENT_RUN_INTERVAL_MS = "com.dynatrace.db.agent.try.start.failed.interval";
	/**
	 * Declared as long, like the other interval, sampling and timeout defaults here, while the
	 * delay and period defaults above are int.
	 */
	public static final long PROPERTY_DB_AGENT_RUN_INTERVAL_MS_DEFAULT_VAL = 30000;
	
	public static final String PROPERTY_DB_AGENT_EXPLAIN_PLAN_DIALOG_TREE_EXPAND_LEVEL = "db.agent.explain.plan.expand.level";
	public static final int PROPERTY_DB_AGENT_EXPLAIN_PLAN_DIALOG_TREE_EXPAND_LEVEL_DEFAULT_VAL = 10;
	
	public static final String PROPERTY_DB_AGENT_CACHE_REFRESH_INTERVAL_MS = "db.agent.analyzer.cache.refresh.interval";
	public static final long PROPERTY_DB_AGENT_CACHE_REFRESH_INTERVAL_DEFAULT_VAL = 60000;

	public static final String PROPERTY_DB_AGENT_LIVE_VIEW_SAMPLING_TIME = "com.dynatrace.db.agent.live.view.sampling.time";
	public static final long PROPERTY_DB_AGENT_LIVE_VIEW_SAMPLING_TIME_DEFAULT_VAL = 15000;

	public static final String PROPERTY_DB_AGENT_TOP_SQLS_TO_MONITOR = "com.dynatrace.db.agent.live.view.top.sql.number";
	public static final int PROPERTY_DB_AGENT_TOP_SQLS_TO_MONITOR_DEFAULT_VAL = 20;

	public static final String PROPERTY_DB_MONITORING_LIVE_CACHE_TIMEOUT =  "com.dynatrace.db.monitoring.live.view.cache.timeout";
	/**
	 * 60 * 1000 = 60000, one minute in milliseconds.
	 */
	public static final long PROPERTY_DB_MONITORING_LIVE_CACHE_TIMEOUT_DEFAULT_VAL = 60 * 1000;

	public static final String PROPERTY_HOST_REACH_TIMEOUT = "com.dynatrace.db.agent.host.reach.timeout";
	public static final int PROPERTY_HOST_REACH_TIMEOUT_DEFAULT_VAL = 10000; // 10s

	public static final String PROPERTY_CONNECTION_CHECKOUT_TIMEOUT = "com.dynatrace.db.agent.connection.checkout.timeout";
	public static final int PROPERTY_CONNECTION_CHECKOUT_TIMEOUT_DEFAULT_VAL = 20000; // 20s

	public static final String DEBUG_PROPERTY_DB_FAKE_AGENT_COUNT = "com.dynatrace.debug.db.agent.center.fake.agents.count";
	public static final String DEBUG_PROPERTY_DB_MAX_AGENTS_CHECK = "com.dynatrace.debug.db.agent.max.agents.check";
	public static final boolean DEBUG_PROPERTY_DB_MAX_AGENTS_CHECK_DEFAULT_VAL = true;

	/**
	 * Fixed limit with no property key of its own.
	 */
	public static final int MAX_DB_AGENTS_PER_SERVER = 500;

	public static final String DB_AGENT_CONNECTION_POOL_SIZE_PROPERTY = "com.dynatrace.db.agent.connection.pool.size";
	public static final int DB_AGENT_CONNECTION_POOL_SIZE_PROPERTY_DEFAULT_VAL = 6;

	public static final String PROPERTY_FILTER_OWN_QUERIES_IN_LIVE_VIEW = "db.agent.skip.own.queries.in.live.view";
	public static final boolean PROPERTY_FILTER_OWN_QUERIES_IN_LIVE_VIEW_DEFAULT_VAL = true;
	public static final String PROPERTY_DB_MONITORING_EXPLAINPLAN_TIMEOUT = "db.monitoring.explain.plan.timeout";
	/**
	 * 30 * 1000 = 30000, thirty seconds in milliseconds.
	 */
	public static final long PROPERTY_DB_MONITORING_EXPLAINPLAN_TIMEOUT_DEFAULT_VAL = 30 * 1000;

	public static final String DEBUG_FLAG_DB_AGENT_ORACLE_CHECK_PRIVILEGES = "com.dynatrace.db.agent.oracle.check.privileges";
	public static final String DEBUG_FLAG_DB_AGENT_SQLSERVER_CHECK_PRIVILEGES = "com.dynatrace.db.agent.sqlserver.check.privileges";
	public static final String DEBUG_FLAG_DB_AGENT_MYSQL_CHECK_PRIVILEGES = "com.dynatrace.db.agent.mysql.check.privileges";

	/**
	 * One shared default for all three per-database privilege-check flags above.
	 */
	public static final boolean DEBUG_FLAG_DB_AGENT_CHECK_PRIVILEGES_DEFAULT_VAL = true;

	public static final String DOMAIN_PROPERTY = "domain";
	public static final String NTLMV2_PROPERTY = "useNTLMv2";
	/**
	 * Constant text lengths per database type, with no property key to override them.
	 */
	public static final int ORACLE_QUERY_TEXT_LIMIT = 4000;
	public static final int SQLSERVER_QUERY_TEXT_LIMIT = 8000;
}
