/*
 * Creates a throbber for each of the nine animation constants, sizes it to its animation, starts
 * it and checks the animation has a nonzero width. A second test shrinks a running throbber to
 * zero size and expects no exception.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ThrobberTest {

	@Test
	void everyThrobberAnimatesItsShippedGif() {
		Shell shell = new Shell(Display.getDefault());
		try {
			for (String gif : new String[] { Throbber.THROBBER1, Throbber.THROBBER2, Throbber.THROBBER3, Throbber.THROBBER4,
					Throbber.THROBBER5, Throbber.THROBBER6, Throbber.THROBBER7, Throbber.THROBBER8, Throbber.THROBBER9 }) {
				Throbber throbber = Throbber.create(shell, gif);
				throbber.setSize(throbber.getAnimationSize());
				throbber.start();
				// The constant is passed as the failure message, so a failing one is named.
				assertTrue(throbber.getAnimationSize().x > 0, gif);
			}
		} finally {
			shell.dispose();
		}
	}

	@Test
	void aRunningThrobberCanBeCollapsedToNothing() {
		Shell shell = new Shell(Display.getDefault());
		try {
			final Throbber throbber = Throbber.create(shell, Throbber.THROBBER1);
			throbber.setSize(throbber.getAnimationSize());
			throbber.start();
			assertDoesNotThrow(() -> throbber.setSize(0, 0));
		} finally {
			shell.dispose();
		}
	}
}
