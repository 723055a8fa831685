package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import java.util.Collection;

import org.eclipse.swt.dnd.Transfer;

/**
 * defines a way for {@link PasteSupportingInterface} implementers to access the data
 * that is available on the clipboard when pasting.
 * Implementers may call the receiving methods repeatedly with different transfer objects
 * to retrieve several data types or to choose the order in which data is consumed.
 */
public interface ClipboardAccessor {

    /**
     * checks if the clipboard currently holds data of the given types.
     * @param transferTypes the list of data types to check for
     * @return true when any of the types listed in transferTypes is present on the clipboard.
     */
    boolean isClipboardHoldingData(Transfer[] transferTypes);

    /**
     * receives a collection of untyped data from the clipboard for the given transfer type.
     * Using this method, you won't receive particular, type safe objects.
     * @param transferType the data stream that you want to receive the data from, if available.
     * @return a collection containing the data of the clipboard, in no particular order.
     */
    Collection<?> receiveUntyped(Transfer transferType);

    /**
     * retrieves contents from the given transfer type that are of the specific type requested.
     * @param <T> the type of the resulting collection's items
     * @param typeOfData the type of data to receive.
     * @param transferType the clipboard type to receive the data for.
     * @return the contents of the transfer request.
     */
    <T> Collection<T> receive(Class<T> typeOfData, Transfer transferType);

  }
