package com.dynatrace.diagnostics.sdk.ui.components.details;

/**
 * Shows a prepared summary tooltip when the hover delay has passed; scheduled with {@code Display.timerExec}.
 */
class SummaryTooltipDelayed implements Runnable {

	private final SummaryTooltip tooltip;

	SummaryTooltipDelayed(SummaryTooltip tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public void run() {
		// Only shows the tooltip; it must be filled before the timer fires.
		tooltip.setVisible(true);
	}
}
