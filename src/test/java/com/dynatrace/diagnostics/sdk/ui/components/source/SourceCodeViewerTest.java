/*
 * Checks that a source viewer given "return" as its only keyword styles a one-line document: the
 * keyword bold in the keyword colour, and the string literal and the line comment in their own
 * colours.
 */
package com.dynatrace.diagnostics.sdk.ui.components.source;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SourceCodeViewerTest {

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void coloursKeywordsCommentsAndStrings() {
		SourceCodeViewer viewer = new SourceCodeViewer(shell, SWT.NONE, new String[] { "return" }); //$NON-NLS-1$
		String source = "return \"text\"; // done"; //$NON-NLS-1$
		viewer.setDocument(new Document(source));
		StyledText text = viewer.getTextWidget();

		// Offset 0 is the first letter of "return", so this is the keyword's style range.
		StyleRange keyword = text.getStyleRangeAtOffset(0);
		assertEquals(ColorConstants.CODE_KEYWORD, keyword.foreground.getRGB());
		assertEquals(SWT.BOLD, keyword.fontStyle & SWT.BOLD);
		// indexOf picks a letter inside each token rather than its quote or slashes, so the check
		// does not depend on whether delimiters share the token's style.
		assertEquals(ColorConstants.STRING, text.getStyleRangeAtOffset(source.indexOf("text")).foreground.getRGB()); //$NON-NLS-1$
		assertEquals(ColorConstants.COMMENT, text.getStyleRangeAtOffset(source.indexOf("done")).foreground.getRGB()); //$NON-NLS-1$
	}
}
