package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.theme.DefaultTheme;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Button that uses secondary button style from current theme
 * 
 */
public class SecondaryButton extends Composite implements Themeable {

  private ColorManager colorManager;
  private String label;
  private List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();
  private boolean mouseDown;
	private boolean hovered;

  /** {@link AbstractTheme} that is used for theming this element */
  protected AbstractTheme theme;
  /** {@link ButtonStyle} in the theme that styles Button elements */
  protected ButtonStyle style;

  /**
   * Constructor
   * 
   * @param parent
   *            composite where button should reside on
   * @param style
   *            SWT style of the composite
   * @param theme
   *            theme to use, the default theme if null
   * @param label
   *            button label
   */
	protected SecondaryButton(final Composite parent, int style, final AbstractTheme theme, final String label) {
    super(parent, style);
    // A null theme falls back to a new DefaultTheme, so theme is never null after construction.
    this.theme = theme != null ? theme : new DefaultTheme();
    this.colorManager = ColorManager.getInstance().createLocalManager(this);
    this.label = label;
    // setStyle also registers the paint listener; each later call to setStyle with a non-null
    // style adds another one.
    setStyle(this.theme.getSecondaryButtonStyle());

    addMouseHandlers();
    addMouseTrackListener(new MouseTrackAdapter() {
      @Override
      public void mouseEnter(final MouseEvent e) {
        // Hover only starts when the pointer is truly inside the control's bounds.
        if(MouseUtils.isInsideControl(e, SecondaryButton.this)){
        	setHovered(true);
        }
      }

      @Override
      public void mouseExit(final MouseEvent e) {
        setHovered(false);
      }
    });
		// each secondary button has unique name
		setData(MetaDataKeys.UITestID.name(), "secondaryButton_" + label);
  }

  /**
   * Sets the button style
   * 
   * @param style
   *            the style which is applied
   */
  protected void setStyle(final ButtonStyle style) {
    this.style = style;
    if (style != null) {
      setForeground(colorManager.getSwtColor(style.getForeground()));
      setBackground(colorManager.getSwtColor(style.getBackground()));
      paintOnEvent();
    }
  }

	protected void setHovered(final boolean hovered) {
		this.hovered = hovered;
		// A new GC is created on the control for an immediate repaint of the hover state.
		final GC gc = new GC(this);
		try {
			// The GC is disposed in finally right after the drawing is posted; the runnable checks
			// it again, so drawing is skipped once it has been disposed.
			redrawOnUiThread(gc);
		} finally {
			UiUtils.dispose(gc);
		}
	}

