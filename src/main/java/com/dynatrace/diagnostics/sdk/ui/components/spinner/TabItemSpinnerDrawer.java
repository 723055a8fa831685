package com.dynatrace.diagnostics.sdk.ui.components.spinner;

import com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.CustomTabFolder;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * The drawer for the spinner of the tab item.<br>
 *
 *
 */
public final class TabItemSpinnerDrawer extends AbstractSpinnerDrawer {

	private final CustomTabFolder tabFolder;

	/**
	 * This constructor registers the frame painting listener on the folder header.
	 *
	 * @param tabSpinner - the {@link TabItemSpinner} spinner
	 */
	public TabItemSpinnerDrawer(TabItemSpinner tabSpinner) {
		super(tabSpinner);

		tabFolder = tabSpinner.getTabFolder();
		// The paint listener draws the frame when the folder repaints, and drawFrame only triggers
		// that repaint.
		if (UiUtils.check(tabFolder)) {
			//add paint listener which draws the frame
			tabFolder.addPaintListener(paintListener);
		}
	}

	@Override
	public void suspend() {
		if (UiUtils.check(tabFolder)) {
			tabFolder.removePaintListener(paintListener);
		}

		super.suspend();
	}

	@Override
	public void resume() {
		if (UiUtils.check(tabFolder)) {
			tabFolder.addPaintListener(paintListener);
		}

		super.resume();
	}
	
	@Override
	public void stop() {
		super.stop();

		if (UiUtils.check(tabFolder)) {
			tabFolder.removePaintListener(paintListener);
			// A final redraw clears the last painted frame from the header.
			tabFolder.redraw();
		}
	}

	@Override
	void drawFrame() {
		//redraw tab folder
		if (spinner.isDrawingPossible() && UiUtils.check(tabFolder)) {
			tabFolder.redraw();
		}
	}

	private final PaintListener paintListener = new PaintListener() {

		@Override
		public void paintControl(PaintEvent e) {
			//if drawing is possible
			if (spinner.isDrawingPossible()) {
				//apply actual spinner image
				int refreshImageIndex = AbstractSpinner.getRefreshSpinnerFrameIndex();
				// The frame is drawn at the rectangle's origin without scaling, so the rectangle
				// only sets its position.
				e.gc.drawImage(spinner.getFrames()[refreshImageIndex], 
						spinner.undergroundRectangle.x, 
						spinner.undergroundRectangle.y);
			}
		}
	};

	@Override
	void scheduleRun() {
		if (UiUtils.check(tabFolder)) {
			tabFolder.getDisplay().asyncExec(this);
		}
	}
}
