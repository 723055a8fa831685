package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import java.io.UnsupportedEncodingException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * clipboard transfer for XML spreadsheet data, based on {@link ByteArrayTransfer}.
 */
public class XMLSpreadsheetTransfer extends ByteArrayTransfer {
    /**
     * the data type name for this transfer.
     */
    public static final String XMLWORKSHEET_TYPENAME = "XML Spreadsheet";

    /**singleton instance of this transfer*/
    private static XMLSpreadsheetTransfer instance = null;

    /**
     * gets the static object
     * @return the only instance of this class
     */
    public static XMLSpreadsheetTransfer getInstance() {
        // Created lazily on the first call. Later calls return the same instance.
        if (instance == null)
            instance = new XMLSpreadsheetTransfer();
        return instance;
    }

    @Override
    protected int[] getTypeIds() {
        // Registers the type name with the platform clipboard. This name must equal the one
        // returned by getTypeNames.
        return new int[]{registerType(XMLWORKSHEET_TYPENAME)};
    }

    @Override
    protected String[] getTypeNames() {
        return new String[]{ XMLWORKSHEET_TYPENAME};
    }

    /**
     * converts the data stored in the system's native transfer format into a java
     * object, as done by {@link ByteArrayTransfer}.
     */
    @Override
    protected Object nativeToJava(TransferData transferData) {
        return super.nativeToJava(transferData);
    }

    /**
     * converts the supplied spreadsheet XML string into UTF-8 bytes and passes them
     * to the native clipboard format.
     *
     * @param cellDataWorkbook the spreadsheet XML as a string
     * @param transferData the target data that should be filled
     */
    @Override
    protected void javaToNative(Object cellDataWorkbook, TransferData transferData) {
        try {//use utf-8 encoding for clipboard data bytes
            // The object must be a String. Its UTF-8 bytes match the "utf-8" encoding that
            // createXMLSpreadSheet declares in the document header.
            super.javaToNative(((String)cellDataWorkbook).getBytes("utf-8"), transferData);
        } catch (UnsupportedEncodingException e) {
            // With UTF-8 we won't get here :-)
            e.printStackTrace();
        }
    }
}
