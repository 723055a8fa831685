package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.sdk.ui.utils.LocalizedServerStringsUtil;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy(value={"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
public class StringTaskResult extends TaskResult {
	// -1 (unknown) is the default and is not treated as success; only 0 succeeds.
	public final static int RESULT_CODE_UNKNOWN = -1;
	public final static int RESULT_CODE_SUCCESS = 0;
	public final static int RESULT_CODE_FAILED = 1;	

	private String string;
	private int resultCode=RESULT_CODE_UNKNOWN;

	public StringTaskResult(String s) {
		// Defaults to failed, not unknown, so a result built from only a message reads as an
		// error.
		this(s, false);
	}

	/**
	 * @param s result text
	 * @param successful true for RESULT_CODE_SUCCESS, false for RESULT_CODE_FAILED
	 */
	public StringTaskResult(String s, boolean successful) {
		this(s, successful ? RESULT_CODE_SUCCESS : RESULT_CODE_FAILED);
	}

	public StringTaskResult(String s, int resultCode) {
		string = s;
		this.resultCode = resultCode;
		// The outcome is derived from resultCode, so the two start in agreement.
		if(!isExecutionSuccessful()) {
			setOutcome(Outcome.failed);
		} else {
			setOutcome(Outcome.success);
		}
	}
	/**
	 * if a localized display string is stored in this task result - then parse this string 
	 * @param specString the string to be parsed, may be <code>null</code>
	 * @return the parsed localized display string, or <code>null</code> if specString was <code>null</code>
	 */
	private synchronized String localize(String specString) {
		if (specString == null)
			return specString;
		if(LocalizedServerStringsUtil.isLocalizedServerString(specString)) {
			String englishString = LocalizedServerStringsUtil.parseLocalizedServerString(specString);
			return englishString;
		}
		return specString;
	}
	public StringTaskResult() {
		super();
	}

	public TaskResultType getTaskResultType() { return TaskResultType.StringResult; }
	
	public String getString() {
		return localize(string);
	}
	/**
	 * returns an english String depending on {@link #string} internal variable. 
	 * Returns <code>string</code> if it is null or not a localized string, otherwise
	 * the (parsed) english string is returned
	 */
	public String getEnglishString() {
		return LocalizedServerStringsUtil.englishify(string);
	}
	
	public void setString(String string) {
		this.string = string;
	}
	/**
	 * Set the result code.
	 * By default, resultCode=-1 (RESULT_CODE_UNKNOWN) is returned as result code.
	 * @param resultCode
	 */
	public void setResultCode(int resultCode) { this.resultCode = resultCode; }
	
	/**
	 * gets the result code of this task.
	 * @return this task's result code.
	 */
	public int getResultCode() { return resultCode; }

	public boolean isExecutionSuccessful() {
		return resultCode == RESULT_CODE_SUCCESS;
	}
	public void setExecutionSuccessful(boolean successful) {
		if(successful) {
			resultCode = RESULT_CODE_SUCCESS;
			setOutcome(Outcome.success);
		} else {
			resultCode = RESULT_CODE_FAILED;
			setOutcome(Outcome.failed);
		}
	}
		
	
}
