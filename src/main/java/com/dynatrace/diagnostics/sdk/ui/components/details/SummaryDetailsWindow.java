package com.dynatrace.diagnostics.sdk.ui.components.details;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A resizable window that shows the summary details of a row; the caller fills its shell after {@link #create()}.
 */
class SummaryDetailsWindow extends Window {

	SummaryDetailsWindow(Shell parentShell) {
		super(parentShell);
		// SHELL_TRIM gives title bar, close, minimise, maximise and resizing.
		setShellStyle(SWT.SHELL_TRIM);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.SummaryTooltip_WINDOW_TITLE_TOOLTIP);
		GridLayout layout = new GridLayout();
		// No margins, so the content reaches the shell edges.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		shell.setLayout(layout);
	}

	@Override
	protected Control createContents(Composite parent) {
		// the content is added to the shell by the caller
		return parent;
	}

	@Override
	public int open() {
		// sized to the content added after create()
		Shell shell = getShell();
		Rectangle area = shell.getDisplay().getClientArea();
		Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Capped at three quarters of the display: content 1600 x 900 on 1920 x 1080 gives 1440 x
		// 810.
		shell.setSize(Math.min(size.x, area.width * 3 / 4), Math.min(size.y, area.height * 3 / 4));
		return super.open();
	}
}
