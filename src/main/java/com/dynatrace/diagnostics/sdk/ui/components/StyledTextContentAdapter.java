/*
 * Adapts a StyledText to the JFace field-assist contract, so a content proposal adapter can read
 * the text, replace it or insert a proposal, and place the caret. Every method casts the given
 * control to StyledText, so passing any other control throws a ClassCastException.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Lets content proposals read and write the text of a {@link StyledText}, like JFace's TextContentAdapter does for
 * a Text.
 */
public class StyledTextContentAdapter implements IControlContentAdapter {

	@Override
	public String getControlContents(Control control) {
		return ((StyledText) control).getText();
	}

	@Override
	public void setControlContents(Control control, String contents, int cursorPosition) {
		StyledText text = (StyledText) control;
		text.setText(contents);
		// An empty selection at the cursor position places the caret there.
		text.setSelection(cursorPosition, cursorPosition);
	}

	@Override
	public void insertControlContents(Control control, String contents, int cursorPosition) {
		StyledText text = (StyledText) control;
		// The selection is saved before insert, which replaces the selected text; the inserted
		// text starts at selection.x.
		Point selection = text.getSelection();
		text.insert(contents);
		// the cursor position is relative to the start of the inserted text
		int position = selection.x + Math.min(cursorPosition, contents.length());
		// Example: if the selection starts at 10 and "abc" is inserted with cursor position 5, the
		// position is clamped to 3 and the caret lands at 13.
		text.setSelection(position, position);
	}

	@Override
	public int getCursorPosition(Control control) {
		return ((StyledText) control).getCaretOffset();
	}

	@Override
	public Rectangle getInsertionBounds(Control control) {
		StyledText text = (StyledText) control;
		Point location = text.getLocationAtOffset(text.getCaretOffset());
		// A rectangle one pixel wide and one line high at the caret, which serves as the anchor
		// for the proposal popup.
		return new Rectangle(location.x, location.y, 1, text.getLineHeight());
	}

	@Override
	public void setCursorPosition(Control control, int index) {
		((StyledText) control).setSelection(index, index);
	}
}
