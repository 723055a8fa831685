package com.dynatrace.diagnostics.sdk.ui.components;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Calendar component that is used to show a date picker popup
 * 
 */
public class PopupCalendar {

	/**
	 * Opens a non-blocking modal popup right below the widget. The callback is invoked only when
	 * OK is pressed, and null is allowed. initialDate must not be null.
	 */
	public static void openCalendar(final Date initialDate, final Control widget,
			final CalendarSelectionCallback callback) {

		final Shell parentShell = widget.getShell();
		
		// setup the calendar widget on the new shell
		final Shell shell = new Shell(parentShell, SWT.TOOL | SWT.ON_TOP | SWT.APPLICATION_MODAL);
		shell.setLayout(GridLayoutFactory.swtDefaults().numColumns(3).create());

		final DateTime calendar = new DateTime(shell, SWT.CALENDAR);
		calendar.setLayoutData(GridDataFactory.swtDefaults().span(3, 1).create());
		
		// set the initial date
		Calendar localDate = Calendar.getInstance();
		// Clearing first leaves no leftover fields; only year, month and day are passed to the
		// DateTime widget.
		localDate.clear();
		localDate.setTime(initialDate);

		calendar.setDate(localDate.get(Calendar.YEAR), localDate.get(Calendar.MONTH), localDate.get(Calendar.DATE));

		// add the OK & Cancel button widgets
		new Label(shell, SWT.NONE).setLayoutData(GridDataFactory.swtDefaults().grab(true, false).create());

		final Button ok = new Button(shell, SWT.PUSH);
		ok.setText(Messages.PopupCalendar_BUTTON_OK);

		final Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText(Messages.PopupCalendar_BUTTON_CANCEL);

		shell.setDefaultButton(ok);

		// deduce the order of the buttons from the platform (if necessary swap them)
		if (shell.getDisplay().getDismissalAlignment() == SWT.RIGHT) {
			// Follows the platform button order. When dismissal alignment is RIGHT, Cancel comes
			// before OK.
			cancel.moveAbove(ok);
		}

		// add listeners on the buttons and the shell
		ok.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				if (callback != null) {
					Calendar calendarDate = Calendar.getInstance();
					calendarDate.clear();
					// The result is midnight, local time zone, of the chosen day. Any time of day
					// in initialDate is dropped.
					calendarDate.set(calendar.getYear(), calendar.getMonth(), calendar.getDay());

					callback.dateSelected(new Date(calendarDate.getTimeInMillis()));
				}
				closePopup(parentShell, shell);
			}
		});

		cancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				closePopup(parentShell, shell);
			}
		});

		shell.addListener(SWT.Traverse, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// close on Esc key
				if (event.detail == SWT.TRAVERSE_ESCAPE) {
					// Stops the default traversal handling so Esc only closes this popup.
					event.doit = false;
					closePopup(parentShell, shell);
				}
			}
		});

		// size and position the shell
		shell.pack();
		Point size = widget.getSize();
		Point location = widget.toDisplay(0, 0);
		// Positions the popup at the widget's bottom-left corner in display coordinates.
		shell.setLocation(location.x, location.y + size.y);
		
		// open the popup
		shell.open();
	}

	/**
	 * Closes the given calendar popup.
	 * 
	 * @param parentShell
	 *            Shell from which the popup was opened
	 * @param calendarShell
	 *            Calendar popup shell to close
	 */
	private static void closePopup(final Shell parentShell, final Shell calendarShell) {
		// Reactivates the parent before disposing, so focus goes back to the window that opened
		// the popup.
		parentShell.setActive();
		calendarShell.dispose();
	}

	public interface CalendarSelectionCallback {
		/**
		 * Fired when a date is selected from the date selection dialog
		 */
		void dateSelected(Date date);
	}
}
