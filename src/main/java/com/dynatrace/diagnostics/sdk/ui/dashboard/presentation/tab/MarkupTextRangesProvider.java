package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link MarkupTextRangesProvider} provides the modified text and the ranges (with additional data) 
 * and is used with {@link MarkupUtils#markupText}.
 */
@SuppressWarnings("javadoc")
public final class MarkupTextRangesProvider
{
	private String text;
	private final List<MarkupRange> ranges = new ArrayList<>();
	
	MarkupTextRangesProvider(String text, List<MarkupRange> ranges) {
		this.text = text;
		// The ranges are copied in, so later changes to the caller's list do not affect this
		// provider.
		this.ranges.addAll(ranges);
	}
	
	public String getText()
	{
		return text != null ? text : "";
	}
	
	public List<MarkupRange> getRanges()
	{
		// A new copy is returned each time; changes to it leave the stored ranges unchanged.
		return ranges != null ? new ArrayList<MarkupRange>(ranges) : new ArrayList<MarkupRange>(0);
	}
	
	/**
	 * MarkupRange holds a range to the found text and might have additional link data.
	 */
	public static class MarkupRange {
		private int length;
		private boolean textFlag = true;
		private String link;
		
		private MarkupRange(int length, String link){
			this.length = length;
			this.link = link;
			// A range is a link exactly when it has a non-null link; a text range has getLink()
			// null.
			this.textFlag = link == null;
		}
		
		public static MarkupRange createTextRange(int length) {
			return new MarkupRange(length, null);
		}

		public static MarkupRange createLinkRange(int length, String link) {
			return new MarkupRange(length, link);
		}

		public int getLength() {
			return length;
		}
		
		/**
		 * Sets the length of the text-range.
		 * @param length the new text-range length
		 */
		public void setLength(int length) {
			this.length = length;
		}

		public boolean isText() {
			return textFlag;
		}
		
		public String getLink() {
			return link;
		}
	}
}
