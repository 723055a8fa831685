/*
 * Formatter whose line prefix is "@" plus a task label held per thread; child threads inherit the
 * label at creation, and a thread without a label prints "@null".
 */
package com.dynatrace.diagnostics.sdk.plugins.logging;

import com.dynatrace.diagnostics.util.modern.logging.SingleLineFormatter;

public class PluginLogFormatter extends SingleLineFormatter {
	private static final InheritableThreadLocal<String> taskLabel = new InheritableThreadLocal<>();

	public void setTaskLabel(String label) {
		taskLabel.set(label);
	}

	public void addPrefix(StringBuilder sb) {
		sb.append("@");
		sb.append(taskLabel.get());
	}

	public String getLabel() {
		return taskLabel.get();
	}
}
