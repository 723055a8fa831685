package com.dynatrace.diagnostics.sdk.dashboard.reporting;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Defines report types
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class ReportType implements Serializable, Comparable<ReportType> {
	/**
	 * Instances are compared by value only, so equality and hashing survive serialization even
	 * though registered instances are not canonicalized.
	 */
	private static final long serialVersionUID = 1L;

	private String value;

	private boolean isHidden;

	private ReportType(String value) {
		this.value = value;
	}

	private ReportType(String value, boolean isHidden) {
		this.value = value;
		this.isHidden = isHidden;
	}

	boolean isHidden() {
		return isHidden;
	}

	/**
	 * Report in HTML format
	 */
	public static final ReportType HTML = new ReportType("HTML"); //$NON-NLS-1$
	/**
	 * Report in PDF format
	 */
	public static final ReportType PDF = new ReportType("PDF"); //$NON-NLS-1$
	/**
	 * Report in CSV format
	 */
	public static final ReportType CSV = new ReportType("CSV"); //$NON-NLS-1$

	/**
	 * Report in XML format
	 */
	public static final ReportType XML = new ReportType("XML"); //$NON-NLS-1$

	/**
	 * Replaced never, only appended to; volatile covers the reference, not concurrent add() calls
	 * or iteration during registration.
	 */
	private static volatile List<ReportType> registeredTypes = new ArrayList<ReportType>(Arrays.asList(new ReportType[] { HTML, PDF, CSV,
			XML }));

	/**
	 * Returns client MIME type, suited for specified report type
	 */
	public static String mimeType(ReportType type) {
		// Known types are matched by value; unregistered extensions are matched case-insensitively
		// by name, and anything else becomes text/plain. A null type reaches toString() and
		// throws.
		if (HTML.equals(type)) {
			return "text/html"; //$NON-NLS-1$
		} else if (PDF.equals(type)) {
			return "application/pdf"; //$NON-NLS-1$
		} else if (CSV.equals(type)) {
			return "text/csv"; //$NON-NLS-1$
		} else if (XML.equals(type)) {
			return "application/xml";
		} else if ("RTF".equalsIgnoreCase(type.toString())) { //$NON-NLS-1$
			return "application/rtf";
		} else if ("TXT".equalsIgnoreCase(type.toString())) { //$NON-NLS-1$
			return "text/plain";
		} else if ("XLS".equalsIgnoreCase(type.toString())) { //$NON-NLS-1$
			return "application/vnd.ms-excel";
		} else if ("XLSX".equalsIgnoreCase(type.toString())) { //$NON-NLS-1$
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		} else if ("PPT".equalsIgnoreCase(type.toString())) { //$NON-NLS-1$
			return "application/vnd.ms-powerpoint";
		} else if ("DOC".equalsIgnoreCase(type.toString())) { //$NON-NLS-1$
			return "application/msword";
		}

		// for everything else we just map the extension to a plain file ...
		return "text/plain";
	}

	/**
	 * Returns client MIME type, suited for this report type
	 */
	public String mimeType() {
		return mimeType(this);
	}
	
	/**
	 * Returns client MIME type for given string representation of report type
	 * @throws NullPointerException when specified type is null
	 * @throws IllegalArgumentException when type is not registered
	 */
	public static String mimeType(String type) {
		// Throws for names not registered, even if the static overload would map them.
		return mimeType(valueOf(type));
	}

	/**
	 * Registers new report type class with given String value as its name and visible on the GUI
	 * @param value - value of the reportType
	 * @return reportType which was added or the one that was found.
	 */
	public static ReportType registerType(String value) {
		return registerType(value, false);
	}

	/**
	 * Registers new report type class with given String value as its name
	 * @param value
	 * @param hiddenOnGui if set to true - reportType wont be listed on the dashboard
	 * @return reportType which was added or the one that was found.
	 */
	public static ReportType registerType(String value, boolean hiddenOnGui) {
		// Registering an existing value does not add a duplicate; it overwrites that type's hidden
		// flag with the new argument.
		for (ReportType type : registeredTypes) {
			if (type.value.equals(value)) {
				type.isHidden = hiddenOnGui;
				return type;
			}
		}

		ReportType result = new ReportType(value, hiddenOnGui);
		registeredTypes.add(result);
		return result;
	}

	@Override
	public final String toString() {
		return value;
	}

	/**
	 * Returns value of this report type (e.g. HTML)
	 */
	public final String name() {
		return value;
	}

	public static ReportType[] allValues() {
		return registeredTypes.toArray(new ReportType[registeredTypes.size()]);
	}

	/**
	 * Returns a fresh array in registration order, excluding types marked hidden.
	 */
	public static ReportType[] visibleValues() {
		List<ReportType> values = new ArrayList<ReportType>();
		for (ReportType type : registeredTypes) {
			if (!type.isHidden()) {
				values.add(type);
			}
		}

		return values.toArray(new ReportType[values.size()]);
	}

	@Override
	public boolean equals(Object arg0) {
		if (arg0 instanceof ReportType) {
			ReportType other = (ReportType)arg0;

			return value.equals(other.value);
		}

		return false;
	}

	@Override
	public final int compareTo(ReportType o) {
		return value.compareTo(o.value);
	}

	/**
	 * returns reportType for specified name
	 * @param name
	 * @throws NullPointerException when specified name is null
	 * @throws IllegalArgumentException when name is not registered
	 */
	public static ReportType valueOf(String name) {

		// Lookup is case-sensitive, unlike the extension fallback in mimeType.
		if (name == null) {
			throw new NullPointerException("Name is null");
		}

		for (ReportType type : registeredTypes) {
			if (type.value.equals(name)) {
				return type;
			}
		}

		throw new IllegalArgumentException("There is no reporting type called '" + name + "'"); //$NON-NLS-1$
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	};
}
