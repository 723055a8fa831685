/*
 * Paints a button that shows a fixed icon centred on a background whose color comes from the
 * default theme's breadcrumb style: the clicked color while pressed, the hover color while
 * hovered, otherwise the default color. A mouse track listener keeps the hovered state and the
 * cursor, and a mouse listener keeps the pressed state and shows or hides the menu given to
 * setMenu. A menu listener records which control was under the cursor when the menu closed, and
 * the next click uses it to decide whether to show the menu again.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * A self-painted icon button that opens its {@link Menu} below itself when clicked.
 */
public class MenuButton extends Canvas {
  public static final int MARGIN = 5;

  private boolean hovered;
  private boolean pressed;

  private AbstractTheme theme;

  private Image icon;

  private  Control lastActiveControl = null;
  /**
   * This constructor needs an {@link Image} which is the fixed Image for the button.
   * <br/>
   * To add a {@link Menu} the {@link #setMenu(Menu)} needs to be called on this widget.
   * @param parent
   * @param style
   * @param icon
   */
  public MenuButton(Composite parent, int style, Image icon) {
    super(parent, style | SWT.DOUBLE_BUFFERED);

    this.icon = icon;

    theme = ClientUtils.getThemeProvider().getThemeDefault();

    // Width hint is the icon width plus 21 pixels scaled by the UI ratio; for example, a 16-pixel
    // icon at ratio 1.5 gives 16 + (int) 31.5 = 47.
    GridData layoutData = GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.FILL).grab(false, true).hint(icon.getBounds().width + (int)(21.0F * ScaleUtils.SCALING_RATIO), SWT.DEFAULT).create();
    setLayoutData(layoutData);

    ScaleUtils.tagControlAsScaled(this);

    redraw();

    addMouseTrackListener(new MouseTrackAdapter() {
      @Override
      public void mouseExit(MouseEvent e) {
        setHovered(false);
        setCursor(ClientConstants.CURSOR_ARROW);
      }

      @Override
      public void mouseEnter(MouseEvent e) {
        setHovered(true);
        setCursor(ClientConstants.CURSOR_HAND);
      }
    });

    addMouseListener(new MouseAdapter() {
      // Toggle state kept by this listener alone; it goes stale when the menu closes by a click
      // elsewhere, which lastActiveControl corrects.
      private boolean menuVisible = false;
      @Override
      public void mouseUp(MouseEvent e) {
        // Pressed is cleared on any release, even outside the button, but the menu reacts only to
        // a left-button release inside it.
        if(pressed) {
          pressed = false;
          redraw();
        }

        if (MouseUtils.isLeftMouseButtonInside(e, MenuButton.this)) {
          Menu menu = getMenu();
          if(menu!=null) { 
            // Places the menu at the button's left edge, 2 pixels below its bottom, in display
            // coordinates.
            menu.setLocation(toDisplay(0, getSize().y + 2));
            // The menu ends up hidden only when the toggle gives false and the menu last closed
            // with the cursor over this button. For example, after the menu closes by a click on
            // another control, the next click toggles to false but is forced back to true, so the
            // menu opens again.
            menuVisible = !menuVisible;
            if(lastActiveControl==null) {
            	menuVisible = true;
            }
            else if(!lastActiveControl.equals(MenuButton.this) && !menuVisible) {
            	menuVisible = true;
            }
            menu.setVisible(menuVisible);
          }
        }
      }

      @Override
      public void mouseDown(MouseEvent e) {
        if (MouseUtils.isLeftMouseButtonInside(e, MenuButton.this)) {
          pressed = true;
          redraw();
        }
      }
    });
    
    addPaintListener(new PaintListener() {
      
      @Override
      public void paintControl(PaintEvent e) {
        paint(e.gc);
      }
    });
  }

  @Override
  public void setMenu(Menu menu) {
	  super.setMenu(menu);
	  menu.addMenuListener(new MenuAdapter() {
		 @Override
		public void menuHidden(MenuEvent e) {
			 // If the display fails the check, the recorded control is cleared, so the next click
			 // always shows the menu.
			 if(!UiUtils.check(e.display)) {
				 lastActiveControl = null; 
			 } else {
			 	lastActiveControl = e.display.getCursorControl();
			 }
		}
	});
	}
  
  private void paint(GC gc) {
	  if (!UiUtils.check(this)) {
		  return;
	  }

	  Point controlSize = getSize();
	  // A zero-width or zero-height button paints nothing.
	  if(controlSize.x == 0 || controlSize.y == 0) return;

	  // resolve background of button depending on the state
	  gc.setAntialias(SWT.ON);
	  if (pressed) {
		  gc.setBackground(ColorManager.getInstance().getSwtColor(theme.getBreadcrumbStyle().getBackgroundClicked()));
	  } else if (hovered) {
		  gc.setBackground(ColorManager.getInstance().getSwtColor(theme.getBreadcrumbStyle().getBackgroundHover()));
	  } else {
		  gc.setBackground(ColorManager.getInstance().getSwtColor(theme.getBreadcrumbStyle().getBackgroundDefault()));
	  }

	  // paint background
	  gc.fillRectangle(0, 0, controlSize.x, controlSize.y);

	  // paint icon
	  int iconX = Math.max(0, (controlSize.x - icon.getBounds().width) / 2);
	  int iconY = Math.max(0, (controlSize.y - icon.getBounds().height) / 2);
	  gc.drawImage(icon, iconX, iconY);
  }

  private void setHovered(boolean hovered) {
      this.hovered = hovered;
      redraw();
  }

  /**
   * Only the painted image changes; the width hint set in the constructor still uses the first
   * icon's width.
   */
  public void setIcon(Image icon) {
    this.icon = icon;
    redraw();
  }
}
