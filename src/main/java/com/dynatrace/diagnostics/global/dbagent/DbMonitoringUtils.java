/*
 * Parses JDBC connection strings for Oracle, SQL Server (Microsoft and jTDS forms) and MySQL into
 * host, port, database name and SID, service or instance name. It also builds connection strings
 * back from those parts and matches monitored database agents to one another. Each public
 * extractor first classifies the URL with isOracleAgent, isSqlServerAgent and isMysqlAgent, always
 * tested in that order, then hands it to a vendor parser built on plain string splitting; an
 * unrecognised URL yields an empty string. rewriteConnectionUrlIfConfiguredWithMSDriver chains the
 * extractors with generateJdbcString, and findAgentWithMatchingServiceOrInstanceName compares the
 * extracted names across agents. All fields are static and final, so no state is kept between
 * calls.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.sdk.logging.DebugLogger;
import com.dynatrace.diagnostics.util.compatible.SystemInfo;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class DbMonitoringUtils {

	private static final Logger logger = LoggerFactory.make();
	/**
	 * Used only for the INFO-level traces in findAgentWithMatchingServiceOrInstanceName; each
	 * trace is guarded by isLoggable, so its message string is built only when it would be
	 * written.
	 */
	private static final DebugLogger debugLogger = DebugLogger.useLoggerOfThisClass().logIfAnyDebugFlagIsActive("com.dynatrace.diagnostics.dbagent.debugLog", new String[0]);

	public static final String DEFAULT_HOST = "localhost"; 
	
	/**
	 * The prefixes are all lower case and the detectors compare them against a lower-cased URL, so
	 * detection ignores case; getOracleDbName and getOraclePort test the raw URL with startsWith
	 * and so accept only the lower-case thin prefix.
	 */
	private static final String oracleUrlPrefix = "jdbc:oracle:";
	private static final String oracleThinUrlPrefix = "jdbc:oracle:thin:";
	private static final String sqlServerUrlPrefix = "jdbc:sqlserver://";
	/**
	 * Has no trailing separator, so isSqlServerAgent accepts "jdbc:jtds:sqlserver" followed by
	 * anything; the parsers then try "://" and ":/" after it.
	 */
	private static final String jtdsUrlPrefix = "jdbc:jtds:sqlserver";
	private static final String mysqlUrlPrefix = "jdbc:mysql";
	private static final String mysqlLoadBalanceUrlPrefix = "jdbc:mysql:loadbalance://";
	private static final String mysqlReplicationUrlPrefix = "jdbc:mysql:replication://";
	private static final String mysqlSpyUrlPrefix = "jdbc:mysql_spy://";

	private static final String oracleVersionRegex = "Oracle Database [0-9a-z-A-Z ]* Edition";
	private static final Pattern oracleVersionPattern = Pattern.compile(oracleVersionRegex);

	public static String getHostFromJdbcConnectionString(String connectionUrl) {
		if (isOracleAgent(connectionUrl)) {
			String hostName = connectionUrl.substring(connectionUrl.indexOf("@") + 1);

			if(hostName.startsWith("//")) {
				hostName = hostName.substring("//".length());
			}

			String[] split = hostName.split("/");
			if (split.length >= 2)
				hostName = split[0];

			String[] split2 = hostName.split(":");

			return split2[0];
		}
		if (isSqlServerAgent(connectionUrl)) {
			// s is lower-cased only for the prefix tests; each match re-slices connectionUrl, so
			// the host keeps its case. If none of the three forms matches, s stays lower-cased and
			// unstripped.
			String s = connectionUrl.toLowerCase();
			String delim = ";";

			if(s.startsWith(jtdsUrlPrefix + "://")) {
				s = connectionUrl.substring(jtdsUrlPrefix.length() + "://".length(), connectionUrl.length());
			} else if(s.startsWith(jtdsUrlPrefix + ":/")) {
				s = connectionUrl.substring(jtdsUrlPrefix.length() + ":/".length(), connectionUrl.length());
			} else if(s.startsWith(sqlServerUrlPrefix)) {
				s = connectionUrl.substring(sqlServerUrlPrefix.length(), connectionUrl.length());
			}

			// A bracketed host such as "[::1]:1433" gives "::1" here, before the split on ":"
			// below could break the address apart.
			if( s.startsWith("[")) {
				int indexOf = s.lastIndexOf("]");
				if( indexOf > -1)
					return s.substring(1, indexOf);
			}

			// A "/" marks the jTDS "host:port/database" form; otherwise properties follow the host
			// after ";".
			String splitDelimiter = null;
			if (s.indexOf("/") != -1)
			{
				splitDelimiter = "/";
			}
			else
			{
				splitDelimiter = delim;
			}

			String[] split = s.split(splitDelimiter);

			String hostName = split[0];

			String[] split2 = hostName.split(":");
			hostName = split2[0];

			if( split.length > 0) {
				return hostName.split("\\\\")[0];
			}

			return s;
		}

		if (isMysqlAgent(connectionUrl)) {
			// The URL is lower-cased before stripping, so the MySQL host comes back in lower case.
			String host = stripMysqlUrlPrefix(connectionUrl.toLowerCase());

			// jdbc:mysql://<host:port(,host2:port2 ...)>/<dbname>?a=b&c=d example: jdbc:mysql://host1,host2/dbname
			String urlToParse = host.split("\\?")[0].replaceAll("/", ":");

			String[] split = urlToParse.split(":");
			if (split.length == 0) return SystemInfo.getLocalHostName();
			host = split[0];
			// Without a port, the first part still holds the whole host list, e.g. "host1,host2";
			// only the first host is kept.
			if(host.indexOf(",") > 0) {
				host = host.split(",")[0];
			}

			return host;
		}
		return "";
	}
	
	private static String stripMysqlUrlPrefix(String s) {
		String stripped = s.substring(mysqlUrlPrefix.length() + "://".length(), s.length());
		if(s.startsWith(mysqlLoadBalanceUrlPrefix)) {
			stripped = s.substring(mysqlLoadBalanceUrlPrefix.length(), s.length());
		}
		if(s.startsWith(mysqlReplicationUrlPrefix)) {
			stripped = s.substring(mysqlReplicationUrlPrefix.length(), s.length());
		}
		if(s.startsWith(mysqlSpyUrlPrefix)) {
			stripped = s.substring(mysqlSpyUrlPrefix.length(), s.length());
		}
		return stripped;

	}

	/**
	 * Returns the "agent.db.version" property trimmed, or null when the agent, its properties or a
	 * non-blank value is missing; a value that is not a String is converted with String.valueOf.
	 */
	public static String getVersionFromDbAgent(AgentInfo agent)
	{
		if (agent == null) return null;
		Properties properties = agent.getProperties();
		if (properties == null) return null;
		// A missing property stays null here, and null is blank, so null is returned.
		Object dbVersionRaw = properties.get("agent.db.version");
		String dbVersionRawString = dbVersionRaw == null ? null : String.valueOf(dbVersionRaw);
		if (StringUtils.isNotBlank(dbVersionRawString)) return dbVersionRawString.trim();
		return null;
	}

	/**
	 * Besides the case-insensitive "jdbc:oracle:" prefix, an "@" is required, and the Oracle host
	 * parser relies on it to find where the host starts.
	 */
	public static boolean isOracleAgent(String connectionString) {
		return StringUtils.isNotEmpty(connectionString) && connectionString.toLowerCase().startsWith(oracleUrlPrefix)
				&& (connectionString.indexOf("@") > -1);
	}

	public static boolean isSqlServerAgent(String jdbcConnectionString) {
		return StringUtils.isNotEmpty(jdbcConnectionString)
				&& (jdbcConnectionString.toLowerCase().startsWith(sqlServerUrlPrefix) || (jdbcConnectionString
						.toLowerCase().startsWith(jtdsUrlPrefix)));
	}

	public static boolean isConnectionStringMSDriverCompatible(String connectionString) {
		return StringUtils.isNotEmpty(connectionString) && connectionString.toLowerCase().startsWith(sqlServerUrlPrefix);
	}

	/**
	 * Should reduce a Oracle Database version string down to just the
	 * Edition e.g. "Personal Edition" or "Enterprise Edition"
	 *
	 * @param versionString the version string; unmatched strings are logged at fine level
	 * @return the edition as defined before or null if no valid edition was found 
	 */
	public static String shortenOracleVersionString(String versionString) {
		String trimmed = StringUtils.trim(versionString);
		Matcher matcher = oracleVersionPattern.matcher(trimmed);
		
		// find() takes the first match anywhere, and the character class stops at punctuation, so
		// "Oracle Database 11g Enterprise Edition Release 11.2.0.1.0 - 64bit Production" returns
		// "Oracle Database 11g Enterprise Edition", prefix included.
		if(matcher.find()) {
			return matcher.group();
		}
		
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(MessageFormat.format("Failed to shorten Oracle DB Version string: \"{0}\"", versionString));
		}
		return null;
	}

	/**
	 * For Oracle, the name returned is the SID or service name, the same value
	 * getSidServiceNameOrInstanceNameFromConnectionString gives.
	 */
	public static String getDbNameFromConnectionString(String connectionUrl) {
		if (isOracleAgent(connectionUrl)) {
			return getOracleDbName(connectionUrl);
		}
		if (isSqlServerAgent(connectionUrl)) {
			return getSqlServerDbName(connectionUrl);
		}
		if (isMysqlAgent(connectionUrl)) {
			return getMysqlDbName(connectionUrl);
		}
		return "";
	}

	/**
	 * Returns the "service name" for Oracle based on the "sid" or "service_name" part
	 * of the Oracle connection string or the instance name of SQL Server instance.
	 * SQL Server databases may omit the instance parameter.
	 * @param connectionUrl The connection string of the agent
	 * @return the determined name or an empty string if unable to find.
	 */
	public static String getSidServiceNameOrInstanceNameFromConnectionString(String connectionUrl) {
		if (isOracleAgent(connectionUrl)) {
			return getOracleDbName(connectionUrl);
		}

		if (isSqlServerAgent(connectionUrl)) {
			return getSqlServerInstanceName(connectionUrl);
		}

		// MySQL URLs carry no SID or instance here, so they fall through to "" like unknown ones.
		return "";
	}

	/**
	 * Works on the lower-cased, stripped URL with the query removed and "/" turned into ":", then
	 * picks by part count: "host:3306/mydb" gives "mydb" (last of three parts), "host/mydb" gives
	 * "mydb", "host:3306" gives "" because the second part is numeric, and a bare "host" falls
	 * through to return the stripped string itself.
	 */
	private static String getMysqlDbName(String s) {
		s = stripMysqlUrlPrefix(s.toLowerCase());

		// jdbc:mysql://<host:port(,host2:port2 ...)>/<dbname>?a=b&c=d example: jdbc:mysql://host1,host2/mydbname
		// jdbc:mysql://[address=(host=host1)(port=3306),address=(host=host2)(port=4444)][/database or alias][?propertyName1=value]
		//                                                                                       ^ split here
		String urlToParse = s.split("\\?")[0].replaceAll("/", ":");
		String[] split = urlToParse.split(":");
		int length = split.length;
		if (length >= 3) {
			return split[length - 1];
		} else if (length >= 2) {
			if(StringUtils.isNumeric(split[1])) {
				// db name is not specified, so in that case we have to detect host:port structure
				return "";
			} else {
				return split[1];
			}
		} else if (length == 0) {
			return "";
		}
		return s;
	}

	public static String getDbPortFromConnectionString(String connectionUrl) {

		if (isOracleAgent(connectionUrl)) {
			return getOraclePort(connectionUrl);
		}
		if (isSqlServerAgent(connectionUrl)) {
			return getSqlServerPort(connectionUrl);
		}
		if (isMysqlAgent(connectionUrl)) {
			return getMysqlPort(connectionUrl);
		}
		return "";
	}

	public static boolean isNewFormatOracleJdbcString(String connectionString) {
		return connectionString != null && connectionString.indexOf("@//") != -1;
	}

	/**
	 * Prefers an explicit service_name or sid key, as in a descriptor URL, and only then parses
	 * the last segment of a thin URL.
	 */
	public static String getOracleDbName(String url) {
		if (url == null) return "";
		String lowerUrl = url.toLowerCase();
		
		int iServiceNameOrSid = indexOfServiceNameOrSid(lowerUrl);
		if(iServiceNameOrSid >= 0) {
			// Returns the text after the key, lower-cased, up to the first ")" of a
			// descriptor. For example "(service_name=orcl))" gives "orcl".
			return StringUtils.substringBefore(lowerUrl.substring(iServiceNameOrSid), ")");
		}
		
		// This check is case-sensitive on the original URL, and the segment it returns keeps its
		// case, unlike the key branch above, which returns lower case. For example,
		// "jdbc:oracle:thin:@//dbhost:1521/ORCL" becomes "@::dbhost:1521:ORCL" and yields "ORCL".
		if(url.startsWith(oracleThinUrlPrefix)) {
			String dbPart = url.substring(oracleThinUrlPrefix.length());
			dbPart = dbPart.replaceAll("/", ":");
			
			// check for host:port:dbName
			int lastIndexOf = dbPart.lastIndexOf(':');
			// Needs a ":" that is neither first nor last; "jdbc:oracle:thin:@dbhost:1521" leaves
			// the numeric "1521", so "" is returned.
			if(lastIndexOf > 0 && lastIndexOf + 1 < dbPart.length()) {
				String possibleDb = dbPart.substring(lastIndexOf+1);
				if(StringUtils.isNumeric(possibleDb)) { // it's host:port only!
					return "";
				}
				return possibleDb;
			}
		}
		
		return "";
	}

	/**
	 * Expects a lower-cased URL and returns the index just past the first key found, trying
	 * "service_name=", "service_name =", "sid=" and "sid =" in that order, or -1; a service name
	 * therefore wins over a SID. A space after "=" is not skipped, so "service_name= orcl" yields
	 * " orcl".
	 */
	private static int indexOfServiceNameOrSid(String url) {
		int index = -1;
		String svcName = "service_name=";
		index = url.indexOf(svcName);
		if(index >= 0) return index + svcName.length();
		
		svcName = "service_name =";
		index = url.indexOf(svcName);
		if(index >= 0) return index + svcName.length();

		String sid = "sid=";
		index = url.indexOf(sid);
		if(index >= 0) return index + sid.length();
		
		sid = "sid =";
		index = url.indexOf(sid);
		if(index >= 0) return index + sid.length();
		
		return index;
	}

	/**
	 * Returns the lower-cased database name. It first looks for a "database=" or "databasename="
	 * property, so "srv:1433;databaseName=master" gives "master". Otherwise it takes the jTDS
	 * path, so "srv:1433/master;instance=x" gives "master", and it returns "" when neither is
	 * present.
	 */
	private static String getSqlServerDbName(String jdbcConnectionString) {
		String delim = ";";
		String s = jdbcConnectionString.toLowerCase();

		if (s.startsWith(jtdsUrlPrefix + "://")) {
			s = jdbcConnectionString.substring(jtdsUrlPrefix.length() + "://".length());
		} else if (s.startsWith(jtdsUrlPrefix + ":/")) {
			s = jdbcConnectionString.substring(jtdsUrlPrefix.length() + ":/".length());
 		} else if (s.startsWith(sqlServerUrlPrefix)) {
 			s = jdbcConnectionString.substring(sqlServerUrlPrefix.length());
 		}

		s = s.toLowerCase();

		// jdbc:jtds:sqlserver://localhost:1433[;databaseName=master;instance=namedInstance][;prop=value...]
		if (s.indexOf("database") != -1) {
			String[] split = s.split(delim);
			for (int i = 0; i < split.length; i++) {
				if (split[i].startsWith("database=") || split[i].startsWith("databasename=")) {
					// Only the text between the first and second "=" is taken.
					String[] split2 = split[i].split("=");
					if (split2.length >= 2)
						return split2[1];
				}
			}
		}

		// jdbc:sqlserver://Database.Company.lcl:1433;user=monDbUser;password=*****;databaseName=master;integratedSecurity=true;
		// jdbc:sqlserver://192.168.0.1:1433;Password=somepassword;User ID=someuser;databaseName=master

		// jdbc:jtds:sqlserver://server:port[/database][;serverName=serverName][;portNumber=port][;instance=instance][;user=userName][;password=password][;domain=domain]
		String[] split = s.split("/");
		if (split.length >= 2) {
			String[] split2 = split[1].split(";");
			if (split2.length > 0) {
				return split2[0];
			} else {
				return split[1];
			}
		} else {
			return "";
		}
	}

	/**
	 * Looks for an "instancename=" property, then an "instance=" property, then a "host\instance"
	 * name, and returns the first value found lower-cased, or "" if none. A "namedinstance=true"
	 * segment does not count, because the segment must start with the key.
	 */
	public static String getSqlServerInstanceName(String connectionString) {
		String delim = ";";
		String s = connectionString.toLowerCase();

		// strip prefix
		if (s.startsWith(jtdsUrlPrefix + "://")) {
			s = connectionString.substring(jtdsUrlPrefix.length() + "://".length());
		} else if (s.startsWith(jtdsUrlPrefix + ":/")) {
			s = connectionString.substring(jtdsUrlPrefix.length() + ":/".length());
 		} else if (s.startsWith(sqlServerUrlPrefix)) {
 			s = connectionString.substring(sqlServerUrlPrefix.length());
 		}

		s = s.toLowerCase();

		// jdbc:jtds:sqlserver://localhost:1433[;databaseName=master;instance=namedInstance][;prop=value...]
		// The app is connected to an instance named myInstance. The
		// namedInstance property can be included in the shorthand
		// jdbc:jtds:sqlserver:// + myServer + /[instance] + ";" + [;namedInstance=myInstance + []]
		// jdbc:jtds:sqlserver://Server4,49739/master;namedInstance=True;user=SA
		if(s.indexOf("instancename") != -1) {
			String[] split = s.split(delim);
			for (int i = 0; i < split.length; i++) {
				if (split[i].startsWith("instancename=")) {
					String[] split2 = split[i].split("=");
					if (split2.length >= 2)
						return split2[1];
				}
			}
		}
		
		// jdbc:jtds:sqlserver://localhost:1433[;databaseName=master;instance=namedInstance][;prop=value...]
		// The app is connected to an instance named myInstance. The
		// namedInstance property can be included in the shorthand
		// jdbc:jtds:sqlserver:// + myServer + /[instance] + ";" + [;namedInstance=myInstance + []]
		// jdbc:jtds:sqlserver://Server4,49739/master;namedInstance=True;user=SA
		if (s.indexOf("instance") != -1) {
			String[] split = s.split(delim);
			for (int i = 0; i < split.length; i++) {
				if (split[i].startsWith("instance=")) {
					String[] split2 = split[i].split("=");
					if (split2.length >= 2)
						return split2[1];
				}
			}
		}

		// jdbc:sqlserver://Database.Company.lcl:1433;user=monDbUser;password=*****;databaseName=master;integratedSecurity=true;
		// jdbc:sqlserver://192.168.0.1:1433;Password=somepassword;User ID=someuser;databaseName=master

		// jdbc:jtds:sqlserver://server:port[/database][;serverName=serverName][;portNumber=port][;instance=instance][;user=userName][;password=password][;domain=domain]
		// jdbc:jtds:sqlserver://localhost/master[;namedInstance=SQL2008]
		// jdbc:jtds:sqlserver://Servername[:1433]/instancename
		String[] split = s.split("\\\\");
		if (split.length >= 2) {
			String[] split2 = split[1].split(";");
			if (split2.length>0) {
				// dbname
				String dbName = split2[0];
			}
			
			// no dbname before \\ 
			String dbName = split[1];
			int firstMarker = dbName.indexOf(";");
			if(firstMarker != -1) {
				dbName = dbName.substring(0, firstMarker);
			}
			
			//jdbc:jtds:sqlserver://Servername[:1433]/instancename
			String[] split3 = dbName.split(":");
			if (split3.length>0) {
				return split3[0];
			} else {
				return dbName;
			}
		} else {
			return "";
		}
	}

	/**
	 * Takes the text after the first "//" and returns what follows the first ":" up to ";" or "/":
	 * "srv:1433;databaseName=x" and "srv:1433/master" both give "1433", and a host with no ":"
	 * gives "".
	 */
	public static String getSqlServerPort(String connectionString) {
		String[] split = connectionString.substring(connectionString.indexOf("//") + 2).split(":");
		if (split.length >= 2){
			String[] split2 = split[1].split("[;/]");
			if(split2.length >= 2){
				return split2[0];
			}
			// A single piece means nothing followed the port, since split drops trailing empty
			// strings, so the whole second part is the port.
			return split[1];
		} else {
			return "";
		}
	}

	public static String getOraclePort(String connectionUrl) {
		if(connectionUrl.startsWith(oracleThinUrlPrefix)) {
			String dbUrl = connectionUrl.substring(oracleThinUrlPrefix.length());
			int indexOf = dbUrl.lastIndexOf("/");
			if(indexOf != -1) {
				dbUrl = dbUrl.substring(0, indexOf);
			}

			String[] split = dbUrl.split(":");
			if(split.length >= 2 && StringUtils.isNumeric(split[1])) {
				return split[1];
			}
		}
		return "";
	}

	public static String generateJdbcString(
			DbMonitoringDatabaseType dbType,
			String dbHost,
			String portNumber,
			String serviceName,
			String sid) {
		if(dbType == null) return "";
		
		String ret = "";
		String port = "";
		if(StringUtils.isNotBlank(portNumber)) {
			port = ":" + portNumber;
		}
		
		// A type without a case here leaves ret as "".
		switch(dbType) {
		case SQLSERVER:
			if(StringUtils.isNotBlank(serviceName)) {
				ret = String.format("%s://%s%s;instance=%s", jtdsUrlPrefix, dbHost, port, serviceName);
			} else {
				ret = String.format("%s://%s%s", jtdsUrlPrefix, dbHost, port);
			}
			break;
		case ORACLE:
			if(StringUtils.isNotBlank(sid)) {
				ret = String.format("%s@%s%s:%s", oracleThinUrlPrefix, dbHost, port, sid);
			} else {
				ret = String.format("%s@//%s%s/%s", oracleThinUrlPrefix, dbHost, port, serviceName);
			}
			break;
		case MYSQL:
			ret = String.format("%s://%s%s", mysqlUrlPrefix, dbHost, port);
			break;
		}

		return ret;
	}

	public static boolean isMysqlAgent(String connectionString) {
		return StringUtils.isNotEmpty(connectionString) && connectionString.toLowerCase().startsWith(mysqlUrlPrefix);
	}

	public static String getMysqlPort(String s) {
		if (s != null) {
			String[] split = stripMysqlUrlPrefix(s.toLowerCase()).split("/")[0].split(",")[0].split(":");
			if (split.length > 1) {
				return split[1];
			}
		}
		return "";
	}
	
	/**
	 * Check if we need to check for real Sql execution or not
	 * @param agentForCheck agent for check
	 * @return true if Sql execution should be checked
	 */
	public static boolean shouldCheckForRealSqlExecution(DbAgentConfig agentForCheck) {
		// Only MySQL connection strings qualify; a null config gives false.
		return agentForCheck != null && isMysqlAgent(agentForCheck.getConnectionString());
	}

	/**
	 * Appends ";domain=<domain>;useNTLMv2=true" only when NTLMv2 is requested and a domain is
	 * given, and otherwise returns the string unchanged; because the flag must be true to append,
	 * the value written is always "true".
	 */
	public static String addNTLMParams(String connectionString, String domain, boolean ntlmV2) {
		StringBuilder sb = new StringBuilder(connectionString);

		if(ntlmV2 && StringUtils.isNotEmpty(domain)) {
			sb
			.append(";")
			.append("domain")
			.append("=")
			.append(domain)
			.append(";")
			.append("useNTLMv2")
			.append("=")
			.append(ntlmV2);
		}
		return sb.toString();
	}

	public static void rewriteConnectionUrlIfConfiguredWithMSDriver(DbAgentConfig dbAgentConfig) {
		final String connectionString = dbAgentConfig.getConnectionString();
		if (isConnectionStringMSDriverCompatible(connectionString)) {
			logger.warning(dbAgentConfig.getAgentName() + " is configured with Microsoft driver compatible URL, rewriting to jtds..");
			String hostName = getHostFromJdbcConnectionString(connectionString);
			String port = getDbPortFromConnectionString(connectionString);
			String instanceName = getSqlServerInstanceName(connectionString);

			// rewrite to jtds
			String generatedConnectionUrl = generateJdbcString(DbMonitoringDatabaseType.SQLSERVER, hostName, port, instanceName, "");
			dbAgentConfig.setConnectionString(generatedConnectionUrl);
		}
	}

	/**
	 * An unrecognised connection string resolves to a null type, which the overload treats as
	 * unlimited.
	 */
	public static boolean isSqlTextInLimit(DbAgentConfig dbAgentConfig, String sqlText) {
		return isSqlTextInLimit(resolveDatabaseType(dbAgentConfig), sqlText);
	}

	/**
	 * Uses the same Oracle, SQL Server, MySQL precedence as the extractors and returns null when
	 * none matches.
	 */
	private static DbMonitoringDatabaseType resolveDatabaseType(DbAgentConfig dbAgentConfig) {
		DbMonitoringDatabaseType type = null;
		if (isOracleAgent(dbAgentConfig.getConnectionString())) {
			type = DbMonitoringDatabaseType.ORACLE;
		} else if (isSqlServerAgent(dbAgentConfig.getConnectionString())) {
			type = DbMonitoringDatabaseType.SQLSERVER;
		} else if (isMysqlAgent(dbAgentConfig.getConnectionString())) {
			type = DbMonitoringDatabaseType.MYSQL;
		}
		return type;
	}

	/**
	 * Validate Sql text length according to database engine limitation
	 * @param dbMonitoringDatabaseType db engine type
	 * @param sqlText sql text for checking
	 * @return returns true only if sql text len is less than limitation
	 */
	public static boolean isSqlTextInLimit(DbMonitoringDatabaseType dbMonitoringDatabaseType, String sqlText) {
		// Null or empty text, a null type and any type other than Oracle or SQL Server always
		// pass. Oracle needs fewer than 4000 characters and SQL Server fewer than 8000, so text of
		// exactly 4000 characters fails for Oracle.
		if (StringUtils.isNotEmpty(sqlText)) {
			if (dbMonitoringDatabaseType == DbMonitoringDatabaseType.ORACLE) {
				return sqlText.length() < 4000;
			} else if (dbMonitoringDatabaseType == DbMonitoringDatabaseType.SQLSERVER) {
				return sqlText.length() < 8000;
			}
		}
		return true;
	}
	
	/**
	 * Tries to find agents having matching DB name (connection string) and hostname.
	 *
	 * @param dbHost The host name of the link source/target agent
	 * @param targetHostDbType Type of the target database
	 * @param dbName The database name part of the link
	 * @param connectionStringOfTheAgent Connection string of the agent being analyzed for missing links
	 * @param linkedAgents A list of potential agents to link
	 * @return the matching agents
	 */
	public static Set<DbAgentInfo> findAgentWithMatchingServiceOrInstanceName(String dbHost, DbMonitoringDatabaseType targetHostDbType, String dbName, String connectionStringOfTheAgent, Collection<DbAgentInfo> linkedAgents) {
		HashSet<DbAgentInfo> results = new HashSet<DbAgentInfo>();
		
		// Computed once from the analyzed agent's URL and compared with each candidate's name,
		// which is computed the same way.
		String sidServiceOrDbName = getSidServiceNameOrInstanceNameFromConnectionString(connectionStringOfTheAgent);
		
		if (debugLogger.isLoggable(Level.INFO)) {
			debugLogger.debugLog(Level.INFO, "findAgentWithMatchingServiceOrInstanceName: "
					+ "dbHost: "+dbHost
					+", connectionUrl: "+connectionStringOfTheAgent
					+", linkedAgents:" + linkedAgents
			        + ", dbName from agent: " + dbName
					+", sidServiceOrDbName: "+sidServiceOrDbName
					+", dbType: "+targetHostDbType);
		}

		String agentDbUrl;
		String dbDbOrSidName;
		Set<String> hostNames;
		DbMonitoringDatabaseType db2Version;

		for (DbAgentInfo otherAgent : linkedAgents) {			
			// The candidate URL comes from an agent property; if it is missing, the value is null
			// and the extractor returns "" for it.
			agentDbUrl = otherAgent.getAgentInfo().getProperty("agent.db.connection.string");   
			dbDbOrSidName = getSidServiceNameOrInstanceNameFromConnectionString(agentDbUrl);
			hostNames = collectHostNames(otherAgent);
			db2Version = DbMonitoringDatabaseType.fromAgent(otherAgent.getAgentInfo());
			
			if (debugLogger.isLoggable(Level.INFO)) {
				debugLogger.debugLog(Level.INFO, "findAgentWithMatchingServiceOrInstanceName: "
				               + "agentDbUrl: " + agentDbUrl
				               + ", agentSidServiceOrDbName: " + dbDbOrSidName 				               
				               + ", hostNames:" + hostNames
				               + ", agentDbType: " + db2Version);
			}
			
			// Candidate host names are collected lower-cased, so dbHost is lower-cased before the
			// lookup and must not be null.
			if(targetHostDbType == db2Version && hostNames.contains(dbHost.toLowerCase())) {
				// Either the analyzed agent's SID, service or instance name or the given dbName
				// must equal the candidate's name, ignoring case.
				if(sidServiceOrDbName.equalsIgnoreCase(dbDbOrSidName) || StringUtils.equalsIgnoreCase(dbName, dbDbOrSidName)) {
					if (debugLogger.isLoggable(Level.INFO)) {
						debugLogger.debugLog(Level.INFO, "findAgentWithMatchingServiceOrInstanceName: found match: " + otherAgent);
					}						
					results.add(otherAgent);
				}				
			}
		}
		
		//fallback, if no sidServiceOrDbName and names are same (hostname is already the same)
		if (StringUtils.isEmpty(sidServiceOrDbName) && targetHostDbType == DbMonitoringDatabaseType.SQLSERVER) {
			for (DbAgentInfo otherAgent : linkedAgents) {						
				hostNames = collectHostNames(otherAgent);
				db2Version = DbMonitoringDatabaseType.fromAgent(otherAgent.getAgentInfo());
				
				if (debugLogger.isLoggable(Level.INFO)) {
					debugLogger.debugLog(Level.INFO, "findAgentWithMatchingServiceOrInstanceName: fallback for SQLServer. hostNames: " + hostNames + ", agentDbType: " + db2Version);
				}				
				if(targetHostDbType == db2Version && hostNames.contains(dbHost.toLowerCase())) {
					if (debugLogger.isLoggable(Level.INFO)) {
						debugLogger.debugLog(Level.INFO, "findAgentWithMatchingServiceOrInstanceName: found match with SQLServer fallback: " + otherAgent);
					}						
					results.add(otherAgent);
				}				
			}						
		}

		if (debugLogger.isLoggable(Level.INFO) && results.isEmpty()) {
			debugLogger.debugLog(Level.INFO, "findAgentWithMatchingServiceOrInstanceName: nothing found");
		}
			
		return results;
	}

	/**
	 * Builds the lower-cased union of the agent's host name and the ";"-separated
	 * "agent.db.all.hostnames" property. Entries are not trimmed, so only the exact strings "" and
	 * " " are removed, and the primary host name must not be null.
	 */
	private static HashSet<String> collectHostNames(DbAgentInfo otherAgent) {
		String hostName = otherAgent.getDbHostName();
		HashSet<String> hostNames = new HashSet<String>();
		hostNames.add(hostName.toLowerCase());
		String allHostNames = otherAgent.getAgentInfo().getProperty("agent.db.all.hostnames");
		if (allHostNames != null) {
			for (String name : allHostNames.split(";")) {
				hostNames.add(name.toLowerCase());
			}
		}
		hostNames.remove("");
		hostNames.remove(" ");
		return hostNames;
	}
}
