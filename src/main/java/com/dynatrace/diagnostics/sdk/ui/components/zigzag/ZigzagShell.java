package com.dynatrace.diagnostics.sdk.ui.components.zigzag;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A ZIGZAG shell.
 * 
 * This shell does NOT respect current theme, see {@link #getShellColorBackground()} and
 * {@link #getShellColorBorder()}
 * 
 * This shell overrides {@link AbstractZigzagShell#open(ZigzagAnchor, Point)} to force focus and activation of the shell
 * after opening.
 * 
 * When the shell gets deactivated and neither the shell itself nor one of its child shells is the newly active shell,
 * the shell DISPOSES.
 * 
 * The user of this shell MUST take care of closing it.
 */
public abstract class ZigzagShell extends AbstractZigzagShell {

	/**
	 * Creates a ZIGZAG SHELL instance using the given parent shell.
	 */
	public ZigzagShell(final Shell parentShell) throws IllegalArgumentException, SWTException {
		super(parentShell);

		// The shell is disposed when activation moves to any shell that is neither this one nor
		// one of its descendants.
		shell.addShellListener(new ShellAdapter() {
			public void shellDeactivated(ShellEvent e) {
				// check the newly active shell asynchronously
				display.asyncExec(new Runnable() {
					@Override
					public void run() {

						Shell activeShell = display.getActiveShell();

						// next shell is mine? => ignore
						if (activeShell == shell) {
							return;
						}

						// next shell is one of my child shells? => ignore
						for (Shell filteredShell : collectOtherShells(shell)) {
							if (filteredShell == activeShell) {
								return;
							}
						}

						dispose();
					}
				});
			}
		});

		if (ClientUtils.isMacOSX()) {
			// on mac a right mouse button press in the parent shell (or outside
			// any shell) disposes this shell
			final Listener rightClickFilter = new Listener() {
				@Override
				public void handleEvent(Event e) {
					// Button 3 is the right button. A null shell or the parent shell counts as a
					// click outside the popup.
					if (e.button == 3 && e.widget instanceof Control) {
						Shell shell = ((Control) e.widget).getShell();
						if (shell == null || shell == parentShell)
							dispose();
					}
				}
			};
			// A display filter sees mouse-down events from every widget, so it is removed when the
			// shell is disposed to avoid leaking it.
			display.addFilter(SWT.MouseDown, rightClickFilter);
			shell.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					display.removeFilter(SWT.MouseDown, rightClickFilter);
				}
			});
		}
	}

	/**
	 * Opens the shell and forces it to get the focus and to be active.
	 */
	@Override
	public void open(ZigzagAnchor anchor$, Point pointAbsolute) {
		super.open(anchor$, pointAbsolute);

		// force focus and make sure the shell is really on top
		shell.forceFocus();
		shell.forceActive();
	}

	/**
	 * Disposes this shell.
	 */
	@Override
	public void close() {
		dispose();
	}

	/**
	 * Uses the inherited background color; cannot be overridden.
	 */
	@Override
	protected final Color getShellColorBackground() {
		return super.getShellColorBackground();
	}

	/**
	 * Same as {@link #getShellColorBackground()}, for the <b>border</b>.
	 */
	@Override
	protected final Color getShellColorBorder() {
		return super.getShellColorBorder();
	}

	/**
	 * THIS SHELL DOES NOT RESPECT THEME.
	 */
	@Override
	protected final boolean handleTheme() {
		return false;
	}

	private static Set<Shell> collectOtherShells(Shell parentShell) {
		Set<Shell> collectShells = new HashSet<Shell>();
		collectShells(parentShell, collectShells);

		// only the descendant shells are returned, not the given shell itself
		collectShells.remove(parentShell);
		return collectShells;
	}

	private static Set<Shell> collectShells(Shell parentShell, Set<Shell> answer) {
		// Disposed shells and their subtrees are skipped.
		if (!UiUtils.check(parentShell))
			return answer;

		answer.add(parentShell);

		// First collect all children of this shell and ask them recursively to
		// do the same
		for (Shell childShell : parentShell.getShells()) {
			collectShells(childShell, answer);
		}
		return answer;
	}

	/**
	 * This shell ALWAYS considers its own ACTIVITY.
	 */
	@Override
	protected final boolean isConsiderActiveShell() {
		return true;
	}
}
