package com.dynatrace.diagnostics.global.customexternalcalls;

import java.text.DateFormat;
import java.text.NumberFormat;

/**
 * Kind of a {@link CapturedMethodFormatter} that can be used to validate
 * a pattern. This {@code CapturedMethodFormatter} allows to check
 * what variables were accessed in the most recent call to
 * {@link #format(CapturedMethodInterface)}.
 */
public class ValidatingCapturedMethodFormatter extends CapturedMethodFormatter {


	/**
	 * Null means no listener; setting one changes what every later format call reports.
	 */
	private ArgumentListener argumentListener;

	protected ValidatingCapturedMethodFormatter(final String pattern, final DateFormat dateFormat, final NumberFormat numberFormat, final VariableReplacer variableReplacer) {
		super(pattern, dateFormat, numberFormat, variableReplacer);
	}

	/**
	 * Allows to register an argument listener. It will be notified whenever
	 * one of the argument slots has been accessed.
	 *
	 * @param listener the listener to use. To remove active listener, pass
	 *        <code>null</code>.
	 */
	public void setArgumentListener(final ArgumentListener listener) {
		this.argumentListener = listener;
	}

	/**
	 * Notifies the listener about a slot access.
	 */
	@Override
	protected Object getArgument(final int index) {
		// The listener is told before the slot is read, also for indexes beyond the slot count.
		if (this.argumentListener != null) {
			this.argumentListener.notifyArgument(index);
		}
		return super.getArgument(index);
	}

	/**
	 * Used to notify about used argument slots.
	 */
	public static interface ArgumentListener {

		/**
		 * Called whenever a method argument has been accessed.
		 *
		 * @param index the argument slot that has been accessed.
		 */
		public void notifyArgument(int index);

	}

}
