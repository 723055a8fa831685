package com.dynatrace.diagnostics.sdk.ui.components.highlight;

import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.ProgressComponentInfo;
import com.dynatrace.diagnostics.sdk.ui.components.ExtendableProgressMonitor;
import com.dynatrace.diagnostics.sdk.ui.components.JobDescriptor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * Base of the strips that show the progress of a dashlet's job and, when it has finished, an info bar about its
 * result. The progress bar follows the job's {@link ExtendableProgressMonitor}.
 */
public abstract class AbstractProgressComponent extends Composite {

	protected TaskProgressBar progressBar;

	protected ExtendableProgressMonitor extendableProgressMonitor;

	/**
	 * Volatile, so a value written on one thread is seen by the others without a lock.
	 */
	protected volatile boolean isCancelled;

	protected DataProviderInterface dataProvider;

	protected ProgressComponentInfo.ProgressComponentType progressComponentEnumId;

	protected JobDescriptor jobDescriptor;

	/** The colour of the border around the info bar. */
	protected Color colorDark;

	private boolean showBorder;

	protected AbstractProgressComponent(Composite parent, int style) {
		super(parent, style);
		// Draws the border inside the client area. drawRectangle covers width + 1 pixels, so for a
		// 200 x 30 strip the outline runs from (0, 0) to (199, 29).
		addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				if (showBorder && colorDark != null) {
					Point size = getSize();
					e.gc.setForeground(colorDark);
					e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
				}
			}
		});
	}

	/**
	 * Takes the progress monitor of the job to show.
	 */
	public abstract void initialize(JobDescriptor jobDescriptor);

	/**
	 * Shows the strip with a new progress bar.
	 */
	public abstract void showProgressComponentAndProgressBar(boolean fullReset);

	/**
	 * Replaces the content of the strip with a progress bar that follows the job's monitor.
	 */
	protected void createProgressBar() {
		// Disposes the previous bar first, so the strip never holds two bars at once.
		clearAllComponents();
		progressBar = new TaskProgressBar(this);
		progressBar.setForeground(getForeground());
		progressBar.setBackground(getBackground());
		// Uses the same lock as the detach in hideProgressComponent, so attaching and detaching
		// the monitor's delegate cannot interleave. The new bar must exist before it is attached.
		synchronized (this) {
			if (extendableProgressMonitor != null) {
				extendableProgressMonitor.setDelegate(progressBar);
			}
		}
	}

	/**
	 * Detaches the monitor, empties the strip and removes it from its parent's layout.
	 */
	public void hideProgressComponent() {
		// The calls below would throw on a disposed widget.
		if (isDisposed()) {
			return;
		}
		synchronized (this) {
			// Detached before the bar is disposed, so the monitor stops reporting to it.
			if (extendableProgressMonitor != null) {
				extendableProgressMonitor.setDelegate(null);
			}
		}
		clearAllComponents();
		setVisible(false);
		// Under a GridLayout, exclude makes the hidden strip take no space; setVisible(false)
		// alone would leave a gap.
		setLayoutData(GridDataFactory.fillDefaults().exclude(true).create());
		Composite parent = getParent();
		if (parent != null && !parent.isDisposed()) {
			// Lays out all descendants, so the siblings take over the freed space.
			parent.layout(true, true);
		}
	}

	/**
	 * Disposes all controls of the strip.
	 */
	protected void clearAllComponents() {
		for (Control child : getChildren()) {
			child.dispose();
		}
		// Cleared so no later call reaches the disposed bar.
		progressBar = null;
	}

	/**
	 * Repaints the background and the border.
	 */
	protected void updateBackground() {
		if (!isDisposed()) {
			redraw();
		}
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
		updateBackground();
	}

	/**
	 * Shows the stored result info of the given component type; this strip shows no info bar and hides itself.
	 */
	public void createInfoBar(ProgressComponentInfo.ProgressComponentType componentType) {
		// The base strip has no info bar, so asking for one just hides the strip.
		hideProgressComponent();
	}

	public void setWholeForeground(Color color) {
		setForeground(color);
		for (Control child : getChildren()) {
			child.setForeground(color);
		}
	}

	public void setWholeBackground(Color color) {
		setBackground(color);
		for (Control child : getChildren()) {
			child.setBackground(color);
		}
	}

	public ProgressComponentInfo.ProgressComponentType getProgressComponentType() {
		return progressComponentEnumId;
	}

	public void setDataProvider(DataProviderInterface dataProvider) {
		this.dataProvider = dataProvider;
	}

	/**
	 * A progress bar with a task description that can be driven as an {@link IProgressMonitor} from any thread.
	 */
	protected static class TaskProgressBar extends Composite implements IProgressMonitor {

		private final Label taskLabel;
		private final ProgressBar bar;
		private volatile boolean canceled;

		TaskProgressBar(Composite parent) {
			super(parent, SWT.NONE);
			setLayout(GridLayoutFactory.fillDefaults().numColumns(2).create());
			taskLabel = new Label(this, SWT.NONE);
			taskLabel.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).create());
			bar = new ProgressBar(this, SWT.SMOOTH);
			bar.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		}

		public String getTaskDescription() {
			return taskLabel.getText();
		}

		public void setTaskDescription(String description) {
			taskLabel.setText(description);
			// The label's preferred size changes with its text, so the row is laid out again.
			layout(true);
		}

		/**
		 * May be called from any thread. The work is queued on the UI thread and dropped if the
		 * bar is disposed, either before queuing or before it runs.
		 */
		private void inUiThread(final Runnable runnable) {
			if (!isDisposed()) {
				getDisplay().asyncExec(new Runnable() {

					@Override
					public void run() {
						if (!isDisposed()) {
							runnable.run();
						}
					}
				});
			}
		}

		@Override
		public void beginTask(final String name, final int totalWork) {
			inUiThread(new Runnable() {

				@Override
				public void run() {
					// UNKNOWN cannot serve as a maximum, so 100 is used instead and worked units
					// still move the bar.
					bar.setMaximum(totalWork == UNKNOWN ? 100 : totalWork);
					bar.setSelection(0);
				}
			});
		}

		@Override
		public void worked(final int work) {
			inUiThread(new Runnable() {

				@Override
				public void run() {
					bar.setSelection(bar.getSelection() + work);
				}
			});
		}

		@Override
		public void internalWorked(double work) {
			// The fraction is truncated. Five calls with 0.5 move the bar by nothing.
			worked((int) work);
		}

		@Override
		public void done() {
			inUiThread(new Runnable() {

				@Override
				public void run() {
					// Fills the bar whatever work has been reported.
					bar.setSelection(bar.getMaximum());
				}
			});
		}

		@Override
		public boolean isCanceled() {
			return canceled;
		}

		@Override
		public void setCanceled(boolean value) {
			canceled = value;
		}

		@Override
		public void setTaskName(String name) {
			subTask(name);
		}

		@Override
		public void subTask(final String name) {
			// A null name is ignored and the current text stays.
			if (name != null) {
				inUiThread(new Runnable() {

					@Override
					public void run() {
						setTaskDescription(name);
					}
				});
			}
		}
	}
}
