/*
 * Checks how single data cells are written in the XML spreadsheet format. The cell type follows
 * the value, and null or a negative number is written as a dash. A date format adds the date
 * style, while an integer format writes the same as no format.
 */
package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnFormat;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.jupiter.api.Test;

class XMLSpreadSheetHelperTest {

	/**
	 * Binds the ss prefix to the spreadsheet namespace before anything is written; when withFormat
	 * is false, the helper gets a null format.
	 */
	private static String cell(Object value, ColumnFormat format, boolean withFormat) throws Exception {
		StringWriter out = new StringWriter();
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		writer.setPrefix("ss", XMLSpreadSheetHelper.SPREAD_SHEET_URN_MS_SS);
		XMLSpreadSheetHelper.writeDataCell(writer, value, withFormat ? format : null);
		writer.flush();
		return out.toString();
	}

	@Test
	void cellsCarryTheirSpreadsheetType() throws Exception {
		assertTrue(cell(42, null, false).contains("Type=\"Number\">42<"), cell(42, null, false));
		assertTrue(cell(null, null, false).contains("Type=\"String\">-<"));
		assertTrue(cell(-3.0, null, false).contains(">-<"));
		String date = cell(0L, ColumnFormat.Date_ms, true);
		assertTrue(date.contains("StyleID=\"dtDateFormat\"") && date.contains("Type=\"DateTime\""), date);
		assertEquals(cell(0L, null, false), cell(0L, ColumnFormat.Integer, true));
	}
}
