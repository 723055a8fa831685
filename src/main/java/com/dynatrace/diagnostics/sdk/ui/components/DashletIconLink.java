package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.ArrayList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/**
 * A two-column composite wrapping a SimpleLink. Font, background, text, tooltip and listeners are
 * forwarded to the link. Disabling also detaches its MouseUp listeners so the link cannot be
 * clicked.
 */
public class DashletIconLink extends Composite {

	/**
	 * the last enabled state applied through {@link #setEnabled(boolean)}
	 */
	private boolean lastEnabled = isEnabled();

	/**
	 * hidden listeners on the #link
	 */
	private ArrayList<Listener> hiddenListeners = new ArrayList<>();

	/**
	 * inner link
	 */
	protected final SimpleLink link;

	/**
	 * stores the background color assigned manually for the link, useful when refreshing
	 */
	private Color manualBackgroundColor = null;

	public DashletIconLink(Composite parent, int style) {
		super(parent, style);

		// create grid layout manager
		setLayout(GridLayoutFactory.fillDefaults() //
				.numColumns(2) // fixed number of columns
				.create());

		// if parent object is disposed we should dispose the link as it won't be used;
		// the listeners for the dispose event doesn't matter so we don't need to remove them
		parent.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (UiUtils.check(link)) {
					link.dispose();
				}
			}
		});

		// create the link which will span the whole area
		link = new SimpleLink(this, SWT.NONE) {

			@Override
			public void setBackground(Color color) {
				// keep the manually set color when the background is set again
				if (manualBackgroundColor == null) {
					super.setBackground(color);
				} else {
					super.setBackground(manualBackgroundColor);
				}
			}
		};

		// assign data to the link
		link.setLayoutData(GridDataFactory.fillDefaults() //
				.grab(true, true) // grab all grid area
				.align(SWT.FILL, SWT.CENTER) // fill horizontally, center vertically
				.create());
	}

	/**
	 * @see SimpleLink#setShortenText(boolean)
	 */
	public void setShortenText(boolean shorten) {
		link.setShortenText(shorten);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		link.setFont(font);
	}

	@Override
	public void setBackground(Color color) {
		// keep the manually set color when the background is set again
		if (manualBackgroundColor == null) {
			super.setBackground(color);
		} else {
			super.setBackground(manualBackgroundColor);
		}

		if (UiUtils.check(link)) {
			// The link's override swaps in the manual color, so passing the plain color is enough.
			link.setBackground(color);
		}
	}

	/**
	 * @see SimpleLink#getText()
	 */
	public String getText() {
		return link.getText();
	}

	/**
	 * @see SimpleLink#setText(java.lang.String)
	 */
	public void setText(String text) {
		if (UiUtils.check(this)) {
			// Both the composite and the link carry the text as their UI test id.
			this.setData(MetaDataKeys.UITestID.name(), text);
		}

		link.setText(text);
		link.setData(MetaDataKeys.UITestID.name(), text);
	}

	/**
	 * @see SimpleLink#setWordWrap(boolean)
	 */
	public void setWordWrap(boolean wrap) {
		link.setWordWrap(wrap);
	}

	/**
	 * attaches the listener to the link only
	 * 
	 * @see org.eclipse.swt.widgets.Widget#addListener(int, org.eclipse.swt.widgets.Listener)
	 */
	@Override
	public void addListener(int eventType, Listener listener) {
		// Listeners go to the link only; the composite itself never receives them.
		if (UiUtils.check(link)) {
			link.addListener(eventType, listener);
		}
	}

	@Override
	public void removeListener(int eventType, Listener listener) {
		super.removeListener(eventType, listener);
		if (UiUtils.check(link)) {
			link.removeListener(eventType, listener);

			// if the removal is due to click event we should update our listeners list, it is not applied automatically;
			// for other listeners it may not be a bullet proof solution (listener added twice and then removed once), but
			// for now it should be OK
			if (eventType == SWT.MouseUp && listener != null) {
				// Without this, a removed click listener would come back on the next enable. Only
				// the first matching entry is removed.
				hiddenListeners.remove(listener);
			}
		}
	}

	/**
	 * hides listeners for the click event; will be restored when enabled
	 */
	private void detachClickListeners() {
		if (UiUtils.check(link)) {
			// store all the listeners and remove them from the listener list, so the link is not clickable
			for (Listener ln : link.getListeners(SWT.MouseUp)) {
				link.removeListener(SWT.MouseUp, ln);

				// makes a hideout list
				hiddenListeners.add(ln);
			}
		}
	}

	/**
	 * shows the listeners for the click event from the hideout list
	 */
	private void attachClickListeners() {
		if (UiUtils.check(link)) {
			for (Listener ln : hiddenListeners) {
				link.addListener(SWT.MouseUp, ln);
			}

			// clear the list
			hiddenListeners.clear();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (UiUtils.check(link)) {
			link.setEnabled(enabled);
		}

		// Acts only on a change of state, so repeated calls neither detach the listeners twice nor
		// re-add them as duplicates.
		if (lastEnabled != enabled) {
			if (enabled) {
				attachClickListeners();
			} else {
				detachClickListeners();
			}
		}

		lastEnabled = enabled;
	}

	@Override
	public void setToolTipText(String toolTipText) {
		// set the tooltip for the whole link area
		super.setToolTipText(toolTipText);

		// set the tooltip for the link
		if (UiUtils.check(link)) {
			link.setToolTipText(toolTipText);
		}
	}

	/**
	 * @return the manually assigned color or null when none
	 */
	public Color getBackgroundColorManually() {
		return manualBackgroundColor;
	}

	/**
	 * sets the color that should stay as the default color and should not be messed by system color for link
	 * 
	 * @param backgroundColor
	 *            the color to keep, or null for none
	 */
	public void setBackgroundColorManually(Color backgroundColor) {
		// Takes effect on the next setBackground call; nothing is repainted here.
		manualBackgroundColor = backgroundColor;
	}
}
