/*
 * Checks the string match pattern component. Its combo lists only the match kinds passed in,
 * preselects contains, and reads back a pattern made of the chosen match and the text given to
 * update. Updating with a match kind outside the offered set keeps the previous selection.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.StringMatchPattern;
import com.dynatrace.diagnostics.sdk.string.StringMatch;

import java.util.EnumSet;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StringMatchPatternComponentTest {

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void offersTheAllowedMatchesAndReadsBackThePattern() {
		StringMatchPatternComponent component = new StringMatchPatternComponent(shell,
				EnumSet.of(StringMatch.starts, StringMatch.contains, StringMatch.equals));
		// The wrapper's inner SWT Combo is fetched so its items and text can be inspected
		// directly.
		Combo combo = (Combo) component.getCombo().getComboComponent();

		assertEquals(3, combo.getItemCount());
		// the default match is preselected
		assertEquals(StringMatch.contains.getDisplayName(), combo.getText());
		assertEquals(StringMatch.contains, component.getPattern().getMatch());

		component.update(new StringMatchPattern(StringMatch.equals, "host")); //$NON-NLS-1$
		assertEquals(StringMatch.equals.getDisplayName(), combo.getText());
		StringMatchPattern read = component.getPattern();
		assertEquals(StringMatch.equals, read.getMatch());
		assertEquals("host", read.getText()); //$NON-NLS-1$

		// a match the combo does not offer leaves the selection
		component.update(new StringMatchPattern(StringMatch.regex, "h.*")); //$NON-NLS-1$
		// Regex was not among the three allowed kinds, so the combo stays on equals and the
		// pattern read back says equals.
		assertEquals(StringMatch.equals, component.getPattern().getMatch());
	}
}
