/*
 * Reduces a T-SQL string to a comparable form. Line comments are removed first, then block
 * comments, and Commons Lang normalizeSpace trims the result and collapses each run of whitespace
 * to one space. Testability lets tests run each stripping step alone on the original sql.
 */
package com.dynatrace.diagnostics.global.dbagent.mssql;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class TSQLNormalizer {

	/**
	 * Without DOTALL, "." stops at a line end, so this removes from "--" to the end of that line
	 * only.
	 */
	private static final Pattern lineCommentPattern = Pattern.compile("--.*");
	/**
	 * With DOTALL, ".+?" can cross a newline, so multi-line block comments are removed as
	 * well.
	 */
	private static final Pattern blockCommentPattern = Pattern.compile("/[*].+?[*]/", Pattern.DOTALL);

    private final String sql;
	final Testability testability = new Testability();

    public TSQLNormalizer(String sql) {
        this.sql = sql;
    }

    public String normalize() {
        String noComments = stripAllComments();
        return StringUtils.normalizeSpace(noComments);
    }
    private String stripAllComments() {
        return stripBlockComments(stripLineComments(this.sql));
    }
    private String stripLineComments(String sql) {
        return lineCommentPattern.matcher(sql).replaceAll("");
    }
    private String stripBlockComments(String sql) {
        return blockCommentPattern.matcher(sql).replaceAll("");
    }
	/**
	 * Not static, so each helper reads the sql of the normalizer that created it.
	 */
	class Testability {
		String lineCommentsStripped() { return stripLineComments(sql); }
		String blockCommentsStripped() { return stripBlockComments(sql); }
	}
}
