package com.dynatrace.diagnostics.util.modern;

/**
 * A stack frame as data: class, method, file and line, like {@link StackTraceElement} but mutable,
 * so it can be read back from a stream.
 */
public class StackTraceElem {

	private String className;
	private String methodName;
	private String fileName;
	/**
	 * The fields start as null or 0; a line number taken from a StackTraceElement may be negative,
	 * meaning unknown.
	 */
	private int lineNumber;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
}
