/*
 * A self-drawn button whose look comes from a ButtonStyle, taken from the given theme or a default
 * PrimaryButtonStyle. Mouse listeners set the hover and clicked flags, and each change calls
 * redraw. The paint listener turns the enabled, clicked and hover flags into a ButtonState and
 * picks the colors, border and radius for that state. It then draws the button and resizes the
 * control to the drawn extent. calcSize works out a size from the text and style with a temporary
 * GC, without painting.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.PrimaryButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Custom-drawn primary button that follows the current theme.
 *
 */
public class PrimaryButton extends Composite implements Themeable {

	private boolean hover;
	private boolean clicked;
	/**
	 * Set only in the constructor, since no method in this class changes it; it is inverted into
	 * the disabled argument of ButtonState.getState.
	 */
	private boolean buttonActive;
	private String text;

	private ColorManager colorManager = ColorManager.getInstance().createLocalManager();

	/**
	 * Only applyTheme sets this, so getCurrentTheme returns null until applyTheme is called, even
	 * if the constructor was given a theme.
	 */
	private AbstractTheme currentTheme;
	private ButtonStyle buttonStyle;

	protected PrimaryButton(final Composite parent, final boolean enabled, final AbstractTheme theme, final String text) {
		super(parent, SWT.DOUBLE_BUFFERED);
		if (theme == null) {
			buttonStyle = new PrimaryButtonStyle();
		} else {
			buttonStyle = theme.getPrimaryButtonStyle();
		}
		this.text = text;
		buttonActive = enabled;
		if (UiUtils.check(this)) {
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseDown(MouseEvent e) {
					// Only a left press inside the control sets clicked. The release below clears
					// it whatever the button or position.
					if (MouseUtils.isLeftMouseButtonInside(e, PrimaryButton.this)) {
						setIsClick(true);
					}
				}

				@Override
				public void mouseUp(MouseEvent e) {
					/*
					 * make sure the button is released even when the mouse was pressed outside but now hovers inside
					 */
					setIsClick(false);
				}
			});

