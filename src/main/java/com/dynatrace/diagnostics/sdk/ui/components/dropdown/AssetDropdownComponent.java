/*
 * Renders a dropdown with the font and colors of a supplied theme and commits a selection only
 * once the popup is closed. It builds on AbstractDropdownComponent with the ASSET_LIB style and
 * overrides two things: how an item is selected and how the closed field is painted. Painting
 * fills and outlines a rounded box, then writes the field text on top of it, giving any selected
 * text range the text widget's selection colors.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Composite;

public class AssetDropdownComponent<T> extends AbstractDropdownComponent<T> {


	private AbstractTheme theme;
	// color manager local to this component's control
	private final ColorManager colorManager = ColorManager.getInstance().createLocalManager(getControl());
	
	
	public AssetDropdownComponent(Composite parent, AbstractTheme theme) {
		super(parent, Style.ASSET_LIB);
		
		this.theme = theme;
	}
	
	/*
     * Selects the given item, closing the dropdown first if requested, and informs the selection listeners.
     */
    @Override
    void selectItem(final DropdownItem<T> item, final boolean closeShell) {

        // avoid double selection of items: no point in selecting the same item again
        if (this.selectedItem == item) {
        	// Choosing the item that is already selected only closes the popup, so listeners are
        	// not told about the same item twice.
        	this.closeDropdown();
            return;
        }

        if (closeShell) {
        	this.closeDropdown();
        }

        // If closeShell is false and the popup is still open, the method selects nothing and
        // notifies no listener, so a selection takes effect only with the popup closed.
        if (this.dropdown.isOpen()) {
            return;
        }

        this.setSelection(item, closeShell);

        // inform listeners
        synchronized (this.selectionListeners) {
            for (final DropdownSelectionListener<T> listener : this.selectionListeners) {
                listener.selected(item);
            }
        }
    }
	
	@Override
    protected void drawBackgroundAndText(final GC gc, final Point size) {

        // A disabled component paints with the disabled state's colors; every enabled one uses the
        // normal state.
        final ButtonState state = !isEnabled() ? ButtonState.disabled : ButtonState.normal;

        gc.setFont(theme.getDropdownStyle().getFont());

        // draw the visuals
        gc.setBackground(getBackground(state));
        gc.setForeground(this.colorManager.getSwtColor(theme.getDropdownStyle().getBorderColor(state)));

        // The fill covers the full size while the outline is one pixel smaller, so the 5-pixel
        // rounded border stays inside the painted area.
        gc.fillRoundRectangle(0, 0, size.x, size.y, 5, 5);
        gc.drawRoundRectangle(0, 0, size.x - 1, size.y - 1, 5, 5);

        gc.setForeground(this.colorManager.getSwtColor(theme.getDropdownStyle().getFontColor(state)));

        if (this.text.getSelectionCount() > 0) {

            final TextLayout layout = new TextLayout(gc.getDevice());
            layout.setText(this.getText());
            layout.setFont(gc.getFont());
            // getSelectionRange gives a start and a length, but the TextLayout style range takes
            // an inclusive end, hence start + length - 1; a selection at 2 with length 3 colors
            // characters 2 to 4.
            layout.setStyle(new TextStyle(gc.getFont(), this.text.getSelectionForeground(), this.text.getSelectionBackground()), this.text.getSelectionRange().x, this.text.getSelectionRange().y + this.text.getSelectionRange().x - 1);
            layout.draw(gc, this.text.getLeftMargin(), this.text.getTopMargin());
            // The TextLayout holds native resources, so it is disposed as soon as it has been
            // drawn.
            layout.dispose();

        } else {
            gc.drawText(this.getText(), this.text.getLeftMargin(), this.text.getTopMargin(), true);
        }
    }
	
	
    /*
     * Retrieves the proper background color mapped to the provided button state.
     */
    @Override
    protected Color getBackground(final ButtonState state) {
        // The color comes from the dropdown style of the theme returned by ClientUtils.getTheme(),
        // turned into an SWT color by this component's local color manager.
        return this.colorManager.getSwtColor(ClientUtils.getTheme().getDropdownStyle().getBackground(state));
    }

}
