/*
 * Tests a custom tab folder and its design variant: tab layout and clicks with a vetoable close,
 * overflow with a list button and painting of the selected tab, a custom header sized by font
 * settings that can switch back to normal tabs, and description links that change the cursor.
 * Clicks and moves are sent as mouse events straight to the folder. Tests that apply design
 * settings install an executor that runs each task at once on the calling thread.
 */
package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ThemeProvider;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.PortletFolderDesignConfig;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolderHeaderType;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.util.ui.RgbColor;
import com.dynatrace.diagnostics.util.ui.RgbColorFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CustomTabFolderTest {

	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	/**
	 * Sends a left-button MouseDown at the rectangle's centre and, when release is set, a MouseUp
	 * with the same event; a rectangle (10, 0, 80, 20) is hit at (50, 10), with integer division
	 * rounding down.
	 */
	private static void click(CustomTabFolder folder, Rectangle target, boolean release) {
		Event event = new Event();
		event.button = 1;
		event.x = target.x + target.width / 2;
		event.y = target.y + target.height / 2;
		folder.notifyListeners(SWT.MouseDown, event);
		if (release) {
			folder.notifyListeners(SWT.MouseUp, event);
		}
	}

	@Test
	void selectsClickedTabAndClosesTabUnlessVetoed() {
		DesignCustomTabFolder folder = new DesignCustomTabFolder(shell, SWT.BORDER | SWT.CLOSE);
		folder.setSize(500, 200);
		CustomTabItem[] items = new CustomTabItem[3];
		for (int i = 0; i < items.length; i++) {
			items[i] = new CustomTabItem(folder, SWT.NONE);
			items[i].setText("Dashlet " + i); //$NON-NLS-1$
			items[i].setControl(new Label(folder, SWT.NONE));
		}
		List<Widget> selected = new ArrayList<Widget>();
		folder.addListener(SWT.Selection, e -> selected.add(e.item));
		List<CustomTabFolderEvent> closing = new ArrayList<CustomTabFolderEvent>();
		// Every close request is recorded, and only the first is vetoed by leaving doit false.
		folder.addTabFolderListener(new CustomTabFolderExAdapter() {
			@Override
			public void close(CustomTabFolderEvent event) {
				closing.add(event);
				// the first attempt is vetoed
				event.doit = closing.size() > 1;
			}
		});

		// the tabs lie side by side in the tab row
		Rectangle first = items[0].getBounds();
		// The first tab starts at x 1, the second starts where the first ends, and tabs are as
		// tall as the tab row.
		Rectangle second = items[1].getBounds();
		assertEquals(1, first.x);
		assertEquals(first.x + first.width, second.x);
		assertEquals(folder.getTabHeight(), second.height);
		// No tab is selected until one is clicked.
		assertEquals(-1, folder.getSelectionIndex());

		// Clicking the second tab selects index 1, fires one Selection event for it, fits its
		// control to the client area and hides the other controls.
		click(folder, second, true);
		assertEquals(1, folder.getSelectionIndex());
		assertEquals(List.of(items[1]), selected);
		assertEquals(folder.getClientArea(), items[1].getControl().getBounds());
		assertTrue(items[1].getControl().getVisible());
		assertFalse(items[0].getControl().getVisible());
		// The client area starts below the tab row plus the highlight band.
		assertEquals(first.y + first.height + folder.highlightHeader, folder.getClientArea().y);

		// the close button sits inside the selected tab
		Rectangle rect = items[1].getCloseRect();
		// The click target is copied so that both clicks below hit the same coordinates.
		Rectangle close = new Rectangle(rect.x, rect.y, rect.width, rect.height);
		assertTrue(close.width > 0 && items[1].getBounds().contains(close.x, close.y));
		// The first attempt is vetoed: the event names items[1] and all three tabs remain.
		click(folder, close, true);
		assertSame(items[1], closing.get(0).item);
		assertEquals(3, folder.getItemCount());

		// The second attempt is allowed, so the tab is disposed.
		click(folder, close, true);
		assertTrue(items[1].isDisposed());
		assertEquals(2, folder.getItemCount());
		// the right neighbour takes over the selection
		assertEquals(1, folder.getSelectionIndex());
		// items[2] now sits at index 1, gets a Selection event and moves left into the closed
		// tab's place.
		assertSame(items[2], folder.getSelection());
		assertEquals(List.of(items[1], items[2]), selected);
		assertEquals(second.x, items[2].getBounds().x);
	}

	@Test
	void keepsSelectedTabVisibleWhenTabsOverflowAndPaintsIt() {
		CustomTabFolder folder = new CustomTabFolder(shell, SWT.NONE);
		// A folder 220 px wide cannot show five long titles at once, which forces overflow.
		folder.setSize(220, 80);
		CustomTabItem first = null;
		for (int i = 0; i < 5; i++) {
			CustomTabItem item = new CustomTabItem(folder, SWT.NONE);
			item.setText("Transaction Flow " + i); //$NON-NLS-1$
			first = first == null ? item : first;
		}
		// Selecting the last tab scrolls it into view: it is showing, the first is not, and its
		// right edge stays within the tab area.
		folder.setSelection(4);
		CustomTabItem selection = folder.getSelection();
		assertTrue(selection.isShowing());
		assertFalse(first.isShowing());
		assertTrue(selection.getBounds().x + selection.getBounds().width <= folder.getRightItemEdge());

		// the list button right of the tabs reports the hidden tabs
		List<CustomTabFolderEvent> lists = new ArrayList<CustomTabFolderEvent>();
		// The listener records the list request and vetoes it by setting doit false.
		folder.addTabFolderListener(new CustomTabFolderExAdapter() {
			@Override
			public void showList(CustomTabFolderEvent event) {
				lists.add(event);
				event.doit = false;
			}
		});
		// Clicks the strip from the right edge of the tabs to the folder's right side, one tab row
		// high; the event's x equals that edge.
		click(folder, new Rectangle(folder.getRightItemEdge(), 0, folder.getSize().x - folder.getRightItemEdge(), folder.getTabHeight()), true);
		assertEquals(1, lists.size());
		assertEquals(folder.getRightItemEdge(), lists.get(0).x);

		// The header is painted into an image the folder's size, and the pixel three pixels inside
		// the selected tab must match the dashlet header background.
		Image image = new Image(shell.getDisplay(), 220, 80);
		GC gc = new GC(image);
		Event paint = new Event();
		paint.gc = gc;
		folder.paintCustomHeader(paint);
		gc.dispose();
		// Pixel data is taken before the image is disposed.
		ImageData data = image.getImageData();
		image.dispose();
		Rectangle tab = selection.getBounds();
		RGB pixel = data.palette.getRGB(data.getPixel(tab.x + 3, tab.y + 3));
		RgbColor background = folder.getDashletHeaderStyle().getBackground();
		assertEquals(new RGB(background.getRed(), background.getGreen(), background.getBlue()), pixel);
	}

	@Test
	void customHeaderSpansFolderAndFollowsTextHeight() {
		// Tasks run synchronously, so a design change is applied before the asserts that follow.
		ClientUtils.setUIThreadExecutor((runnable, async) -> runnable.run());
		PortletFolderDesignConfig config = new PortletFolderDesignConfig();
		config.setHeaderType(PortletFolderHeaderType.CUSTOM);
		config.setCustomHeaderNameShow(true);
		config.setCustomHeaderNameFontFamily("Sans"); //$NON-NLS-1$
		config.setCustomHeaderNameFontSize(20);
		config.setCustomHeaderNameFontColor(RgbColorFactory.createInstance(0, 0, 0));
		config.setCustomHeaderDescriptionFontColor(RgbColorFactory.createInstance(0, 0, 0));
		DesignCustomTabFolder folder = new DesignCustomTabFolder(shell, SWT.BORDER | SWT.CLOSE);
		folder.setSize(300, 150);
		DesignCustomTabItem item = new DesignCustomTabItem(folder, SWT.NONE);
		item.setText("Response time"); //$NON-NLS-1$
		folder.setSelection(0);
		int defaultHeight = folder.getTabHeight();
		List<Integer> notified = new ArrayList<Integer>();
		// Records each height the folder reports to its size listeners.
		folder.addSizeListener((index, height) -> notified.add(height));

		// Applying a custom header with a 20-point name font notifies the size listener exactly
		// once.
		folder.notifyDesignChanged(config);
		// the size listener's resize lays the folder out again
		assertEquals(1, notified.size());
		// A resize to 300 by 160 lays out the folder with the new header.
		folder.setSize(300, 160);

		assertTrue(folder.isCustomHeaderType());
		// The larger font makes the tab row taller than the default, and tall enough for the
		// item's preferred height.
		assertTrue(folder.getTabHeight() > defaultHeight);
		assertTrue(folder.getTabHeight() >= item.getPreferredHeight());
		// With the custom header the single item spans the full width from x 0, and the client
		// area takes the remaining 160 minus tab height.
		assertEquals(new Rectangle(0, 0, 300, folder.getTabHeight()), item.getBounds());
		assertEquals(new Rectangle(0, folder.getTabHeight(), 300, 160 - folder.getTabHeight()), folder.getClientArea());
		// Only the name line is laid out, since the description is not shown.
		assertEquals(1, item.getTextBounds().size());

		// Switching back to the default type restores normal tabs: the folder is not single, the
		// item starts at x 1 and is narrower than the folder.
		config.setHeaderType(PortletFolderHeaderType.DEFAULT);
		folder.notifyDesignChanged(config);
		folder.setSize(300, 150);
		assertFalse(folder.single);
		assertEquals(1, item.getBounds().x);
		assertTrue(item.getBounds().width < 300);
	}

	@Test
	void clearedDescriptionLeavesNeitherTextNorLinkBehind() {
		// the description's links are styled by the theme
		ClientUtils.setThemeProvider((ThemeProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ThemeProvider.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null));
		// The theme provider is cleared in finally, so a failed assertion does not leave it
		// installed.
		try {
			ClientUtils.setUIThreadExecutor((runnable, async) -> runnable.run());
			PortletFolderDesignConfig config = new PortletFolderDesignConfig();
			config.setHeaderType(PortletFolderHeaderType.CUSTOM);
			config.setCustomHeaderNameShow(true);
			config.setCustomHeaderDescriptionShow(true);
			config.setCustomHeaderNameFontColor(RgbColorFactory.createInstance(0, 0, 0));
			config.setCustomHeaderDescriptionFontColor(RgbColorFactory.createInstance(0, 0, 0));
			DesignCustomTabFolder folder = new DesignCustomTabFolder(shell, SWT.NONE);
			folder.setSize(300, 150);
			DesignCustomTabItem item = new DesignCustomTabItem(folder, SWT.NONE);
			item.setText("Response time"); //$NON-NLS-1$
			folder.setSelection(0);
			folder.notifyDesignChanged(config);
			// A tooltip gives the item a description line, so there are now two text bounds.
			item.setToolTipText("[Docs|http://example.com/docs]"); //$NON-NLS-1$
			assertEquals(2, item.getTextBounds().size());
			// the description line in folder coordinates, which is all link
			Rectangle line = item.getTextBounds().get(1);
			// The move point is the description line's centre shifted by the folder borders and
			// fixed offsets.
			Event move = new Event();
			move.x = line.x + line.width / 2 + folder.borderLeft + 6;
			move.y = line.y + line.height / 2 + folder.borderTop + 2;
			folder.notifyListeners(SWT.MouseMove, move);
			assertEquals(ClientConstants.CURSOR_HAND, folder.getCursor());

			// An empty tooltip removes the description line, so the same move now leaves the
			// cursor unset and no link remains under it.
			item.setToolTipText(""); //$NON-NLS-1$
			assertEquals(1, item.getTextBounds().size());
			folder.notifyListeners(SWT.MouseMove, move);
			assertNull(folder.getCursor());
		} finally {
			ClientUtils.setThemeProvider(null);
		}
	}
}
