/*
 * Describes an image for a table cell: a display name, an optional name suffix, a numeric id used
 * for ordering, and a shared image key. The actual image is resolved from the key through the
 * ImageManager singleton each time it is requested. toString joins the name and the suffix.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

/**
 * Wrapper class that holds an information needed to read an image.
 *
 */
public class TableImage {

    private final String name;

    private String nameExtension;

    /**
     * Package-private with a default of -1, though the constructor always overwrites it.
     */
    int imageId = -1;

    private final String sharedImageId;

    public TableImage(final String name, final String SharedImageId, final int imageId) {
        this.name = name;
        sharedImageId = SharedImageId;
        this.imageId = imageId;
    }

    public String getSharedImageId() {
        return sharedImageId;
    }

    /**
     * Orders by descending id: with an id of 5 against 3 it returns -1, so higher ids come first.
     */
    public int compareTo(final TableImage arg0) {
        if (imageId > arg0.getId()) {
            return -1;
        }
        if (imageId < arg0.getId()) {
            return 1;
        }
        return 0;
    }

    public ImageReference getImageReference() {
        // Looks up the image by its shared key on each call; nothing is cached here.
        return ImageManager.instance().getImageReference(sharedImageId);
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return imageId;
    }

    @Override
    public String toString() {
        // Null parts are skipped, so the name "db" with the suffix " (2)" gives "db (2)", and two
        // nulls give an empty string.
        final StringBuilder sb = new StringBuilder();
        if (name != null) {
            sb.append(name);
        }

        if (nameExtension != null) {
            sb.append(nameExtension);
        }

        return sb.toString();
    }

    public String getNameExtension() {
        return nameExtension;
    }

    public void setNameExtension(final String nameExtension) {
        this.nameExtension = nameExtension;
    }
}
