/*
 * Maps a database version description string to one of a fixed list of supported releases, or to
 * null when the string is empty or not recognised. getSupportedDbVersion picks the vendor by
 * string prefix and then narrows the release. For Oracle it uses the first five-part version
 * number found, falling back to the release name prefix. For SQL Server it uses the release name
 * prefix or a major number of 11, 12 or 13, and for MySQL the prefix alone. isSupported is only a
 * non-null check on that result.
 */
package com.dynatrace.diagnostics.global.dbagent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class DatabaseVersionSupport {

    //@formatter:off
    public static enum SupportedDbVersion {
        /**
         * Each constant pairs the release name, used both for prefix matching and for listing,
         * with its database type.
         */
        ORACLE_11G("Oracle Database 11g", DbMonitoringDatabaseType.ORACLE),
		ORACLE_12C("Oracle Database 12c", DbMonitoringDatabaseType.ORACLE),
		SQLSERVER_2012("Microsoft SQL Server 2012", DbMonitoringDatabaseType.SQLSERVER),
		SQLSERVER_2014("Microsoft SQL Server 2014", DbMonitoringDatabaseType.SQLSERVER),
		SQLSERVER_2016("Microsoft SQL Server 2016", DbMonitoringDatabaseType.SQLSERVER),
        MYSQL_5_7("MySQL 5.7", DbMonitoringDatabaseType.MYSQL),
        MYSQL_5_6("MySQL 5.6", DbMonitoringDatabaseType.MYSQL)
        ;
    //@formatter:on

        private String versionDesc;
        private DbMonitoringDatabaseType dbType;

        private SupportedDbVersion(String versionDesc, DbMonitoringDatabaseType dbType) {
            this.versionDesc = versionDesc;
            this.dbType = dbType;
        }

        /**
         * Appends ", " after every description and then deletes only the last comma, so the result
         * ends in a trailing space, e.g. "..., MySQL 5.6 ". The constant list is not empty, so
         * length() - 2 stays in range.
         */
        public static String getAllAsString() {
            StringBuilder result = new StringBuilder();
            for (SupportedDbVersion dbVersion : values()) {
                result.append(dbVersion.versionDesc).append(",").append(" ");
            }
            result.deleteCharAt(result.length() - 2);
            return result.toString();
        }

        public DbMonitoringDatabaseType getDatabaseType() {
			return dbType;
		}

        public String getVersionDesc() {
            return versionDesc;
        }
    }

    private static final String oracleName = "Oracle";
    private static final String version12 = "12";
    private static final String version11 = "11";
    private static final String sqlServerName = "Microsoft SQL Server";

    private static final String mysql57Desc = "MySQL 5.7";
    private static final String mysql56Desc = "MySQL 5.6";
    /**
     * Each SQL Server pattern must match the whole string: the vendor name, anything, a
     * major.minor.build number with major 11, 12 or 13, then anything.
     */
    private static final Pattern sqlServer11Pattern = Pattern.compile(sqlServerName + ".*" + "11\\.[0-9]+\\.[0-9]+" + ".*");
    private static final Pattern sqlServer12Pattern = Pattern.compile(sqlServerName + ".*" + "12\\.[0-9]+\\.[0-9]+" + ".*");
    private static final Pattern sqlServer13Pattern = Pattern.compile(sqlServerName + ".*" + "13\\.[0-9]+\\.[0-9]+" + ".*");
    /**
     * Five dot-separated numbers with a one-digit last part; used with find(), so it can match
     * inside longer text.
     */
    private static final Pattern versionPattern = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]");

    private DatabaseVersionSupport() {
    }

    public static boolean isSupported(String versionDesc) {
        SupportedDbVersion version = getSupportedDbVersion(versionDesc);
        return version != null;
    }

    public static SupportedDbVersion getSupportedDbVersion(String versionDesc) {
        if (StringUtils.isEmpty(versionDesc)) {
            return null;
        }
        // Oracle: a found version such as 12.1.0.2.0 starts with "12" and gives ORACLE_12C.
        // Without a number, or with another major, the release name prefix decides, and failing
        // that the method falls through to null.
        if (versionDesc.startsWith(oracleName)) {
            String version = extractVersion(versionDesc);
            if (StringUtils.isNotBlank(version)) {
                if (version.startsWith(version11)) {
                    return SupportedDbVersion.ORACLE_11G;
                } else if (version.startsWith(version12)) {
                    return SupportedDbVersion.ORACLE_12C;
                }
            }
            if (versionDesc.startsWith(SupportedDbVersion.ORACLE_11G.versionDesc)) {
                return SupportedDbVersion.ORACLE_11G;
            } else if (versionDesc.startsWith(SupportedDbVersion.ORACLE_12C.versionDesc)) {
            	return SupportedDbVersion.ORACLE_12C;
            }
        } else if (versionDesc.startsWith(sqlServerName)) {
        	// handle sql server editions
			if (versionDesc.startsWith(SupportedDbVersion.SQLSERVER_2012.versionDesc) || sqlServer11Pattern.matcher(versionDesc).matches()) {
				return SupportedDbVersion.SQLSERVER_2012;
			} else if (versionDesc.startsWith(SupportedDbVersion.SQLSERVER_2014.versionDesc) || sqlServer12Pattern.matcher(versionDesc).matches()) {
				// Reached only when neither the 2012 name nor a major-11 number matched; the
				// checks run 2012, 2014, 2016 and the first hit wins.
				return SupportedDbVersion.SQLSERVER_2014;
			} else if (versionDesc.startsWith(SupportedDbVersion.SQLSERVER_2016.versionDesc) || sqlServer13Pattern.matcher(versionDesc).matches()) {
				return SupportedDbVersion.SQLSERVER_2016;
			}
        } else if (versionDesc.startsWith(mysql57Desc)) {
        	// MySQL is matched by description prefix alone, 5.7 before 5.6; no version number is
        	// parsed.
        	return SupportedDbVersion.MYSQL_5_7;
        } else if (versionDesc.startsWith(mysql56Desc)) {
        	return SupportedDbVersion.MYSQL_5_6;
        }
        return null;
    }

    /**
     * Returns the first five-part number in the text, or null when none appears.
     */
    private static String extractVersion(String versionDesc) {
        Matcher matcher = versionPattern.matcher(versionDesc);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }
}
