/*
 * Contract for a summary builder: set the beans, the capture start and the width cap, then call
 * createSummary.
 */
package com.dynatrace.diagnostics.sdk.string;

import java.util.List;

interface RegExStatisticsBuilderInterface {

	void setPerformanceBeans(List<RegExPerformanceBean> performanceBeans);

	void setStatisticsCapturingStart(long statisticsCapturingStart);

	void setMaxValueLength(int maxValueLength);

	String createSummary();
}
