package com.dynatrace.diagnostics.sdk.dashboard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A small floating tool bar (a shell without trim above its parent shell) that shows the items of a
 * {@link ContextToolbarManager} next to the element it belongs to. Locations are display coordinates.
 */
public class ContextToolbar {

	private final Shell shell;
	private final ToolBar toolBar;
	private boolean hideOnResize;

	public ContextToolbar(Shell parent, ContextToolbarManager manager) {
		// NO_TRIM with TOOL gives a borderless tool window; as a child shell it is disposed
		// together with its parent.
		shell = new Shell(parent, SWT.NO_TRIM | SWT.TOOL);
		shell.setLayout(new FillLayout());
		toolBar = manager.createControl(shell);
		manager.setContextToolbar(this);
		shell.pack();
	}

	public ToolBar getToolBarControl() {
		return toolBar;
	}

	/** @param hideOnResize whether the tool bar hides when its items change its size, until it is placed again */
	public void setHideOnResize(boolean hideOnResize) {
		this.hideOnResize = hideOnResize;
	}

	/** Fits the tool bar to its items. */
	public void update() {
		// Updates can arrive after disposal, and touching a disposed shell throws.
		if (shell.isDisposed()) {
			return;
		}
		// The size is taken before packing, so comparing afterwards shows whether the items
		// changed it.
		Point oldSize = shell.getSize();
		shell.pack();
		if (hideOnResize && !oldSize.equals(shell.getSize())) {
			hide();
		}
	}

	public Point getSize() {
		return shell.getSize();
	}

	public void setLocation(int x, int y) {
		shell.setLocation(x, y);
	}

	public void show() {
		if (!shell.isDisposed()) {
			shell.setVisible(true);
		}
	}

	public void hide() {
		if (!shell.isDisposed()) {
			shell.setVisible(false);
		}
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	public void dispose() {
		shell.dispose();
	}
}
