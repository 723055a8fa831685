/*
 * Renders a fixed-width text table from regular-expression performance beans. createSummary first
 * aggregates the beans into a summary bean. For each column, that bean holds the value with the
 * longest text, and it serves only to set column widths. The output is a title with the capture
 * start date, an '='-framed header row, one row per bean numbered from 1, and a '-' footer. The
 * footer's length is taken from the header row through separatorLength.
 */
package com.dynatrace.diagnostics.sdk.string;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Helps to format the results from {@link RegExPerformanceBean}s, in order to
 * create the summary history.
 */
class RegExStatisticsBuilder implements RegExStatisticsBuilderInterface {

	/**
	 * Rows are printed in list order. A null or empty list makes createSummary return an empty
	 * string.
	 */
	private List<RegExPerformanceBean> performanceBeans;

	/**
	 * Epoch milliseconds shown in the title. Left at 0, it prints the epoch date.
	 */
	private long statisticsCapturingStart = 0;

	/**
	 * Cap on a cell's width. formatCell raises it to the label's length for any column whose label
	 * is longer.
	 */
	private int maxValueLength = 5000;

	/**
	 * Rebuilt on each non-empty createSummary call. It holds the widest texts rather than real
	 * statistics, and stays null until the first non-empty summary.
	 */
	private RegExPerformanceBean summaryBean;

	/**
	 * Width of the header row, or -1 until a header is written. The footer is skipped while this
	 * is not positive.
	 */
	private int separatorLength = -1;

	private static final String summaryTitle = "Summary of most significant Regular Expressions since ";

	@Override
	public void setPerformanceBeans(List<RegExPerformanceBean> performanceBeans) {
		this.performanceBeans = performanceBeans;

	}

	@Override
	public void setStatisticsCapturingStart(long statisticsCapturingStart) {
		this.statisticsCapturingStart = statisticsCapturingStart;
	}

	@Override
	public void setMaxValueLength(int maxValueLength) {
		// Values below 10 are rejected, so the cap always exceeds the 3 characters that formatCell
		// replaces with "..." when truncating.
		if (maxValueLength < 10) {
			throw new IllegalArgumentException("Max Value Length must at least be 10");
		}
		this.maxValueLength = maxValueLength;
	}

	/**
	 * %tD prints month/day/two-digit year, and %tr prints a 12-hour time with seconds and an AM/PM
	 * marker.
	 */
	static String formatDate(Date date) {
		return String.format("%1$tD %1$tr", date);
	}

	@Override
	public String createSummary() {
		if ((performanceBeans == null) || (performanceBeans.isEmpty())) {
			return emptyCell;
		}
		// Must run before appendHeader and appendRow, because both read summaryBean to size their
		// cells.
		aggregateBeans();
		StringBuilder summary = new StringBuilder();
		appendHeader(summary);
		final int numberOfBeans = performanceBeans.size();
		for (int i = 0; i < numberOfBeans; i++) {
			appendRow(summary, i + 1, performanceBeans.get(i));
		}
		appendFooter(summary);
		return summary.toString();
	}

	private void appendHeader(StringBuilder summary) {
		summary.append(summaryTitle).append(formatDate(new Date(statisticsCapturingStart))).append("\n");
		StringBuilder headerBottom = new StringBuilder();
		// The index column's width comes from the bean count, so 120 beans give a 3-character
		// column that fits the largest row number.
		headerBottom.append(formatLabelCell(emptyCell, performanceBeans.size(), Padding.RIGHT));
		headerBottom.append(formatLabelCell(maxColumnTitle, summaryBean.getMaxExecutionTime(), Padding.RIGHT));
		headerBottom.append(formatLabelCell(avgColumnTitle, summaryBean.getAvgExecutionTime(), Padding.RIGHT));
		headerBottom.append(formatLabelCell(minColumnTitle, summaryBean.getMinExecutionTime(), Padding.RIGHT));
		headerBottom.append(formatLabelCell(countColumnTitle, summaryBean.getExecutionCount(), Padding.RIGHT));
		headerBottom.append(formatLabelCell(patternColumnTitle, summaryBean.getPattern(), Padding.RIGHT));
		headerBottom.append(formatLabelCell(longestExecTimeColumnTitle, summaryBean.getMaxExecutionTimeValue(),
				Padding.RIGHT));
		headerBottom.append(formatLabelCell(typeColumnTitle, summaryBean.getMaxExecutionTimeRegExType(),
				Padding.RIGHT));
		headerBottom.append(formatLabelCell(threadColumnTitle, summaryBean.getMaxExecutionTimeThreadName(),
				Padding.RIGHT));
		headerBottom.append('|');
		// appendFooter reuses this width, so all three frame lines match the header row's length.
		separatorLength = headerBottom.length();
		// Left-padding an empty string with '=' yields a line of exactly separatorLength
		// characters.
		String separator = StringUtils.leftPad(emptyCell, separatorLength, "=");
		summary.append(separator).append('\n');
		summary.append(headerBottom).append('\n');
		summary.append(separator).append('\n');

	}

