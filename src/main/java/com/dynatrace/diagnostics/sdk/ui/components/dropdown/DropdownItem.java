package com.dynatrace.diagnostics.sdk.ui.components.dropdown;

import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * One dropdown entry: display text, optional image and the data it stands for, plus hover state
 * and search-match ranges.
 */
public final class DropdownItem<T> {

    private static final Logger logger = Logger.getLogger(DropdownItem.class.getName());

    private Image image;
    private final String text;
    private final T data;

    private boolean hover;
    /**
     * Match ranges are (start, length) points, and the set removes duplicate ranges.
     */
    private final Set<Point> matchRanges = new HashSet<Point>(1);

    /*
     * Dropdown item to be used in dropdown component. It contains a text and single object related to it.
     */
    public DropdownItem(final Image image, final String text, final T data) {

        // The image must be valid, the text non-empty and the data non-null; otherwise the item is
        // rejected.
        if (!UiUtils.check(image) || StringUtils.isEmpty(text) || data == null) {
            logger.severe("Item content provider could not be instantiated because one/some of the provided parameters is/are either null, empty or already disposed."); //$NON-NLS-1$
            throw new IllegalArgumentException();
        }

        this.image = image;
        this.text = text;
        this.data = data;
    }

    /*
     * Dropdown item to be used in dropdown component. It contains a text and single object related to it. This constructor is to be used for string only items (without images, for example).
     */
    public DropdownItem(final String text, final T data) {

        if (StringUtils.isEmpty(text) || data == null) {
            logger.severe("Item content provider could not be instantiated because one/some of the provided parameters is/are either null, empty or already disposed."); //$NON-NLS-1$
            throw new IllegalArgumentException();
        }

        // Items built this way have no image and getImage returns null.
        this.text = text;
        this.data = data;
    }

    /*
     * Returns the image for this item.
     */
    public Image getImage() {
        return this.image;
    }

    /*
     * Returns the text for this item.
     */
    public String getText() {
        return this.text;
    }

    /*
     * Returns the data for this item.
     */
    public T getData() {
        return this.data;
    }

    /*
     * Returns this item's match ranges within its displayed text.
     */
    public Set<Point> getMatchRanges() {
        return this.matchRanges;
    }

    /*
     * Adds the provided match range to this item.
     */
    void addMatchRange(final int start, final int length) {

        // Ranges outside the text are ignored silently; for text "abc", (1, 2) is kept and (2, 2)
        // is dropped.
        if (start >= 0 && start < this.text.length() && length > 0 && start + length <= this.text.length()) {
            this.matchRanges.add(new Point(start, length));
        }
    }

    /*
     * Removes all existing match ranges from this item.
     */
    void clearMatchRanges() {
        this.matchRanges.clear();
    }

    /*
     * Returns whether the mouse was hovered over this entry.
     */
    public boolean getHover() {
        return this.hover;
    }

    /*
     * Sets whether this item must be highlighted or not.
     */
    void setHover(final boolean hover) {
        this.hover = hover;
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality and hashing go by the wrapped data, so an item compares equal to its raw data
        // object.
        if (obj instanceof DropdownItem) {
            return this.data.equals(((DropdownItem<?>) obj).data);
        }
        return this.data.equals(obj);
    }

    @Override
    public int hashCode() {
        return this.data.hashCode();
    }
}
