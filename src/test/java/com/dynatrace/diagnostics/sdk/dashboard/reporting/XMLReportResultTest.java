package com.dynatrace.diagnostics.sdk.dashboard.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.ServerReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.Timeframes;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Dashboard;
import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class XMLReportResultTest {

	@Test
	void dashboardReportIsWellFormedXmlWithSourceAndFilters() throws Exception {
		DashboardConfig config = new DashboardConfig(ServerReference.createFromName("localhost:2021"), "ann");
		config.setDataSource(config.getSourceReference(), new LiveSessionReference("easyTravel"));
		config.getReportConfig().setReportTitle("Weekly\u0001 report");
		config.getFilterConfig().getCriterion(TimeframeFilterCriterion.class).setTimeframe(Timeframes.LAST_WEEK);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new XMLReportResult(new Dashboard(config)).createXMLReport(out, null, null);

		Element report = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(out.toByteArray())).getDocumentElement();
		assertEquals("dashboardreport", report.getTagName());
		assertEquals("Weekly report", report.getAttribute("name"));
		Element source = (Element) report.getElementsByTagName("source").item(0);
		assertEquals("easyTravel", source.getAttribute("name"));
		assertEquals("tf:LastWeek", source.getElementsByTagName("filter").item(0).getTextContent());
	}

	@Test
	void namesStartingWithADigitKeepThatDigit() {
		assertEquals("_9_to_5_jobs", XMLReportResult.makeValidXMLNameString("9 to 5 Jobs"));
	}

	@Test
	void aReportFileThatCannotBeWrittenIsNotHandedOut(@TempDir Path dir) {
		File missing = new File(dir.toFile(), "missing");
		assertThrows(IllegalStateException.class, () -> ReportFileUtil.createFile("report.pdf", new byte[] { 1 }, missing));
	}
}
