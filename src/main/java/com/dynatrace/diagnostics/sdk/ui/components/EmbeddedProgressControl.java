/*
 * Shows the progress of a running task as a progress bar, with an optional cancel button, and
 * receives progress callbacks that may come from any thread. startProgress, setProgress and done
 * pass their widget updates to the display thread through clientAccessor and skip them once the
 * bar is disposed. createContent has to run before these callbacks, because the queued runnables
 * use progressBar without a null check. The canceled flag is set by cancel and cleared by
 * startProgress and prepareNewProgress. The erroneous flag is set by error and cleared only by
 * prepareNewProgress.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoAdapter;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * Progress control consisting of a progress bar and an optional cancel button.
 * 
 * see ProgressInfo
 */
public class EmbeddedProgressControl extends ProgressInfoAdapter {

	private ProgressBar progressBar;
	private Button cancelButton;
	/**
	 * Read by isCanceled, which a running task can poll from another thread.
	 */
	private boolean canceled = false;
	private boolean erroneous = false;
	private final ClientAccessor clientAccessor;

	public EmbeddedProgressControl(ClientAccessor clientAccessor) {
		this.clientAccessor = clientAccessor;
	}

	/**
	 * This method will create the embedded progress control without addition style flags
	 * 
	 * @param parent
	 * @return the created composite
	 */
	public Composite createContent(Composite parent) {
		return createContent(parent, false);
	}

	public Composite createContent(Composite parent, boolean indeterminate) {

		return createContent(parent, indeterminate, true);

	}

	public Composite createContent(Composite parent, boolean indeterminate, boolean cancelButton) {
		// The layout of the returned composite is then replaced by a two-column grid with the bar
		// on the left and the button on the right.
		Composite result = UiUtils.createComposite(parent, 0, 1, 0, 0, 0, 0, GridData.FILL_HORIZONTAL);

		GridLayout parentGridLayout = new GridLayout(2, false);

		parentGridLayout.marginWidth = 0;
		parentGridLayout.marginHeight = 0;

		result.setLayout(parentGridLayout);

		if (indeterminate) {
			progressBar = new ProgressBar(result, SWT.HORIZONTAL | SWT.INDETERMINATE);
		} else {
			progressBar = new ProgressBar(result, SWT.HORIZONTAL);
			// The lower bound is fixed at 0, matching the clamping in setProgress; the maximum
			// comes from startProgress.
			progressBar.setMinimum(0);
		}

		GridData parentData = new GridData(GridData.FILL_HORIZONTAL);

		progressBar.setLayoutData(parentData);

		if (cancelButton) {
			this.cancelButton = new Button(result, SWT.PUSH);

			GridData buttonData = new GridData(GridData.HORIZONTAL_ALIGN_END);
			this.cancelButton.setLayoutData(buttonData);

			this.cancelButton.setText(IDialogConstants.CANCEL_LABEL);

			this.cancelButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}

				@Override
				public void widgetSelected(SelectionEvent e) {
					cancel();
				}
			});
		}

		return result;
	}

	/**
	 * cancels the progress
	 */
	public void cancel() {
		// The flag is raised before the button is disabled and before the base class is told, so
		// isCanceled reports true straight away.
		canceled = true; // set cancel
		if (cancelButton != null && !cancelButton.isDisposed()) {
			cancelButton.setEnabled(false); // disable button
		}
		setCanceled();
	}

	/**
	 * @return the cancelButton or null if not existing
	 */
	public Button getCancelButton() {
		return cancelButton;
	}

	/**
	 * @return the progressBar or null if not existing
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setVisible(boolean value) {
		if (cancelButton != null && !cancelButton.isDisposed()) {
			cancelButton.setVisible(value);
		}
		if (progressBar != null && !progressBar.isDisposed()) {
			progressBar.setVisible(value);
		}
	}

	@Override
	public void done() {
		clientAccessor.runInDisplayThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar.isDisposed()) {
					return;
				}

				// Fills the bar completely, whatever the last reported value was.
				progressBar.setSelection(progressBar.getMaximum());
			}
		}, false);
	}

	@Override
	public void setProgress(final int value) {

		clientAccessor.runInDisplayThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar.isDisposed()) {
					return;
				}

				int maximum = progressBar.getMaximum();
				// The value is clamped into the range from 0 to the maximum: with a maximum of
				// 100, 150 shows as 100 and -5 shows as 0.
				if (value >= maximum) {
					progressBar.setSelection(maximum);
					return;
				}
				if (value < 0) {
					progressBar.setSelection(0);
				} else {
					progressBar.setSelection(value);
				}
			}
		}, false);
	}

	@Override
	public void setProgress(int value, String text) {
		// The text, rate and maximum value arguments are dropped; only the numeric progress is
		// shown.
		setProgress(value);
	}

	@Override
	public void setProgress(int value, String text, double rate, double maxValue) {
		setProgress(value, text);
	}

	@Override
	public void startProgress(final int maximum) {
		clientAccessor.runInDisplayThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar.isDisposed()) {
					return;
				}

				// The new maximum is set before the selection is reset, so later setProgress calls
				// clamp against it.
				progressBar.setMaximum(maximum);
				progressBar.setSelection(0);

				if (cancelButton != null) {
					cancelButton.setEnabled(true);
				}
			}
		}, false);

		// Cleared at once on the calling thread, while the button is re-enabled later on the
		// display thread.
		canceled = false;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Resets both flags and the widgets directly, so it must be called on the display thread.
	 */
	public void prepareNewProgress() {
		canceled = false;
		erroneous = false;
		if (cancelButton != null && !cancelButton.isDisposed()) {
			cancelButton.setEnabled(true);
		}
		if (progressBar != null && !progressBar.isDisposed()) {
			progressBar.setSelection(0);
		}
	}

	@Override
	public void error(String message) {
		super.error(message);
		// The base class handles the message first; the flag stays set until prepareNewProgress.
		erroneous = true;
	}

	@Override
	public boolean isErroneous() {
		return erroneous;
	}

}
