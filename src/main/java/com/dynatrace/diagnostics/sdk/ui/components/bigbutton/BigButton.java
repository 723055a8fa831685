package com.dynatrace.diagnostics.sdk.ui.components.bigbutton;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.BigButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.usagestat.UsageStatisticsInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Custom button with separate image area. Size of button is equal to size of content.
 * Title and description are StyledText elements.
 * There is styleable border around whole button area.
 */
public final class BigButton implements DisplayFocusListenerManager.DisplayFocusChangeListener {

	/** Padding around content. */
	private static final int HORIZONTAL_MARGIN = 20;

	/** Vertical spacing in between content. */
	private static final int VERTICAL_SPACING = 4;

	/** Bottom margin. */
	private static final int BOTTOM_MARGIN = 20;

	/** Padding around content. */
	private static final int TOP_MARGIN = 32;

	/** Manager of all colors. */
	private final static ColorManager colorManager = ColorManager.getInstance().createLocalManager();

	/** Components are placed on this canvas. */
	private Canvas buttonCanvas;

	/** Button image (icon or symbol). */
	private Canvas imageCanvas;

	/** Text widget for displaying title. */
	private StyledText titleText;

	/** Text widget for displaying description. */
	private StyledText descriptionText;

	/** Background image. Included border, inside solid color and image (if present). */
	private Image backgroundImage;

	/** Title of button. */
	private String title;

	/** Parameter of title. */
	private String titleParameter;

	/** Description of button. */
	private String description;

	/** Image (symbol/icon) of button. */
	private Image image;

	/** Disabled image (symbol/icon) of button. */
	private Image disabledImage;

	/** Info about mouse button state. */
	private boolean pressed;

	/** Info about mouse button hover. */
	private boolean hovered;

	/** Is button enabled or not. */
	private boolean enabled;

	/** Has native part of control already received focused event. */
	private boolean focusNotified;

	/** Registered selection listeners. */
	private final Set<SelectionListener> selectionListeners = new HashSet<SelectionListener>(1);

	/** If title should has empty string value. */
	private boolean excludeTitle;

	/** If description should has empty string value. */
	private boolean excludeDescription;

	/**
	 * Image on left side.
	 */
	private boolean imageColumn;

	/**
	 * Constructor
	 *
	 * @param parent
	 *            parent
	 * @param title
	 *            button title
	 * @param description
	 *            button description
	 * @param image
	 *            button image
	 */
	public BigButton(final Composite parent, final String title, final String description, final Image image) {
		this(parent, title, description, image, true);
	}

	/**
	 *
	 * @param parent
	 *            parent
	 * @param title
	 *            button title
	 * @param description
	 *            button description
	 * @param image
	 *            button image
	 * @param imageColumn
	 *            Image on left side
	 */
	public BigButton(final Composite parent, final String title, final String description, final Image image, final boolean imageColumn) {
		// Every argument is required: a null or empty title or description, or a missing or
		// disposed image, fails fast before any widget is created.
		if (parent == null || parent.isDisposed() || title == null || title.isEmpty() || description == null || description.isEmpty() || image == null || image.isDisposed()) {
			throw new IllegalArgumentException();
		}

		this.title = title;
		this.description = description;
		this.image = image;
		// The grayed copy is owned by this button and disposed with the canvas; the caller keeps
		// ownership of the original image.
		this.disabledImage = new Image(parent.getDisplay(), image, SWT.IMAGE_GRAY);
		this.enabled = true;
		this.imageColumn = imageColumn;
		// Controls are built after the fields are set, because createControl reads title,
		// description, image and imageColumn.
		createControl(parent);
		excludeDescription = false;
		excludeTitle = false;
	}

	/**
	 * Updates button title.
	 *
	 * @param title
	 *            new title to put in button
	 */
	public void setTitle(final String title) {
		if (StringUtils.isEmpty(title)) {
			throw new IllegalArgumentException("Title must not be null/empty.");
		}

		// Once the widgets are disposed the call is ignored and the stored title stays unchanged.
		if (!UiUtils.check(titleText)) {
			return;
		}
		this.title = title;
		titleText.setText(title);
		// The parent is laid out again because a new text can change the wrapped height and so the
		// size of the button.
		buttonCanvas.getParent().layout(true, true);
	}