	private void appendRow(StringBuilder summary, int i, RegExPerformanceBean regExPerformanceBean) {
		// The type is lowercased only for display. The width reference still uses the enum's own
		// text, which has the same length.
		String typeString = toText(regExPerformanceBean.getMaxExecutionTimeRegExType()).toLowerCase();
		// Index and numeric cells are left padded so their digits line up on the right; the text
		// cells after them are right padded.
		summary.append(formatCell(i, emptyCell, performanceBeans.size(), Padding.LEFT));
		summary.append(formatCell(regExPerformanceBean.getMaxExecutionTime(), maxColumnTitle, summaryBean
				.getMaxExecutionTime(), Padding.LEFT));
		summary.append(formatCell(regExPerformanceBean.getAvgExecutionTime(), avgColumnTitle, summaryBean
				.getAvgExecutionTime(), Padding.LEFT));
		summary.append(formatCell(regExPerformanceBean.getMinExecutionTime(), minColumnTitle, summaryBean
				.getMinExecutionTime(), Padding.LEFT));
		summary.append(formatCell(regExPerformanceBean.getExecutionCount(), countColumnTitle, summaryBean
				.getExecutionCount(), Padding.LEFT));
		summary.append(formatCell(regExPerformanceBean.getPattern(), patternColumnTitle, summaryBean.getPattern(),
				Padding.RIGHT));
		summary.append(formatCell(regExPerformanceBean.getMaxExecutionTimeValue(), longestExecTimeColumnTitle,
				summaryBean.getMaxExecutionTimeValue(), Padding.RIGHT));
		summary.append(formatCell(typeString, typeColumnTitle, summaryBean.getMaxExecutionTimeRegExType(),
				Padding.RIGHT));
		summary.append(formatCell(regExPerformanceBean.getMaxExecutionTimeThreadName(), threadColumnTitle, summaryBean
				.getMaxExecutionTimeThreadName(), Padding.RIGHT));

		// Closes the last cell and ends the row.
		summary.append("|\n");
	}

	private void appendFooter(StringBuilder summary) {
		if (separatorLength <= 0) {
			return;
		}
		// No newline follows the footer line.
		String separator = StringUtils.leftPad(emptyCell, separatorLength, "-");
		summary.append(separator);
	}

	private static enum Padding {
		LEFT, RIGHT
	}

	private static final int defaultMaxValueLength = 5000;

	private static final String emptyCell = "";

	private static final String maxColumnTitle = "Max (ms)";
	private static final String avgColumnTitle = "Avg (ms)";
	private static final String minColumnTitle = "Min (ms)";
	private static final String countColumnTitle = "Count";
	private static final String patternColumnTitle = "Pattern";
	private static final String longestExecTimeColumnTitle = "Longest Exec Time Value";
	private static final String typeColumnTitle = "Type";
	private static final String threadColumnTitle = "Thread";

