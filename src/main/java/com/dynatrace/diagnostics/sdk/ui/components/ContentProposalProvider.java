/*
 * Attaches a fixed list of string proposals to a Text, Combo or StyledText as a JFace
 * content-assist popup, and also acts as the popup's label provider. Each constructor wraps the
 * widget in a ContentProposalAdapter that opens on Ctrl+Space or when any ASCII letter is typed.
 * On each request, getProposals filters the stored array with the current MatchMode,
 * case-insensitively, against each proposal's label. Accepting a proposal replaces the widget's
 * whole contents. The stored array is empty until setProposals is called, so no proposals appear
 * before that.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;

import java.util.ArrayList;

import org.eclipse.jface.bindings.keys.IKeyLookup;
import org.eclipse.jface.bindings.keys.KeyLookupFactory;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ComboContentAdapter;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

public class ContentProposalProvider implements IContentProposalProvider, ILabelProvider {
	public enum MatchMode {
		/**
		 * starts requires the label to begin with the typed text, while contains accepts it
		 * anywhere; typed "ver" matches label "Server" only under contains.
		 */
		starts(new StartsMatch()), 
		contains(new ContainsMatch());

		private static class StartsMatch implements Matcher {
			public boolean matches(String contents, String pattern) {
				return contents.startsWith(pattern);
			}
		}
		
		private static class ContainsMatch implements Matcher {
			public boolean matches(String contents, String pattern) {
				return contents.contains(pattern);
			}			
		}

		private static interface Matcher {
			public boolean matches(String contents, String pattern);
		}

		private final Matcher matcher;

		MatchMode(Matcher matcher) {
			this.matcher = matcher;
		}

		boolean match(String contents, String pattern) {
			return matcher.matches(contents, pattern);
		}
	}
	
	/**
	 * Read on every getProposals call, so a change affects the next popup without rebuilding the
	 * adapter.
	 */
	public void setMatchMode(MatchMode mode) {
		matchMode = mode;
	}
	/**
	 * content is what gets inserted into the widget, while label is what is displayed and what
	 * matching compares against; the one-argument constructor uses content for both.
	 */
	public static class ContentProposal implements IContentProposal {
		private String content;
		private String label;
		private String description;
		/**
		 * Image key, resolved through ImageManager in getImage(Object); null means the proposal
		 * shows no icon.
		 */
		private String image;

		public ContentProposal(String content) {
			this.content = content;
			this.label = content;
		}

		public ContentProposal(String content, String label) {
			this.content = content;
			this.label = label;
		}

		public void setImage(String image) {
			this.image = image;
		}
		
		public String getImage() {
			return image;
		}

		public String getContent() {
			return content;
		}

		/**
		 * Part of the IContentProposal contract: the caret goes to offset 0 of the inserted
		 * content.
		 */
		public int getCursorPosition() {
			return 0;
		}

		public String getLabel() {
			return label;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * Only content and label take part in hashing and equality, so two proposals that differ
		 * only in description or image are equal.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((content == null) ? 0 : content.hashCode());
			result = prime * result + ((label == null) ? 0 : label.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			ContentProposal other = (ContentProposal) obj;
			if (content == null) {
				if (other.content != null) {
					return false;
				}
			} else if (!content.equals(other.content)) {
				return false;
			}
			if (label == null) {
				if (other.label != null) {
					return false;
				}
			} else if (!label.equals(other.label)) {
				return false;
			}
			return true;
		}
	}

	/**
	 * The provider is not returned, so the caller cannot later change the proposals or add
	 * listeners to it.
	 */
	public static void create(Text text, ContentProposal[] proposals) {
		create(text, proposals, MatchMode.contains);
	}
	
	public static void create(Text text, ContentProposal[] proposals, MatchMode matchMode) {
		ContentProposalProvider proposalsProvider = new ContentProposalProvider(text);
		proposalsProvider.setMatchMode(matchMode);
		proposalsProvider.setProposals(proposals);
	}

	private ContentProposalAdapter adapter;

	/**
	 * getActivationKeyStroke and getAutoActivationChars are overridable and run inside the
	 * constructor, so a subclass override runs before that subclass's fields are initialised.
	 */
	public ContentProposalProvider(Text text) {
		adapter = new ContentProposalAdapter(text, new TextContentAdapter(), this, getActivationKeyStroke(),
				getAutoActivationChars());
		applyDefaults();
	}

	public ContentProposalProvider(Combo combo) {
		adapter = new ContentProposalAdapter(combo, new ComboContentAdapter(), this, getActivationKeyStroke(),
				getAutoActivationChars());
		applyDefaults();
	}

	public ContentProposalProvider(StyledText text) {
		adapter = new ContentProposalAdapter(text, new StyledTextContentAdapter(), this, getActivationKeyStroke(),
				getAutoActivationChars());
		applyDefaults();
	}

	/**
	 * FILTER_NONE leaves all filtering to getProposals, PROPOSAL_REPLACE overwrites the whole
	 * widget text, and key propagation lets typed keys keep reaching the widget while the popup is
	 * open.
	 */
	protected void applyDefaults() {
		adapter.setLabelProvider(this);
		adapter.setPropagateKeys(true);
		adapter.setFilterStyle(ContentProposalAdapter.FILTER_NONE);
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	public boolean isProposalPopupOpen() {
		return adapter.isProposalPopupOpen();
	}

	/**
	 * 52 characters, a to z followed by A to Z; digits, spaces and punctuation do not auto-open
	 * the popup.
	 */
	private static final char[] autoActivationChars = createLetters();

	private static char[] createLetters() {
		char[] letters = new char[26 + 26];
		int idx = 0;
		for (char c = 'a'; c <= 'z'; ++c) {
			letters[idx++] = c;
		}
		for (char c = 'A'; c <= 'Z'; ++c) {
			letters[idx++] = c;
		}
		return letters;
	}

	protected char[] getAutoActivationChars() {
		return autoActivationChars;
	}

	protected KeyStroke getActivationKeyStroke() {
		return getDefaultActivationKeyStroke();
	}

	public void enable() {
		adapter.setEnabled(true);
	}

	public void disable() {
		adapter.setEnabled(false);
	}

	/**
	 * Builds Ctrl+Space from formal key names through the platform key lookup.
	 */
	public static KeyStroke getDefaultActivationKeyStroke() {
		IKeyLookup lookup = KeyLookupFactory.getDefault();
		int spacekey = lookup.formalKeyLookup("SPACE");
		return KeyStroke.getInstance(lookup.formalModifierLookup("CTRL"), spacekey);
	}

	/**
	 * position is ignored and the whole widget text is the filter. Matching proposals come back as
	 * the same instances, in stored order, and the array is empty when none match.
	 */
	public IContentProposal[] getProposals(String contents, int position) {
		ArrayList<IContentProposal> list = new ArrayList<IContentProposal>();
		for (ContentProposal proposal : proposals) {
			if (matches(contents, proposal)) {
				list.add(proposal);
			}
		}
		return list.toArray(new ContentProposal[list.size()]);
	}
	/**
	 * Both sides are lower-cased, so "SER" under starts matches the label "server". The label is
	 * compared, not the inserted content.
	 */
	protected boolean matches(String contents, ContentProposal proposal) {
		return matchMode.match(proposal.getLabel().toLowerCase(), contents.toLowerCase());
	}

	/**
	 * Listeners are not kept, because labels and images never change after creation.
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

	/**
	 * The cast requires every element to be a ContentProposal; any other type throws
	 * ClassCastException.
	 */
	public Image getImage(Object element) {
		String img = ((ContentProposal) element).getImage();
		if (img != null)
			return ImageManager.instance().getImage(img);
		return null;
	}

	public String getText(Object element) {
		return ((ContentProposal) element).getLabel();
	}

	/**
	 * Replaced wholesale by setProposals without copying, so later changes the caller makes to
	 * that array show up in subsequent popups.
	 */
	private ContentProposal[] proposals = new ContentProposal[0];
	private MatchMode matchMode = MatchMode.contains; 


	public void setProposals(ContentProposal[] proposals) {
		this.proposals = proposals;
	}

	public void addContentProposalListener(IContentProposalListener listener) {
		adapter.addContentProposalListener(listener);
	}

	public void removeContentProposalListener(IContentProposalListener listener) {
		adapter.removeContentProposalListener(listener);
	}

}