	/**
	 * Getter for title.
	 *
	 * @return title of button
	 */
	public final String getTitle() {
		return getTitle(excludeTitle);
	}

	public void setTitleParameter(final String titleParameter) {
		this.titleParameter = titleParameter;
		// This writes straight to the title widget without a disposal check, and setTitle later
		// overwrites the merged text with the plain title.
		titleText.setText(TextUtils.merge(title, titleParameter));
	}

	public String getTitleParameter() {
		return this.titleParameter;
	}

	/**
	 * Getter for title.
	 *
	 * @param excl
	 *            true if title should be excluded, otherwise false
	 * @return title of button
	 */
	public final String getTitle(final boolean excl) {
		// The title is blanked only when the caller asks for exclusion and the flag is set; a
		// single space keeps the text row from collapsing.
		if (excl && excludeTitle) {
			return " ";
		} else {
			return title;
		}
	}

	/**
	 * Getter for description.
	 *
	 * @return description of button
	 */
	public final String getDescription() {
		// This returns a single space instead of an empty string when excluded, so the description
		// widget keeps its line height.
		return excludeDescription ? " " : description;
	}

	/**
	 * Getter for description.
	 *
	 * @param excl
	 *            true if description should be excluded, otherwise false
	 * @return description of button
	 */
	public final String getDescription(final boolean excl) {
		if (excl && excludeDescription) {
			return " ";
		} else {
			return description;
		}
	}

	/**
	 * Updates button description.
	 *
	 * @param description
	 *            new description to put in button
	 */
	public void setDescription(final String description) {
		if (StringUtils.isEmpty(description)) {
			throw new IllegalArgumentException("Description must not be null/empty.");
		}

		if (!UiUtils.check(descriptionText)) {
			return;
		}
		this.description = description;
		// The widget shows getDescription(), so an excluded description stays blank even after it
		// is replaced.
		descriptionText.setText(getDescription());
		buttonCanvas.getParent().layout(true, true);
	}