	private final String formatCell(Object value, String label, Object max, Padding alignment) {
		// Numbers are formatted before measuring, so the grouping commas count toward the width.
		// For example, 1234567 becomes "1,234,567", which is nine characters.
		if (value instanceof Number) {
			value = formatNumber((Number) value);
		}
		if (max instanceof Number) {
			max = formatNumber((Number) max);
		}
		final int maxValueLength = Math.max(this.maxValueLength, label.length());
		String text = toText(value);
		String maxText = toText(max);
		String labelText = toText(label);

		StringBuilder result = new StringBuilder("| ");
		// Width is the longest of value, widest value and label, so every row of a column gets the
		// same width. Example: with cap 10, label "Pattern" and a widest pattern of 14 characters,
		// the width becomes 10, and a 14-character value is cut to its first 7 characters plus
		// "...".
		int length = Math.max(Math.max(text.length(), maxText.length()), labelText.length());
		if (length > maxValueLength) {
			length = maxValueLength;
			if (text.length() > maxValueLength) {
				text = text.substring(0, maxValueLength - 3) + "...";
			}
		}
		result.append(alignment == Padding.RIGHT ? StringUtils.rightPad(text, length) : StringUtils.leftPad(text,
				length));
		result.append(' ');
		return result.toString();
	}

	private final String formatLabelCell(String label, Object max, Padding alignment) {
		// Header cells pass the label as the value, so the label is padded to the same width as
		// the data cells below it.
		return formatCell(label, label, max, alignment);
	}

	private final String toText(Object value) {
		return value == null ? "" : value.toString();
	}

	private String formatNumber(Number value) {
		return String.format(Locale.ENGLISH, "%,d", value);
	}

	private void aggregateBeans() {
		String maxLengthStringPattern = emptyCell;
		long maxExecutionCount = 0;
		long maxExecutionTime = 0;
		long minExecutionTime = 0;
		long maxAvgExecutionTime = 0;
		String maxLengthStringMaxExecutionTimeValue = emptyCell;
		String maxLengthStringMaxExecutionTimeThreadName = emptyCell;
		// GROUP is only the starting value. A bean's type replaces it only when its name is
		// longer.
		RegExPerformanceMonitor.RegExType maxLengthStringMaxExecutionTimeRegExType = RegExPerformanceMonitor.RegExType.GROUP;
		for (RegExPerformanceBean bean : performanceBeans) {
			maxLengthStringPattern = pickLonger(bean.getPattern(), maxLengthStringPattern);
			// Each column keeps the value whose text is longest, so minExecutionTime ends up as
			// the widest minimum, not the smallest one.
			maxExecutionCount = pickLonger(bean.getExecutionCount(), maxExecutionCount);
			maxExecutionTime = pickLonger(bean.getMaxExecutionTime(), maxExecutionTime);
			minExecutionTime = pickLonger(bean.getMinExecutionTime(), minExecutionTime);
			maxAvgExecutionTime = pickLonger(bean.getAvgExecutionTime(), maxAvgExecutionTime);
			maxLengthStringMaxExecutionTimeValue = pickLonger(bean.getMaxExecutionTimeValue(),
					maxLengthStringMaxExecutionTimeValue);
			maxLengthStringMaxExecutionTimeThreadName = pickLonger(bean
					.getMaxExecutionTimeThreadName(), maxLengthStringMaxExecutionTimeThreadName);
			maxLengthStringMaxExecutionTimeRegExType = pickLonger(bean
					.getMaxExecutionTimeRegExType(), maxLengthStringMaxExecutionTimeRegExType);
		}

		this.summaryBean = new RegExPerformanceBean(maxLengthStringPattern, maxExecutionCount, maxExecutionTime,
				minExecutionTime, maxAvgExecutionTime, maxLengthStringMaxExecutionTimeValue,
				maxLengthStringMaxExecutionTimeThreadName, maxLengthStringMaxExecutionTimeRegExType);
	}

	/**
	 * On equal lengths, val2 (the running value) is kept, so the earliest candidate wins. A null
	 * on either side yields the other argument.
	 */
	private final <T> T pickLonger(T val1, T val2) {
		if (val1 == null) {
			return val2;
		}
		if (val2 == null) {
			return val1;
		}
		return val1.toString().length() > val2.toString().length() ? val1 : val2;
	}

	@Override
	public String toString() {
		// Rebuilds the whole summary on every call, including summaryBean and separatorLength.
		return createSummary();
	}

}
