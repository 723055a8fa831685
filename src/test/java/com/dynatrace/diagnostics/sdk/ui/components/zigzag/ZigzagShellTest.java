/*
 * Tests popup shells with a pointer. One opens a label popup anchored bottom-centre at (400, 300)
 * and checks that the shell's region narrows to the anchor; the other opens a popup late and
 * expects it disposed once its parent is hidden. Both install a proxy theme provider before
 * opening the parent, and teardown disposes the parent and clears the provider.
 */
package com.dynatrace.diagnostics.sdk.ui.components.zigzag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ThemeProvider;

import java.lang.reflect.Proxy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ZigzagShellTest {

	private final Shell parent = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		parent.dispose();
		// The provider is set through a static setter, so it is cleared here to keep later tests
		// from seeing it.
		ClientUtils.setThemeProvider(null);
	}

	@Test
	void pointerTipSitsOnTheAnchorPoint() {
		openParent();
		// the popup closes when its parent moves, so the parent settles first
		while (parent.getDisplay().readAndDispatch()) {
			// pending moves and resizes
		}
		// The popup's only content is a label, which sets its size.
		ZigzagShell popup = new ZigzagShell(parent) {
			@Override
			protected Control createContents(Composite composite) {
				Label label = new Label(composite, SWT.NONE);
				label.setText("Response time 120 ms"); //$NON-NLS-1$
				return label;
			}
		};
		popup.open(ZigzagAnchor.BOTTOM_CENTER, new Point(400, 300));
		assertTrue(popup.shell.isVisible());

		Point size = popup.shell.getSize();
		Point location = popup.shell.getLocation();
		Region region = popup.shell.getRegion();
		// tipX turns the anchor's screen x into a shell-relative column; a shell at x 300 gives
		// tipX 100.
		int tipX = 400 - location.x;
		// the pointer narrows to one pixel at the anchor, below the content
		assertEquals(300 - 1, location.y + size.y - 1);
		// The bottom row holds the tip column but not the column just left of it.
		assertTrue(region.contains(tipX, size.y - 1));
		assertFalse(region.contains(tipX - 1, size.y - 1));
		// One row above the zigzag height the tip column is still inside the shape.
		assertTrue(region.contains(tipX, size.y - AbstractZigzagShell.getZigzagHeight() - 1));

		popup.close();
		assertTrue(popup.isDisposed());
	}

	@Test
	void closesWithItsParentWhenOpenedLate() {
		openParent();
		// Theme handling and active-shell checks are turned off and close simply disposes, so
		// disposal can be asserted straight after.
		AbstractZigzagShell popup = new AbstractZigzagShell(parent) {
			@Override
			protected Control createContents(Composite composite) {
				return new Label(composite, SWT.NONE);
			}

			@Override
			protected boolean handleTheme() {
				return false;
			}

			@Override
			protected boolean isConsiderActiveShell() {
				return false;
			}

			@Override
			public void close() {
				dispose();
			}
		};
		// a delayed tooltip opens after the first check of the timer
		run(250);
		popup.open(ZigzagAnchor.TOP_LEFT, new Point(50, 50));
		// Hiding the parent is what should close the popup; the pump afterwards gives that time to
		// act.
		parent.setVisible(false);
		run(250);
		assertTrue(popup.isDisposed());
	}

	/**
	 * The proxy answers every boolean method with true and every other method with null; a method
	 * returning any other primitive would throw NullPointerException on unboxing. The parent gets
	 * fixed bounds of 200 by 100 before it opens.
	 */
	private void openParent() {
		// the client hands in its theme provider; here only the default theme is applied
		ClientUtils.setThemeProvider((ThemeProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ThemeProvider.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null));
		parent.setBounds(0, 0, 200, 100);
		parent.open();
	}

	/**
	 * Pumps events for the given milliseconds, yielding when the queue is empty, so timers fire
	 * within the test.
	 */
	private void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!parent.getDisplay().readAndDispatch()) {
				Thread.yield();
			}
		}
	}
}
