/*
 * Recognizes T-SQL statements by their command keywords. A fixed list of commands, with the
 * procedure-call commands as a subset, is turned into case-insensitive whole-word regexes.
 * isTSQLStoredProcedureOrFunctionCall checks whether a procedure command occurs before any other
 * known command. isFirstCommandOf finds the earliest known command anywhere in the text and
 * reports its position when it is one of the requested commands. The static block reads
 * allCommands, so that field must be declared above the block.
 */
package com.dynatrace.diagnostics.global.dbagent.mssql;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class TSQLCommands {

    /**
     * Subset of allCommands; startsWithCommandIn treats these as the wanted commands and every
     * other entry of allCommands as competing ones.
     */
    private static final ImmutableSet<String> procedureCommands =
            ImmutableSet.of("CALL", "EXEC", "EXECUTE", "CREATE PROCEDURE", "CREATE PROC");

    /**
     * Entries go into the regexes unescaped, so they must stay plain words; a single space inside
     * an entry must match exactly one space in the SQL.
     */
    private static final ImmutableSet<String> allCommands = ImmutableSet.of(
            "ALTER", "DISABLE TRIGGER", "DROP", "ENABLE TRIGGER",
            "TRUNCATE TABLE", "UPDATE STATISTICS",
            "BULK INSERT", "SELECT", "DELETE", "UPDATE",
            "INSERT", "UPDATETEXT", "MERGE", "WRITETEXT",
            "READTEXT", "CREATE FUNCTION",
            // the procedure commands are part of all commands as well:
            "CREATE PROCEDURE", "CREATE PROC", "CALL", "EXEC", "EXECUTE",
            "CREATE AGGREGATE", "CREATE APPLICATION ROLE",
            "CREATE ASSEMBLY", "CREATE ASYMMETRIC KEY", "CREATE AVAILABILTIY GROUP",
            "CREATE BROKER PRIORITY", "CREATE CERTIFICATE", "CREATE COLUMN ENCRYPTION KEY", "CREATE COLUMN MASTER KEY DEFINITION",
            "CREATE COLUMNSTORE INDEX", "CREATE CONTRACT", "CREATE CREDENTIAL", "CREATE CRYPTOGRAPHIC PROVIDER", "CREATE DATABASE",
            "CREATE DATABASE AUDIT SPECIFICATION", "CREATE DATABASE ENCRYPTION KEY", "CREATE DEFAULT",
            "CREATE ENDPOINT", "CREATE EVENT NOTIFICATION", "CREATE EVENT SESSION", "CREATE EXTERNAL DATA SOURCE",
            "CREATE EXTERNAL FILE FORMAT", "CREATE EXTERNAL TABLE", "CREATE FEDERATION", "CREATE FULLTEXT CATALOG",
            "CREATE FULLTEXT INDEX", "CREATE FULLTEXT STOPLIST", "CREATE INDEX", "CREATE LOGIN", "CREATE MASTER KEY",
            "CREATE MESSAGE TYPE", "CREATE PARTITION FUNCTION", "CREATE PARTITION SCHEME", "CREATE QUEUE", "CREATE REMOTE SERVICE BINDING",
            "CREATE RESOURCE POOL", "CREATE ROLE", "CREATE ROUTE", "CREATE RULE", "CREATE SCHEMA", "CREATE SEARCH PROPERTY LIST ",
            "CREATE SECURITY POLICY", "CREATE SELECTIVE XML INDEX", "CREATE SEQUENCE", "CREATE SERVER AUDIT",
            "CREATE SERVER AUDIT SPECIFICATION", "CREATE SERVER ROLE", "CREATE SERVICE", "CREATE SPATIAL INDEX",
            "CREATE STATISTICS", "CREATE SYMMETRIC KEY", "CREATE SYNONYM", "CREATE TABLE", "CREATE TRIGGER",
            "CREATE TYPE", "CREATE USER", "CREATE VIEW", "CREATE WORKLOAD GROUP", "CREATE XML INDEX",
            "CREATE XML SCHEMA COLLECTION"
    );

    /**
     * One group per command joined by '|', built from a HashSet, so the order of the alternatives
     * is unspecified; when two entries match at the same offset, e.g. "UPDATE" and "UPDATE
     * STATISTICS", that order decides which text matcher.group() returns.
     */
    private static final Pattern firstCommandPattern;

    static {
        Set<String> createCommandRegexes = new HashSet<>();
        for (String createCommand: allTSQLCommands()) {
            createCommandRegexes.add("(\\b" + createCommand + "\\b)");
        }
        firstCommandPattern = Pattern.compile(StringUtils.join(createCommandRegexes, "|"), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    }

    public static ImmutableSet<String> allTSQLCommands() {
        return allCommands;
    }
    /**
     * Example: "EXEC dbo.p" gives true; "SELECT * FROM t; EXEC p" gives false, because SELECT at
     * offset 0 comes before EXEC at 17.
     */
    public static boolean isTSQLStoredProcedureOrFunctionCall(String sql) {
        return startsWithCommandIn(procedureCommands, sql);
    }

    /**
     * Offsets are -1 when isMatch is false; otherwise they are Matcher.start (inclusive) and
     * Matcher.end (exclusive) of the matched command.
     */
    public static class StringMatch {
        public final boolean isMatch;
        public final int matchStartsAt;
        public final int matchEndsAt;

        private StringMatch(boolean isMatch) {
            this.isMatch = isMatch;
            this.matchStartsAt = -1;
            this.matchEndsAt = -1;
        }

        private StringMatch(boolean isMatch, int startsAt, int endsAt) {
            this.isMatch = isMatch;
            this.matchStartsAt = startsAt;
            this.matchEndsAt = endsAt;
        }
    }
    /**
     * The search is not anchored at offset 0, so leading text is skipped. Example:
     * isFirstCommandOf("select 1", "SELECT") matches 0 to 6, while isFirstCommandOf("select 1",
     * "INSERT") does not match, since only the earliest command is checked.
     */
    @Nullable
    public static StringMatch isFirstCommandOf(String sql, String... mustBeOneOfCommands) {
        // Uppercased so the test against the uppercased matched text ignores case on both sides.
        Set<String> matchAgainstCommands = new HashSet<>();
        for (String command : mustBeOneOfCommands) {
            matchAgainstCommands.add(command.toUpperCase());
        }

        Matcher matcher = firstCommandPattern.matcher(sql);
        if ( !matcher.find() ) {
            return new StringMatch(false);
        } else if (!matchAgainstCommands.contains(matcher.group().toUpperCase())) {
            return new StringMatch(false);
        } else {
            return new StringMatch(true, matcher.start(), matcher.end());
        }
    }
    /**
     * Finds the first wanted command, then the first command from the rest of allCommands; a blank
     * string, or one with no wanted command, gives false. Both patterns are compiled again on
     * every call.
     */
    private static boolean startsWithCommandIn(Set<String> goodCommands, String sql) {
        if ( StringUtils.isBlank(sql) ) {
            return false;
        }

        Matcher matcher = buildCommandPattern(goodCommands).matcher(sql);
        if (!matcher.find()) {
            return false;
        }
        final int goodAt = matcher.start();

        Set<String> badCommands = new HashSet<>(allCommands);
        badCommands.removeAll(goodCommands);

        matcher = buildCommandPattern(badCommands).matcher(sql);
        if (!matcher.find()) {
            return true;
        }
        final int badAt = matcher.start();

        // Strict comparison, so a wanted and a competing command at the same offset give false.
        return goodAt < badAt;
    }
    /**
     * Joins each command as \bcommand\b with '|'; an empty set yields an empty pattern, which
     * matches at offset 0.
     */
    private static Pattern buildCommandPattern(Set<String> commands) {
        StringBuilder sb = new StringBuilder();
        for (String command: commands) {
            if ( sb.length() != 0 ) {
                sb.append('|');
            }
            sb.append("\\b").append(command).append("\\b");
        }
        return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    }
}
