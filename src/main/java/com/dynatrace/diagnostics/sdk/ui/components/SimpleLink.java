package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ThemeProvider;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.LinkStyle;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Canvas-drawn link whose look follows a ButtonState; selection listeners fire on a left-button
 * release inside the control, not on SWT.Selection.
 */
public class SimpleLink extends Canvas implements Themeable {

	private final List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();
	private final List<Listener> customListeners = new ArrayList<Listener>();
	private boolean wordWrap = false;
	private boolean shortenText = false;
	private LinkStyle linkStyle;	

	private Cursor savedCursor;
	private ButtonState state = ButtonState.normal;
	private String text = "";
	private final TextLayout textLayout;
	private boolean styleFixed;
	/** True while select() fires its click, which needs no pointer over the link. */
	private boolean selecting;

	/**
	 * Constructor
	 * @param parent - parent control
	 * @param style - SWT style
	 */
	public SimpleLink(Composite parent, int style) {
		// Double buffering avoids flicker, since every state change redraws the whole text layout.
		super(parent, style | SWT.DOUBLE_BUFFERED);
		parent.addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// The TextLayout is disposed in the overridden dispose(), so disposing with the
				// parent also frees it.
				SimpleLink.this.dispose();
			}
		});
		
		if ((style & SWT.WRAP) == SWT.WRAP) {
			wordWrap = true;
		}
		ThemeProvider themeable = ClientUtils.getThemeProvider();
		if (themeable != null) {
			linkStyle = themeable.getThemeDefault().getLinkStyle();
		} else {
			// no theme provider available, fall back to a default link style
			linkStyle = new LinkStyle();
		}

		textLayout = new TextLayout(getDisplay());
		addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				// A zero width before the first layout would make the layout wrap every character,
				// so the width is only set once the control has a size.
				if (getSize().x > 0) {
					textLayout.setWidth(getSize().x);
					if (shortenText) {
						// too long texts end with an ellipsis instead of being cut
						e.gc.setFont(getFont());
						String shownText = UiUtils.shortenText(e.gc, text, getSize().x);
						if (!shownText.equals(textLayout.getText())) {
							textLayout.setText(shownText);
							updateStyle();
						}
					}
				}
				textLayout.draw(e.gc, 0, 0);
			}
		});

		addListener(SWT.MouseUp, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// do not fire event if mouse was released outside the control
				if (state == ButtonState.disabled || !selecting && !MouseUtils.isLeftMouseButtonInside(event, SimpleLink.this)) {
					return;
				}
				// Resetting to normal before notifying lets a listener call setSelected(true)
				// without the state being overwritten afterwards.
				state = ButtonState.normal;
				for (SelectionListener listener : selectionListeners) {
					// A fresh event per listener so one listener editing its event does not affect
					// the next.
					SelectionEvent e = new SelectionEvent(event);
					e.text = getText();
					listener.widgetSelected(e);
				}
				for (Listener listener : customListeners) {
					listener.handleEvent(event);
				}
				updateStyle();
			}

		});
		addListener(SWT.MouseEnter, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// set hovered state only if is not selected and enabled
				if (state != ButtonState.disabled && state != ButtonState.selected) {
					state = ButtonState.hover;
				}
				updateStyle();
				// Forwarded so the parent can react to hovering over the link, e.g. for its own
				// highlighting.
				getParent().notifyListeners(SWT.MouseEnter, event);
			}
		});
		addListener(SWT.MouseExit, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// reset state only if is not selected and enabled
				if (state != ButtonState.selected && state != ButtonState.disabled) {
					state = ButtonState.normal;					
				}
				updateStyle();
				getParent().notifyListeners(SWT.MouseExit, event);
			}
		});

		addListener(SWT.MouseDown, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// update link style only if enabled and left mouse clicked
				if (state != ButtonState.disabled && MouseUtils.isLeftMouseButtonInside(event, SimpleLink.this)) {
					state = ButtonState.onclick;
					updateStyle();
				}
			}
		});
		// No caret is wanted on a link.
		setCaret(null);
	}
	
	/**
	 * Constructor with link style
	 * @param parent - parent control
	 * @param style - SWT style
	 * @param linkStyle - link style
	 */
	public SimpleLink(Composite parent, int style, LinkStyle linkStyle) {
		this(parent, style);
		// Marks the style as fixed so applyTheme() keeps the given style instead of the theme's.
		this.styleFixed = true;
		this.linkStyle = linkStyle;
	}	

	/**
	 * For selected state
	 * @param selected - is selected
	 */
	public void setSelected(boolean selected) {
		// A disabled link cannot become selected; deselecting only leaves the selected state, so
		// hover or disabled stay as they are.
		if (selected && state != ButtonState.disabled) {
			state = ButtonState.selected;
		} else if (ButtonState.selected == state) {
			state = ButtonState.normal;
		}		
		updateStyle();
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (!enabled) {
			// Disabling always wins; enabling only resets from disabled so a selected link stays
			// selected.
			this.state = ButtonState.disabled;
		} else if (state == ButtonState.disabled) {
			this.state = ButtonState.normal;
		}
		updateStyle();
	}

	@Override
	public boolean isEnabled() {
		// Enabled state lives in ButtonState, not in the SWT widget's own enabled flag.
		return state != ButtonState.disabled;
	}

	/**
	 * Updates link style based on the current button state
	 */
	public void updateStyle() {
		// Called from the constructor path and after disposal, so it must bail out on a disposed
		// control or null text.
		if (!UiUtils.check(this) || getText() == null) {
			return;
		}
		// The prior cursor is saved once on entering hover and restored on leaving any other
		// state; savedCursor is non-null only while the hand cursor is shown.
		if (state == ButtonState.hover && !UiUtils.check(savedCursor)) {
			savedCursor = getCursor();
			if (savedCursor == null) {
				savedCursor = getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
			}
			setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		} else if (UiUtils.check(savedCursor)) {
			setCursor(savedCursor);
			savedCursor = null;
		}

		TextStyle style = new TextStyle();
		// With no link style, the current theme's link style is used.
		style.underline = linkStyle != null ? linkStyle.isUnderline(state) : ClientUtils.getTheme().getLinkStyle()
				.isUnderline(state);		
		style.foreground = ColorManager.getInstance().getSwtColor(
				linkStyle != null ? linkStyle.getForeground(state) : ClientUtils.getTheme().getLinkStyle()
						.getForeground(state));
		// The style spans the whole text, so every text change must be followed by updateStyle().
		textLayout.setStyle(style, 0, getText().length());

		redraw();
	}

	/**
	 * Sets link text
	 * @param text - link text
	 */
	public void setText(String text) {
		this.text = text;
		// The text becomes the UI test id only if none was set, so later text changes keep the
		// first id.
		if (this.getData(MetaDataKeys.UITestID.name()) == null) {
			setData(MetaDataKeys.UITestID.name(), text);
		}
		textLayout.setText(text);
		updateStyle();
	}

	/**
	 * Returns link text
	 * @return link text
	 */
	public String getText() {
		return text;
	}

	/**
	 * Wrapping for multiline link
	 * @param value - enables word wrapping
	 */
	public void setWordWrap(boolean value) {
		wordWrap = value;
	}

	/**
	 * Shortens a text that is wider than the link with an ellipsis.
	 * @param value - enables shortening
	 */
	public void setShortenText(boolean value) {
		shortenText = value;
		textLayout.setText(text);
		updateStyle();
	}

	/**
	 * notifies all registered mouse up listeners (might act as onClick)
	 */
	public void select() {
		// Fires the same path as a left-button click inside the control, wherever the pointer is;
		// a disabled link still ignores it.
		Event event = new Event();
		event.button = 1;
		selecting = true;
		try {
			notifyListeners(SWT.MouseUp, event);
		} finally {
			selecting = false;
		}
	}

	protected void checkSubclass() {
		// subclassing is permitted
	}

	@Override
	public void applyTheme(AbstractTheme theme) {
		if (!styleFixed) {
			this.linkStyle = theme.getLinkStyle(); // adjusting style
		}
		updateStyle(); // applying new theme
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Wrapping width is applied only when wrapping is on and a width hint is given; -1 lets
		// the layout use its natural width.
		if (wHint != 0 && wordWrap) {
			textLayout.setWidth(wHint);
		} else {
			textLayout.setWidth(-1);
		}
		Rectangle bounds = textLayout.getBounds();
		Rectangle trim = this.computeTrim(bounds.x, bounds.y, bounds.width, bounds.height);
		return new Point(trim.width, trim.height);

	}

	/**
	 * Add selection listener.
	 * @param listener
	 */
	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	/**
	 * Remove selection listener.
	 * @param listener
	 */
	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Sets the alignment of the widget
	 * @param alignment - SWT style alignment
	 */
	public void setAlignment(int alignment) {
		textLayout.setAlignment(alignment);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		textLayout.setFont(font);
	}

	@Override
	public void addListener(int eventType, Listener listener) {
		// SWT.Selection listeners are kept separately and called from the MouseUp handler, because
		// a Canvas never sends Selection itself.
		if (eventType == SWT.Selection) {
			this.customListeners.add(listener);
		} else {
			super.addListener(eventType, listener);
		}
	}

	@Override
	public void removeListener(int eventType, Listener listener) {
		if (eventType == SWT.Selection) {
			this.customListeners.remove(listener);
		} else {
			super.removeListener(eventType, listener);
		}

	}

	@Override
	public AbstractTheme getCurrentTheme() {
		return ClientUtils.getTheme();
	}

	@Override
	public void dispose() {
		textLayout.dispose();
		super.dispose();
	}
}
