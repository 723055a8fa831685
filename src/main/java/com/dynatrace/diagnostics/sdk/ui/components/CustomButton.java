package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.font.FontManager;
import com.dynatrace.diagnostics.sdk.font.FontStyle;
import com.dynatrace.diagnostics.sdk.font.FontUtil;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * Simple custom button.
 *
 */
public class CustomButton extends Composite {
	/**
	 * Used both as outer padding and as the gap between image, text and message.
	 */
	private static final int BORDER_WIDTH = 10;

	// Cached colors.
	private static final Color COLOR_GRAY = ColorManager.getInstance().getSwtColor(ColorConstants.GRAY);

	// Default fonts, replaceable through setFont and setMessageFont.
	private static final Font DEFAULT_TEXT_FONT = FontManager.getInstance().getFont(
		FontUtil.getFontData(ClientUtils.getSystemFontDescriptor(4, FontStyle.NORMAL)));
	/**
	 * Four steps smaller than the text font, going by the offsets passed, so the message reads as
	 * secondary.
	 */
	private static final Font DEFAULT_MESSGE_FONT = FontManager.getInstance().getFont(
		FontUtil.getFontData(ClientUtils.getSystemFontDescriptor(-1, FontStyle.NORMAL)));

	private Button button;
	private GridData buttonLayoutData;

	private Image image;
	private Image imageDisabled;
	private String text;
	private String message;
	private Font textFont = DEFAULT_TEXT_FONT;
	private Font messageFont = DEFAULT_MESSGE_FONT;

	private Point imagePos = new Point(0, 0);
	private Point textPos = new Point(0, 0);
	private Point messagePos = new Point(0, 0);
	private Point imageSize = new Point(0, 0);
	private Point textSize = new Point(0, 0);
	private Point messageSize = new Point(0, 0);
	private boolean isTextCentered = false;

	/**
	 * Creates a new CustomButton.
	 *
	 * @param parent
	 *            The parent to use for the button.
	 * @param isTextCentered
	 *            The flag whether the button should grab approximately the amount of space it needs to show it's content.
	 *            This will also center the Text of the button and the Image. The Message will remain centered.
	 */
	public CustomButton(Composite parent, boolean isTextCentered) {
		// Layout must be set through createControl, because setLayout is overridden to ignore
		// callers.
		super(parent, SWT.NONE);
		this.isTextCentered = isTextCentered;
		createControl();
	}

	public CustomButton(Composite parent) {
		this(parent, false);
	}