  /**
   * Adds mouse listeners for press of left mouse button which will result in
   * notifying the selection listeners
   */
  private void addMouseHandlers() {
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDown(final MouseEvent e) {
				if (MouseUtils.isLeftMouseButtonInside(e, SecondaryButton.this)) {
          setMouseDown(true);
        }
      }

      @Override
      public void mouseUp(final MouseEvent e) {

				// Selection fires only for a left release inside the button, so dragging out of it
				// cancels the click; the pressed state is reset either way.
				if (MouseUtils.isLeftMouseButtonInside(e, SecondaryButton.this)) {
          // A synthetic Event is built because SelectionEvent is created from an Event, not from a
          // MouseEvent.
          Event newEvent = new Event();
          newEvent.display = e.display;
          newEvent.widget = e.widget;
          newEvent.time = e.time;
          newEvent.data = e.data;
          newEvent.item = e.widget;
          newEvent.x = e.x;
          newEvent.y = e.y;
          newEvent.width = 0;
          newEvent.height = 0;
          newEvent.detail = 0;
          newEvent.stateMask = e.stateMask;
          newEvent.text = "";
          newEvent.doit = true;
          notifySelectionListeners(newEvent);
        }
        setMouseDown(false);
      }
    });
  }

  /**
   * Notify all added {@link SelectionListener}s
   * 
   * @param event
   *            created to be send to the SelectionListeners
   */
  protected void notifySelectionListeners(final Event event) {
    synchronized (selectionListeners) {
      for (SelectionListener listener : selectionListeners) {
        // Each listener gets its own SelectionEvent, so changes to doit by one listener do not
        // reach the others.
        listener.widgetSelected(new SelectionEvent(event));
      }
    }
  }

  /**
   * Set the button as pressed or released
   * 
   * @param mouseDown
   *            if true button has been pressed, else it has been released
   */
  protected void setMouseDown(boolean mouseDown) {
    this.mouseDown = mouseDown;
    final GC gc = new GC(this);
    try {    
      redrawOnUiThread(gc);
    } finally {
      UiUtils.dispose(gc);
    }
  }

  /**
   * Adds paint listener to redraw button when parent composite is redrawn
   */
  protected void paintOnEvent() {
    addPaintListener(new PaintListener() {
      @Override
      public void paintControl(final PaintEvent e) {
        final GC gc = e.gc;
        // The paint GC is owned by SWT and only valid during this event, so drawing happens
        // here directly and the GC is not disposed.
        doPaint(gc);
      }
    });
  }

  /**
   * Get the correct size for this button.
   * 
   * @return dimension of button, which will fit its label in it
   */
  public Point calcSize() {
    if (!UiUtils.check(this)) {
      return new Point(0, 0);
    }
    if (StringUtils.isEmpty(label)) {
      return new Point(0, 0);
    }

    GC gc = null;
    try {
      gc = new GC(this);
      gc.setFont(style.getFont());
      final Point pt = gc.textExtent(label);
      // Width is the text width plus padding on both sides; height is fixed by the style, not by
      // the text.
      pt.x += 2 * style.getButtonHorizontalPadding();
      pt.y = style.getButtonHeight();
      return pt;
    } finally {
      UiUtils.dispose(gc);
    }
  }

  /**
   * Adds a selection listener
   * 
   * @param listener
   *            the SelectionListener that should be added to the listeners
   */
  public void addSelectionListener(SelectionListener listener) {
    synchronized (selectionListeners) {
      selectionListeners.add(listener);
    }
  }

  private final void redrawOnUiThread(final GC gc) {
    if (!UiUtils.check(gc)) {
      return;
    }

    // Painting is routed through the UI thread because GC calls must run there.
    ClientUtils.runInUIThread(new Runnable() {
      @Override
      public void run() {

        if (!UiUtils.check(gc)) {
          return;
        }

        doPaint(gc);

      }
    }, false);
  }

  @Override
  public void applyTheme(AbstractTheme currentTheme) {
    this.theme = currentTheme;
    // A null theme is stored but the old style is kept.
    if (currentTheme == null) {
      return;
    }

    style = currentTheme.getSecondaryButtonStyle();
    redraw();
  }

  @Override
  public AbstractTheme getCurrentTheme() {
    return theme;
  }

  protected void doPaint(GC gc) {
    if (UiUtils.check(gc) && style != null) {
      gc.setFont(style.getFont());
      gc.setAntialias(SWT.ON);
      final Point pt = gc.textExtent(label);
      final int horizontalPadding = style.getButtonHorizontalPadding();
      pt.x += 2 * horizontalPadding;

			final ButtonState state = ButtonState.getState(false, mouseDown, hovered);
      gc.setBackground(colorManager.getSwtColor(style.getBackground()));
      final int height = style.getButtonHeight();
      gc.fillRectangle(0, 0, pt.x, height);

      final int radius = style.getButtonCornerRadius(state);
      gc.setForeground(isEnabled() ? colorManager.getSwtColor(style.getBorderColor(state)) : colorManager.getSwtColor(style.getBackgroundDisabled()));
      final int borderThickness = style.getButtonBorderThickness(state);
      for (int i = 0; i < borderThickness; i++) {
        // Borders thicker than one pixel are drawn as nested rectangles, each inset by one pixel
        // per side: thickness 2 with width 80 draws 80 wide at offset 0 and 78 wide at offset 1.
        gc.drawRoundRectangle(i, i, pt.x - 1 - i * 2, height - 1 - i * 2, radius, radius);
      }

      gc.setForeground(isEnabled() ? colorManager.getSwtColor(style.getForeground()) : colorManager.getSwtColor(style.getBackgroundDisabled()));
      // The text is centered vertically: with height 24 and text height 14 it starts at y = 12 - 7
      // = 5.
      gc.drawText(label, horizontalPadding, height / 2 - (pt.y / 2));

      pt.y = height;
      // Painting resizes the control to the measured width and the style's height, so its size
      // follows the label.
      setSize(pt);
    }
  }
  
  /**
	 * Returns true while the left mouse button is pressed inside the control
   * @return true if pressed, false otherwise
   */
  public boolean isMouseClicked() {
    return mouseDown;
  }

	/**
	 * Returns true, when button inside control is hovered
	 * @return true if hovered, false otherwise
	 */
	public boolean isHovered() {
		return hovered;
	}

}
