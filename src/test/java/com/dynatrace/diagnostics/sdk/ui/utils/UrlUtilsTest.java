/*
 * Checks that UrlUtils.makeLinksClickable underlines each URL in a StyledText and opens the
 * clicked one through ClientUtils' human interface. Each test instance creates a real SWT shell;
 * dispose closes it and clears the static human interface so later tests do not see the recording
 * proxy.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.HumanInterface;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UrlUtilsTest {

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
		ClientUtils.setHumanInterface(null);
	}

	@Test
	void underlinesUrlsAndOpensTheClickedOne() {
		final List<URL> opened = new ArrayList<URL>();
		// The proxy records only showInExternalBrowser calls with a URL argument and returns null
		// for every method.
		ClientUtils.setHumanInterface((HumanInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HumanInterface.class }, (proxy, method, args) -> {
					if (method.getName().equals("showInExternalBrowser") && args[0] instanceof URL) { //$NON-NLS-1$
						opened.add((URL) args[0]);
					}
					return null;
				}));
		String content = "docs http://localhost/a and http://localhost/b"; //$NON-NLS-1$
		StyledText text = new StyledText(shell, SWT.NONE);
		text.setText(content);
		shell.pack();
		shell.open();

		UrlUtils.makeLinksClickable(text, content);
		int second = content.indexOf("http://localhost/b"); //$NON-NLS-1$
		// Offset second + 3 lies inside the second URL, while offset 1 is in "docs", which gets no
		// style range.
		assertTrue(text.getStyleRangeAtOffset(second + 3).underline);
		assertNull(text.getStyleRangeAtOffset(1));

		Point location = text.getLocationAtOffset(second + 3);
		// The click lands one pixel inside the character at that offset, and the MouseUp event
		// goes straight to the listeners without real input.
		Event click = new Event();
		click.x = location.x + 1;
		click.y = location.y + 1;
		text.notifyListeners(SWT.MouseUp, click);
		assertEquals(1, opened.size());
		assertEquals("http://localhost/b", opened.get(0).toString()); //$NON-NLS-1$
	}
}