	private void createControl() {
		// super is needed here; the overridden setLayout discards any layout.
		super.setLayout(new GridLayout());
		button = new Button(this, SWT.PUSH);
		buttonLayoutData = new GridData(SWT.CENTER, SWT.CENTER, isTextCentered, isTextCentered);
		// Only starting hints; layout replaces both with sizes computed from the content.
		buttonLayoutData.widthHint = 200;
		buttonLayoutData.heightHint = 100;
		button.setLayoutData(buttonLayoutData);

		button.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				onPaint(e);
			}
		});
	}

	/**
	 * Recomputes the button size hints and the draw positions from the current image, text and
	 * fonts, then lays out. Positions are read by onPaint, so content changes need a layout before
	 * they show.
	 */
	@Override
	public void layout(boolean changed, boolean all) {

		GC gc = new GC(button.getDisplay());
		Image activeImage = getActiveImage();
		imageSize.x = 0;
		imageSize.y = 0;
		textSize.x = 0;
		textSize.y = 0;
		messageSize.x = 0;
		messageSize.y = 0;
		imagePos.x = BORDER_WIDTH;
		textPos.x = BORDER_WIDTH;

		// Images size and position
		if (activeImage != null) {
			imageSize.x = activeImage.getImageData().width;
			imageSize.y = activeImage.getImageData().height;
			textPos.x = BORDER_WIDTH + imageSize.x + BORDER_WIDTH;
		}

		// Text size
		if (text != null) {
			// The GC font is restored after measuring so the message is measured from the same
			// starting font.
			Font currentFont = gc.getFont();
			if (textFont != null) {
				gc.setFont(textFont);
			}
			textSize = gc.textExtent(text);
			gc.setFont(currentFont);
		}

		// Message size
		if (message != null) {
			Font currentFont = gc.getFont();
			if (messageFont != null) {
				gc.setFont(messageFont);
			}
			messageSize = gc.textExtent(message);
			gc.setFont(currentFont);
		}

		// compute hints
		int imageOrTextHeight = Math.max(imageSize.y, textSize.y);
		// Left-aligned: the outer borders come later, so the two extra borders act as gaps.
		// Example: 16 px image, 60 px text gives 16+20+60 = 96.
		int imageAndTextWidth = imageSize.x + (2 * BORDER_WIDTH) + textSize.x;
		// if centered
		if (isTextCentered) {
			// Centered: one gap only, and only when both parts have width. Example: 16 + 60 + 10 =
			// 86.
			imageAndTextWidth = imageSize.x + textSize.x;
			if ((imageSize.x != 0) && (textSize.x != 0)) { // no space if either image or text are regarded zero
				imageAndTextWidth += BORDER_WIDTH; // add another BORDER_WIDTH for the spacing
			}
		}
		// Example: content 96 wide, message 80 gives a hint of 10 + 96 + 10 = 116.
		buttonLayoutData.widthHint = BORDER_WIDTH + Math.max(imageAndTextWidth, messageSize.x) + BORDER_WIDTH;
		buttonLayoutData.heightHint = BORDER_WIDTH + imageOrTextHeight + BORDER_WIDTH;
		if (messageSize.y > 0) {
			buttonLayoutData.heightHint += messageSize.y;
			buttonLayoutData.heightHint += BORDER_WIDTH; // spacing
		}

		// minimum layout-data width
		Object someLayoutData = getLayoutData();
		// A positive minimumWidth on this composite's own GridData widens the button but never
		// narrows it.
		if (someLayoutData instanceof GridData) {
			GridData layoutData = (GridData)someLayoutData;
			if (layoutData.minimumWidth > 0) {
				buttonLayoutData.widthHint = Math.max(buttonLayoutData.widthHint, layoutData.minimumWidth);
			}
		}

		// Centering uses the final width hint, so it must come after the minimum width is applied.
		if (isTextCentered) {
			// top left corner for the drawing of the image
			imagePos.x = (buttonLayoutData.widthHint - imageAndTextWidth) / 2;
			// top left corner for the drawing of the text
			textPos.x = imagePos.x + imageSize.x;
			// space between image and text
			if (imageSize.x != 0) {
				textPos.x += BORDER_WIDTH;
			}
		}
		// top left corner for the drawing of the image
		int imagePosY = (imageOrTextHeight - imageSize.y) / 2;
		imagePos.y = imagePosY + BORDER_WIDTH;
		// top left corner for the drawing of the text
		int textPosY = (imageOrTextHeight - textSize.y) / 2;
		textPos.y = textPosY + BORDER_WIDTH;
		// top left corner for the drawing of the message
		int messagePosX = (buttonLayoutData.widthHint - messageSize.x) / 2;
		// Left-aligned mode shifts the message right by one border; centered mode does not.
		messagePos.x = isTextCentered ? messagePosX : messagePosX + BORDER_WIDTH;
		// Below the image/text row, past the top border and one gap.
		messagePos.y = imageOrTextHeight + BORDER_WIDTH + BORDER_WIDTH; // + spacing

		// The GC was created on the display, so it must be freed here to avoid leaking a graphics
		// handle.
		gc.dispose();
		super.layout(changed, all);
	}

	/**
	 * This is for the custom drawing on top of the SWT button.
	 *
	 * @param e
	 *            The PaintEvent to draw with.
	 */
	private void onPaint(PaintEvent e) {
		Image activeImage = getActiveImage();

		if (activeImage != null) {
			e.gc.drawImage(activeImage, imagePos.x, imagePos.y);
		}

		// Disabled text is always gray; otherwise the inherited foreground is used, since this
		// class ignores setForeground.
		if (!isEnabled()) {
			e.gc.setForeground(COLOR_GRAY);
		} else {
			e.gc.setForeground(getForeground());
		}

		if (text != null) {
			Font currentFont = e.gc.getFont();
			if (textFont != null) {
				e.gc.setFont(textFont);
			}
			// Transparent drawing keeps the native button background under the text.
			e.gc.drawText(text, textPos.x, textPos.y, true);
			e.gc.setFont(currentFont);
		}

		if (message != null) {
			Font currentFont = e.gc.getFont();
			if (messageFont != null) {
				e.gc.setFont(messageFont);
			}
			e.gc.drawText(message, messagePos.x, messagePos.y, true);
			e.gc.setFont(currentFont);
		}
	}

	@Override
	public void setLayout(Layout paramLayout) {
		// Do nothing! Always a Grid Layout.
	}

	/**
	 * Ignored, so the text color comes only from the inherited foreground or the gray used when
	 * disabled.
	 */
	@Override
	public void setForeground(Color color) {
		// Don't set the color!
	}

	public void addSelectionListener(SelectionListener selectionListener) {
		button.addSelectionListener(selectionListener);
	}

	public void removeSelectionListener(SelectionListener selectionListener) {
		button.removeSelectionListener(selectionListener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);

		// The active image can change with the enabled state, so sizes and positions are
		// recomputed.
		layout(); // layout again as the used Image depends on this change.
	}

	/**
	 * Only the text font is kept; the composite's own font stays as it is. Setters like this one
	 * do not relayout, so call update or layout afterwards.
	 */
	@Override
	public void setFont(Font font) {
		textFont = font;
	}

	public void setMessageFont(Font font) {
		messageFont = font;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setDisabledImage(Image image) {
		this.imageDisabled = image;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void update() {
		super.update();
		// Setters only store values, so this relayout makes changed text or message get measured
		// and positioned.
		layout(); // make sure we redraw and negotiate the size of the changed message
	}

	private Image getActiveImage() {
		// Falls back to the normal image when no disabled image is set; null only when neither
		// image exists.
		Image activeImage = isEnabled() ? image : imageDisabled;

		// default image as fallback, if there's no enabled/disabled image.
		if (activeImage == null) {
			activeImage = image;
		}

		return activeImage;
	}
}
