/*
 * Keeps a current and a default date as java.util.Date objects but reports them as strings of
 * epoch milliseconds, so values round-trip through setValue and getValue as text such as "1000". A
 * parsing failure is logged and leaves the previous value in place. The type-level default is
 * instead the current time as a Date.
 */
package com.dynatrace.diagnostics.sdk.types;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DateType represents the date datatype. It encapsulates the java.util.Date datatype. The
 * {@link #setValue(String value)} method accepts a millisecond value.
 * @see java.util.Date
 */
public class DateType extends BaseType{

	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = Logger.getLogger(DateType.class
			.getName());

	private Date date;
	private Date defaultDate;

	/**
	 * Type id in the factory class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.types.factory.TypeFactory
	 */
	public static final String TYPE_ID = "date";

	public DateType(){
		super();
	}
	
	public DateType(Date d, Date defaultDate){
		date = d;
		this.defaultDate = defaultDate;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDefaultDate() {
		return defaultDate;
	}

	public void setDefaultDate(Date defaultDate) {
		this.defaultDate = defaultDate;
	}

	@Override
	public Object getDefaultValue() {
		if (defaultDate == null)
			return null;
		// Returns the millisecond count as text, not a Date; a default of new Date(1000) yields
		// "1000".
		return Long.toString(defaultDate.getTime());
	}

	@Override
	public Object getValue() {
		if (date == null)
			return null;
		return Long.toString(date.getTime());
	}

	/**
	 * Accepts exactly what Long.parseLong accepts, such as "-5" but not "1.5" or "", which matches
	 * what setValueInternal can parse.
	 */
	@Override
	public boolean checkValue(String value) {
		if (value == null)
			return false;
		try {
			Long.parseLong(value);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	@Override
    public void setValueInternal(String value) {
		if (value == null){
		    date = null;
			return;
		}
		try {
			long ms = Long.parseLong(value);
			// An existing Date is updated in place with setTime, so a Date passed to setDate or
			// the constructor is also changed by later setValue calls.
			if (date == null)
				date = new Date(ms);
			else
				date.setTime(ms);
		} catch (NumberFormatException e) {
			// On a non-numeric string, date keeps its earlier value; only the warning records the
			// failure.
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, "parsing date value " + value
						+ "caused an exception");
		}
	}

	@Override
	public void setDefaultValue(String value) {
		// Unlike setValueInternal, a null leaves the current default untouched instead of clearing
		// it.
		if (value == null)
			return;
		try {
			long ms = Long.parseLong(value);
			if (defaultDate == null)
				defaultDate = new Date(ms);
			defaultDate.setTime(ms);
		} catch (NumberFormatException e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, "parsing date value " + value
						+ "caused an exception");
		}
	}

	@Override
	public String getTypeId() {
		return TYPE_ID;
	}

    @Override
    public Object getTypeDefaultValue() {
        // Returns a Date object, whereas getValue and getDefaultValue return millisecond strings;
        // each call gives the time of that call.
        return new Date(System.currentTimeMillis());
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result + ((defaultDate == null) ? 0 : defaultDate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DateType other = (DateType) obj;
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		if (defaultDate == null) {
			if (other.defaultDate != null)
				return false;
		} else if (!defaultDate.equals(other.defaultDate))
			return false;
		return true;
	}
}
