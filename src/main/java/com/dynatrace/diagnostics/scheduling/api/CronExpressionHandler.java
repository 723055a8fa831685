package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.global.DateFormatFactory;
import com.dynatrace.diagnostics.sdk.ui.utils.TextEnumerationHelper;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CronExpressionHandler {
	
	private static final Logger LOG = Logger.getLogger(CronExpressionHandler.class.getName());
	
	private static final DateFormat DATE_FORMAT = DateFormatFactory.getDateFormat("yyyy-MM-dd HH:mm");
	
	private static final String WILDCARD = "*";
	private static final String ANY_SYMBOL = "?";
	private static final String LAST_SYMBOL = "L";
	private static final String WEEKDAY_SYMBOL = "W";
	
	private static final int UNSET = -1;
	
	/**
	 * Negative values outside every valid day range mark the special day-of-month forms; checkDays
	 * accepts them alongside 1 to 31.
	 */
	public static final int FIRST_WEEKDAY_OF_MONTH = -200;
	public static final int SECOND_WEEKDAY_OF_MONTH = -201;
	public static final int THIRD_WEEKDAY_OF_MONTH = -202;
	public static final int FOURTH_WEEKDAY_OF_MONTH = -203;
	public static final int EVERY_WEEKDAY_OF_MONTH = -204;
	public static final int LAST_DAY_OF_MONTH = -100;
	public static final int LAST_WEEKDAY_OF_MONTH = -101;
	
	/**
	 * Notified with the newly generated cron expression after every change of a field.
	 */
	public static interface CronChangeListener {
		
		public void notifyCronExpressionChanged(String cronExpression);
	}
	
	public static enum Recurrence {
		
		once, daily, weekly, monthly
	}
	
	public static enum WeekDay {
		
		/**
		 * The third argument is the cron day-of-week numeral, Sunday 1 through Saturday 7;
		 * generate writes the constant names instead.
		 */
		Sun(Messages.CronExpressionHandler_DAYNAME_SUNDAY, Messages.CronExpressionHandler_DAYNAME_SHORT_SUNDAY, 1), 
		Mon(Messages.CronExpressionHandler_DAYNAME_MONDAY, Messages.CronExpressionHandler_DAYNAME_SHORT_MONDAY, 2), 
		Tue(Messages.CronExpressionHandler_DAYNAME_TUESDAY, Messages.CronExpressionHandler_DAYNAME_SHORT_TUESDAY, 3), 
		Wed(Messages.CronExpressionHandler_DAYNAME_WEDNESDAY, Messages.CronExpressionHandler_DAYNAME_SHORT_WEDNESDAY, 4), 
		Thu(Messages.CronExpressionHandler_DAYNAME_THURSDAY, Messages.CronExpressionHandler_DAYNAME_SHORT_THURSDAY, 5), 
		Fri(Messages.CronExpressionHandler_DAYNAME_FRIDAY, Messages.CronExpressionHandler_DAYNAME_SHORT_FRIDAY, 6), 
		Sat(Messages.CronExpressionHandler_DAYNAME_SATURDAY, Messages.CronExpressionHandler_DAYNAME_SHORT_SATURDAY, 7);
		
		public static EnumSet<WeekDay> WeekEndDays = EnumSet.of(Sat, Sun);
		public static EnumSet<WeekDay> WorkDays = EnumSet.complementOf(WeekEndDays);
		
		private final String longName;
		private final String shortName;
		private final int cronNumeral;
		
		private WeekDay(String longName, String shortName, int cronNumeral) {
			this.longName = longName;
			this.shortName = shortName;
			this.cronNumeral = cronNumeral;
		}
		
		/**
		 * @return how the weekday is represented in a cron expression.
		 */
		public int getCronNumeral() {
			return this.cronNumeral;
		}
		
		public String getShortName() {
			return this.shortName;
		}
		
		public String getLongName() {
			return this.longName;
		}
		
	}
	
	public static enum WeekDayPreciser {
		
		every("", Messages.CronExpressionHandler_WEEKDAY_PRECISER_EVERY),
		/**
		 * The ordinal doubles as the "#n" number in tryParse, so "first" must stay at ordinal 1
		 * and the order must not change.
		 */
		first("#1", Messages.CronExpressionHandler_WEEKDAY_PRECISER_FIRST),
		second("#2", Messages.CronExpressionHandler_WEEKDAY_PRECISER_SECOND),
		third("#3", Messages.CronExpressionHandler_WEEKDAY_PRECISER_THIRD),
		fourth("#4", Messages.CronExpressionHandler_WEEKDAY_PRECISER_FOURTH),
		last(LAST_SYMBOL, Messages.CronExpressionHandler_WEEKDAY_PRECISER_LAST);
		
		String cronToken;
		private final String displayName;
		
		private WeekDayPreciser(String cronToken, String displayName) {
			this.cronToken = cronToken;
			this.displayName = displayName;
		}
		
		public String getDisplayName() {
			return this.displayName;
		}
		
		String getCronToken() {
			return this.cronToken;
		}
	}
	
	/**
	 * The fields of the cron expression; {@link #UNSET} marks a field that is not set.
	 * After every change on this instance, the registered listeners are notified.
	 */
	int months = UNSET;
	int days = UNSET;
	int hours = UNSET;
	int minutes = UNSET;
	int years = UNSET;
	private String cronExpression;
	private WeekDay[] weekdays = new WeekDay[0];
	private WeekDayPreciser weekdayPreciser = WeekDayPreciser.every;
	private List<CronChangeListener> listeners = new ArrayList<CronChangeListener>(0);
	
	public void addListener(CronChangeListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(CronChangeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * @return the inferred recurrence modus why ambiguities can be resolved in
	 *         order to, for example, set weekdays like 'Sat,Sun' to
	 *         {@link Recurrence#daily} instead of {@link Recurrence#weekly}.
	 */
	public Recurrence getRecurrence() {
		// A set day of month without a year is monthly; with a year set, a fixed date is treated
		// as a single occurrence.
		if (days != UNSET && years == UNSET)
			return Recurrence.monthly;
		if (weekdays.length == 1 && weekdayPreciser != WeekDayPreciser.every)
			return Recurrence.monthly;
		// Exactly the five workdays, exactly the weekend pair, or all seven days count as daily;
		// any other non-empty set is weekly.
		if (Arrays.asList(weekdays).containsAll(WeekDay.WorkDays) && weekdays.length == WeekDay.WorkDays.size() || Arrays.asList(weekdays).containsAll(WeekDay.WeekEndDays) && weekdays.length == WeekDay.WeekEndDays.size()
				|| Arrays.asList(weekdays).containsAll(WeekDay.WorkDays) && Arrays.asList(weekdays).containsAll(WeekDay.WeekEndDays))
			return Recurrence.daily;
		if (weekdays.length >= 1)
			return Recurrence.weekly;
		
		return Recurrence.once;
	}
	
	/**
	 * <p>
	 * Parse a given cron string and assign field constraints to this instance.
	 * For parsable cron string requirements, take a look into the enum
	 * documentation and/or the value checking methods in this class.
	 * </p>
	 * 
	 * @param cronexpression the cron expression to parse
	 */
	public void tryParse(String cronexpression) throws Exception {
		cronExpression = cronexpression;
		// Splits on single spaces into at most seven fields; fields[6] must exist, so six-field
		// expressions without a year fail with an index exception.
		String[] fields = cronexpression.split(" ", 7);
		
		// Resetting first keeps values from a previous parse from surviving; each reset notifies
		// listeners as well.
		resetAll();
		// Only plain numbers are accepted for minute, hour and month; "*", ranges or steps fail in
		// Integer.valueOf with NumberFormatException.
		setMinutes(Integer.valueOf(fields[1]));
		
		setHours(Integer.valueOf(fields[2]));
		
		if (WILDCARD.equalsIgnoreCase(fields[3]) || ANY_SYMBOL.equalsIgnoreCase(fields[3])) {
			resetDays();
		} else if (LAST_SYMBOL.equalsIgnoreCase(fields[3])) {
			setDays(LAST_DAY_OF_MONTH);
		} else if (fields[3].endsWith(WEEKDAY_SYMBOL)) {
			// Only the first character is checked, so "1W" and "15W" both become the first
			// weekday, a plain "W" every weekday, and any unknown prefix falls back to the first.
			char fieldChar = Character.toUpperCase(fields[3].charAt(0));
			int day;
			switch (fieldChar) {
				case '1':
					day = FIRST_WEEKDAY_OF_MONTH;
					break;
				case '2':
					day = SECOND_WEEKDAY_OF_MONTH;
					break;
				case '3':
					day = THIRD_WEEKDAY_OF_MONTH;
					break;
				case '4':
					day = FOURTH_WEEKDAY_OF_MONTH;
					break;
				case 'L':
					day = LAST_WEEKDAY_OF_MONTH;
					break;
				case 'W':
					day = EVERY_WEEKDAY_OF_MONTH;
					break;
				default:
					day = FIRST_WEEKDAY_OF_MONTH;
					break;
			}
			setDays(day);
		} else {
			setDays(Integer.valueOf(fields[3]));
		}
		
		if (WILDCARD.equalsIgnoreCase(fields[4]))
			resetMonths();
		else
			setMonths(Integer.valueOf(fields[4]));
		
		if (WILDCARD.equalsIgnoreCase(fields[5]) || ANY_SYMBOL.equalsIgnoreCase(fields[5]))
			resetWeekDays();
		else if (fields[5].contains(",")) {
			String[] names = fields[5].split(",");
			WeekDay[] weekdays = new WeekDay[names.length];
			for (int i = 0; i < names.length; i++) {
				// parseWeekDay throws for an unknown name or numeral, so no null is stored.
				weekdays[i] = parseWeekDay(names[i]);
			}
			setDayOfWeek(weekdays);
		} else if (fields[5].contains("#")) {
			String[] split = fields[5].split("#", 2);
			// The number after "#" indexes WeekDayPreciser directly: "#1" gives first, "#5" gives
			// last, and "#0" gives every.
			setDayOfWeek(parseWeekDay(split[0]), WeekDayPreciser.values()[Integer.valueOf(split[1])]);
		} else if (fields[5].endsWith(LAST_SYMBOL)) {
			// "6L" style input is read by dropping the trailing L; the remaining text must be a
			// day name or numeral.
			setDayOfWeek(parseWeekDay(fields[5].substring(0, fields[5].length() - 1)), WeekDayPreciser.last);
		} else {
			WeekDay weekday = parseWeekDay(fields[5]);
			setDayOfWeek(weekday);
		}
		
		if (WILDCARD.equalsIgnoreCase(fields[6]))
			resetYears();
		else
			setYears(Integer.valueOf(fields[6]));
		
	}
	
	private WeekDay parseWeekDay(String weekDayString) {
		WeekDay weekday = null;
		if (weekDayString.equalsIgnoreCase(WeekDay.Mon.toString()))
			weekday = WeekDay.Mon;
		else if (weekDayString.equalsIgnoreCase(WeekDay.Tue.toString()))
			weekday = WeekDay.Tue;
		else if (weekDayString.equalsIgnoreCase(WeekDay.Wed.toString()))
			weekday = WeekDay.Wed;
		else if (weekDayString.equalsIgnoreCase(WeekDay.Thu.toString()))
			weekday = WeekDay.Thu;
		else if (weekDayString.equalsIgnoreCase(WeekDay.Fri.toString()))
			weekday = WeekDay.Fri;
		else if (weekDayString.equalsIgnoreCase(WeekDay.Sat.toString()))
			weekday = WeekDay.Sat;
		else if (weekDayString.equalsIgnoreCase(WeekDay.Sun.toString()))
			weekday = WeekDay.Sun;
		else
			for (WeekDay day : WeekDay.values())
				if (weekDayString.equals(String.valueOf(day.getCronNumeral())))
					weekday = day;
		if (weekday == null)
			throw new IllegalArgumentException("'weekday' unknown: " + weekDayString);
		return weekday;
	}
	
	public static boolean isSpecialDayConstant(int day) {
		switch (day) {
			case FIRST_WEEKDAY_OF_MONTH:
			case SECOND_WEEKDAY_OF_MONTH:
			case THIRD_WEEKDAY_OF_MONTH:
			case FOURTH_WEEKDAY_OF_MONTH:
			case EVERY_WEEKDAY_OF_MONTH:
			case LAST_DAY_OF_MONTH:
			case LAST_WEEKDAY_OF_MONTH:
				return true;
		}
		return false;
	}
	
	/**
	 * @return a readable representation of the cron expression or the cron
	 *         expression itself.
	 */
	public String toReadableString() {
		Recurrence recurrence = getRecurrence();
		String nowTime = formatTwoDigits(getHours()) + ":" + formatTwoDigits(getMinutes());
		
		switch (recurrence) {
			case daily:
				boolean workdays = Arrays.asList(getWeekdays()).containsAll(WeekDay.WorkDays);
				boolean weekend = Arrays.asList(getWeekdays()).containsAll(WeekDay.WeekEndDays);
				if (workdays && weekend)
					return TextUtils.merge(Messages.CronExpressionHandler_EVERY_DAY_AT_TIME, nowTime);
				if (workdays)
					return TextUtils.merge(Messages.CronExpressionHandler_EVERY_WORKDAY_AT_TIME, nowTime);
				if (weekend)
					return TextUtils.merge(Messages.CronExpressionHandler_EVERY_WEEKEND_DAY_AT_TIME, nowTime);
				break;
			case once:
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				// Calendar months are zero-based, so the cron month is decreased by one; unset
				// fields pass -1 and the lenient calendar rolls them.
				calendar.set(getYears(), getMonths() - 1, getDays(), getHours(), getMinutes());
				return TextUtils.merge(Messages.CronExpressionHandler_ONCE_DATE_TIME, DATE_FORMAT.format(calendar.getTime()));
			case weekly:
				String dayNames = TextUtils.enumerate(new TextEnumerationHelper<WeekDay>() {
					
					@Override
					public String getString(WeekDay t) {
						return t.getShortName();
					}
				}, getWeekdays());
				
				return TextUtils.merge(Messages.CronExpressionHandler_EVERY_WEEKDAY_NAMES_AT_TIME, dayNames, nowTime);
			case monthly:
				int days = getDays();
				if (isSpecialDayConstant(days)) {
					switch (days) {
						case FIRST_WEEKDAY_OF_MONTH:
							return TextUtils.merge(Messages.CronExpressionHandler_FIRST_WEEKDAY_OF_MONTH_AT_TIME, nowTime);
						case SECOND_WEEKDAY_OF_MONTH:
							return TextUtils.merge(Messages.CronExpressionHandler_SECOND_WEEKDAY_OF_MONTH_AT_TIME, nowTime);
						case THIRD_WEEKDAY_OF_MONTH:
							return TextUtils.merge(Messages.CronExpressionHandler_THIRD_WEEKDAY_OF_MONTH_AT_TIME, nowTime);
						case FOURTH_WEEKDAY_OF_MONTH:
							return TextUtils.merge(Messages.CronExpressionHandler_FOURTH_WEEKDAY_OF_MONTH_AT_TIME, nowTime);
						case LAST_DAY_OF_MONTH:
							return TextUtils.merge(Messages.CronExpressionHandler_LAST_DAY_OF_MONTH_AT_TIME, nowTime);
						case LAST_WEEKDAY_OF_MONTH:
							return TextUtils.merge(Messages.CronExpressionHandler_LAST_WEEKDAY_OF_MONTH_AT_TIME, nowTime);
					}
				} else if (!isUnset(days)) {
					return TextUtils.merge(Messages.CronExpressionHandler_DAY_NUMBER_OF_MONTH_AT_TIME, days, nowTime);
				} else {
					WeekDayPreciser weekdayPreciser = getWeekdayPreciser();
					WeekDay[] currentWeekdays = getWeekdays();
					// A preciser other than every only applies when exactly one weekday is
					// selected.
					if ((WeekDayPreciser.every != weekdayPreciser) && currentWeekdays.length == 1) {
						switch (weekdayPreciser) {
							case every:
								break;
							case first:
								return TextUtils.merge(Messages.CronExpressionHandler_FIRST_DAYNAME_OF_MONTH_AT_TIME, currentWeekdays[0].getShortName(), nowTime);
							case fourth:
								return TextUtils.merge(Messages.CronExpressionHandler_FOURTH_DAYNAME_OF_MONTH_AT_TIME, currentWeekdays[0].getShortName(), nowTime);
							case last:
								return TextUtils.merge(Messages.CronExpressionHandler_LAST_DAYNAME_OF_MONTH_AT_TIME, currentWeekdays[0].getShortName(), nowTime);
							case second:
								return TextUtils.merge(Messages.CronExpressionHandler_SECOND_DAYNAME_OF_MONTH_AT_TIME, currentWeekdays[0].getShortName(), nowTime);
							case third:
								return TextUtils.merge(Messages.CronExpressionHandler_THIRD_DAYNAME_OF_MONTH_AT_TIME, currentWeekdays[0].getShortName(), nowTime);
						}
					}
				}
		}
		// Reached when no branch produced text, for example a daily set matching no known group;
		// the last parsed expression is returned, which may differ from generate().
		LOG.log(Level.WARNING, "Could not generate a readable String for cronExpression: " + cronExpression);
		return cronExpression;
	}
	
	private static String formatTwoDigits(int i) {
		// Pads single digits, e.g. 7 becomes "07"; -1 for an unset field becomes "0-1".
		return i < 10 ? "0" + i : String.valueOf(i);
	}
	
	private void notifyListeners() {
		// Generated once per change, so every listener receives the same string; this throws if
		// days and weekdays are both set.
		String generatedCron = generate();
		for (CronChangeListener listener : listeners) {
			listener.notifyCronExpressionChanged(generatedCron);
		}
	}
	
	/**
	 * <p>
	 * Create cron string depending on the configured fields of this class. If
	 * neither field of weekdays nor dayOfMonth is set, the wildcard symbol will
	 * be set.
	 * </p>
	 * 
	 * @return a cron string - seconds, minutes, hours, dayOfMonth, month, dayOfWeek and year fields separated by spaces
	 */
	public String generate() {
		StringBuilder cron = new StringBuilder();
		
		// Cron allows only one of day of month and day of week to be restricted; the other must be
		// "?".
		if (days != UNSET && weekdays.length != 0)
			throw new IllegalStateException("'days' and 'days of week' may only be used exclusive.");
		
		cron.append("0").append(" ");
		cron.append(formatMinutes(minutes)).append(" ");
		cron.append(formatHours(hours)).append(" ");
		cron.append(formatDays(days)).append(" ");
		cron.append(formatMonths(months)).append(" ");
		cron.append(formatWeekdays(weekdays)).append(" ");
		cron.append(formatYears(years));
		
		return cron.toString();
	}
	
	/**
	 * <p>
	 * Reset all fields. Reset all field to their initial state, means all
	 * fields will be of type unset.
	 * </p>
	 */
	public void resetAll() {
		resetMinutes();
		resetHours();
		resetDays();
		resetMonths();
		resetWeekDays();
		resetYears();
	}
	
	/**
	 * <p>
	 * Reset the minutes field of this cron expression. Reset to {@link #UNSET}
	 * value.
	 * </p>
	 */
	public void resetMinutes() {
		minutes = UNSET;
		notifyListeners();
	}
	
	/**
	 * <p>
	 * Reset the hours field of this cron expression. Reset to {@link #UNSET}
	 * value.
	 * </p>
	 */
	public void resetHours() {
		hours = UNSET;
		notifyListeners();
	}
	
	/**
	 * <p>
	 * Reset the days field of this cron expression. Reset to {@link #UNSET}
	 * value.
	 * </p>
	 */
	public void resetDays() {
		days = UNSET;
		notifyListeners();
	}
	
	/**
	 * <p>
	 * Reset the months field of this cron expression. Reset to {@link #UNSET}
	 * value.
	 * </p>
	 */
	public void resetMonths() {
		months = UNSET;
		notifyListeners();
	}
	
	/**
	 * <p>
	 * Reset the weekdays field of this cron expression. Reset weekdays to an
	 * empty array and the weekday precise value to {@link WeekDayPreciser#every}
	 * , which is a logical all weekdays value.
	 * </p>
	 */
	public void resetWeekDays() {
		weekdays = new WeekDay[0];
		weekdayPreciser = WeekDayPreciser.every;
		notifyListeners();
	}
	
	/**
	 * <p>
	 * Reset the years field of this cron expression. Reset to {@link #UNSET}
	 * value.
	 * </p>
	 */
	public void resetYears() {
		years = UNSET;
		notifyListeners();
	}
	
	private String formatMonths(int months) {
		if (isUnset(months))
			return "*";
		else
			return String.valueOf(months);
	}
	
	private String formatMinutes(int min) {
		if (isUnset(min))
			return "*";
		else
			return String.valueOf(min);
	}
	
	private String formatHours(int hour) {
		if (isUnset(hour))
			return "*";
		else
			return String.valueOf(hour);
	}
	
	private String formatYears(int year) {
		if (isUnset(year))
			return "*";
		else
			return String.valueOf(year);
	}
	
	public boolean isUnset(int field) {
		return field == UNSET;
	}
	
	private String formatDays(int dayOfMonth) {
		
		switch (dayOfMonth) {
			case UNSET:
				// "?" is required when weekdays are set; otherwise "*" matches every day.
				return weekdays.length > 0 ? "?" : "*";
			case LAST_DAY_OF_MONTH:
				return LAST_SYMBOL;
			case EVERY_WEEKDAY_OF_MONTH:
				return WEEKDAY_SYMBOL;
			case LAST_WEEKDAY_OF_MONTH:
				return LAST_SYMBOL + WEEKDAY_SYMBOL;
			case FIRST_WEEKDAY_OF_MONTH:
				return "1" + WEEKDAY_SYMBOL;
			case SECOND_WEEKDAY_OF_MONTH:
				return "2" + WEEKDAY_SYMBOL;
			case THIRD_WEEKDAY_OF_MONTH:
				return "3" + WEEKDAY_SYMBOL;
			case FOURTH_WEEKDAY_OF_MONTH:
				return "4" + WEEKDAY_SYMBOL;
			default:
				return String.valueOf(dayOfMonth);
		}
	}
	
	private String formatWeekdays(WeekDay[] weekdays) {
		StringBuilder cron = new StringBuilder();
		
		if (weekdays.length == 0)
			cron.append(ANY_SYMBOL);
		else if (weekdays.length == 1 && weekdayPreciser != null && weekdayPreciser != WeekDayPreciser.every) {
			// Writes the constant name, e.g. Mon, followed by "#2" or "L"; the every preciser has
			// an empty token.
			cron.append(weekdays[0].toString());
			cron.append(weekdayPreciser.getCronToken());
		} else
			for (int i = 0; i < weekdays.length; i++) {
				cron.append(weekdays[i].toString());
				if (i + 1 < weekdays.length)
					cron.append(",");
			}
		
		return cron.toString();
	}
	
	public void setMinutes(int min) {
		checkMinutes(min);
		
		this.minutes = min;
		notifyListeners();
	}
	
	private void checkMinutes(int min) {
		if (min < 0 || min > 59)
			throw new IllegalArgumentException("'min' out of range");
	}
	
	public void setHours(int hour) {
		checkHours(hour);
		
		this.hours = hour;
		notifyListeners();
	}
	
	private void checkHours(int hour) {
		if (hour < 0 || hour > 23)
			throw new IllegalArgumentException("'hour' out of range");
	}
	
	public void setDays(int dayOfMonth) {
		checkDays(dayOfMonth);
		
		this.days = dayOfMonth;
		// Setting a day of month clears the weekdays so generate does not throw for conflicting
		// fields.
		resetWeekDays();
		notifyListeners();
	}
	
	private void checkDays(int day) {
		if (day >= 1 && day <= 31 || isSpecialDayConstant(day))
			return;
		throw new IllegalArgumentException("'day' out of range.");
	}
	
	public void setMonths(int month) {
		checkMonths(month);
		
		this.months = month;
		notifyListeners();
	}
	
	private void checkMonths(int month) {
		if (month >= 1 && month <= 12)
			return;
		throw new IllegalArgumentException("'month' out of range.");
	}
	
	public void setDayOfWeek(WeekDay... days) {
		// The caller's array is kept without copying and days is not cleared, so setting weekdays
		// after a day makes generate throw. The preciser goes back to every, so an earlier nth or
		// last occurrence does not carry over to these weekdays.
		this.weekdays = days;
		this.weekdayPreciser = WeekDayPreciser.every;
		notifyListeners();
	}
	
	public void setDayOfWeek(WeekDay day, WeekDayPreciser preciser) {
		this.weekdays = new WeekDay[] { day };
		this.weekdayPreciser = preciser;
		// Clears the day of month because a single precise weekday excludes it.
		resetDays();
		notifyListeners();
	}
	
	public void setYears(int year) {
		checkYears(year);
		
		this.years = year;
		notifyListeners();
	}
	
	private void checkYears(int year) {
		// Years outside 1970 to 2099 are rejected.
		if (year >= 1970 && year <= 2099)
			return;
		throw new IllegalArgumentException("'year' out of range.");
	}
	
	public int getMonths() {
		return months;
	}
	
	public int getDays() {
		return days;
	}
	
	public int getHours() {
		return hours;
	}
	
	public int getMinutes() {
		return minutes;
	}
	
	public WeekDay[] getWeekdays() {
		return weekdays;
	}
	
	public WeekDayPreciser getWeekdayPreciser() {
		return weekdayPreciser;
	}
	
	public int getYears() {
		return years;
	}
	
	public boolean isMonthsSet() {
		return !isUnset(months);
	}
	
	public boolean isDaysSet() {
		return !isUnset(days);
	}
	
	public boolean isHoursSet() {
		return !isUnset(hours);
	}
	
	public boolean isMinutesSet() {
		return !isUnset(minutes);
	}
	
	public boolean isWeekdaysSet() {
		return weekdays.length > 0;
	}
	
	public boolean isYearsSet() {
		return !isUnset(years);
	}
	
	public String getCronExpression() {
		return cronExpression;
	}
	
}
