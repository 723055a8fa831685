/*
 * Bit flags for task kinds; ALL is ACTION | MONITOR | TASK, that is 1 | 2 | 4 = 7.
 */
package com.dynatrace.diagnostics.scheduling.api;

public class TaskFilter {
	public static final int UNKNOWN = 0;
	public static final int ACTION = 1;
	public static final int MONITOR = 2;
	public static final int TASK = 4;
	public static final int ALL = ACTION | MONITOR | TASK;
}
