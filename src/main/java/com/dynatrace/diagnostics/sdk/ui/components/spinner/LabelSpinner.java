package com.dynatrace.diagnostics.sdk.ui.components.spinner;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * A Spinner component implemented using an {@link Label}, the underlying <code>Label</code> is created <br/>
 * at construction time and allows access to the original constructed class. <p/>
 *
 */
public class LabelSpinner extends SimpleAbstractSpinner {

	/**
	 * The color scheme to be used for the spinner
	 */
	public static enum ColorScheme {
		grey,
		white
	}
	private ColorScheme colorScheme = null;

	private Color backgroundColor = null;
	
	/**
	 * Extra pixels added to each side of the frame size reported by getSize.
	 */
	private static final int padding = 3;
	
	/**
	 * Lazily initialized through the {@link #isRefreshEnabled} method.
	 */
	private AtomicBoolean enabled;
	private LabelSpinnerDrawer drawer;
	private Label label;
	private ImageManager imageManager;

	/**
	 * The constructor of the spinner.
	 *
	 * @param parent - the parent composite of the spinner label
	 */
	public LabelSpinner(Composite parent) {
		this(parent, ColorScheme.grey);
	}

	/**
	 * The constructor of the spinner.
	 *
	 * @param parent - the parent composite of the spinner label
	 * @param colorScheme - the color scheme of the spinner images
	 */
	public LabelSpinner(Composite parent, ColorScheme colorScheme) {
		this.colorScheme = colorScheme;
		this.imageManager = ImageManager.instance().createLocalManager(parent);

		int i = 0;

		//init frames parameters
		//load images from resources
		String size = "16x16";
		for (i = 0; i < frames.length; i++) {
			// The size is fixed at 16x16, so the names run from spinner_16x16_0.png to
			// spinner_16x16_23.png.
			String frameName = TextUtils.merge(frameResourcePath(), size, i);
			frameReferences[i] = new ImageReference(frameName);
			frames[i] = imageManager.createImage(frameReferences[i]);
		}
	
		//create the internal Label
		label = new Label(parent, SWT.NONE) {

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
			 */
			@Override
			protected void checkSubclass() {
				/* allow subclassing */
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.widgets.Control#setBackground(org.eclipse.swt.graphics.Color)
			 */
			@Override
			public void setBackground(Color background) {
				// When a background colour has been fixed through setBackgroundColor, it overrides
				// any colour set on the label from outside, such as by a parent's theme.
				if (backgroundColor == null) {
					super.setBackground(background);
				} else {
					super.setBackground(backgroundColor);
				}
			}
		};
	}
	
	/**
	 * Any scheme other than white, grey included, uses the default image set.
	 */
	private String frameResourcePath() {
		switch (colorScheme) {
		case white:
			return "components/new/spinner_{0}_{1}.png";
		default:
			return "components/spinner_{0}_{1}.png";
		}
	}

	public void setLayoutData(Object layoutData) {
		label.setLayoutData(layoutData);
	}
	
	public Control getControl() {
		return label;
	}
	
	/**
	 * @see org.eclipse.swt.widgets.Widget#addListener(int, org.eclipse.swt.widgets.Listener)
	 */
	public void addListener(int eventType, Listener listener) {
		if (listener == null || !UiUtils.check(label)) {
			return;
		}
		
		label.addListener(eventType, listener);
	}
	
	/**
	 * @see org.eclipse.swt.widgets.Widget#removeListener(int, org.eclipse.swt.widgets.Listener)
	 */
	public void removeListener(int eventType, Listener listener) {		
		if (listener == null || !UiUtils.check(label)) {
			return;
		}
		
		label.removeListener(eventType, listener);
	}
	
	public void setCursor(Cursor cursor) {
		if (!UiUtils.check(label)) {
			return;
		}
		
		label.setCursor(cursor);
	}

	/**
	 * Will be executed upon left mouse up (inside widget)
	 */
	public void addMouseUpRunnable(final Runnable runnable) {
		if (!UiUtils.check(label)) {
			return;
		}
		
		// A new listener is added on each call and none is ever removed, so calling this twice
		// runs the runnable twice per click.
		label.addListener(SWT.MouseUp, new Listener() {

			@Override
			public void handleEvent(Event event) {
				if (MouseUtils.isLeftMouseButtonInside(event, label)){
					runnable.run();
				}
			}
		});
	}
		
	@Override
	public void startDrawing() {
		//global or custom parameter
		if (isRefreshEnabled() && !isDisposed()) {
	
			//check existing drawer and stop flag
			if (drawer != null && !drawer.isStop()) {
				return;
			}

			//init and start drawing process
			drawer = new LabelSpinnerDrawer(this);
	
		}
	}

	@Override
	public void stopDrawing() {
		if (isRefreshEnabled()) {
			if (drawer != null) {
				drawer.stop();
			}
		}
		
	}
	
	private boolean canDraw() {
		if (!UiUtils.check(label)) {
			return false;
		}
		
		for (Image frame: frames) {
			if (frame == null || frame.isDisposed()) {
				return false;
			}
		}
		
		return true;
	}

	private boolean isRefreshEnabled() {
		if (enabled == null) {
			enabled = new AtomicBoolean(true);
			String enable = System.getProperty("com.dynatrace.client.dashlet.refreshspinner.enabled");
			if (enable != null) {
				enabled.set(Boolean.parseBoolean(enable));
			}

		}

		return enabled.get();
	}

	/**
	 * Dispose the internal resources of spinner.
	 */
	private void dispose() {
		if (drawer != null) {
			drawer.stop();
		}
		isDisposed = true;
	}

	private boolean isDisposed() {
		return isDisposed;
	}

	/**
	 * Periodically updates the label image with the current frame.
	 */
	private static final class LabelSpinnerDrawer implements Runnable {
		private boolean stopped;
		private final LabelSpinner owner;

		/**
		 * A label that fails UiUtils.check at construction yields a drawer that is stopped from
		 * the start, so startDrawing will create a new one next time.
		 */
		public LabelSpinnerDrawer(LabelSpinner owner) {
			this.owner = owner;

			if (UiUtils.check(owner.label)) {
				Display display = owner.label.getDisplay();
		
				owner.label.addDisposeListener(new DisposeListener() {
		
					@Override
					public void widgetDisposed(DisposeEvent e) {
						// Stops the timer loop once the label is gone, so run never touches a
						// disposed widget.
						LabelSpinnerDrawer.this.stop();
					}
				});
		
				display.asyncExec(this);	
			} else {
				stopped = true;
			}
		}
		
		public void stop() {
				this.stopped  = true;
		}
		
		public boolean isStop() {
			return stopped;
		}

		@Override
		public void run() {
			// Missing frames or a failing label check end the animation for good, not just for
			// this tick.
			if (!owner.canDraw()) {
				stop();
			}
			if (stopped) {
				return;
			}
			if (owner != null && !owner.isDisposed()) {
				owner.label.setImage(owner.getFrames()[AbstractSpinner.getRefreshSpinnerFrameIndex()]);
				owner.label.getDisplay().timerExec(SimpleAbstractSpinner.DASHLET_REFRESH_VISUALIZATION_FRAME_DURATION, this);
			}
		}
	}

	public Point getSize() {
		Point size = new Point(0, 0);
		// Returns (0, 0) when the first frame is missing or fails UiUtils.check; otherwise 16x16
		// frames give (19, 19).
		if (!UiUtils.check(getFrames()[0])) {
			return size;
		} 
		
		Rectangle bounds = getFrames()[0].getBounds();
		size.x = bounds.width + padding;
		size.y = bounds.height + padding;
		return size;
	}

	public void setImage(Image image) {
		// While a drawer is running, outside image changes are ignored so they don't compete with
		// the frames.
		if (drawer != null && !drawer.isStop()) {
			return;
		}
		label.setImage(image);
	}

	/**
	 * Returns the colorScheme of the internally used images
	 */
	public ColorScheme getColorScheme() {
		return colorScheme;
	}
	
	/**
	 * Set the background color
	 * */
	public void setBackgroundColor(Color color) {
		this.backgroundColor = color;
		if (UiUtils.check(label)) {
			label.setBackground(color);
		}
	}
}
