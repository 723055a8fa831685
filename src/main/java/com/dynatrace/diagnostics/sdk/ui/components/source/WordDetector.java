/*
 * Defines word characters for the keyword rule: Java identifier characters plus the dot, so dotted
 * names scan as one word.
 */
package com.dynatrace.diagnostics.sdk.ui.components.source;

import org.eclipse.jface.text.rules.IWordDetector;

class WordDetector implements IWordDetector {

	@Override
	public boolean isWordPart(final char c) {
		return Character.isJavaIdentifierPart(c) || c == '.';
	}
	
	@Override
	public boolean isWordStart(final char c) {
		return Character.isJavaIdentifierStart(c) || c == '.';
	}
}
