/*
 * Converts a CasUemDataExportStatus to and from a stream as two fields: the last request time as
 * an ISO 8601 string sent through the emitter's string handling, then the timeout as a long count
 * of milliseconds. A last request of -1 is carried as the literal text "-1" rather than as a date.
 * toTimestampString and parseTimestamp map that value in both directions, so it survives a round
 * trip. deserialize reads the fields in the same order serialize writes them.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.CasUemDataExportStatus;
import com.dynatrace.diagnostics.sdk.time.Duration;
import com.dynatrace.diagnostics.sdk.time.TimeFormatParser;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Date;

public class CasUemDataExportStatusSerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultLogicalOffsetSerializer<CasUemDataExportStatus, EmitterType, ResolverType> {

	public CasUemDataExportStatusSerializer(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public CasUemDataExportStatus deserialize(DataInputInterface in, ResolverType  cri) throws IOException {
		// The string is resolved first because serialize emits it first; parseTimestamp turns it
		// back into epoch milliseconds.
		long lastRequest = parseTimestamp(cri.resolveString(in));
		// The timeout comes back from raw milliseconds, e.g. 30000 becomes a 30-second Duration.
		long duration = in.readLong();
		return new CasUemDataExportStatus(lastRequest, Duration.inMillis(duration));
	}

	@Override
	public void serialize(CasUemDataExportStatus cus, DataOutputInterface out, EmitterType cei) throws IOException {
		String date = toTimestampString(cus.getLastRequest());
		cei.emitString(out, date);

		long timeInMillis = cus.getTimeout().toMillis();
		out.writeLong(timeInMillis);
	}

	@Override
	public AbstractSerializer<CasUemDataExportStatus, CasUemDataExportStatus, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version theVersion) {
		return new CasUemDataExportStatusSerializer<>(currentVersion);
	}

	/**
	 * Gives "-1" for the -1 value instead of formatting new Date(-1), which would be one
	 * millisecond before the epoch; every other value is formatted as ISO 8601.
	 */
	private String toTimestampString(long timestamp) {
		if (timestamp == -1) {
			return String.valueOf(-1L);
		} else {
			return TimeFormatParser.parseDatetoISO8601(new Date(timestamp));
		}
	}

	/**
	 * Inverse of toTimestampString: only the exact text "-1" yields -1, anything else is parsed as
	 * ISO 8601; a null string would throw at equals.
	 */
	private long parseTimestamp(String timestamp) {
		if (timestamp.equals(String.valueOf(-1L))) {
			return -1;
		} else {
			return TimeFormatParser.parseISO8601toDate(timestamp).getTime();
		}
	}
}
