/*
 * UI tests for small SWT components: ToolbarButton, SimpleLink, TruncatingStyledText and
 * HeaderTextComponent. Each test builds into its own shell, because JUnit creates a fresh test
 * instance for every method, and the shell is disposed after each test. Some tests open the shell
 * and pump the display's event loop before they assert.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ThemeProvider;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ToolbarButtonTest {

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void leftClickInsideRunsTheActionOnlyWhenEnabled() {
		final AtomicInteger runs = new AtomicInteger();
		Image image = new Image(shell.getDisplay(), 16, 16);
		// The action only counts its runs, so the assertions see each time the button fires it.
		ToolbarButton button = new ToolbarButton(shell, image, new Action() {
			@Override
			public void run() {
				runs.incrementAndGet();
			}
		});
		button.setBounds(0, 0, 24, 24);
		shell.setBounds(0, 0, 100, 100);
		shell.open();
		Display display = shell.getDisplay();
		// a click counts where the pointer really is
		display.setCursorLocation(button.toDisplay(10, 10));
		// readAndDispatch returns false once the queue is empty, which ends the loop.
		while (display.readAndDispatch()) {
			// let the pointer arrive
		}

		click(button, 1);
		// A right click, button 3, must not run the action, so the count stays at 1 after both
		// clicks.
		click(button, 3);
		assertEquals(1, runs.get());

		button.setEnabled(false);
		// Once disabled, the button ignores even a left click over it.
		click(button, 1);
		assertEquals(1, runs.get());
		image.dispose();
	}

	@Test
	void selectClicksTheLinkWhereverThePointerIs() {
		final AtomicInteger selections = new AtomicInteger();
		SimpleLink link = new SimpleLink(shell, SWT.NONE);
		link.setText("open"); //$NON-NLS-1$
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selections.incrementAndGet();
			}
		});
		link.setBounds(0, 0, 40, 20);
		shell.setBounds(0, 0, 100, 100);
		shell.open();
		// The cursor sits at 300, 300, outside the 100 by 100 shell, so select must fire the
		// listener without any check on the pointer.
		shell.getDisplay().setCursorLocation(300, 300);

		link.select();
		assertEquals(1, selections.get());
	}

	@Test
	void aDisposedTruncatingTextLeavesItsParentResizable() {
		Composite parent = new Composite(shell, SWT.NONE);
		parent.setLayout(new GridLayout());
		TruncatingStyledText text = new TruncatingStyledText(parent, SWT.NONE);
		text.setText("a text too long for its parent"); //$NON-NLS-1$
		parent.setSize(200, 40);
		// The text is disposed before the parent shrinks, so any deferred resize work still queued
		// for it meets a disposed widget.
		text.dispose();

		parent.setSize(100, 40);
		Display display = shell.getDisplay();
		// the deferred resize handling runs from a timer
		long end = System.currentTimeMillis() + 100;
		// Pumps events for 100 milliseconds so that timer can run; an exception thrown from it
		// while dispatching would fail the test.
		while (System.currentTimeMillis() < end) {
			display.readAndDispatch();
		}
		assertTrue(text.isDisposed());
	}

	@Test
	void aTruncatingTextGetsItsWholeStylesBackWhenWidenedAgain() {
		Composite parent = new Composite(shell, SWT.NONE);
		parent.setLayout(new GridLayout());
		TruncatingStyledText text = new TruncatingStyledText(parent, SWT.NONE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setText("abcdefghijklmnopqrstuvwxyz"); //$NON-NLS-1$
		// Bold from index 2 for 20 characters, which covers c through v.
		StyleRange bold = new StyleRange(2, 20, null, null, SWT.BOLD);
		text.setStyleRange(bold);

		text.setSize(60, 30);
		text.updateTruncation();
		assertTrue(text.getText().endsWith("..."), text.getText()); //$NON-NLS-1$
		// The range is clipped to the shown text: starting at 2 with a length of the text length
		// minus 2, the bold runs to the end, ellipsis included, so a shown text of ten characters
		// gives a length of 8.
		assertEquals(text.getText().length() - 2, text.getStyleRanges()[0].length);

		text.setSize(1000, 30);
		text.updateTruncation();
		// Once wide enough for the whole text, the original range comes back unchanged.
		assertArrayEquals(new StyleRange[] { bold }, text.getStyleRanges());
	}

	@Test
	void measuringATruncatingTextKeepsItsStyles() {
		TruncatingStyledText text = new TruncatingStyledText(shell, SWT.NONE);
		text.setText("abc"); //$NON-NLS-1$
		StyleRange bold = new StyleRange(0, 2, null, null, SWT.BOLD);
		text.setStyleRange(bold);

		// Measuring the required size must not leave truncated or dropped styles behind.
		text.computeRequiredSize();
		assertArrayEquals(new StyleRange[] { bold }, text.getStyleRanges());
	}

	@Test
	void headersShareTheirBackgroundImageUntilTheLastOneGoes() {
		// The proxy theme provider answers true to every boolean method and null to all others.
		ClientUtils.setThemeProvider((ThemeProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ThemeProvider.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null));
		try {
			HeaderTextComponent first = new HeaderTextComponent(shell, SWT.NONE, "Agents", "All agents", false, true, null); //$NON-NLS-1$ //$NON-NLS-2$
			HeaderTextComponent second = new HeaderTextComponent(shell, SWT.NONE, "Hosts", "All hosts", false, true, null); //$NON-NLS-1$ //$NON-NLS-2$
			Image background = second.getChildren()[0].getBackgroundImage();

			// Switching only the first header to small headers must not dispose the background
			// image that the second header still uses.
			first.setSmallHeaders(true);
			assertFalse(background.isDisposed());
			first.dispose();
			second.dispose();
			// The image is disposed only once the last header using it is gone.
			assertTrue(background.isDisposed());
		} finally {
			// Resets the shared provider so later tests are not affected.
			ClientUtils.setThemeProvider(null);
		}
	}

	/**
	 * Sends a mouse down and then a mouse up with the given button; the event's x and y stay 0, so
	 * the click position is not set here.
	 */
	private static void click(ToolbarButton button, int mouseButton) {
		Event event = new Event();
		event.button = mouseButton;
		button.notifyListeners(SWT.MouseDown, event);
		button.notifyListeners(SWT.MouseUp, event);
	}
}
