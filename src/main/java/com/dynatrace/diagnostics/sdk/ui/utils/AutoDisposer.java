/*
 * Ties widgets and SWT resources to the lifetime of one control. create registers the instance as
 * that control's dispose listener, and add collects items while returning the same instance, so
 * calls can be chained. When the control is disposed, widgetDisposed runs forceDispose, which
 * hands each collected item to the matching UiUtils.dispose overload.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.util.collections.New;

import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

public class AutoDisposer implements DisposeListener {
	private List<Object> disposables;

	/**
	 * The constructor is private, so create is the only way to get an instance, and registration
	 * with the control happens at once.
	 */
	private AutoDisposer(final Control control) {
		disposables = New.ArrayList();
		control.addDisposeListener(this);
	}

	public static AutoDisposer create(final Control control) {
		return new AutoDisposer(control);
	}

	public AutoDisposer add(final Widget widget) {
		disposables.add(widget);
		return this;
	}

	public AutoDisposer add(final Resource resource) {
		disposables.add(resource);
		return this;
	}

	/**
	 * The list is never cleared, so a manual call followed by the control's own disposal hands
	 * each item to UiUtils.dispose twice.
	 */
	public void forceDispose() {
		for (Object disposable : disposables) {
			if (disposable instanceof Resource) {
				UiUtils.dispose((Resource) disposable);
			}
			if (disposable instanceof Widget) {
				UiUtils.dispose((Widget) disposable);
			}
		}
	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		forceDispose();
	}
}
