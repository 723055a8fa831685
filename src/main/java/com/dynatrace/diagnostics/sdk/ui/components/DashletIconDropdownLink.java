package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * A link that opens its menu just below itself on a left click and toggles it closed on the next
 * click.
 */
public class DashletIconDropdownLink extends DashletIconLink {

	/**
	 * saves the control under the cursor through the menuHidden event listener
	 */
	private Control controlUnderCursor = null;

	/**
	 * controls the menu when clicking on the drop-down arrow link
	 */
	private MouseListener menuClickListener = new MouseAdapter() {

		/**
		 * Holds the state of the menu which is opened or closed by clicking the drop-down arrow link
		 */
		private boolean menuOpen = false;

		@Override
		public void mouseUp(MouseEvent e) {
			if (MouseUtils.isLeftMouseButtonInside(e, link)) {
				if (UiUtils.check(link)) {
					final Menu menu = link.getMenu();
					if (menu != null) {
						// because we've clicked the link the better place for menu is just under the link and not
						// under
						// the mouse
						final Rectangle boundaries = link.getBounds();

						// The link bounds are relative to this composite, so toDisplay converts
						// them to screen coordinates. A link at y=2 with height 16 puts the menu
						// top at y=18.
						menu.setLocation(toDisplay(boundaries.x, boundaries.y + boundaries.height));
						// the menu is toggled from mouse-up to mouse-up
						menuOpen = !menuOpen;

						// if menu was last time closed, but the last control under cursor doesn't equal the drop down
						// arrow link we may say the menu is actually open; this will happen in situation when the menu
						// is opened from 0 to 1, then the focus jumps away and when clicked on drop-down arrow again
						// we
						// want it to open but not to close.
						if (controlUnderCursor != null && !controlUnderCursor.equals(link) && !menuOpen) {
							menuOpen = true;
						}

						menu.setVisible(menuOpen);
					}
				}
			} else if (UiUtils.check(link)) { // close the menu in case click occurs outside of the arrow link
				final Menu menu = link.getMenu();
				if (menu != null) {
					menu.setVisible(false);
				}
			}
		}
	};

	public DashletIconDropdownLink(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void setMenu(Menu menu) {
		// Expects a non-null menu. Call once per instance: each call adds another click listener,
		// and two listeners would toggle the menu twice per click.
		menu.addMenuListener(new MenuAdapter() {

			@Override
			public void menuHidden(MenuEvent e) {
				if (!UiUtils.check(e.display)) {
					controlUnderCursor = null;
				} else {
					controlUnderCursor = e.display.getCursorControl();
				}
			}
		});

		link.setMenu(menu);
		link.addMouseListener(menuClickListener);
	}

}
