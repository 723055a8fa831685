/*
 * Renders the text of a read-only StyledText as links. When highlighted is true, setText removes
 * every '$' and makes each pair-enclosed segment bold, underlined in highlightColor if
 * underlineOnHighlight is set. If the text has no '$' at all, the whole text is underlined
 * instead. Any selection is collapsed at once, and the selection background matches the normal
 * background, so selected text never shows. setHighlighted and setUnderlinedOnHighlight only take
 * effect on the next setText.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Read-only StyledText that can render '$'-delimited segments as highlighted links.
 */
public class StyledTextEx extends StyledText {

	private boolean underlineOnHighlight = true;
	private boolean fixedForeground = false;
	private boolean highlighted;
	/**
	 * Taken from ColorManager and handed back through releaseColor when the widget is disposed.
	 */
	private final Color highlightColor = ColorManager.getInstance().getSwtColor(RgbColor.createInstance(0, 0, 255));

	/**
	 * Constructor
	 * @param parent Composite
	 * @param cursor Cursor
	 * @param mouseListener - mouse listener
	 * @param highlighted - is it a hyperlink
	 */
	public StyledTextEx(Composite parent, Cursor cursor, MouseListener mouseListener, boolean highlighted) {
		super(parent, SWT.READ_ONLY);
		this.highlighted = highlighted;
		setCaret(null);
		setSelectionBackground(getBackground());
		setAlignment(SWT.LEFT);

		if (cursor != null && !cursor.isDisposed()) {
			setCursor(cursor);
		}

		addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Collapses any selection the user makes, so the read-only text behaves like a
				// label.
				setSelectionRange(0, 0);
			}
		});
		if (mouseListener != null) {
			addMouseListener(mouseListener);
		}

		addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				ColorManager.getInstance().releaseColor(highlightColor);
			}
		});
	}

	/**
	 * Set text
	 * @param text - text
	 */
	@Override
	public void setText(String text) {
		super.setText(text);
		if (highlighted) {

			List<Integer> missing = new ArrayList<Integer>();
			int pos = -1;
			int last = 0;
			// Records the index of every '$' in the original text, in ascending order.
			while ((pos = text.indexOf('$', last)) >= 0) {
				last = pos + 1;
				missing.add(pos);
			}
			if (missing.size() > 0) {
				super.setText(text.replace("$", ""));
				StyleRange[] styleRanges = new StyleRange[missing.size() / 2];
				for (int i = 0; i < styleRanges.length; i++) {
					// Each earlier pair removed two characters, so index 2*i shifts left by 2*i.
					// For "a$bc$d$e$" the markers are at 1, 4, 6 and 8, which gives ranges [1,3)
					// and [4,5), that is "bc" and "e" in "abcde". An odd trailing '$' is dropped
					// without a range.
					int offset = missing.get(2 * i) - 2 * i;
					// the opening '$' of this pair is removed as well
					int endOffset = missing.get(2 * i + 1) - 2 * i - 1;
					styleRanges[i] = new StyleRange(offset, endOffset - offset, null, null, SWT.NORMAL);
					styleRanges[i].underline = underlineOnHighlight;
					styleRanges[i].fontStyle = SWT.BOLD;
					if (underlineOnHighlight) {
						styleRanges[i].underlineColor = highlightColor;
					}
				}
				setStyleRanges(styleRanges);
			} else {
				// Without markers the whole text is underlined regardless of underlineOnHighlight,
				// and it is not made bold.
				StyleRange styleRange = new StyleRange(0, text.length(), null, null, SWT.NORMAL);
				styleRange.underline = true;
				setStyleRange(styleRange);
			}
		}
	}

	/**
	 * Set is highlighted
	 * @param highlighted - is it highlighted
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * Highlight on underlined
	 * @param underline - underlined
	 */
	public void setUnderlinedOnHighlight(boolean underline) {
		underlineOnHighlight = underline;
	}

	/**
	 * Set fixed foreground
	 * @param fixed - fixed
	 */
	public void setFixedForeground(boolean fixed) {
		this.fixedForeground = fixed;
	}

	@Override
	public void setForeground(Color color) {
		// While fixedForeground is set, colour changes such as theme updates are ignored.
		if (fixedForeground) {
			return;
		}
		super.setForeground(color);
	}
}
