/*
 * Lists font style combinations; FontUtil maps only BOLD, ITALIC, NORMAL and BOLD_ITALIC to SWT
 * bits.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

public enum FontStyle {
  BOLD,
  ITALIC,
  NORMAL,
  UNDERLINE,
  BOLD_ITALIC,
  BOLD_UNDERLINE,
  BOLD_ITALIC_UNDERLINE,
  ITALIC_UNDERLINE;
}
