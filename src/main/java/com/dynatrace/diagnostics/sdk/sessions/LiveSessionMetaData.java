/*
 * Metadata for a live session, described by two timestamps from which its name is built.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.Date;

public class LiveSessionMetaData extends AbstractSessionMetaData {

	private long dataStartTime;
	private long dataEndTime;

	/**
	 * Both values are treated as milliseconds since the epoch, because getSessionName turns them
	 * into Date objects.
	 */
	public LiveSessionMetaData(long startTimeStamp, long endTimeStamp) {
		this.dataStartTime = startTimeStamp;
		this.dataEndTime = endTimeStamp;

	}

	/**
	 * @return the dataEndTime
	 */
	@Override
	public long getDataEndTime() {
		return dataEndTime;
	}

	/**
	 * @return the dataStartTime
	 */
	@Override
	public long getDataStartTime() {
		return dataStartTime;
	}

	@Override
	public String getSessionName() {
		// The start date fills {0} and the end date fills {1}.
		return new String(TextUtils.merge("Live session between {0} and {1}", new Date(getDataStartTime()), new Date(getDataEndTime()))); //$NON-NLS-1$
	}

	@Override
	public String toString() {
		return "LiveSessionMetaData [dataStartDate=" + dataStartTime + ", dataEndDate=" + dataEndTime + "]";
	}
	

}
