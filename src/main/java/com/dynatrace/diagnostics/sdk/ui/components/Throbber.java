/*
 * Plays an animated GIF inside a composite. Frames are decoded once per resource path and kept in
 * a small least-recently-used cache shared by all instances, and each widget turns them into its
 * own images. A display timer calls run repeatedly. Each tick draws the next frame into an
 * offscreen buffer, scaled to the control size, and requests a redraw; paintControl then copies
 * that buffer to the screen. run draws through the GC that controlResized creates, so a resize has
 * to happen before frames can be drawn, and stop cancels the pending timer.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.modern.Cache;

import java.util.Map;

import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class Throbber extends Composite implements Runnable, ControlListener,
		DisposeListener, PaintListener {

	/**
	 * Classpath resource paths that can be passed to create. They are opened with
	 * Throbber.class.getResourceAsStream, so the leading slash resolves from the classpath root.
	 */
	public static final String THROBBER1 = "/icons/throbber/throbber1.gif";
	public static final String THROBBER2 = "/icons/throbber/throbber2.gif";
	public static final String THROBBER3 = "/icons/throbber/throbber3.gif";
	public static final String THROBBER4 = "/icons/throbber/throbber4.gif";
	public static final String THROBBER5 = "/icons/throbber/throbber5.gif";
	public static final String THROBBER6 = "/icons/throbber/throbber6.gif";
	public static final String THROBBER7 = "/icons/throbber/throbber7.gif";
	public static final String THROBBER8 = "/icons/throbber/throbber8.gif";
	public static final String THROBBER9 = "/icons/throbber/throbber9.gif";

	/**
	 * Cache entry that wraps the decoded frames of one GIF, so the cache can map a path to its
	 * frame array.
	 */
	private static class Data {
		public ImageData[] imageDatas;
	}

	public static Throbber create(Composite parent, String path) {
		return new Throbber(parent, loadImageData(path));
	}

	/**
	 * Decodes the resource only on a cache miss. Later calls with the same path get the same array
	 * as long as the entry is still in the cache.
	 */
	private static ImageData[] loadImageData(String path) {
		Data data = dataCache.get(path);
		if (data == null) {
			data = new Data();
			data.imageDatas = new ImageLoader().load(Throbber.class.getResourceAsStream(path));
			dataCache.put(path, data);
		}
		return data.imageDatas;
	}

	private final ImageData[] frameData;
	private final Image[] frames;
	private boolean running;
	/**
	 * Index of the frame most recently drawn into the buffer. run advances it before drawing, so
	 * the first tick shows frame 1; with 12 frames the order is 1 to 11, then 0.
	 */
	private int frameIndex = 0;
	/**
	 * Largest width and largest height over all frames. It is compared with the buffer size to
	 * decide whether scaling needs high-quality interpolation.
	 */
	private final Point animationSize;
	/**
	 * Offscreen image the size of the control, together with the GC that draws into it. Both are
	 * recreated on every resize.
	 */
	private Image buffer;
	private GC bufferGc;
	private static Map<String, Data> dataCache = Cache.newLeastRecentlyUsedCache(5);

	/**
	 * Creates one Image per frame, and widgetDisposed disposes these images. The widget registers
	 * itself as its own dispose, resize and paint listener. Example: frames of 16x16 and 20x12
	 * give an animation size of 20x16.
	 */
	public Throbber(Composite parent, ImageData[] frameData) {
		super(parent, SWT.NONE);
		setBackground(parent.getBackground());
		this.frameData = frameData;
		this.frames = new Image[frameData.length];
		Point animationSize = new Point(0, 0);
		for (int i = 0; i < frameData.length; i++) {
			this.frames[i] = new Image(getDisplay(), frameData[i]);
			animationSize.x = Math.max(animationSize.x, frameData[i].width);
			animationSize.y = Math.max(animationSize.y, frameData[i].height);
		}
		this.animationSize = animationSize;
		addDisposeListener(this);
		addControlListener(this);
		addPaintListener(this);
	}

	public Point getAnimationSize() {
		return this.animationSize;
	}

	/**
	 * A call while already running, or after disposal, does nothing. Otherwise a frame is drawn
	 * right away and run schedules the following ones.
	 */
	public void start() {
		if (this.running)
			return;
		if (isDisposed())
			return;
		this.running = true;
		run();
	}

	/**
	 * The running flag is cleared first, so a timer callback that is already queued returns at
	 * once. timerExec with -1 cancels the pending call, and the redraw reaches paintControl, which
	 * copies nothing while stopped.
	 */
	public void stop() {
		this.running = false;
		if (isDisposed())
			return;
		getDisplay().timerExec(-1, this);
		redraw();
	}

	/**
	 * The decoded ImageData stays in the shared cache for other throbbers; only images owned by
	 * this widget are released.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		stop();
		if (!UiUtils.isDisposed(this.buffer)) {
			this.buffer.dispose();
		}
		if (!UiUtils.isDisposed(this.bufferGc)) {
			this.bufferGc.dispose();
		}
		for (Image image : this.frames) {
			if (!UiUtils.isDisposed(image)) {
				image.dispose();
			}
		}
	}

	@Override
	public void run() {
		if (!this.running)
			return;
		if (isDisposed())
			return;

		// Before advancing, the frame just shown is handled according to its GIF disposal method.
		// Disposal methods other than the two cases below leave the buffer unchanged.
		ImageData frameData = this.frameData[this.frameIndex];
		Image currentFrame = this.frames[this.frameIndex];
		Rectangle rect = getBounds();
		if (rect.width < 2 || rect.height < 2)
			return;

		switch (frameData.disposalMethod) {
		case SWT.DM_FILL_BACKGROUND: {
			Color c = getBackground();
			this.bufferGc.setBackground(c);
			this.bufferGc.fillRectangle(0, 0, frameData.width, frameData.height);
			if (c != null)
				c.dispose();
			break;
		}
		case SWT.DM_FILL_PREVIOUS:
			this.bufferGc.drawImage(currentFrame, 0, 0, //
					frameData.width, frameData.height, //
					0, 0, //
					rect.width, rect.height);
			break;
		}

		// The index wraps to 0 after the last frame. The new frame is stretched from its own size
		// over the whole control; for example, a 16x16 frame fills a 32x32 control at double
		// scale.
		this.frameIndex = (this.frameIndex + 1) % this.frameData.length;
		frameData = this.frameData[this.frameIndex];
		currentFrame = this.frames[this.frameIndex];
		this.bufferGc.drawImage(currentFrame, 0, 0, //
				frameData.width, frameData.height, //
				0, 0, //
				rect.width, rect.height);

		redraw();
		// GIF delays are in hundredths of a second, so multiplying by ten gives milliseconds. The
		// two adjustments raise short delays to at least 30 ms: 0 becomes 30, 10 becomes 40, 20
		// becomes 30, and 30 or more is kept as is.
		int delay = frameData.delayTime * 10;
		if (delay < 20) {
			delay += 30;
		}
		if (delay < 30) {
			delay += 10;
		}
		// Reschedules this runnable, which keeps the animation going until stop or disposal makes
		// run return early.
		getDisplay().timerExec(delay, this);
	}

	@Override
	public void controlMoved(ControlEvent e) {
	}

	@Override
	public void controlResized(ControlEvent e) {
		Rectangle rect = getBounds();
		if (!UiUtils.isDisposed(this.buffer)) {
			this.buffer.dispose();
		}
		if (!UiUtils.isDisposed(this.bufferGc)) {
			this.bufferGc.dispose();
		}
		// A zero-sized control is left without a buffer, and paintControl checks for that case.
		if (rect.width <= 0 || rect.height <= 0)
			return;
		this.buffer = new Image(getDisplay(), rect.width, rect.height);
		this.bufferGc = new GC(this.buffer);
		// High interpolation is needed only when frames are scaled, that is, when the control size
		// differs from the largest frame size.
		if (!Geometry.getSize(this.buffer.getBounds()).equals(getAnimationSize())) {
			this.bufferGc.setInterpolation(SWT.HIGH);
		}
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (!this.running)
			return;
		if (UiUtils.isDisposed(this.buffer))
			return;
		e.gc.drawImage(this.buffer, 0, 0);
	}
}
