package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import java.util.Collection;

import org.eclipse.swt.dnd.Transfer;

/**
 * Provides the way to put data onto the clipboard.
 */
public interface ClipboardFeeder {

    /**
     * send single data onto clipboard, with specified transferType
     * @param data the data to send to clipboard
     * @param transferType the type of data for identifying the data's storage format
     */
    void sendToClipboard(Object data, Transfer transferType);

    /**
     * sends the objects from the data collection to the clipboard with the given transfer type.
     *
     * @param data the collection of data objects to put onto the clipboard
     * @param transferType the type of data
     * @param <T> the type of the objects stored in the collection
     */
    <T> void sendToClipboard(Collection<T> data, Transfer transferType);

    /**
     * sends data collections to clipboard, each collection with the transfer type at the
     * corresponding position of the transferTypes array
     *
     * @param data a list of data collections
     * @param transferTypes list of data types to use for the copy related data
     */
    void sendToClipboard(Collection<?>[] data, Transfer[] transferTypes);

    /**
     * sends the entries of an array to the clipboard, each entry with the transfer type at the
     * corresponding position of the transferTypes array
     *
     * @param data data objects to be sent to clipboard
     * @param transferTypes the data types to use for the data objects
     */
    void sendToClipboard(Object[] data, Transfer[] transferTypes);
    /**
     * Triggers beginning of a "gathering" mode for elements sent to clipboard.
     */
    void startGathering();
    /**
     * Triggers ending of a "gathering" mode for elements sent to clipboard.
     */
    void stopGathering();
}
