/*
 * Produces spreadsheet XML in the urn:schemas-microsoft-com:office:spreadsheet namespace from
 * table data, and separately writes a flat XML form of table rows into a writer owned by the
 * caller. The two createXMLSpreadSheet overloads build the same workbook frame, a Styles block
 * with one date style followed by one worksheet holding one table. They differ only in what fills
 * the table: the table component itself, or writeTableRows driven by a TableIteratorFactory.
 * writeDataCell, used by writeTableRows and public for other callers, chooses each cell's Type and
 * style and shows null, NaN and numbers at or below -1 as "-". Date text comes from the
 * DatatypeFactory created once in the static initializer.
 */
package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import com.dynatrace.diagnostics.sdk.dashboard.reporting.XMLReportResult;
import com.dynatrace.diagnostics.sdk.ui.components.TableComponentInterface;
import com.dynatrace.diagnostics.sdk.ui.components.internal.TableIteratorFactory;
import com.dynatrace.diagnostics.sdk.ui.components.internal.TableIteratorInterface;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.io.StringWriter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 *
 * provides some static helper methods to create XML spreadsheet output
 */
public class XMLSpreadSheetHelper {

    private static final Logger logger = Logger.getLogger(XMLSpreadSheetHelper.class.getName());

    private static final String levelHeader = "level";

    public static final String SPREAD_SHEET_B = "B";
    public static final String SPREAD_SHEET_STRING = "String";
    public static final String SPREAD_SHEET_TYPE = "Type";
    public static final String SPREAD_SHEET_W3_TR_REC = "http://www.w3.org/TR/REC-html40";
    public static final String SPREAD_SHEET_DATA = "Data";
    public static final String SPREAD_SHEET_CELL = "Cell";
    public static final String SPREAD_SHEET_ROW = "Row";
    public static final String SPREAD_SHEET_URN_MS_SS = "urn:schemas-microsoft-com:office:spreadsheet";
    public static final String SPREAD_SHEET_1_0 = "1.0";
    public static final String SPREAD_SHEET_UTF_8 = "utf-8";

    private static final String tableTag = "Table";

    private static final String defaultSheetName = "Sheet1";
    private static final String nameAttribute = "Name";
    private static final String worksheetTag = "Worksheet";

    private static final String dateFormatPattern = "yyyy\\-mm\\-dd\\ hh:mm:ss";
    private static final String formatAttribute = "Format";
    private static final String numberFormatTag = "NumberFormat";
    private static final String idAttribute = "ID";
    private static final String styleTag = "Style";
    private static final String stylesTag = "Styles";
    private static final String workbookTag = "Workbook";
    private static final String spreadsheetPrefix = "ss";
    private static final String styleIdAttribute = "StyleID";

    private static final String dateStyleId = "dtDateFormat";
    private static final String dateTimeType = "DateTime";
    private static final String numberType = "Number";
    private static final String stringType = "String";

    /**
     * Shared by every date conversion in toXmlDateString; it stays null when creation in the
     * static initializer fails.
     */
    private static DatatypeFactory datatypeFactory = null;

    static {
        try {
            // A DatatypeConfigurationException is only logged as severe, so loading this class
            // never fails because of it.
            datatypeFactory = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException ex) {
            logger.log(Level.SEVERE, "failed to init datatypeFactory", ex); //$NON-NLS-1$
        }
    }


    /**
     * Pairs a row object with a nesting level for reportSimpleXMLTable; the one-argument
     * constructor leaves level at 0, and the level is only written out when isTrendChart is true.
     */
    public static class XMLCopyDataObject<T> {

        private final T dataObject;
        private int level;

        public XMLCopyDataObject(final T dataObject) {
            this.dataObject = dataObject;
        }

        public XMLCopyDataObject(final T dataObject, final int level) {
            this.dataObject = dataObject;
            this.level = level;
        }

        public T getDataObject() {
            return dataObject;
        }

        public int getLevel() {
            return level;
        }

    }


