/*
 * Checks the JDBC URL helpers: reading host, port, database and instance or service name from
 * Oracle, SQL Server, jTDS and MySQL URLs, building jTDS and Oracle URLs that parse back, and
 * adding NTLM parameters. It also checks rewriting Microsoft-driver SQL Server URLs in place to
 * jTDS form, and the per-database limit on SQL text length.
 */
package com.dynatrace.diagnostics.global.dbagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DbMonitoringUtilsTest {

	@Test
	void parsesHostPortAndDatabaseOfOracleSqlServerAndMysqlUrls() {
		String oracleService = "jdbc:oracle:thin:@//dbhost:1521/orcl";
		assertEquals("dbhost", DbMonitoringUtils.getHostFromJdbcConnectionString(oracleService));
		// The "@//host:port/service" form gives the service; "@host:port:SID" gives the SID; with
		// no third part the name is "".
		assertEquals("1521", DbMonitoringUtils.getDbPortFromConnectionString(oracleService));
		assertEquals("orcl", DbMonitoringUtils.getDbNameFromConnectionString(oracleService));
		assertEquals("XE", DbMonitoringUtils.getDbNameFromConnectionString("jdbc:oracle:thin:@dbhost:1521:XE"));
		assertEquals("", DbMonitoringUtils.getDbNameFromConnectionString("jdbc:oracle:thin:@dbhost:1521"));

		String sqlServer = "jdbc:sqlserver://Sql01:1433;databaseName=Sales;instanceName=Prod";
		// The host keeps its case, "Sql01", but database and instance names come back lower-cased
		// as "sales" and "prod".
		assertEquals("Sql01", DbMonitoringUtils.getHostFromJdbcConnectionString(sqlServer));
		assertEquals("1433", DbMonitoringUtils.getDbPortFromConnectionString(sqlServer));
		assertEquals("sales", DbMonitoringUtils.getDbNameFromConnectionString(sqlServer));
		assertEquals("prod", DbMonitoringUtils.getSidServiceNameOrInstanceNameFromConnectionString(sqlServer));
		// In the jTDS "host\instance" form the host is lower-cased and the instance follows the
		// backslash; ";user=sa" is ignored.
		assertEquals("sql02", DbMonitoringUtils.getHostFromJdbcConnectionString("jdbc:jtds:sqlserver://sql02\\inst;user=sa"));
		assertEquals("inst", DbMonitoringUtils.getSqlServerInstanceName("jdbc:jtds:sqlserver://sql02\\inst;user=sa"));

		String mysql = "jdbc:mysql://Node1:3307,node2:3306/shop?useSSL=false";
		// With two hosts only the first is used, lower-cased, together with its port 3307; the
		// database name stops at '?'.
		assertEquals("node1", DbMonitoringUtils.getHostFromJdbcConnectionString(mysql));
		assertEquals("3307", DbMonitoringUtils.getDbPortFromConnectionString(mysql));
		assertEquals("shop", DbMonitoringUtils.getDbNameFromConnectionString(mysql));
		// A DB2 URL gives an empty host.
		assertEquals("", DbMonitoringUtils.getHostFromJdbcConnectionString("jdbc:db2://db2host:50000/x"));
	}

	@Test
	void oracleDescriptorsAndJtdsUrlsWithADatabasePathGiveTheBareServiceNameAndPort() {
		// In descriptor form the SERVICE_NAME value is returned.
		assertEquals("orcl", DbMonitoringUtils.getOracleDbName(
				"jdbc:oracle:thin:@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1521))(CONNECT_DATA=(SERVICE_NAME=orcl)))"));
		// A jTDS URL with a "/sales" path still yields port 1433.
		assertEquals("1433", DbMonitoringUtils.getDbPortFromConnectionString("jdbc:jtds:sqlserver://sql01:1433/sales;user=sa"));
	}

	@Test
	void generatedUrlsParseBackAndMicrosoftUrlsAreRewrittenToJtds() {
		String jtds = DbMonitoringUtils.generateJdbcString(DbMonitoringDatabaseType.SQLSERVER, "sql01", "1433", "prod", null);
		// An instance argument becomes ";instance=prod" on a jTDS URL; the last argument here is
		// null.
		assertEquals("jdbc:jtds:sqlserver://sql01:1433;instance=prod", jtds);
		assertEquals("prod", DbMonitoringUtils.getSqlServerInstanceName(jtds));
		String oracle = DbMonitoringUtils.generateJdbcString(DbMonitoringDatabaseType.ORACLE, "ora", "1521", "svc", "");
		// The Oracle URL is built in service-name form; the last argument here is "".
		assertEquals("jdbc:oracle:thin:@//ora:1521/svc", oracle);
		assertEquals("svc", DbMonitoringUtils.getOracleDbName(oracle));
		assertEquals("jdbc:jtds:sqlserver://h;domain=CORP;useNTLMv2=true", DbMonitoringUtils.addNTLMParams("jdbc:jtds:sqlserver://h", "CORP", true));
		// With the flag true the domain and useNTLMv2=true are appended; with false the URL is
		// returned unchanged.
		assertEquals("jdbc:jtds:sqlserver://h", DbMonitoringUtils.addNTLMParams("jdbc:jtds:sqlserver://h", "CORP", false));

		DbAgentConfig config = new DbAgentConfig();
		config.setConnectionString("jdbc:sqlserver://sql01:1433;databaseName=Sales;instanceName=Prod");
		DbMonitoringUtils.rewriteConnectionUrlIfConfiguredWithMSDriver(config);
		// Host and port are kept, the instance name is lower-cased and databaseName is dropped.
		assertEquals("jdbc:jtds:sqlserver://sql01:1433;instance=prod", config.getConnectionString());
	}

	@Test
	void sqlTextLimitsDependOnTheDatabase() {
		// 5000 'x' characters exceed the Oracle limit and fit the SQL Server one; 10000 still fit
		// MySQL's.
		String text = new String(new char[5000]).replace('\0', 'x');
		assertFalse(DbMonitoringUtils.isSqlTextInLimit(DbMonitoringDatabaseType.ORACLE, text));
		assertTrue(DbMonitoringUtils.isSqlTextInLimit(DbMonitoringDatabaseType.SQLSERVER, text));
		assertTrue(DbMonitoringUtils.isSqlTextInLimit(DbMonitoringDatabaseType.MYSQL, text + text));
	}
}
