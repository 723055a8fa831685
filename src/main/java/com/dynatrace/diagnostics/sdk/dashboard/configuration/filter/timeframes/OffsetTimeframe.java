/*
 * OffsetTimeframe describes a window that ends at the current time minus an optional time shift
 * and starts one offset duration before that end. Each of the offset and the shift is a count plus
 * an OffsetUnit, and the static toMilliseconds turns them into milliseconds for every time
 * calculation. The setters and the memento restore go through setOffset and setTimeShift, which
 * clear the cached display name. getInstanceName then rebuilds that name lazily the next time it
 * is asked for. Memento support writes and reads the four fields under fixed keys, with defaults
 * of 5 minutes and no shift.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes;

import com.dynatrace.diagnostics.global.configuration.TimeUnit;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TimeframeUtils;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import org.apache.commons.lang3.StringUtils;

/**
 * This timeframe covers the last {@code x} {@code units} before the current time. <br>
 * The permitted {@link OffsetUnit units} are {@code milliseconds}, {@code seconds}, {@code minutes}, {@code hours}, {@code days}, {@code week} or {@code months}. <br>
 * The timeframe can be shifted into the past by adding a {@code timeshift} value.
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
public class OffsetTimeframe extends LocationIndependentTimeframe {

	
	// OffsetUnit is used for both the offset and the shift. It gets its singular name, plural name
	// and external id from the TimeUnit it wraps.
	@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
	public enum OffsetUnit {
		MILLISECONDS(TimeUnit.MILLISECONDS),
		SECONDS(TimeUnit.SECONDS),
		MINUTES(TimeUnit.MINUTES),
		HOURS(TimeUnit.HOURS),
		DAYS(TimeUnit.DAYS),
		WEEKS(TimeUnit.WEEKS),
		MONTHS(TimeUnit.MONTHS);		
		private final TimeUnit unit;
		private OffsetUnit(TimeUnit unit) {
			this.unit=unit;
		}
		public String getPluralName(){
			return unit.getNamePlural();
		}
	
		public String getSingularName(){
			return unit.getNameSingular();
		}
		// Ordinals outside 0 to 6 throw an exception instead of returning null.
		public static OffsetUnit fromOrd(int ordinal){
			
			if (ordinal < 0 || ordinal >= values().length){
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
			return values()[ordinal];
		}
		
		public String getExternalId(){
			return unit.getExternalId();
		}
		// The lookup ignores case. A blank id or an id that matches no unit returns null.
		public static OffsetUnit fromExternalId(String externalId){
			
			if (StringUtils.isBlank(externalId)){
				return null;
			}
			
			for (OffsetUnit offsetUnit : values()){
				if (offsetUnit.getExternalId().equalsIgnoreCase(externalId)){
					return offsetUnit;
				}
			}
			
			// invalid external Id
			return null;
		}
	}

	
	private static final long serialVersionUID = 1L;
	private static final String OFFSET_KEY = "offset"; //$NON-NLS-1$
	private static final String UNIT_KEY = "unit"; //$NON-NLS-1$
	private static final String TIMESHIFT_KEY = "timeshift";//$NON-NLS-1$
	private static final String TIMESHIFT_UNIT_KEY = "timeshiftunit"; //$NON-NLS-1$
	// The default is a 5-minute window. It is used by the field initialisers, by
	// createInstanceForCopy and when memento keys are missing.
	public static final long DEFAULT_DURATION = 5;
	public static final OffsetUnit DEFAULT_UNIT = OffsetUnit.MINUTES;

	
	private long duration = DEFAULT_DURATION;
	private OffsetUnit unit = DEFAULT_UNIT;
	// The shift is stored as a count in timeShiftUnit. Zero means the window ends at the current
	// time.
	private long timeShift = 0;
	private OffsetUnit timeShiftUnit = DEFAULT_UNIT;

	/**
	 * Cached display name; not serialized.
	 */
	@ExcludeFromSerializer({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
	private String instanceName;

	// The single-argument form treats the duration as milliseconds.
	public OffsetTimeframe(long duration) {
		this(duration, OffsetUnit.MILLISECONDS);
	}

	public OffsetTimeframe(long duration, OffsetUnit unit) {
		setOffset(duration, unit);
	}

	public OffsetTimeframe(long duration, OffsetUnit unit, long timeShift, OffsetUnit timeShiftUnit) {
		setOffset(duration, unit);
		setTimeShift(timeShift, timeShiftUnit);
	}
	
	public OffsetTimeframe(MementoInterface memento) {
		restoreState(memento);
	}

	// For example, a current time of 12:00, a 5-minute offset and a 1-hour shift give a start of
	// 10:55 and an end of 11:00.
	@Override
	public long getStartTime(long currentTime) {
		return currentTime - this.getDuration() - notifyRestoreFinished();
	}

	@Override
	public long getEndTime(long currentTime) {
		return currentTime - notifyRestoreFinished();
	}
	
	// time shift in milliseconds
	private long notifyRestoreFinished() {
		return toMilliseconds(timeShift, timeShiftUnit);
	}

	// The result ignores currentTime, because the length depends only on the stored count and
	// unit.
	@Override
	public long getDuration(long currentTime) {
		return toMilliseconds(duration, unit);
	}
	
	
	public long getDuration(OffsetUnit unit) {
		return getDuration(System.currentTimeMillis(), unit);
	}
	
	// Converts the millisecond duration back into the requested unit with integer division. For
	// example, a 90-second offset read in MINUTES gives 1.
	public long getDuration(long currentTime, OffsetUnit unit) {
		return toUnit(getDuration(currentTime), unit);
	}

	
	public OffsetUnit getUnit() {
		return unit;
	}
	
	public long getTimeShift() {
		return timeShift;
	}
	
	public OffsetUnit getTimeShiftUnit() {
		return timeShiftUnit;
	}
	
	// Returns the raw count in its own unit, not milliseconds. For example, it returns 5 for a
	// 5-minute offset, where getDuration returns 300000.
	public long getDurationSerializer() {
		return duration;
	}

	public void setOffset(long duration, OffsetUnit unit) {
		this.duration = duration;
		this.unit = unit;
		this.instanceName = null;
	}
	
	public void setTimeShift(long timeShift, OffsetUnit timeShiftUnit) {
		this.timeShift = timeShift;
		this.timeShiftUnit = timeShiftUnit;
		this.instanceName = null;
	}
	
	// Every multiplication starts from the long duration, so the arithmetic is done in long. A
	// month counts as 30 days. For example, 2 HOURS gives 2 * 1000 * 60 * 60 = 7,200,000 ms.
	public static long toMilliseconds(long duration, OffsetUnit unit) {
		
		switch (unit) {
		default: return -1;
		case MILLISECONDS: 	return duration;
		case SECONDS: 		return duration * 1000;
		case MINUTES: 		return duration * 1000 * 60;
		case HOURS: 		return duration * 1000 * 60 * 60;
		case DAYS: 			return duration * 1000 * 60 * 60 * 24;
		case WEEKS:			return duration * 1000 * 60 * 60 * 24 * 7;
		case MONTHS: 		return duration * 1000 * 60 * 60 * 24 * 30;
		}
	}
	
	// This is the inverse of toMilliseconds, using the same factors, but the division truncates.
	// For example, 7,200,000 ms in DAYS gives 0.
	public static long toUnit(long duration, OffsetUnit unit) {
		
		switch (unit) {
		default: return -1;
		case MILLISECONDS: 	return duration;
		case SECONDS: 		return duration / 1000L;
		case MINUTES: 		return duration / (1000L * 60);
		case HOURS: 		return duration / (1000L * 60 * 60);
		case DAYS: 			return duration / (1000L * 60 * 60 * 24);
		case WEEKS:			return duration / (1000L * 60 * 60 * 24 * 7);
		case MONTHS: 		return duration / (1000L * 60 * 60 * 24 * 30);
		}
	}
	
	@Override
	public TimeframeType getTimeframeType() {
		return TimeframeType.OffsetTimeframe;
	}

// -------------- Memento support -------------------------------------------------------------------------------

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		// Returns a fresh instance with the 5-minute default rather than a copy of this object's
		// values.
		return new OffsetTimeframe(DEFAULT_DURATION, DEFAULT_UNIT);
	}
	
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {

		// The superclass writes the type id first. restoreValidatedState later checks that id
		// against this class.
		super.saveState(memento, cache);

		memento.putLong(OFFSET_KEY, this.duration);
		memento.putEnum(UNIT_KEY, this.unit);
		memento.putLong(TIMESHIFT_KEY, this.timeShift);
		memento.putEnum(TIMESHIFT_UNIT_KEY, this.timeShiftUnit);
	}

	
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {

		// The superclass compares the stored type id with this class's id and throws
		// IllegalArgumentException when they differ. Missing keys then fall back to 5 minutes and
		// a zero shift.
		super.restoreValidatedState(memento, cache);
		
		setOffset(memento.getLong(OFFSET_KEY, DEFAULT_DURATION), memento.getEnum(UNIT_KEY, DEFAULT_UNIT));
		setTimeShift(memento.getLong(TIMESHIFT_KEY, 0), memento.getEnum(TIMESHIFT_UNIT_KEY, DEFAULT_UNIT));
	}

// ------------------ To String ---------------------------------
	
	protected String getReferenceName() {
		return "last "; //$NON-NLS-1$
	}

	@Override
	public String getInstanceName() {
		
		// The name is built only once and kept until setOffset or setTimeShift reset it to null.
		if (instanceName == null) {
			StringBuilder sb = new StringBuilder();
			sb.append(getReferenceName());
			// A count of exactly 1 uses the unit's singular name, such as "last" followed by the
			// singular minute. Any other count is formatted from its millisecond length.
			if (duration == 1) {
				sb.append(unit.getSingularName());
			}
			else {
				sb.append(TimeframeUtils.format(getDuration()));
			}
			// A positive shift is put into a message template together with the formatted shift. A
			// zero or negative shift leaves the plain name.
			if (timeShift > 0) {
				instanceName = TextUtils.merge(Messages.OffsetTimeframe_INSTANCE_NAME, sb.toString(), TimeframeUtils.format(notifyRestoreFinished()));
			}
			else {
				instanceName = sb.toString();
			}
		}
		return instanceName;
	}
	
// --------------------  hashCode, equals -----------------------------------

	@Override
	public int hashCode() {
		// The cached instanceName is left out of both hashCode and equals. Only the four stored
		// fields count.
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (duration ^ (duration >>> 32));
		result = prime * result + (int) (timeShift ^ (timeShift >>> 32));
		result = prime * result + ((timeShiftUnit == null) ? 0 : timeShiftUnit.hashCode());
		result = prime * result + ((unit == null) ? 0 : unit.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		OffsetTimeframe other = (OffsetTimeframe) obj;
		if (duration != other.duration) {
			return false;
		}
		if (timeShift != other.timeShift) {
			return false;
		}
		if (timeShiftUnit != other.timeShiftUnit) {
			return false;
		}
		if (unit != other.unit) {
			return false;
		}
		return true;
	}
}
