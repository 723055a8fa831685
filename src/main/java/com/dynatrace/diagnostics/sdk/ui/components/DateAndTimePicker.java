/*
 * Shows a title label, a date picker with a calendar button in a nested two-column composite, and
 * a time picker, arranged in three columns. A change through either picker, or a date chosen in
 * the popup calendar, notifies the registered listeners with a timestamp rebuilt from the pickers.
 * That timestamp uses the default time zone, has minute precision and has zero seconds and
 * milliseconds. setDateAndTime pushes a millisecond value into the pickers without notifying
 * anyone.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

/**
 * Specialized widget with a date and time picker.
 * 
 */

public class DateAndTimePicker extends Composite {

	// Control.
	private Label label;
	private DateTime datePicker;
	private DateTime timePicker;
	private Button calendarButton;

	// Listeners.
	private List<DateAndTimeChangedListener> changeListeners = new ArrayList<DateAndTimeChangedListener>();

	/**
	 * Creates a new widget.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the style of this composite
	 * @param title
	 *            the text of the title label
	 */
	public DateAndTimePicker(final Composite parent, final int style, final String title) {
		// Zero margins let the picker line up with the edges of the surrounding layout.
		super(parent, style);
		// Main layout.
		this.setLayout(GridLayoutFactory.swtDefaults().numColumns(3).margins(0, 0).create());

		// -------------------------
		// Date and time properties:
		// -------------------------
		// Title label.
		this.label = new Label(this, SWT.NONE);
		this.label.setText(title);
		// Date picker.
		final Composite pickerContainer = new Composite(this, SWT.NONE);
		pickerContainer.setLayout(GridLayoutFactory.swtDefaults() //
			.numColumns(2) //
			.margins(0, 0) //
			.spacing(1, 0) //
			.create());
		// The date picker shares a nested container with the calendar button, whose one-pixel
		// spacing keeps the button right next to the field.
		this.datePicker = new DateTime(pickerContainer, SWT.DATE | SWT.MEDIUM | SWT.BORDER);
		this.datePicker.setLayoutData(GridDataFactory.swtDefaults().grab(false, true).create());
		this.datePicker.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				notifyDateAndTimeChangedListeners();
			}

		});
		this.calendarButton = new Button(pickerContainer, SWT.PUSH);
		this.calendarButton.setLayoutData(GridDataFactory.swtDefaults().grab(false, true).create());
		// The button image is looked up by file name through ImageManager.
		this.calendarButton.setImage(ImageManager.instance().getImage("calendar_13x13.png"));
		this.calendarButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				// Only year, month and day are copied from the chosen date, so the time picker
				// keeps its value. Calendar.MONTH and DateTime.setMonth both count January as 0,
				// so the month can be passed through unchanged.
				final PopupCalendar.CalendarSelectionCallback callback = new PopupCalendar.CalendarSelectionCallback() {

					@Override
					public void dateSelected(final Date date) {
						final Calendar calendar = Calendar.getInstance();
						calendar.clear();
						calendar.setTime(date);
						DateAndTimePicker.this.datePicker.setYear(calendar.get(Calendar.YEAR));
						DateAndTimePicker.this.datePicker.setMonth(calendar.get(Calendar.MONTH));
						DateAndTimePicker.this.datePicker.setDay(calendar.get(Calendar.DAY_OF_MONTH));
						notifyDateAndTimeChangedListeners();
					}
				};
				// The popup starts at the pickers' current value and opens relative to the button.
				PopupCalendar.openCalendar(DateAndTimePicker.this.getTime(), DateAndTimePicker.this.calendarButton,
						callback);
			}

		});
		// Time picker.
		this.timePicker = new DateTime(this, SWT.TIME | SWT.SHORT | SWT.BORDER);
		this.timePicker.setLayoutData(GridDataFactory.swtDefaults().grab(false, true).create());
		this.timePicker.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				notifyDateAndTimeChangedListeners();
			}

		});
		// On each resize the time picker takes the date picker's y and height. The two pickers sit
		// in different parents, so y is relative to each parent.
		this.timePicker.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(final ControlEvent event) {
				final Rectangle timePickerBounds = DateAndTimePicker.this.timePicker.getBounds();
				final Rectangle datePickerBounds = DateAndTimePicker.this.datePicker.getBounds();
				timePickerBounds.y = datePickerBounds.y;
				timePickerBounds.height = datePickerBounds.height;
				DateAndTimePicker.this.timePicker.setBounds(timePickerBounds);
			}

		});
	}

	/**
	 * Sets the date and time in this picker.
	 * 
	 * @param milliseconds
	 *            the timestamp to show
	 */
	public void setDateAndTime(final long milliseconds) {
		// Seconds are forced to 0 and milliseconds are dropped, so 14:37:52.400 shows as 14:37. No
		// change listener is notified.
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		this.datePicker.setYear(calendar.get(Calendar.YEAR));
		this.datePicker.setMonth(calendar.get(Calendar.MONTH));
		this.datePicker.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		this.timePicker.setHours(calendar.get(Calendar.HOUR_OF_DAY));
		this.timePicker.setMinutes(calendar.get(Calendar.MINUTE));
		this.timePicker.setSeconds(0);
	}

	/**
	 * super.setEnabled already disables the whole composite. Each child is also set so it shows
	 * its own enabled or disabled look.
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		if (this.label != null) {
			this.label.setEnabled(enabled);
		}
		this.timePicker.setEnabled(enabled);
		this.datePicker.setEnabled(enabled);
		this.calendarButton.setEnabled(enabled);
	}

	/**
	 * Returns the basic title label.
	 * 
	 * @return label
	 */
	public Label getLabel() {
		return this.label;
	}

	/**
	 * Returns the date picker.
	 * 
	 * @return datePicker
	 */
	public DateTime getDatePicker() {
		return this.datePicker;
	}

	/**
	 * Returns the time picker.
	 * 
	 * @return timePicker
	 */
	public DateTime getTimePicker() {
		return this.timePicker;
	}

	/**
	 * Returns a {@link Date} object created from the date and time in this picker.
	 * 
	 * @return timestamp
	 */
	public Date getTime() {
		// clear() resets every field, including milliseconds, so a picker value of 09:05 yields
		// exactly 09:05:00.000 local time.
		final Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(this.datePicker.getYear(), this.datePicker.getMonth(), this.datePicker.getDay(),
				this.timePicker.getHours(), this.timePicker.getMinutes(), 0);
		return new Date(calendar.getTimeInMillis());
	}

	/**
	 * Returns the current timestamp from this picker.
	 * 
	 * @return timestamp
	 */
	public long getCurrentTimestamp() {
		// Gives the same value as getTime().getTime(). The seconds field is left at 0 by clear().
		final Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(this.datePicker.getYear(), this.datePicker.getMonth(), this.datePicker.getDay(),
				this.timePicker.getHours(), this.timePicker.getMinutes());
		return calendar.getTimeInMillis();
	}

	// -------
	// Events:
	// -------

	/**
	 * Adds a dateAndTimeChangedListener.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addDateAndTimeChangedListener(final DateAndTimeChangedListener listener) {
		// There is no null check and no duplicate check. Listeners are called in the order they
		// were added.
		this.changeListeners.add(listener);
	}

	/**
	 * Notifies all listeners with the current timestamp of this picker.
	 */
	public void notifyDateAndTimeChangedListeners() {
		// The timestamp is computed once, so every listener receives the same value.
		final long timestamp = getCurrentTimestamp();
		for (final DateAndTimeChangedListener listener : this.changeListeners) {
			listener.dateAndTimeChanged(timestamp);
		}
	}

	/**
	 * The listener interface for receiving date and time changed events.
	 */
	public interface DateAndTimeChangedListener {

		void dateAndTimeChanged(long timestamp);

	}

	@Override
	public void dispose() {
		super.dispose();
		this.datePicker.dispose();
		this.timePicker.dispose();
		if (this.label != null) {
			this.label.dispose();
		}
		// The listener list is dropped after the widgets are disposed.
		this.changeListeners = null;
	}

	@Override
	public boolean isDisposed() {
		// The picker counts as disposed as soon as either DateTime is disposed, even while the
		// composite itself is not.
		if (this.datePicker != null && this.datePicker.isDisposed()) {
			return true;
		}
		if (this.timePicker != null && this.timePicker.isDisposed()) {
			return true;
		}
		return super.isDisposed();
	}
}