    /**
     * Writes one element named after pluginState, made into a valid XML name, holding one empty
     * element per row. That element is named after the row's lowercased simple class name, so a
     * row of class KpiRow becomes a kpirow element. It carries one attribute per visible column in
     * the configuration's column order. Nothing is written for rows when data is empty, but the
     * outer element is still opened and closed.
     */
    public static <T> void reportSimpleXMLTable(XMLStreamWriter w, Map<String, Object> args, List<XMLCopyDataObject<T>> data, TableConfiguration<T> kpiTableConfig, String pluginState, boolean isTrendChart) throws XMLStreamException {

        w.writeStartElement(XMLReportResult.makeValidXMLNameString(pluginState));



        for (XMLCopyDataObject<T> obj : data) {

            T rowData =  obj.getDataObject();
            // An empty element takes its attributes only until the next element is started, so
            // every attribute for this row must be written before the loop moves to the next row.
            w.writeEmptyElement(rowData.getClass().getSimpleName().toLowerCase());

            if (isTrendChart) {
                w.writeAttribute("level", XMLReportResult.transformObjectToXMLString(Integer.toString(obj.getLevel()))); //$NON-NLS-1$
            }

            // The order array holds indexes into the configuration's columns, so getColumnAt
            // receives a stored index and not the loop position.
            int[] sortedColumnOrder = kpiTableConfig.getColumnOrder();

            for (int i=0; i<sortedColumnOrder.length; i++) {

                TableColumnComponent column = kpiTableConfig.getColumnAt(sortedColumnOrder[i]);
                if (column.isHidden()) continue;

                // A null or empty header falls back to the alternative header text, which then
                // becomes the attribute name after makeValidXMLNameString.
                String key = column.getHeaderText();
                if (key == null || key.length()<1) {
                    key = column.getAlternativeHeaderText();
                }

                // A value equal to the empty string is replaced by the column's detail value; null
                // is not, and becomes "-" below.
                Object value = kpiTableConfig.getValueForColumn(rowData, column);
                if ("".equals(value)) { //$NON-NLS-1$
                    value = kpiTableConfig.getDetailValueForColumn(rowData, column);
                }

                // In date columns a Double or Long is read as milliseconds and turned into a Date
                // before it is converted to attribute text.
                if (TableColumnComponent.ColumnFormat.isDateColumnFormat(column.getColumnFormat())) {
                    value = toDateIfNumber(value);
                }

                // Same placeholder rule as writeDataCell: null, NaN and any number at or below -1
                // become "-". For example -1.0 and -3 give "-", while -0.5 is written unchanged.
                if (value == null) {
                    value = "-"; //$NON-NLS-1$
                } else if (value instanceof Number && Double.isNaN(((Number)value).doubleValue())) {
                    value = "-"; //$NON-NLS-1$
                }
                    else if (value instanceof Number && ((Number)value).doubleValue()<= -1.0) {value = "-";}

                w.writeAttribute(XMLReportResult.makeValidXMLNameString(key), XMLReportResult.transformObjectToXMLString(value));
            }
        }

        w.writeEndElement();
    }