	/**
	 * Updates image.
	 *
	 * @param image
	 *            new image to put in button
	 */
	public void setImage(final Image image) {
		if (!UiUtils.check(image)) {
			throw new IllegalArgumentException("Image must not be null/disposed.");
		}

		if (!UiUtils.check(buttonCanvas)) {
			return;
		}
		this.image = image;
		// The previous grayed copy is disposed before a new one is made, so each setImage call
		// leaves exactly one derived image alive.
		if (UiUtils.check(disabledImage)) {
			disabledImage.dispose();
		}
		disabledImage = new Image(buttonCanvas.getDisplay(), image, SWT.IMAGE_GRAY);
		ImageData imageData = image.getImageData();

		if (imageColumn) {
			imageCanvas.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.BEGINNING).span(1, 2).hint(imageData.width, imageData.height).create());
		} else {
			// The width hint is -1 (default) here, unlike the column layout, so the centered image
			// cell keeps its natural width.
			imageCanvas.setLayoutData(GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.BEGINNING).hint(-1, imageData.height).create());
		}

		// The hints are raw image pixels, so the control is tagged for scaling each time its
		// layout data is replaced.
		ScaleUtils.tagControlAsScaled(imageCanvas);

		buttonCanvas.getParent().layout(true, true);
		updateBackgroundImage();
	}

	/**
	 * Enables or disables button.
	 *
	 * @param enabled
	 *            to enable or disable button
	 */
	public void setEnabled(final boolean enabled) {
		final boolean previousEnabled = this.enabled;
		this.enabled = enabled;
		// The background is redrawn only on a real change, because every redraw allocates a new
		// full-size image.
		if (previousEnabled != this.enabled) {
			updateBackgroundImage();
		}
	}

	/**
	 * Creates control.
	 *
	 * @param parent
	 *            parent of the button.
	 * @return button control
	 */
	private Control createControl(final Composite parent) {
		buttonCanvas = new Canvas(parent, SWT.NONE) {
			@Override
			public void setBackground(final Color color) {
				// Colors set from outside are ignored; the canvas always paints its own
				// state-dependent background image instead.
				updateBackgroundImage();
			}

			@Override
			public Point computeSize(final int wHint, final int hHint) {
				return computeSize(wHint, hHint, true);
			}

			@Override
			public Point computeSize(int wHint, int hHint, final boolean changed) {
				/*
				 * Force button size to be equal render area.
				 */
				// Check widget hints
				final Object layoutData = buttonCanvas.getLayoutData();
				if (layoutData instanceof GridData) {
					final GridData gridData = (GridData) layoutData;
					// A -1 hint in the layout data wins and forces the default size; otherwise the
					// larger of the layout hint and the caller hint is used. For example,
					// widthHint 200 with wHint 150 gives 200.
					wHint = gridData.widthHint == -1 ? gridData.widthHint : gridData.widthHint > wHint ? gridData.widthHint : wHint;
					hHint = gridData.heightHint == -1 ? gridData.heightHint : gridData.heightHint > hHint ? gridData.heightHint : hHint;
				} else if (layoutData instanceof RowData) {
					final RowData rowData = (RowData) layoutData;
					wHint = rowData.width == -1 ? rowData.width : rowData.width > wHint ? rowData.width : wHint;
					hHint = rowData.height == -1 ? rowData.height : rowData.height > hHint ? rowData.height : hHint;
				} else if (layoutData instanceof FormData) {
					final FormData formData = (FormData) layoutData;
					wHint = formData.width == -1 ? formData.width : formData.width > wHint ? formData.width : wHint;
					hHint = formData.height == -1 ? formData.height : formData.height > hHint ? formData.height : hHint;
				}
				return super.computeSize(wHint, hHint, changed);
			}

			@Override
			public Rectangle getClientArea() {
				// Hack for render area
				final Rectangle clientArea = super.getClientArea();
				// The client area reports the preferred size rather than the actual size, so the
				// background is painted for the full content area even when the canvas is smaller.
				final Point size = computeSize(SWT.DEFAULT, SWT.DEFAULT);
				return new Rectangle(clientArea.x, clientArea.y, size.x, size.y);
			}
		};

		if (imageColumn) {
			buttonCanvas.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).extendedMargins(HORIZONTAL_MARGIN, TOP_MARGIN, HORIZONTAL_MARGIN, BOTTOM_MARGIN).spacing(HORIZONTAL_MARGIN,
					VERTICAL_SPACING).create());
		} else {
			buttonCanvas.setLayout(GridLayoutFactory.swtDefaults().extendedMargins(HORIZONTAL_MARGIN, TOP_MARGIN, HORIZONTAL_MARGIN, BOTTOM_MARGIN).spacing(HORIZONTAL_MARGIN, VERTICAL_SPACING).create());
		}
		// Children inherit the canvas background image, which is why the child canvases and texts
		// swallow setBackground.
		buttonCanvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		buttonCanvas.setData(MetaDataKeys.UITestID.name(), "bigButton");

		final ImageData imageData = image.getImageData();
		// Symbol/Icon.
		imageCanvas = new Canvas(buttonCanvas, SWT.NONE) {
			@Override
			public void setBackground(final Color color) {
				// Otherwise background image is overridden.
			}
		};
		if (imageColumn) {
			imageCanvas.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.BEGINNING).span(1, 2).hint(imageData.width, imageData.height).create());
		} else {
			imageCanvas.setLayoutData(GridDataFactory.swtDefaults().align(SWT.CENTER, SWT.BEGINNING).grab(true, false).hint(imageData.width, imageData.height).create());
		}

		ScaleUtils.tagControlAsScaled(imageCanvas);

		// Disabled children pass mouse events through to the canvas, so clicks on the text or icon
		// still reach the button listeners.
		imageCanvas.setEnabled(false);
		// The icon is painted into the background image, so its canvas only reserves space in the
		// layout and is never shown.
		imageCanvas.setVisible(false);
		// Button title.
		titleText = new StyledText(buttonCanvas, SWT.MULTI | SWT.WRAP) {
			@Override
			public void setBackground(final Color color) {
			};
		};

		titleText.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		titleText.setText(title);
		titleText.setEnabled(false);
		titleText.setEditable(false);
		// With no caret, the read-only texts show no insertion point.
		titleText.setCaret(null);

		// Button description.
		descriptionText = new StyledText(buttonCanvas, SWT.MULTI | SWT.WRAP) {
			@Override
			public void setBackground(final Color color) {
			};
		};

		descriptionText.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		descriptionText.setText(getDescription());
		descriptionText.setEnabled(false);
		descriptionText.setEditable(false);
		descriptionText.setCaret(null);

		if (ClientUtils.isLinux()) {
			if (imageColumn) {
				titleText.setFont(ClientConstants.FONT_SYSTEM_PLUS_1_NORMAL);
				descriptionText.setFont(ClientConstants.FONT_SYSTEM_MINUS_2_NORMAL);
			} else {
				titleText.setFont(ClientConstants.FONT_SYSTEM_PLUS_1_NORMAL);
				descriptionText.setFont(ClientConstants.FONT_SYSTEM_MINUS_2_NORMAL);
			}
		} else {
			if (imageColumn) {
				titleText.setFont(ClientConstants.FONT_SYSTEM_PLUS_3_NORMAL);
			} else {
				titleText.setFont(ClientConstants.FONT_SYSTEM_PLUS_3_NORMAL);
				titleText.setAlignment(SWT.CENTER);
				descriptionText.setFont(ClientConstants.FONT_SYSTEM_NORMAL);
				descriptionText.setAlignment(SWT.CENTER);
			}
		}

		/*
		 * Mouse listener to listen from mouse clicks on button.
		 */
		buttonCanvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(final MouseEvent mouseEvent) {
				pressed = true;
				updateBackgroundImage();
			}

			@Override
			public void mouseUp(final MouseEvent mouseEvent) {
				updateBackgroundImage();
				// Selection fires only if the press started on this button, the button is enabled
				// and the cursor is still over the canvas at release.
				if (pressed && enabled && buttonCanvas.getDisplay().getCursorControl() == buttonCanvas) {
					// Listeners run later on the UI thread, so the widget may be disposed by then;
					// this is checked again before firing.
					buttonCanvas.getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							if (getControl() == null || getControl().isDisposed()) {
								return;
							} else {
								final Event event = new Event();
								event.display = mouseEvent.display;
								event.widget = mouseEvent.widget;
								event.button = mouseEvent.button;
								event.time = mouseEvent.time;
								event.data = mouseEvent.data;
								event.item = mouseEvent.widget;
								event.x = mouseEvent.x;
								event.y = mouseEvent.y;
								event.width = 0;
								event.height = 0;
								event.detail = 0;
								event.stateMask = mouseEvent.stateMask;
								event.text = "";
								event.doit = true;
								// The rebuilt event is checked once more so that a release outside
								// the control, or with another mouse button, does not select.
								if (!MouseUtils.isLeftMouseButtonInside(event, getControl())) {
									return;
								}
								final UsageStatisticsInterface usagestatistics = ClientUtils.getUsageStatistics();
								if (usagestatistics != null) {
									usagestatistics.postBigButtonEvent(BigButton.this);
								}

								// A listener must not add or remove listeners from inside
								// widgetSelected, because iteration holds the set and would fail
								// on change.
								synchronized (selectionListeners) {
									for (final SelectionListener selectionListener : selectionListeners) {
										selectionListener.widgetSelected(new SelectionEvent(event));
									}
								}

								updateBackgroundImage();
							}
						}

					});
				}
				// Pressed is cleared on every release, including ignored ones, so the next redraw
				// shows the normal state.
				pressed = false;
			}
		});

		/*
		 * Mouse track listener is used to change color of button.
		 */
		buttonCanvas.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(final MouseEvent e) {
				hovered = true;
				if (enabled) {
					buttonCanvas.setCursor(ClientConstants.CURSOR_HAND);
				}
				updateBackgroundImage();
			}

			@Override
			public void mouseExit(final MouseEvent e) {
				hovered = false;
				buttonCanvas.setCursor(null);
				updateBackgroundImage();
			}
		});

		buttonCanvas.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				updateBackgroundImage();
			}
		});

		buttonCanvas.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				// The background image and grayed copy belong to this button; the caller's image
				// is left undisposed.
				if ((backgroundImage != null) && (!backgroundImage.isDisposed())) {
					backgroundImage.dispose();
				}
				if ((disabledImage != null) && (!disabledImage.isDisposed())) {
					disabledImage.dispose();
				}
			}
		});

		// Add listener does additional check for display instance.
		DisplayFocusListenerManager.getInstance().addListener(BigButton.this);
		buttonCanvas.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				// Deregistering on disposal keeps the shared manager from calling into a dead
				// button and lets it remove its display filter.
				DisplayFocusListenerManager.getInstance().removeListener(BigButton.this);
			}
		});

		return buttonCanvas;
	}

	@Override
	public void notifyDisplayFocusChanged() {
		if (UiUtils.check(buttonCanvas)) {
			final Display d = buttonCanvas.getDisplay();
			// Focus changes synthesize enter and exit, so the hover look follows the cursor when
			// the shell regains or loses activation.
			if (d.getCursorControl() == buttonCanvas && d.getActiveShell() == buttonCanvas.getShell()) {
				buttonCanvas.notifyListeners(SWT.MouseEnter, new Event());
				focusNotified = true;
			} else if (focusNotified) {
				buttonCanvas.notifyListeners(SWT.MouseExit, new Event());
				focusNotified = false;
			}
		}
	}

	/**
	 *
	 * @return main {@link Control} behind this adapter
	 */
	public Control getControl() {
		return buttonCanvas;
	}

	/**
	 * Adds given {@link SelectionListener}.
	 *
	 * @param listener
	 *            listener to add
	 * @return flag whether listener was added
	 */
	public boolean addSelectionListener(final SelectionListener listener) {
		synchronized (selectionListeners) {
			return selectionListeners.add(listener);
		}
	}

	/**
	 * Removes given {@link SelectionListener}.
	 *
	 * @param listener
	 *            listener to remove
	 * @return flag whether listener was removed
	 */
	public boolean removeSelectionListener(final SelectionListener listener) {
		synchronized (selectionListeners) {
			return selectionListeners.remove(listener);
		}
	}

	/**
	 * Updates background image.
	 */
	public void updateBackgroundImage() {
		if (UiUtils.check(buttonCanvas)) {
			// The old image is swapped only after the new one is set, so the canvas never points
			// at a disposed image.
			ClientUtils.runInUIThread(new Runnable() {
				@Override
				public void run() {
					if (!UiUtils.check(buttonCanvas)) {
						return;
					}

					final Display display = buttonCanvas.getDisplay();
					final Rectangle imageBounds = buttonCanvas.getClientArea();
					final Point size = buttonCanvas.getSize();
					final Point imageSize = new Point(Math.max(imageBounds.width, size.x), Math.max(imageBounds.height, size.y));

					// A zero-sized canvas (before the first layout) is skipped, since an image
					// cannot have a zero dimension.
					if (imageSize.x <= 0 || imageSize.y <= 0) {
						return;
					}

					final Image backgroundImageTemp = backgroundImage;

					backgroundImage = new Image(display, imageSize.x, imageSize.y);
					GC imageGC = null;
					try {
						imageGC = new GC(backgroundImage);

						final BigButtonStyle buttonStyle = ClientUtils.getTheme().getBigButtonStyle();
						final ButtonState state = ButtonState.getState(!enabled, pressed, hovered);

						titleText.setForeground(colorManager.getSwtColor(buttonStyle.getTitleFontColor(state)));
						descriptionText.setForeground(colorManager.getSwtColor(buttonStyle.getFontColor(state)));
						// Apply on border of control
						imageGC.setAntialias(SWT.ON);

						// Fill out full rectangle with parents background.
						final Composite parent = buttonCanvas.getParent();
						if (UiUtils.check(parent)) {
							imageGC.setBackground(parent.getBackground());
							imageGC.fillRectangle(0, 0, imageSize.x, imageSize.y);
						}

						// Fill out full rectangle with solid color.
						imageGC.setBackground(colorManager.getSwtColor(buttonStyle.getBackground(state)));
						imageGC.fillRectangle(buttonStyle.getBorderLineWidth(state), buttonStyle.getBorderLineWidth(state),
								imageSize.x - 2 * buttonStyle.getBorderLineWidth(state), imageSize.y - 2 * buttonStyle.getBorderLineWidth(state));

						final int maxXPosition = imageSize.x;
						final Rectangle drawableButton = new Rectangle(0, 0, maxXPosition - 1, imageSize.y - 1);
						// Border thickness.
						final int borderLineWidth = buttonStyle.getButtonBorderThickness(state);
						final int maxBorderLineWidth = buttonStyle.getMaxBorderThickness();
						// Inner area inside the border.
						final Rectangle gradientRectangle = new Rectangle(borderLineWidth, borderLineWidth, imageSize.x - 2 * borderLineWidth, imageSize.y - 2 * borderLineWidth);
						// Position of image.
						Point imageLocation;
						if (imageColumn) {
							imageLocation = new Point(maxBorderLineWidth + HORIZONTAL_MARGIN, maxBorderLineWidth + HORIZONTAL_MARGIN);
						} else {
							// The icon is centered horizontally: for a 300-pixel wide button and a
							// 48-pixel icon, x is (300 - 48) / 2 = 126.
							imageLocation = new Point((maxXPosition - image.getImageData().width) / 2, maxBorderLineWidth + HORIZONTAL_MARGIN);
						}

						// Draw border lines.
						imageGC.setForeground(colorManager.getSwtColor(buttonStyle.getBorderColor(state)));
						int roundCorners = buttonStyle.getButtonCornerRadius(state);
						// Each nested border ring halves the corner radius, for example 8, 4, 2,
						// and from a radius of 1 downward plain rectangles are drawn.
						for (int i = 0; i < borderLineWidth; i++) {
							if (roundCorners > 1) {
								imageGC.drawRoundRectangle(i, i, drawableButton.width - 1 - i * 2, drawableButton.height - 1 - i * 2, roundCorners, roundCorners);
								roundCorners = roundCorners / 2;
							} else {
								imageGC.drawRectangle(i, i, drawableButton.width - 1 - i * 2, drawableButton.height - 1 - i * 2);
							}
						}

						imageGC.setBackground(colorManager.getSwtColor(buttonStyle.getBackground(state)));
						imageGC.fillRectangle(gradientRectangle.x, gradientRectangle.y, gradientRectangle.width - 1, gradientRectangle.height - 1);

						// Draw image.
						if (UiUtils.check(image) && UiUtils.check(disabledImage)) {
							imageGC.drawImage(enabled ? image : disabledImage, imageLocation.x, imageLocation.y);
						}
					} finally {
						// The GC is released even if drawing throws; the new background image is
						// still installed afterwards.
						UiUtils.dispose(imageGC);
					}

					buttonCanvas.setBackgroundImage(backgroundImage);

					if (backgroundImageTemp != null && !backgroundImageTemp.isDisposed()) {
						backgroundImageTemp.dispose();
					}
				}
			}, false);
		}
	}

	/**
	 * Getter of excludeTitle parameter.
	 *
	 * @return true if title is excluded
	 */
	public boolean isExcludeTitle() {
		return excludeTitle;
	}

	/**
	 * If true then exlude title.
	 *
	 * @param excludeTitle
	 *            parameter (true to set empty string false to set real title)
	 */
	public void setExcludeTitle(final boolean excludeTitle) {
		// The text and layout are refreshed only when the flag actually changes.
		boolean needLayout = this.excludeTitle != excludeTitle;
		this.excludeTitle = excludeTitle;
		if (UiUtils.check(titleText) && needLayout) {
			titleText.setText(getTitle());
			buttonCanvas.getParent().layout(true, true);
		}
	}

	/**
	 * Getter of excludeDescription parameter.
	 *
	 * @return true if description parameter is excluded
	 */
	public boolean isExcludeDescription() {
		return excludeDescription;
	}

	/**
	 * If true then exlude description.
	 *
	 * @param excludeDescription
	 *            parameter (true to set empty string false to set real description)
	 */
	public void setExcludeDescription(final boolean excludeDescription) {
		// flag to synchronize label and button layout
		boolean layout = this.excludeDescription != excludeDescription;
		this.excludeDescription = excludeDescription;
		if (UiUtils.check(buttonCanvas)) {
			// When the description is hidden, it moves to the tooltip so the text is still
			// reachable; showing it clears the tooltip.
			if (excludeDescription) {
				buttonCanvas.setToolTipText(description);
			} else {
				buttonCanvas.setToolTipText("");
			}
			if (layout && UiUtils.check(descriptionText)) {
				descriptionText.setText(getDescription());
				buttonCanvas.getParent().layout(true, true);
			}
		}
	}

	/**
	 * This tooltip is replaced by the next setExcludeDescription call.
	 */
	public void setTooltipText(final String tootlTip) {
		if (UiUtils.check(buttonCanvas)) {
			buttonCanvas.setToolTipText(tootlTip);
		}
	}
}