			addMouseTrackListener(new MouseTrackAdapter() {
				@Override
				public void mouseEnter(MouseEvent e) {
					setHover(true);
					setCursor(ClientConstants.CURSOR_HAND);
				};

				@Override
				public void mouseExit(MouseEvent e) {
					setHover(false);
					setCursor(ClientConstants.CURSOR_ARROW);
				};
			});
		}
		
		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				if (UiUtils.check(PrimaryButton.this)) {
					paintButton(e.gc);
				}
			}
		});
		redraw();
	}
	
	
	private void paintButton(final GC gc) {
		if (!UiUtils.check(gc)) {
			return;
		}
		
		ClientUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if (!UiUtils.check(gc)) {
					return;
				}

				// The state is worked out again on every paint, so hover or click changes show
				// after the redraw their setters request.
				ButtonState state = ButtonState.getState(!isButtonActive(), clicked, hover);
				Color colText = colorManager.getSwtColor(buttonStyle.getFontColor(state));
				Color colBorder = colorManager.getSwtColor(buttonStyle.getBackground(state));
				
					// set font and antialiasing
					gc.setFont(buttonStyle.getFont());
					gc.setAntialias(SWT.ON);
					
					// get text size to set the button size
					Point extent = gc.textExtent(text);
					
					// add horizontal padding to text size
					int paddingHorizontal;
					// A button that fills the parent's width splits the free width evenly into
					// padding, with the style padding as a floor. For example, a parent 200 wide
					// and text 60 wide give padding 70 and width 200, while a parent 80 wide gives
					// 10, which is raised to the style padding.
					if (isHorizontallyGrabbed() && UiUtils.check(getParent())) {
						// button grabs horizontally and has parent --> distribute remaining space between the borders
						paddingHorizontal = (getParent().getSize().x - extent.x) / 2;
						if (paddingHorizontal < buttonStyle.getButtonHorizontalPadding()) {
							paddingHorizontal = buttonStyle.getButtonHorizontalPadding();
						}
					} else {
						paddingHorizontal = buttonStyle.getButtonHorizontalPadding();
					}
					extent.x += 2 * paddingHorizontal;
					
					// get height
					int height = buttonStyle.getButtonHeight();
					extent.y = height;
					
					// draw border 
					gc.setForeground(colBorder);
					int borderThickness = buttonStyle.getButtonBorderThickness(state);
					int radius = buttonStyle.getButtonCornerRadius(state);
					// Each border ring is inset by i, and the corner radius halves per ring until
					// it is 1 or less, after which rings are plain rectangles. For example,
					// thickness 3 and radius 8 draw rings with radii 8, 4 and 2.
					for (int i = 0; i < borderThickness; i++) {
						if (radius > 1) {
							gc.drawRoundRectangle(i, i, extent.x - 1 - (i * 2), height - 1 - (i * 2), radius, radius);
							radius /= 2;
						} else {
							gc.drawRectangle(i, i, extent.x - 1 - (i * 2), height - 1 - (i * 2));
						}
					}
					
					// fill button background
					gc.setBackground(colBorder);
					gc.fillRectangle(borderThickness, borderThickness, extent.x - 2 * borderThickness, height - 2 * borderThickness);
	
					// draw button text
					gc.setForeground(colText);
					Point textExtend = gc.textExtent(text);
					int leading = gc.getFontMetrics().getLeading();
					
					// Centers the text vertically, less half the font leading. For example, height
					// 30, text height 16 and leading 2 give y = 7 - 1 = 6.
					gc.drawText(text, paddingHorizontal, (int) ((extent.y - textExtend.y) / 2 - Math.floor(leading / 2)));
					
					// set dimension
					Point size = extent;
					// The control sizes itself during painting, so its size follows the text,
					// padding and style height.
					setSize(size);
			}

		}, false);
	}

	private boolean isHorizontallyGrabbed() {
		if (UiUtils.check(this) && getLayoutData() instanceof GridData) {
			GridData gridData = (GridData) getLayoutData();
			// The button counts as grabbing only when it is grabbed, fills horizontally and has no
			// width hint; otherwise the fixed style padding is used.
			return gridData.grabExcessHorizontalSpace && gridData.widthHint == SWT.DEFAULT && gridData.horizontalAlignment == SWT.FILL;
		}
		return false;
	}

	public void setHover(final boolean hover) {
		this.hover = hover;
		redraw();
	}

	public void setIsClick(final boolean click) {
		this.clicked = click;
		redraw();
	}

	public boolean isButtonActive() {
		return buttonActive;
	}

	@Override
	public void applyTheme(AbstractTheme theme) {
		currentTheme = theme;
		// With a null theme the current theme is cleared, but the previous style stays. No redraw
		// is requested here.
		if (theme == null) {
			return;
		}
		buttonStyle = theme.getPrimaryButtonStyle();
	}

	@Override
	public AbstractTheme getCurrentTheme() {
		return currentTheme;
	}

	/**
	 * Returns (0,0) for a disposed control or empty text. Otherwise it adds twice the style
	 * padding and the state's border line width to the text width and uses the style height. It
	 * does not use the parent-based padding from painting. The GC is disposed in finally, even if
	 * measuring throws.
	 */
	public Point calcSize() {
		if (!UiUtils.check(this)) {
			return new Point(0, 0);
		}
		
		if (StringUtils.isEmpty(text)) {
			return new Point(0, 0);
		}
		
		GC gc = null;
		try {
			gc = new GC(this);
			gc.setFont(buttonStyle.getFont());
			Point extent = gc.textExtent(text);
			extent.x += 2 * buttonStyle.getButtonHorizontalPadding();
			ButtonState state = ButtonState.getState(!isButtonActive(), clicked, hover);
			extent.x += buttonStyle.getBorderLineWidth(state);
			extent.y = buttonStyle.getButtonHeight();
			return extent;
		} finally {
			UiUtils.dispose(gc);
		}
		
	}
	
}
