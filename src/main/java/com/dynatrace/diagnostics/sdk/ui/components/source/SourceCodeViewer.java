/*
 * Shows source text read-only in the text font with syntax coloring. setDocument installs a
 * partitioner that splits text into comment and string partitions, which
 * SourceCodeViewerConfiguration then colors; all colors come from one ColorManager, disposed when
 * the parent composite is.
 */
package com.dynatrace.diagnostics.sdk.ui.components.source;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;

public class SourceCodeViewer extends SourceViewer {
	
	/**
	 * Partition type names shared with the configuration, which maps each to its scanner.
	 */
	static final String COMMENT_TYPE = "__comment";
	
	static final String STRING_TYPE = "__string";
	
	private ColorManager colorManager;
	
	private String[] keywords;
	
	public SourceCodeViewer(final Composite parent, final int styles, final String[] keywords) {
		super(parent, null, styles);
		this.getControl().setFont(JFaceResources.getTextFont());
		this.setEditable(false);
		this.colorManager = new ColorManager();
		this.keywords = keywords;
		// Runs after colorManager and keywords are set, because the configuration keeps both.
		callConfigure();
		parent.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent event) {
				colorManager.dispose();
			}
		});
	}
	public final void callConfigure() {
		this.configure(new SourceCodeViewerConfiguration(this.colorManager, this.keywords));
	}
	
	@Override
	public void setDocument(final IDocument document) {
		// A null document skips the partitioner and goes straight to super.
		if (document != null) {
			final FastPartitioner partitioner = new FastPartitioner(createPartitionScanner(), new String[] { COMMENT_TYPE, STRING_TYPE });
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
		}
		super.setDocument(document);
	}
	
	private static IPartitionTokenScanner createPartitionScanner() {
		final Token comment = new Token(COMMENT_TYPE);
		final Token string = new Token(STRING_TYPE);
		final RuleBasedPartitionScanner scanner = new RuleBasedPartitionScanner();
		// Rules are tried in this order at each position, so a quote opens a string before "//"
		// can open a comment: "a//b" stays one string partition, and a backslash escapes the
		// closing quote.
		scanner.setPredicateRules(new IPredicateRule[] { new SingleLineRule("\"", "\"", string, '\\'), new SingleLineRule("'", "'", string, '\\'), new MultiLineRule("/*", "*/", comment), new EndOfLineRule("//", comment) });
		return scanner;
	}
}
