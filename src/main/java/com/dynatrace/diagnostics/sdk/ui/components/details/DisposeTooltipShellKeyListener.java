/*
 * Key listener that forwards every key press to SummaryTooltip.disposeTooltipShell and ignores key
 * releases.
 */
package com.dynatrace.diagnostics.sdk.ui.components.details;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public class DisposeTooltipShellKeyListener implements KeyListener {
	@Override
	public void keyPressed(KeyEvent e) {
		SummaryTooltip.disposeTooltipShell(e);
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}