    /**
     * Returns an empty string when the component says it cannot write a spreadsheet, and also when
     * any exception occurs; otherwise it returns the whole document. The component's
     * writeDataAsSpreadsheet runs inside the open Table element, so it must close every element it
     * opens or the closing calls below end the wrong elements.
     */
    public static String createXMLSpreadSheet(TableComponentInterface<?> tableComponent) {
        try {
            if (!tableComponent.isAbleToWriteAsSpreadsheet()) {
                return ""; //$NON-NLS-1$
            }

            StringWriter writer = new StringWriter();
            // The writer collects the output in memory; writer.toString is read only after w.close
            // in the finally block, so anything still buffered in the stream writer has been
            // flushed.
            XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
            try {
                // The encoding argument only goes into the XML declaration, because the result is
                // returned as a Java String.
                w.writeStartDocument("utf-8", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
                // Beginning XLS Tags
                w.writeStartElement("ss", "Workbook", "urn:schemas-microsoft-com:office:spreadsheet"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // Declares the ss prefix on the Workbook element, so later elements written with
                // only the namespace URI can be serialized under that prefix.
                w.writeNamespace("ss", "urn:schemas-microsoft-com:office:spreadsheet"); //$NON-NLS-1$ //$NON-NLS-2$
                // Beginning Styles
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Styles"); //$NON-NLS-1$ //$NON-NLS-2$
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Style"); //$NON-NLS-1$ //$NON-NLS-2$
                // writeDataCell gives date cells this StyleID, so the two strings must stay equal
                // or dates lose their display format.
                w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "ID", "dtDateFormat"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // Write date format
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "NumberFormat"); //$NON-NLS-1$ //$NON-NLS-2$
                // The backslashes make the hyphens and the space literal characters in the
                // spreadsheet number format.
                w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Format", "yyyy\\-mm\\-dd\\ hh:mm:ss"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                w.writeEndElement();
                // End Style
                w.writeEndElement();
                // End Styles
                w.writeEndElement();
                // Beginning Worksheet
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Worksheet"); //$NON-NLS-1$ //$NON-NLS-2$
                w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Name", "Sheet1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                // Beginning Table
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Table"); //$NON-NLS-1$ //$NON-NLS-2$

                tableComponent.writeDataAsSpreadsheet(w);

                // End Table
                w.writeEndElement();
                // End Worksheet
                w.writeEndElement();
                // End Workbook
                w.writeEndElement();
            } finally {
                w.close();
            }

            return writer.toString();
        } catch (Exception ex) {
            return ""; //$NON-NLS-1$
        }

    }

    /**
     * Builds the same workbook frame as the component overload, but fills the table from the
     * iterator factory through writeTableRows. On any exception it prints the stack trace and
     * returns an empty string.
     */
    public static <T> String createXMLSpreadSheet(TableIteratorFactory<T> tableIteratorFactory, List<T> sourceDataList) {
        try {
            StringWriter writer = new StringWriter();
            XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(writer);
            try {
                w.writeStartDocument("utf-8", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
                // Beginning XLS Tags
                w.writeStartElement("ss", "Workbook", "urn:schemas-microsoft-com:office:spreadsheet"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                w.writeNamespace("ss", "urn:schemas-microsoft-com:office:spreadsheet"); //$NON-NLS-1$ //$NON-NLS-2$

                // Beginning Styles
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Styles"); //$NON-NLS-1$ //$NON-NLS-2$
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Style"); //$NON-NLS-1$ //$NON-NLS-2$
                w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "ID", "dtDateFormat"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // Write date format
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "NumberFormat"); //$NON-NLS-1$ //$NON-NLS-2$
                w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Format", "yyyy\\-mm\\-dd\\ hh:mm:ss"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                w.writeEndElement();
                // End Style
                w.writeEndElement();
                // End Styles
                w.writeEndElement();

                // Beginning Worksheet
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Worksheet"); //$NON-NLS-1$ //$NON-NLS-2$
                w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Name", "Sheet1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                // Beginning Table
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Table"); //$NON-NLS-1$ //$NON-NLS-2$

                writeTableRows(w, tableIteratorFactory, sourceDataList);

                // End Table
                w.writeEndElement();
                // End Worksheet
                w.writeEndElement();
                // End Workbook
                w.writeEndElement();
            } finally {
                w.close();
            }

            return writer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return ""; //$NON-NLS-1$
        }

    }

    /**
     * writes a header row and the data rows of the table into the spreadsheet.
     * @param w the writer to write the rows to
     * @param tableIteratorFactory the table iterator factory to obtain the data from
     * @param sourceDataList list of the original source data
     * @param <T> the type of the source data
     * @throws XMLStreamException if writing fails
     */
    private static <T> void writeTableRows(XMLStreamWriter w, TableIteratorFactory<T> tableIteratorFactory, List<T> sourceDataList) throws XMLStreamException {

        // Set during the header pass and read in the data pass, so that each data row starts with
        // a level cell exactly when the header row has a "level" header.
        boolean isLevelDefined = false;

        // when no data is present, neither the header nor any data rows are written
        TableIteratorInterface tableIterator = tableIteratorFactory.createIterator(sourceDataList);
        // With no rows the Table element stays empty, but the rest of the workbook is still
        // written and returned.
        if (!tableIterator.hasMoreRows()) { return; }

        // header row, taken from the first data row
        w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Row"); //$NON-NLS-1$ //$NON-NLS-2$

        // The header pass moves only to the first row; headers, hidden flags and the level check
        // all come from that row's columns.
        tableIterator.nextRow();

        while (tableIterator.hasMoreColumns()) {

            tableIterator.nextColumn();

            // Adds the "level" header at most once, in front of the header of the first column for
            // which the first row reports a level of zero or more.
            if (tableIterator.getLevel() >= 0 && !isLevelDefined) {
                isLevelDefined = true;
                // Value Cell
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Cell"); //$NON-NLS-1$ //$NON-NLS-2$
                // Value Data
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Data"); //$NON-NLS-1$ //$NON-NLS-2$
                // Makes the html40 namespace the default on this Data element, so the B child
                // written without a namespace argument lands in it and shows as bold header text.
                w.writeDefaultNamespace("http://www.w3.org/TR/REC-html40"); //$NON-NLS-1$
                w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Type", "String");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                w.writeStartElement(SPREAD_SHEET_B);
                w.writeCharacters(levelHeader);
                w.writeEndElement();
                w.writeEndElement();
                w.writeEndElement();
            }

            // Hidden columns are left out of the header here and out of the data rows below, which
            // keeps header cells and data cells in step.
            if (!tableIterator.isColumnHidden()) {
                // Value Cell
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Cell"); //$NON-NLS-1$ //$NON-NLS-2$
                // Value Data
                w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Data"); //$NON-NLS-1$ //$NON-NLS-2$
                w.writeDefaultNamespace("http://www.w3.org/TR/REC-html40"); //$NON-NLS-1$
                w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Type", "String");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                w.writeStartElement(SPREAD_SHEET_B);
                w.writeCharacters(tableIterator.getHeader());
                w.writeEndElement();
                w.writeEndElement();
                w.writeEndElement();
            }

        }
        // End Row
        w.writeEndElement();


        // data rows

        tableIterator = tableIteratorFactory.createIterator(sourceDataList);
        // A fresh iterator is made because the header pass has already consumed the first row;
        // starting again writes that row as data as well.
        while (tableIterator.hasMoreRows()) {

            tableIterator.nextRow();

            // Beginning Row
            w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Row"); //$NON-NLS-1$ //$NON-NLS-2$

            if (isLevelDefined) {
                // Levels are written one-based, so level 0 appears as 1. A null column format
                // means the Integer sum is written as a Number cell.
                writeDataCell(w, (tableIterator.getLevel() + 1), null);
            }

            while (tableIterator.hasMoreColumns()) {
                tableIterator.nextColumn();
                if (!tableIterator.isColumnHidden()) {
                    writeDataCell(w, tableIterator.getValue(), tableIterator.getColumnFormat());
                }
            }

            // End Row
            w.writeEndElement();
        }

    }

    /**
     * Only Double and Long are read as milliseconds; a Double is truncated by longValue, so 1500.9
     * becomes the Date at 1500 ms. Integer and any other type are returned unchanged.
     */
    private static Object toDateIfNumber(Object value) {
        if (value instanceof Double) {
            return new Date(((Double) value).longValue());
        } else if (value instanceof Long) {
            return new Date(((Long) value).longValue());
        } else {
            return value;
        }
    }

    /**
     * Writes one Cell holding one Data element and closes both before returning. The StyleID has
     * to be added before the Data child is started, since attributes can no longer be written once
     * a child element is open.
     */
    public static void writeDataCell(XMLStreamWriter w, Object value, TableColumnComponent.ColumnFormat columnFormat) throws XMLStreamException {
        // Value Cell
        w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Cell"); //$NON-NLS-1$ //$NON-NLS-2$

        Object valueToShow = value;
        // A null column format skips the date conversion, so raw numbers stay numbers;
        // writeTableRows relies on this for the level cell.
        if (columnFormat!=null && TableColumnComponent.ColumnFormat.isDateColumnFormat(columnFormat)) {
            valueToShow = toDateIfNumber(valueToShow);
        }

        if (valueToShow!=null && ((valueToShow instanceof Date) || (valueToShow instanceof GregorianCalendar))) {
            w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "StyleID", "dtDateFormat"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        // Value Data
        w.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Data"); //$NON-NLS-1$ //$NON-NLS-2$

        // Null, NaN and numbers at or below -1 are all written as the String "-". For example, -1
        // and -2.5 give "-", while -0.99 stays a Number cell.
        if (valueToShow == null) {
            w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Type", "String"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            w.writeCharacters("-"); //$NON-NLS-1$
        } else if (valueToShow instanceof Number && Double.isNaN(((Number)valueToShow).doubleValue())) {
            w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Type", "String"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            w.writeCharacters("-"); //$NON-NLS-1$
        }
        else if (valueToShow instanceof Number && ((Number)valueToShow).doubleValue()<= -1.0) {
            w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Type", "String"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            w.writeCharacters("-"); //$NON-NLS-1$
        }
        else {
            // Type defaults to String, which covers strings, colors and any other object. Numbers
            // become Number, and Date or GregorianCalendar become DateTime, the last check
            // winning.
            String type = stringType;
            if (valueToShow instanceof Number) {
                type = numberType;
            }
            if ((valueToShow instanceof Date) || (valueToShow instanceof GregorianCalendar)) {
                type = dateTimeType;
            }
            w.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet", "Type", type); //$NON-NLS-1$ //$NON-NLS-2$
            w.writeCharacters(toCellText(valueToShow));
        }


        w.writeEndElement();
        w.writeEndElement();

    }

    /**
     * Converts a cell value into its text form. Calendars and Dates become XML date-time strings,
     * RgbColor becomes a hex string through ColorUtils, and every other object uses its toString.
     */
    private static String toCellText(Object value) {
        if (value == null) {
            return "-"; //$NON-NLS-1$
        }
        else if (value instanceof GregorianCalendar) {
            return toXmlDateString((GregorianCalendar) value);
        }
        else if (value instanceof Date) {
            // A Date is placed into a new GregorianCalendar, which uses the default time zone, so
            // the text shows local wall-clock time.
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime((Date) value);
            return toXmlDateString(cal);
        }
        else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof RgbColor) {
            return ColorUtils.colorToHexString((RgbColor) value);
        }
        else {
            return value.toString();
        }
    }

    private static String toXmlDateString(GregorianCalendar c) {
        XMLGregorianCalendar xmlCal = datatypeFactory.newXMLGregorianCalendar(c);
        // Clearing the time zone field drops the offset suffix from toXMLFormat, so the text is a
        // plain local date-time matching the unzoned DateTime cells.
        xmlCal.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
        return xmlCal.toXMLFormat();
    }
}
