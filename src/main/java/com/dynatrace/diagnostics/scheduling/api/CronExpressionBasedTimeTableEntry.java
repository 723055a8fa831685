package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.TimeZone;

@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class CronExpressionBasedTimeTableEntry extends TimeTableEntry {
	
	// Quartz-style seven-field form: second 0, minute 0, hour 12, any day of month, any month,
	// "?" for day of week and any year.
	private static final String DEFAULT_CRON_EXPRESSION = "0 0 12 * * ? *";	// 12:00:00 everyday
	
	private static final String CRON_EXPRESSION_KEY = "cronexpression";
	
	private String cronExpression = null;
	
	public CronExpressionBasedTimeTableEntry(String cronExpression) {
		super();
		// initTimeTableEntry overwrites cronExpression with the default, so the argument must be
		// assigned after this call or it would be lost.
		initTimeTableEntry();
		this.cronExpression = cronExpression;
	}
	
	public CronExpressionBasedTimeTableEntry() {
		super();
		initTimeTableEntry();
	}
	
	@Override
	public void initTimeTableEntry() {
		super.initTimeTableEntry();
		// Calling this on an existing entry discards any configured expression in favour of the
		// default.
		this.cronExpression = DEFAULT_CRON_EXPRESSION;
	}
	
	@Override
	public String getExclusionSummary(TimeZone timeZone) {
		return getSummary();
	}
	
	@Override
	public String getInclusionSummary(TimeZone timeZone) {
		return getSummary();
	}

	/**
	 * @return the expression in words, or the expression itself if it cannot be read
	 */
	private String getSummary() {
		CronExpressionHandler handler = new CronExpressionHandler();
		try {
			handler.tryParse(cronExpression);
			return handler.toReadableString();
		} catch (Exception e) {
			return cronExpression;
		}
	}
	
	@Override
	public boolean isScheduledNowAndOnce() {
		return false;
	}
	
	@Override
	public TimeTableEntryType getType() {
		return TimeTableEntryType.cron;
	}
	
	@Override
	public String getMementoTypeId() {
		return "crontrigger";
	}
	
	/**
	 * <p>Configures this time table entry with the given cron expression. No validation/checking is done here. Please use {@link CronExpressionHandler}
	 * to ensure that the given cron expression will be accepted and working by the scheduling mechanism.</p>
	 * @param cronExpression the cronExpression to set
	 */
	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}
	
	/**
	 * <p>A cron expression as accepted by {@link CronExpressionHandler}.</p>
	 * @return the configured cron expression which has never been validated.
	 */
	public String getCronExpression() {
		return this.cronExpression;
	}
	
	@Override
	public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
		// The current expression is the fallback, so a memento lacking the key keeps the default
		// set by the constructor.
		this.setCronExpression(mi.getString(CRON_EXPRESSION_KEY, this.getCronExpression()));
		super.restoreState(mi, soci);
	}
	
	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		// saveState writes the expression before the superclass state, mirroring restoreState,
		// which reads it first.
		mi.putString(CRON_EXPRESSION_KEY, this.getCronExpression());
		super.saveState(mi, mci);
	}
	
	@Override
	public CronExpressionBasedTimeTableEntry clone() throws CloneNotSupportedException {
		return (CronExpressionBasedTimeTableEntry) super.clone();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// A null expression contributes 0, matching equals, which treats two null expressions as
		// equal.
		result = prime * result + ((cronExpression == null) ? 0 : cronExpression.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// The class check runs after super.equals, so a subclass instance never equals this one
		// even with the same expression.
		if (getClass() != obj.getClass())
			return false;
		CronExpressionBasedTimeTableEntry other = (CronExpressionBasedTimeTableEntry) obj;
		if (cronExpression == null) {
			if (other.cronExpression != null)
				return false;
		} else if (!cronExpression.equals(other.cronExpression))
			return false;
		return true;
	}
	
}
