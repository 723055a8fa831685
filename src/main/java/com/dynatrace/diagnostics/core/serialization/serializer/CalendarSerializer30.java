/*
 * Serializes the calendar kinds of the scheduling API as a type byte followed by a kind-specific
 * payload, and restores them. The type byte is the ordinal of the calendar type, so both ends must
 * share the same enum order. deserialize switches on it and builds a fresh calendar, while
 * serialize switches on it and casts to the matching class. Exclusion flags travel as a count plus
 * the indices that are set, not as the whole flag array.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.CalendarType;
import com.dynatrace.diagnostics.scheduling.api.calendars.BaseCalendar;
import com.dynatrace.diagnostics.scheduling.api.calendars.CronCalendar;
import com.dynatrace.diagnostics.scheduling.api.calendars.DailyCalendar;
import com.dynatrace.diagnostics.scheduling.api.calendars.HolidayCalendar;
import com.dynatrace.diagnostics.scheduling.api.calendars.MonthlyCalendar;
import com.dynatrace.diagnostics.scheduling.api.calendars.WeeklyCalendar;
import com.dynatrace.diagnostics.scheduling.api.calendars.YearlyCalendar;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Serializer implementation for all types of {@link BaseCalendar} implementations.
 */
public class CalendarSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends DefaultSerializer<BaseCalendar, EmitterType, ResolverType> {

	public CalendarSerializer30(Version v) { super(v); }

	@Override
	public BaseCalendar deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		BaseCalendar calendar = null;
		// The leading byte selects the calendar kind, and every later read depends on which branch
		// it picks.
		CalendarType type = CalendarType.fromOrdinal(input.readByte());
		switch (type) {
		case CronCalendar:
			CronCalendar cronCal = new CronCalendar();
			calendar = cronCal;
			cronCal.setExpression(resolver.resolveString(input));
			break;
		case DailyCalendar:
			// Daily payload is four ints in start hour, start minute, end hour, end minute order,
			// matching serialize.
			int startHour   = input.readInt();
			int startMinute = input.readInt();
			int endHour     = input.readInt();
			int endMinute   = input.readInt();
			calendar = new DailyCalendar(startHour, startMinute, endHour, endMinute);
			break;
		case HolidayCalendar:
			HolidayCalendar holCal = new HolidayCalendar();
			calendar = holCal;
			// Holiday payload is a short count followed by that many longs, each passed to
			// addExcludedDate.
			short excludedDates = input.readShort();
			for (short i = 0; i < excludedDates; i++) 
				holCal.addExcludedDate(input.readLong());
			break;
		case MonthlyCalendar:
			MonthlyCalendar monthCal = new MonthlyCalendar();
			calendar = monthCal;
			// Only excluded day indices are stored; each is set to true on the new calendar,
			// leaving the rest as the new calendar starts.
			byte dayExclusions = input.readByte();
			for (byte i = 0; i < dayExclusions; i++) 
				monthCal.setDayExcluded(input.readByte(), true);
			break;
		case WeeklyCalendar:
			WeeklyCalendar weekCal = new WeeklyCalendar();
			calendar = weekCal;
			// Reuses the byte variable declared in the monthly case, which is in scope across the
			// whole switch.
			dayExclusions = input.readByte();
			for (byte i = 0; i < dayExclusions; i++) 
				weekCal.setDayExcluded(input.readByte(), true);
			break;
		case YearlyCalendar:
			YearlyCalendar yearCal = new YearlyCalendar();
			calendar = yearCal;
			byte monthExclusions = input.readByte();
			for (byte i = 0; i < monthExclusions; i++) 
				yearCal.setMonthExcluded(input.readByte(), true);
			break;
		default:
			throw new IllegalArgumentException("Unable to serialize calendar of type " + type);
		}
		return calendar;
	}

	@Override
	public void serialize(BaseCalendar obj, DataOutputInterface output, EmitterType emitter) throws IOException {

		// Calendar kind is written as its ordinal in one byte, read back by
		// CalendarType.fromOrdinal.
		output.writeByte((byte)obj.getCalendarType().ordinal());
		switch(obj.getCalendarType()) {
		case CronCalendar:
			CronCalendar cronCal = (CronCalendar) obj;
			emitter.emitString(output, cronCal.getExpression());
			break;
		case DailyCalendar:
			DailyCalendar dailyCal = (DailyCalendar) obj;
			output.writeInt(dailyCal.getRangeStartingHourOfDay());
			output.writeInt(dailyCal.getRangeStartingMinute());
			output.writeInt(dailyCal.getRangeEndingHourOfDay());
			output.writeInt(dailyCal.getRangeEndingMinute());
			break;
		case HolidayCalendar:
			HolidayCalendar holCal = (HolidayCalendar) obj;
			// The count is cast to short because the reader reads it with readShort before the
			// dates.
			output.writeShort((short) holCal.getExcludedDateCount());
			for (final Long exclusion: holCal.getExcludedDates()) {
				output.writeLong(exclusion);
			}
			break;
		case MonthlyCalendar:
			MonthlyCalendar monthCal = (MonthlyCalendar) obj;
			// A scratch buffer of 31 slots collects the indices whose flag is set; for example,
			// flags true at 0 and 14 write 2, 0, 14.
			byte[] arr = new byte[31];
			byte count = 0;
			for (byte i = 0; i < monthCal.getDaysExcluded().length; i++)
				if (monthCal.getDaysExcluded()[i]) {
					arr[count] = i;
					count++;
				}
			output.writeByte(count);
			for (byte j = 0; j < count; j++)
				output.writeByte(arr[j]);
			break;
		case WeeklyCalendar:
			WeeklyCalendar weekCal = (WeeklyCalendar) obj;
			// The same buffer variable is reassigned to 8 slots for the weekly flags, so at most 8
			// set flags can be collected.
			arr = new byte[8];
			count = 0;
			for (byte i = 0; i < weekCal.getDaysExcluded().length; i++)
				if (weekCal.getDaysExcluded()[i]) {
					arr[count] = i;
					count++;
				}
			output.writeByte(count);
			for (byte j = 0; j < count; j++)
				output.writeByte(arr[j]);
			break;
		case YearlyCalendar:
			YearlyCalendar yearCal = (YearlyCalendar) obj;
			// Months use 12 slots; the layout is again a count byte followed by the excluded month
			// indices.
			arr = new byte[12];
			count = 0;
			for (byte i = 0; i < yearCal.getMonthsExcluded().length; i++)
				if (yearCal.getMonthsExcluded()[i]) {
					arr[count] = i;
					count++;
				}
			output.writeByte(count);
			for (byte j = 0; j < count; j++)
				output.writeByte(arr[j]);
			break;
		default:
			throw new IllegalArgumentException("Unable to serialize calendar of type " + obj.getCalendarType());
		}
	}

	@Override
	public DefaultSerializer<BaseCalendar, EmitterType, ResolverType> newInstance(Version v) {
		return new CalendarSerializer30<EmitterType, ResolverType>(v);
	}
}
