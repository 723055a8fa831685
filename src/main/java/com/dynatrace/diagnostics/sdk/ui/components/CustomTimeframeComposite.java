package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Composite consisting of two {@link DateAndTimePicker}s.
 * One for the start date and one for the end date setting up a timeframe.
 */
public class CustomTimeframeComposite extends Composite {
	/**
	 * Both pickers are created in the constructor, so they are never null after construction.
	 */
	private DateAndTimePicker startTimePicker;
	private DateAndTimePicker endTimePicker;

	/**
	 * Creates a new <code>CustomTimeframeComposite</code> with two {@link DateAndTimePicker} fields.
	 */
	public CustomTimeframeComposite(Composite parent, int style) {
		super(parent, style);

		this.setLayout(GridLayoutFactory.swtDefaults().margins(0, 0).create());

		startTimePicker = new DateAndTimePicker(this, 0, Messages.CustomTimeframeComposite_STRING_DATE_TIME_FROM);
		startTimePicker.setLayoutData(GridDataFactory.fillDefaults().grab(true, false)
				.align(SWT.RIGHT, SWT.CENTER).create());

		endTimePicker = new DateAndTimePicker(this, 0, Messages.CustomTimeframeComposite_STRING_DATE_TIME_TO);
		endTimePicker.setLayoutData(GridDataFactory.fillDefaults().grab(true, false)
				.align(SWT.RIGHT, SWT.CENTER).create());
	}

	/**
	 * Returns the start time {@link DateAndTimePicker}.
	 * @return the instance of {@link DateAndTimePicker} for the start date
	 */
	public DateAndTimePicker getStartTimePicker() {
		return startTimePicker;
	}
	
	/**
	 * Returns the end time {@link DateAndTimePicker}.
	 * @return the instance of {@link DateAndTimePicker} for the end date
	 */
	public DateAndTimePicker getEndTimePicker() {
		return endTimePicker;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		startTimePicker.setEnabled(enabled);	
		endTimePicker.setEnabled(enabled);	
	}
	
	/**
	 * Validates the settings of the start {@link DateAndTimePicker} and the end {@link DateAndTimePicker}.
	 * @return
	 * 				An error text will be returned if the selected times for the start and end {@link DateAndTimePicker} is not valid.
	 * 				<code>null</code> will be returned when the selection of the start and end {@link DateAndTimePicker} are valid.
	 */
	public String validate() {
		String message = null;
		
		// Equal start and end timestamps count as valid; only a start after the end is rejected.
		if(getStartTimePicker().getCurrentTimestamp() > getEndTimePicker().getCurrentTimestamp()) {
			message = Messages.CustomTimeframeComposite_INVALID_TIMEFRAME;
		}

		return message;
	}
}
