/*
 * Covers the summary details tooltip content and the paged text control. A table configuration
 * with three columns, the last one deprecated, feeds one row to the details provider. The controls
 * it creates on the shell are then collected recursively to check labels and formatted values. A
 * second test splits a bold style range across ten-character text pages.
 */
package com.dynatrace.diagnostics.sdk.ui.components.details;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.ui.components.table.MainTableColumnGroup;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnFormat;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnGroup;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SummaryDetailsProviderTest {

	private final Shell shell = new Shell(Display.getDefault());

	/**
	 * Three columns in one main group; column 1 is read as an Integer so its integer format
	 * applies, and column 2 is marked deprecated.
	 */
	private static class AgentConfiguration extends TableConfiguration<String[]> {

		@Override
		protected void initializeColumns() {
			setColumn("Agent", 100, ColumnFormat.None); //$NON-NLS-1$
			setColumn("Transactions", 60, ColumnFormat.Integer); //$NON-NLS-1$
			setColumn("Internal", 60, true, ColumnFormat.None, "internal").setDeprecated(true); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		protected void createColumnGroups(ArrayList<TableColumnGroup> columnGroups) {
			TableColumnGroup group = new MainTableColumnGroup("Agent details"); //$NON-NLS-1$
			group.addAll(getColumns());
			columnGroups.add(group);
		}

		@Override
		public Object getValueForColumn(String[] row, int column) {
			// Only column 1 converts its text to a number; the other columns return the row's
			// string unchanged.
			return column == 1 ? Integer.valueOf(row[1]) : row[column];
		}
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void listsTheColumnsOfTheRowWithFormattedValues() {
		boolean created = new SummaryDetailsProvider<String[]>().createTooltipContent(shell,
				new String[] { "frontend", "12345", "secret" }, new AgentConfiguration(), null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertTrue(created);
		List<String> texts = new ArrayList<String>();
		collectTexts(shell, texts);
		assertTrue(texts.contains("Transactions:"), texts.toString()); //$NON-NLS-1$
		assertTrue(texts.contains("frontend"), texts.toString()); //$NON-NLS-1$
		// 12345 under the integer format is shown with a grouping separator, as 12,345.
		assertTrue(texts.contains("12,345"), texts.toString()); //$NON-NLS-1$
		// deprecated columns stay out of the details
		assertFalse(texts.contains("secret"), texts.toString()); //$NON-NLS-1$
	}

	@Test
	void aStyleRangeOverThreePagesIsSplitAtEachPageEnd() {
		ExtendedTextControl text = new ExtendedTextControl(shell, SWT.NONE);
		// Ten characters per page makes the thirty-character text three pages: 0 to 9, 10 to 19
		// and 20 to 29.
		text.setTextPageLimit(10);
		text.setText("aaaaaaaaaabbbbbbbbbbcccccccccc"); //$NON-NLS-1$
		StyleRange bold = new StyleRange();
		bold.fontStyle = SWT.BOLD;
		bold.start = 5;
		bold.length = 20;
		text.setStyleRanges(new StyleRange[] { bold });

		// Pages count from zero. The bold range 5 to 24 covers all of page 1, so its length there
		// is 10, and only 20 to 24 of page 2, so its length there is 5.
		text.selectPage(1);
		assertEquals(10, text.getStyleRanges()[0].length);
		text.selectPage(2);
		assertEquals(5, text.getStyleRanges()[0].length);
	}

	/**
	 * Walks the control tree depth first and collects the trimmed text of every StyledText and
	 * Label, descending only into other composites.
	 */
	private static void collectTexts(Control control, List<String> texts) {
		if (control instanceof StyledText) {
			texts.add(((StyledText) control).getText().trim());
		} else if (control instanceof Label) {
			texts.add(((Label) control).getText().trim());
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collectTexts(child, texts);
			}
		}
	}
}
