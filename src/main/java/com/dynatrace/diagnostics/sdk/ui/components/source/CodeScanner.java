/*
 * Colors text in the default partition: a word equal to one of the keywords gets the bold keyword
 * color, every other character the default code color.
 */
package com.dynatrace.diagnostics.sdk.ui.components.source;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;

class CodeScanner extends RuleBasedScanner {
	
	private Token defaultToken;
	
	private Token keywordToken;
	
	private final String[] keywords;
	
	public CodeScanner(final ColorManager colorManager, final String[] keywords) {
		super();
		this.keywords = keywords;
		this.defaultToken = new Token(new TextAttribute(colorManager.getColor(ColorConstants.CODE_DEFAULT)));
		this.keywordToken = new Token(new TextAttribute(colorManager.getColor(ColorConstants.CODE_KEYWORD), null, SWT.BOLD));
		// Characters no rule matches, such as spaces and punctuation, come back as the default
		// token.
		this.setDefaultReturnToken(this.defaultToken);
		this.createRules();
	}
	
	private void createRules() {
		final List<IRule> rules = new ArrayList<IRule>();
		// A word runs over identifier characters and dots, so with keyword "java" the text
		// "java.util" is one unmatched word and stays default-colored.
		final WordRule keywordRule = new WordRule(new WordDetector(), this.defaultToken);
		for (final String word : keywords) {
			keywordRule.addWord(word, keywordToken);
		}
		rules.add(keywordRule);
		final IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		this.setRules(result);
	}
}
