/*
 * Formats byte counts with units scaled by 1024. format accepts the boxed integral types only:
 * null or negative values give the invalid marker, and any other type is rendered with toString.
 * formatFloat does the same for a float and also handles amounts between zero and one. Both reset
 * and reuse one StringBuilder field, so calls on the same instance share that buffer.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;

public class BytesFormatter extends Formatter {
	private static final boolean shortUnits = true;
	private final StringBuilder buffer = new StringBuilder();

	public BytesFormatter() {
		this(null);
	}
	
	public BytesFormatter(String invalidMarker) {
		super(null, true, invalidMarker);
	}

	@Override
	public String format(final Object value) {
		// The one-argument form uses the compact unit labels.
		return format(value, true);
	}
	
	@Override
	public String format(final Object value, final boolean compact) {
		if (value == null) {
			return getInvalidMarker();
		}
		// Float and Double values skip this branch and are rendered with toString.
		if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
			final long bytes = ((Number) value).longValue();
			if (bytes < 0) {
				return getInvalidMarker();
			}
			String timeBaseZ;
			String timeBaseK;
			String timeBaseM;
			String timeBaseG;
			if (compact) {
				timeBaseG = "GB";
				timeBaseM = "MB";
				timeBaseK = "KB";
			} else {
				timeBaseG = "GByte";
				timeBaseM = "MByte";
				timeBaseK = "KByte";
			}
			timeBaseZ = "Bytes";

			buffer.setLength(0);
			// 1024 * 1024 * 1024 is 1073741824, which still fits in an int. For example, 1536
			// bytes reaches the KB branch and passes 1.5 to FORMAT_DECIMAL.
			if (bytes >= 1024 * 1024 * 1024) {
				buffer.append(TableColumnComponent.FORMAT_DECIMAL.format(Float.valueOf(bytes / (1024.0f * 1024.0f * 1024.0f)))).append(" ").append(timeBaseG);
				return buffer.toString();
			} else if (bytes >= 1024 * 1024) {
				buffer.append(TableColumnComponent.FORMAT_DECIMAL.format(Float.valueOf(bytes / (1024.0f * 1024.0f)))).append(" ").append(timeBaseM);
				return buffer.toString();
			} else if (bytes >= 1024) {
				buffer.append(TableColumnComponent.FORMAT_DECIMAL.format(Float.valueOf(bytes / 1024.0f))).append(" ").append(timeBaseK);
				return buffer.toString();
			} else {
				// Counts below 1024 skip the decimal format, so 512 becomes "512 Bytes".
				return new StringBuilder().append(bytes).append(" ").append(timeBaseZ).toString();
			}
		}

		return value.toString();
	}
	
	public String formatFloat(final float bytes, final boolean compact) {
		if (bytes < 0) {
			return getInvalidMarker();
		}
		String timeBaseZ;
		String timeBaseK;
		String timeBaseM;
		String timeBaseG;
		if (compact) {
			timeBaseG = "GB";
			timeBaseM = "MB";
			timeBaseK = "KB";
		} else {
			timeBaseG = "GByte";
			timeBaseM = "MByte";
			timeBaseK = "KByte";
		}
		timeBaseZ = "Bytes";

		buffer.setLength(0);
		// The same thresholds as format, applied to a float.
		if (bytes >= 1024 * 1024 * 1024) {
			buffer.append(TableColumnComponent.FORMAT_DECIMAL.format(Float.valueOf(bytes / (1024.0f * 1024.0f * 1024.0f)))).append(" ").append(timeBaseG);
			return buffer.toString();
		} else if (bytes >= 1024 * 1024) {
			buffer.append(TableColumnComponent.FORMAT_DECIMAL.format(Float.valueOf(bytes / (1024.0f * 1024.0f)))).append(" ").append(timeBaseM);
			return buffer.toString();
		} else if (bytes >= 1024) {
			buffer.append(TableColumnComponent.FORMAT_DECIMAL.format(Float.valueOf(bytes / 1024.0f))).append(" ").append(timeBaseK);
			return buffer.toString();
		} else  if (bytes == 0 || bytes >= 1){
			return new StringBuilder().append((long)bytes).append(" ").append(timeBaseZ).toString();
		} else {
			buffer.append(TableColumnComponent.FORMAT_DECIMAL.format(Float.valueOf(bytes))).append(" ").append(timeBaseZ);
			return buffer.toString();
		}
	}
}
