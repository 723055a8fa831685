/*
 * Progress banner for a single analysis job. initialize links it to a job's progress monitor and
 * registers it for cancel and done events, showProgressComponentAndProgressBar makes it and its
 * bar visible, and the two callbacks hide it again on the UI thread. Callbacks carrying a request
 * hash that differs from the current job's hash are ignored, so events from an older request do
 * not hide the banner of a newer one.
 */
package com.dynatrace.diagnostics.sdk.ui.components.highlight;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.ProgressComponentInfo;
import com.dynatrace.diagnostics.sdk.dashboard.communication.CancelListener;
import com.dynatrace.diagnostics.sdk.ui.components.ExtendableProgressMonitor;
import com.dynatrace.diagnostics.sdk.ui.components.JobDescriptor;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SimpleProgressComponent extends AbstractProgressComponent implements CancelListener, ExtendableProgressMonitor.ProgressMonitorDoneListener {

	public SimpleProgressComponent(Composite parent, int style) {
		super(parent, style);
		
		this.progressComponentEnumId = ProgressComponentInfo.ProgressComponentType.MASTER;
	}
	
	
	@Override
	public void initialize(JobDescriptor jobDescriptor) {
		// Reset before the null check, so even a null descriptor clears a previous cancel state.
		this.isCancelled = false;
		synchronized (this) {
			if (jobDescriptor == null)
				return;
			
			this.jobDescriptor = jobDescriptor;
			
			this.extendableProgressMonitor = this.jobDescriptor.getProgressMonitor();
			
			if (extendableProgressMonitor != null) {
				extendableProgressMonitor.addCancelListener(this);
				extendableProgressMonitor.addProgressMonitorDoneListener(this);
			}
		}
	}

	@Override
	public void showProgressComponentAndProgressBar(boolean startAnalysis) {
		if (!this.isDisposed()) {
			this.setVisible(true);
			this.setLayoutData(GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
			createProgressBar();

			if ((this.progressBar != null) && (!progressBar.isDisposed())) {
				// The bar spans five columns and fills the width; relaying out the parent with all
				// its descendants gives the bar room.
				progressBar.setLayoutData(GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(5, 1).create());
				progressBar.setVisible(true);
				
				Composite parent = getParent();
				if (parent != null && !parent.isDisposed())
					parent.layout(true, true);		
			}
			
			updateBackground();
			this.setLayoutDeferred(false);
			this.setVisible(true);
		}
	}
	
	
	@Override
	public void notifyCancel(final boolean isCancelled, final int requestHashCode) {
		ClientUtils.runInUIThread(new Runnable() {
			public void run() {
				synchronized (this) {
					// A zero hash matches any job; otherwise only events for the current job's
					// request are handled.
					if (requestHashCode != 0 && jobDescriptor != null
							&& jobDescriptor.getRequestHash() != requestHashCode) {
						return;
					}
				}

				SimpleProgressComponent.this.isCancelled = isCancelled;

				if (isCancelled) {
					boolean showProgBar = false;

					synchronized (this) {
						if (extendableProgressMonitor != null) {
							// When results are suppressed, the banner is hidden but a progress bar
							// is created again.
							showProgBar = extendableProgressMonitor.isSuppressResults();
						}
					}

					hideProgressComponent();
					
					// suppressed results keep a progress bar
					if (showProgBar) {
						createProgressBar();
					} 
				}
			}
		}, true);
	}
	
	
	@Override
	public void notifyDone(final int requestHashCode) {
		ClientUtils.runInUIThread(new Runnable(){
			@Override
			public void run() {
				// A done event that arrives after a cancel is ignored, so the cancel handling
				// decides what stays visible.
				if (isCancelled || isDisposed())
					return;
				
				synchronized (this) {
					if (requestHashCode != 0 && jobDescriptor != null && jobDescriptor.getRequestHash() != requestHashCode)
						return;
				}
				
				hideProgressComponent();
			}
		}, true);
	}
		
	
}
