/*
 * Wires each partition type to a damager-repairer: default text is rescanned by CodeScanner for
 * keywords, while comment and string partitions are painted in one color each. Scanners are built
 * lazily on first use and then reused, and their colors come from the ColorManager passed in,
 * which the viewer disposes.
 */
package com.dynatrace.diagnostics.sdk.ui.components.source;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

class SourceCodeViewerConfiguration extends SourceViewerConfiguration {
	
	private final ColorManager colorManager;
	
	private final String[] keywords;
	
	private CodeScanner codeScanner;
	
	private RuleBasedScanner commentScanner;
	
	private RuleBasedScanner stringScanner;
	
	public SourceCodeViewerConfiguration(final ColorManager colorManager, final String[] keywords) {
		super();
		this.colorManager = colorManager;
		this.keywords = keywords;
	}
	
	@Override
	public String[] getConfiguredContentTypes(final ISourceViewer sourceViewer) {
		return new String[] { IDocument.DEFAULT_CONTENT_TYPE, SourceCodeViewer.COMMENT_TYPE };
	}
	
	@Override
	public IPresentationReconciler getPresentationReconciler(final ISourceViewer sourceViewer) {
		final PresentationReconciler reconciler = new PresentationReconciler();
		// One DefaultDamagerRepairer serves as both damager and repairer for its type, so the
		// region marked as changed is recolored by the same scanner.
		final DefaultDamagerRepairer dr = new DefaultDamagerRepairer(this.getCodeScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		final DefaultDamagerRepairer ndr = new DefaultDamagerRepairer(this.getCommentScanner());
		reconciler.setDamager(ndr, SourceCodeViewer.COMMENT_TYPE);
		reconciler.setRepairer(ndr, SourceCodeViewer.COMMENT_TYPE);
		final DefaultDamagerRepairer sdr = new DefaultDamagerRepairer(this.getStringScanner());
		reconciler.setDamager(sdr, SourceCodeViewer.STRING_TYPE);
		reconciler.setRepairer(sdr, SourceCodeViewer.STRING_TYPE);
		return reconciler;
	}
	
	private ITokenScanner getCodeScanner() {
		// Built once; later reconciler requests reuse this scanner and its tokens.
		if (this.codeScanner == null) {
			this.codeScanner = new CodeScanner(colorManager, keywords);
		}
		return this.codeScanner;
	}
	
	private ITokenScanner getCommentScanner() {
		if (this.commentScanner == null) {
			// With no rules set, every character of a comment partition returns this default
			// token, so the whole comment gets one color.
			this.commentScanner = new RuleBasedScanner();
			final Token token = new Token(new TextAttribute(this.colorManager.getColor(ColorConstants.COMMENT)));
			this.commentScanner.setDefaultReturnToken(token);
		}
		return this.commentScanner;
	}
	
	private ITokenScanner getStringScanner() {
		if (this.stringScanner == null) {
			this.stringScanner = new RuleBasedScanner();
			// As with comments, no rules are set, so each string partition is painted uniformly in
			// the string color.
			final Token token = new Token(new TextAttribute(this.colorManager.getColor(ColorConstants.STRING)));
			this.stringScanner.setDefaultReturnToken(token);
		}
		return this.stringScanner;
	}
}
