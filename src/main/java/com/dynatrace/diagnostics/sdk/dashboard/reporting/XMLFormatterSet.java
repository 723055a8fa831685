package com.dynatrace.diagnostics.sdk.dashboard.reporting;

import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.global.DateFormatFactory;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.Formatter;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class XMLFormatterSet {

	private final Logger logger = Logger.getLogger(XMLFormatterSet.class.getName());

	/** the xml date factory used to convert the Date or GregorianCalendar objects and print them as xml dates */
	protected DatatypeFactory dtFactory;

	/**
	 * If the factory cannot be created, dtFactory stays null and formatting a valid Date later
	 * throws.
	 */
	public XMLFormatterSet() {
		try {
			this.dtFactory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			logger.log(Level.SEVERE, "Unable to initialize DataTypeFactory", e);
		}
	}

	/** returns a default display representation of the value */
	public String format(TableColumnComponent.ColumnFormat format, Object value, String defaultValue) {
		// A null value always yields defaultValue, whatever the format.
		if (value == null) {
			return defaultValue;
		}

		switch (format) {
			case Decimal:
				return formatDecimal(value, defaultValue);
			case Integer:
				return formatInteger(value, defaultValue);

			// With the flag set, Date_ms falls through to plain toString() instead of a Date
			// formatting.
			case Date_ms:
				boolean useXMLLessDetailedTimestamp = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.reporting.XMLLessDetailedTimestamp", false).getValue();
				if (!useXMLLessDetailedTimestamp) {
					return formatMillisTimestamp(value, defaultValue);
				}
				break;
			case Date:
				return formatDate(value, defaultValue);

			case None:
				return formatString(value, defaultValue);

			case Color:
				return formatColor(value, defaultValue);

			default:
				break;
		}

		return value.toString();
	}

	private String formatMillisTimestamp(Object value, String defaultValue) {
		if ((value instanceof Date) || (value instanceof Long)) {
			DateFormat dateFormat = DateFormatFactory.getDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			return new Formatter(dateFormat, false, defaultValue).format(value);
		}
		return defaultValue;
	}

	/** returns true if the value may be formated as a Decimal, i.e. it is finite, not negative and not NaN */
	protected boolean validDecimal(double value) {
		// Also rejects the two Double extremes, which serve as sentinel values; zero passes.
		return !(Double.isNaN(value) 
				|| Double.isInfinite(value) 
				|| value == Double.MAX_VALUE 
				|| value == Double.MIN_VALUE 
				|| value < 0);
	}

	protected String formatDecimal(Object value, String defaultValue) {
		if (value instanceof String && (value.toString().equals("") || value.toString().equals("-"))) {
			return defaultValue;
		}

		if (!(value instanceof Number)) {
			logger.warning(value.getClass() + " is no Number, value: " + value.toString());
			return defaultValue;
		}

		double doubleValue = ((Number) value).doubleValue();
		return validDecimal(doubleValue) ? String.valueOf(doubleValue) : defaultValue;
	}

	/** returns true if the specified value should be formated as integer. It it is not so then it is probably useless, i.e. lower zero Integer value */
	protected boolean validInteger(long value) {
		return value >= 0;
	}

	protected String formatInteger(Object value, String defaultValue) {
		if (value instanceof String && (value.toString().equals("") || value.toString().equals("-"))) {
			return defaultValue;
		}

		if (!(value instanceof Number)) {
			logger.warning(value.getClass() + " is no Number, value: " + value.toString());
			return defaultValue;
		}

		// Fractional values are truncated by longValue(), e.g. 2.9 gives "2"; negatives yield
		// defaultValue.
		long longValue = ((Number) value).longValue();
		return validInteger(longValue) ? String.valueOf(longValue) : defaultValue;
	}

	/** returns true if the specified value should be formated as Date. */
	protected boolean validDate(GregorianCalendar value) {
		// The epoch itself and earlier dates count as unset and produce defaultValue.
		return value.getTimeInMillis() > 0;
	}

	protected String formatDate(Object value, String defaultValue) {
		GregorianCalendar calendar = null;
		if (value instanceof GregorianCalendar) {
			// direct
			calendar = (GregorianCalendar) value;
		} else if (value instanceof Date) {
			// or build up
			calendar = new GregorianCalendar();
			calendar.setTime((Date) value);
		} else if (value instanceof Long) {
			// or use as is
			return ((Long) value > 0) ? ((Long) value).toString() : defaultValue;
		} else {
			if (value instanceof String && (value.toString().equals("") || value.toString().equals("-"))) {
				return defaultValue;
			}

			logger.warning(value.getClass() + " is not a Date, value: " + value.toString());
			return defaultValue;
		}

		// Produces xsd:dateTime text including the calendar's zone offset.
		return validDate(calendar) ? dtFactory.newXMLGregorianCalendar(calendar).toXMLFormat() : defaultValue;
	}

	/** returns true if the specified value should be formated as String. */
	protected boolean validString(String value) {
		return true;
	}

	protected String formatString(Object value, String defaultValue) {

		// Since XML does not allow null characters in the output, we 
		// need to clean them before writing them.
		String resultString = value.toString().replace( (char)0, '.' ); 
		
		return validString(resultString) ? resultString : defaultValue;
	}

	/** returns true if the specified value shouls be formated as Color */
	protected boolean validColor(Object value) {
		return true;
	}

	protected String formatColor(Object value, String defaultValue) {
		if (value instanceof RgbColor) {
			return validColor(value) ? ColorUtils.colorToHexString((RgbColor)value) : defaultValue;
		}

		return defaultValue;
	}
}
