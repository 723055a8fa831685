/*
 * Reads a user revision from the high 64 bits and a changeset revision from the low 64 bits of one
 * UUID, and formats both with a timestamp.
 */
package com.dynatrace.diagnostics.global;

import java.text.DateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Provides utility methods for marshalling a systemprofile's revision values.
 *
 */
public class SystemProfileRevisions {

	public static long getUserRevision(UUID revisions) {
		return revisions.getMostSignificantBits();
	}
	
	public static long getChangesetRevision(UUID revisions) {
		return revisions.getLeastSignificantBits();
	}

	public static String toString(UUID revisions, Date latestChangeTimestamp) {
		// The result has the shape "5 (user); 12 (changeset); last stored change: " followed by
		// the timestamp in this pattern.
		DateFormat formatter = DateFormatFactory.getDateFormat("yyyy-MM-dd HH:mm:ss");
		return getUserRevision(revisions) + " (user); "
				+ getChangesetRevision(revisions) + " (changeset); "
				+ "last stored change: " + formatter.format(latestChangeTimestamp);
	}
}
