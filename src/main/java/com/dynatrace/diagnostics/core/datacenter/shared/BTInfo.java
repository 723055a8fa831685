/*
 * Carries a business transaction's name, optional splitting values, transaction type, error
 * transaction type and a list of error measures, each paired with a severity. toString prints the
 * name alone or followed by the splittings. getErrorMeasures returns an empty list instead of
 * null.
 */
package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class BTInfo {

	private TransactionType type;
	private ErrorTransactionType errorType;
	private String name;
	private String[] splittings;
	
	private List<ErrorMeasureOccurrenceInfo> errorMeasures;

	/**
	 * Pairs an error measure name with its severity; both are fixed at construction.
	 */
	public static class ErrorMeasureOccurrenceInfo {
		private String errorMeasureName;
		private ErrorEvaluationSeverity errorSeverity;

		public ErrorMeasureOccurrenceInfo(String errorMeasureName, ErrorEvaluationSeverity errorSeverity) {
			this.errorMeasureName = errorMeasureName;
			this.errorSeverity = errorSeverity;
		}

		public String getErrorMeasureName() {
			return errorMeasureName;
		}

		public ErrorEvaluationSeverity getErrorSeverity() {
			return errorSeverity;
		}
	}

	public BTInfo(String name, String[] splittings, TransactionType type, ErrorTransactionType errorType,
			List<ErrorMeasureOccurrenceInfo> errorMeasures) {
		this.name = name;
		this.type = type;
		this.errorType = errorType;
		this.splittings = splittings;
		setErrorMeasures(errorMeasures);
	}

	/**
	 * Leaves every field null; getErrorMeasures still returns a list.
	 */
	public BTInfo() {
		// do nothing
	}

	public TransactionType getType() {
		return type;
	}

	public ErrorTransactionType getErrorType() {
		return errorType;
	}

	/**
	 * True only for TransactionType.error_detection; errorType is not consulted.
	 */
	public boolean isErrorDetected() {
		return type == TransactionType.error_detection;
	}

	public String getName() {
		return name;
	}
	
	public String[] getSplittings() {
		return splittings;
	}

	public void setSplittings(String[] splittings) {
		this.splittings = splittings;
	}

	public void setType(TransactionType type) {
		this.type = type;
	}

	public void setErrorType(ErrorTransactionType errorType) {
		this.errorType = errorType;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		// Name "Checkout" with splittings {"a","b"} prints "Checkout [a, b]"; null or empty
		// splittings print just the name.
		if (splittings == null || splittings.length == 0) {
			return name;
		}

		return name + " " + Arrays.toString(splittings);
	}

	public void setErrorMeasures(List<ErrorMeasureOccurrenceInfo> errorMeasures) {
		this.errorMeasures = errorMeasures;
	}

	public List<ErrorMeasureOccurrenceInfo> getErrorMeasures() {
		if (errorMeasures == null) {
			// The empty list spares callers a null check, but it is immutable, so adding to it
			// throws UnsupportedOperationException.
			return Collections.emptyList();
		}

		return errorMeasures;
	}
}
