package com.dynatrace.diagnostics.sdk.dashboard.communication;

/**
 * Reports the progress of one part of a larger work to the progress info of the whole: a progress p of the part
 * becomes offset + p of the whole, at most the end of the part's range. Starting and finishing the part do not
 * start or finish the whole.
 */
public final class ProgressInfoOffsetDelegator implements ProgressInfoInterface {

	private final ProgressInfoInterface delegate;
	/**
	 * Offset and end are longs, so offset + progress is added without int overflow before it is
	 * capped at end.
	 */
	private final long offset;
	private final long end;

	private ProgressInfoOffsetDelegator(ProgressInfoInterface delegate, long offset, long end) {
		this.delegate = delegate;
		this.offset = offset;
		this.end = end;
	}

	/**
	 * @param delegate the progress info of the whole work
	 * @param offset where the part starts in the whole
	 * @param end where the part ends in the whole (exclusive)
	 */
	public static ProgressInfoInterface createWithOffsetRange(ProgressInfoInterface delegate, long offset, long end) {
		return new ProgressInfoOffsetDelegator(delegate, offset, end);
	}

	private int map(int progress) {
		// Negative progress counts as 0 and the result is capped at end: offset 100, end 200 maps
		// progress 30 to 130 and 150 to 200.
		return (int) Math.min(end, offset + Math.max(0, progress));
	}

	@Override
	public void startProgress(int maxProgress) {
		// Starting the part only moves the whole to the part's start; maxProgress is ignored, so
		// part progress is in the whole's units.
		delegate.setProgress(map(0));
	}

	@Override
	public void setProgress(int progress) {
		delegate.setProgress(map(progress));
	}

	@Override
	public void setProgress(int progress, String progressMessage) {
		delegate.setProgress(map(progress), progressMessage);
	}

	@Override
	public void setProgress(int progress, String progressMessage, double mappedMinProgress, double mappedMaxProgress) {
		delegate.setProgress(map(progress), progressMessage, mappedMinProgress, mappedMaxProgress);
	}

	@Override
	public void setProgressMessage(String progressMessage) {
		delegate.setProgressMessage(progressMessage);
	}

	@Override
	public void done() {
		// Finishing the part moves the whole to the part's end without finishing the whole.
		delegate.setProgress((int) end);
	}

	@Override
	public void error(String message) {
		delegate.error(message);
	}

	@Override
	public boolean isErroneous() {
		return delegate.isErroneous();
	}

	@Override
	public boolean isCanceled() {
		return delegate.isCanceled();
	}

	@Override
	public void addCancelListener(CancelListener cancelListener) {
		delegate.addCancelListener(cancelListener);
	}

	@Override
	public void removeCancelListener(CancelListener cancelListener) {
		delegate.removeCancelListener(cancelListener);
	}
}
