package com.dynatrace.diagnostics.sdk.ui.components.details;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * ExtendedTextControl handles large amounts of text in a StyledText.
 * 
 * ExtendedTextControl works by splitting the text into pages and navigate through it using self-made navigation elements
 * 
 */
public class ExtendedTextControl extends StyledText {
	/**
	 * text displayed on the pages
	 */
	private String text;
	/**
	 * the actual pages the text is split into
	 */
	private String[] pages = new String[0];
	/**
	 * Sorted style ranges per page; null until ranges are applied after a setText call.
	 */
	private StyleRange[][] pageStyleRanges = new StyleRange[0][];
	private int currentPage;
	/**
	 * navigation elements
	 */
	private final Composite navigationContainer;
	private final Label pageOverviewLabel;
	private final Label previousPageArrow;
	private final Label nextPageArrow;
	/**
	 * maximum character amount for each page
	 */
	private int pageLimit = 1000;
	/**
	 * if true the text is broken up only at line endings (otherwise the text is broken at whitespace)
	 */
	private boolean breakOnlyNewline = false;
	/**
	 * Unsorted style ranges collected per page; the list holds one entry per page and is rebuilt
	 * by setText.
	 */
	private final List<List<StyleRange>> pageRanges = new ArrayList<List<StyleRange>>(pages.length);

	/**
	 * Creates/Sets the Parent for the actual StyledText control with the given parent as the owner of the newly created wrapper Composite.
	 * 
	 * @param parent
	 *            the parent of the new wrapper
	 * @return the new wrapper Composite
	 */
	private static Composite createWrapper(Composite parent) {
		Composite wrapper = new Composite(parent, SWT.NONE);
		GridLayout wrapperLayout = new GridLayout(1, false);
		wrapperLayout.marginHeight = 0;
		wrapperLayout.marginWidth = 0;
		wrapperLayout.horizontalSpacing = 0;
		wrapperLayout.verticalSpacing = 0;
		wrapper.setLayout(wrapperLayout);
		// This empty child must stay at index 0, because the constructor finds the navigation
		// container by that index.
		new Composite(wrapper, SWT.NONE);// intermediate wrapper that is later used as container for navigation elements (index 0)
		return wrapper;
	}

	/**
	 * Creates a new ExtendedTextControl inside a wrapper Composite created under the given parent.
	 * 
	 * @param parent
	 *            the parent of the new instance
	 * @param style
	 *            the style of the new instance
	 */
	public ExtendedTextControl(Composite parent, int style) {
		// The StyledText sits inside its own wrapper, below the navigation container that shares
		// the wrapper.
		super(createWrapper(parent), style);
		super.setLayoutData(new GridData(GridData.FILL_BOTH));

		Color background = getBackground();

		this.getParent().setBackground(background);

		navigationContainer = (Composite) this.getParent().getChildren()[0];
		navigationContainer.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		GridLayout pageNavigatorLayout = new GridLayout(3, false);
		pageNavigatorLayout.marginHeight = 0;
		pageNavigatorLayout.marginWidth = 0;
		pageNavigatorLayout.horizontalSpacing = 0;
		pageNavigatorLayout.verticalSpacing = 0;
		navigationContainer.setLayout(pageNavigatorLayout);
		navigationContainer.setBackground(background);

		pageOverviewLabel = new Label(navigationContainer, SWT.NONE);
		pageOverviewLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		pageOverviewLabel.setBackground(background);
		pageOverviewLabel.setAlignment(SWT.RIGHT);

		ImageManager im = ImageManager.instance();

		previousPageArrow = new Label(navigationContainer, SWT.NONE);
		previousPageArrow.setImage(im.getImage("arrowleft.gif")); //$NON-NLS-1$
		previousPageArrow.setBackground(background);

		nextPageArrow = new Label(navigationContainer, SWT.NONE);
		nextPageArrow.setImage(im.getImage("arrowright.gif")); //$NON-NLS-1$
		nextPageArrow.setBackground(background);

		previousPageArrow.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Pages are 0-based here; the arrows stay within 0 to pages.length - 1.
				if (currentPage > 0) {
					selectPage(currentPage - 1);
				}
			}
		});
		nextPageArrow.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (currentPage < pages.length - 1) {
					selectPage(currentPage + 1);
				}
			}
		});
	}

	/**
	 * Breaks a {@linkplain String} into multiple Strings and returns them as a {@linkplain String} array, in accordance with the page limit.
	 * <p>
	 * If no suitable whitespace is found within the last 100 characters before the page limit, the page is simply filled up to the limit.
	 * <p>
	 * Only breaks the text at whitespace if {@link #breakOnlyNewline} is false, or the whitespace is linefeed or carriage return.
	 * 
	 * @param text
	 *            the string to be split into pages
	 * @return the pages
	 */
	private String[] splitIntoPages(String text) {
		final int textPageLimit = getTextPageLimit();

		// short circuit is required
		if (text.length() <= textPageLimit) {
			return new String[] { text };
		}

		ArrayList<String> pages = new ArrayList<String>(text.length() / textPageLimit + 1);
		int windowSize = 100;
		int beg = 0;
		int end = Math.min(text.length(), textPageLimit);
		while (beg < text.length()) {
			if (end < text.length()) {
				// search backwards from the page end for a whitespace to break at
				for (int i = 1; i <= windowSize && end - i > beg; i++) {
					int c = text.codePointAt(end - i);
					if (Character.isWhitespace(c)) {
						if (!breakOnlyNewline || c == '\r' || c == '\n') {
							// The break moves to just after the whitespace, so it ends the page.
							// E.g. limit 1000 with a space at index 995 gives i = 5 and end = 996.
							end -= i - 1;
							break;
						}
					}
				}
			}
			pages.add(text.substring(beg, end));
			beg = end;
			// The next page starts where this one ended, so pages are back to back and joined
			// again they give the original text.
			end = Math.min(text.length(), end + textPageLimit);
		}
		return pages.toArray(new String[pages.size()]);
	}

	/**
	 * Sets the text of the receiver, splits it into pages and shows the first page. Existing style ranges are discarded.
	 * 
	 * @param text
	 *            the text to be set
	 * 
	 * @exception IllegalArgumentException
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT when the text is null</li>
	 *                </ul>
	 */
	@Override
	public void setText(String text) {
		checkWidget();
		if (text == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		this.text = text;
		this.pages = splitIntoPages(text);
		// Setting null here discards the sorted ranges, so selectPage does not apply ranges of the
		// old text.
		pageStyleRanges = null;
		pageRanges.clear();
		for (int i = 0; i < pages.length; i++) {
			pageRanges.add(new ArrayList<StyleRange>());
		}
		// splitIntoPages always returns at least one page, so the else branch is never reached
		// from here.
		if (pages.length > 0) {
			selectPage(0);
		} else {
			super.setText(""); //$NON-NLS-1$
			previousPageArrow.setToolTipText(""); //$NON-NLS-1$
			previousPageArrow.setEnabled(false);
			pageOverviewLabel.setToolTipText(""); //$NON-NLS-1$
			pageOverviewLabel.setEnabled(false);
			nextPageArrow.setToolTipText(""); //$NON-NLS-1$
			nextPageArrow.setEnabled(false);
		}
	}

	/**
	 * Returns the whole text of the widget over all pages, or null if it has never been set.
	 * 
	 * @return a <code>String</code> containing the text of the widget
	 */
	@Override
	public String getText() {
		checkWidget();
		return text;
	}

	/**
	 * Call to select a page in the StyledText.
	 * <p>
	 * This page will be displayed until a new selection is made.
	 * </p>
	 * 
	 * @param page
	 *            the index of the page, starting at 0
	 * 
	 * @exception IllegalArgumentException
	 *                is thrown if the page is less than 0 or bigger than {@link #getPageCount()} - 1
	 */
	public void selectPage(int page) {
		checkWidget();
		if (page < 0 || page >= pages.length) {
			throw new IllegalArgumentException(String.format("Invalid Page specified: %d - max %d.", page, pages.length)); //$NON-NLS-1$
		}

		currentPage = page;

		// The label shows 1-based numbers, e.g. index 0 of 3 pages shows as page 1 of 3.
		pageOverviewLabel.setText(TextUtils.merge(Messages.ExtendedTextControl_LABEL_DETAILS_PAGE_OVERVIEW, currentPage + 1, pages.length));

		if (currentPage > 0) {
			previousPageArrow.setEnabled(true);
			previousPageArrow.setToolTipText(TextUtils.merge(Messages.ExtendedTextControl_TOOLTIP_DETAILS_GOTO_PAGE, currentPage, pages.length));
		} else {
			previousPageArrow.setEnabled(false);
			previousPageArrow.setToolTipText(""); //$NON-NLS-1$
		}

		if (currentPage < pages.length - 1) {
			nextPageArrow.setEnabled(true);
			nextPageArrow.setToolTipText(TextUtils.merge(Messages.ExtendedTextControl_TOOLTIP_DETAILS_GOTO_PAGE, currentPage + 2, pages.length));
		} else {
			nextPageArrow.setEnabled(false);
			nextPageArrow.setToolTipText(""); //$NON-NLS-1$
		}

		super.setText(pages[currentPage]);
		if (pageStyleRanges != null) {
			super.setStyleRanges(pageStyleRanges[currentPage]);
		}
	}

	/**
	 * Returns the number of pages this ExtendedTextControl has.
	 * 
	 * @return the number of pages
	 */
	public int getPageCount() {
		return pages.length;
	}

	/**
	 * Sets the layout data of the wrapper Composite.
	 * 
	 * @param layoutData
	 *            the new layout data for the receiver.
	 */
	@Override
	public void setLayoutData(Object layoutData) {
		// Layout data goes to the wrapper, so the parent lays out the wrapper with the navigator
		// and the text together.
		this.getParent().setLayoutData(layoutData);
	}

	/**
	 * Sets the background color of this control, its wrapper and the navigation elements.
	 * 
	 * @param background
	 *            the new background color of the control
	 */
	@Override
	public void setBackground(Color background) {
		super.setBackground(background);
		this.getParent().setBackground(background);
		this.navigationContainer.setBackground(background);
		this.pageOverviewLabel.setBackground(background);
		this.previousPageArrow.setBackground(background);
		this.nextPageArrow.setBackground(background);
	}

	/**
	 * Sets the foreground color of this control, its wrapper and the navigation elements.
	 * 
	 * @param foreground
	 *            the new foreground color of the control
	 */
	@Override
	public void setForeground(Color foreground) {
		super.setForeground(foreground);
		this.getParent().setForeground(foreground);
		this.navigationContainer.setForeground(foreground);
		this.pageOverviewLabel.setForeground(foreground);
		this.previousPageArrow.setForeground(foreground);
		this.nextPageArrow.setForeground(foreground);
	}

	/**
	 * Builds the sorted style range arrays of each page
	 */
	private void applyStyleRanges() {
		if (pageStyleRanges == null) {
			// Made only when missing; its length follows the page count set by the last setText.
			pageStyleRanges = new StyleRange[pages.length][];
		}
		for (int i = 0; i < pageStyleRanges.length; i++) {
			pageStyleRanges[i] = pageRanges.get(i).toArray(new StyleRange[pageRanges.get(i).size()]);
			Arrays.sort(pageStyleRanges[i], new Comparator<StyleRange>() {
				@Override
				public int compare(StyleRange o1, StyleRange o2) {
					// Sorted by start, which the superclass setStyleRanges needs. Subtraction is
					// fine because starts are non-negative offsets within a page.
					return o1.start - o2.start;
				}
			});
		}
	}

	/**
	 * Adds a StyleRange to the StyleRange list of a page. Adjusts start and length to the page, and moves the part reaching into the following page to that page.
	 * 
	 * @param styleRange
	 *            the StyleRange to be added
	 * 
	 * @exception IllegalArgumentException
	 *                is thrown if the StyleRange isn't inside the actual text (out of bounds)
	 */
	private void addStyleRange(StyleRange styleRange) {
		// Turns the absolute offset into a page index and an offset within that page, e.g. start
		// 1500 with pages of 1000 and 900 gives page 1, offset 500.
		int pageIndex = 0;
		while (pageIndex < pages.length && styleRange.start >= pages[pageIndex].length()) {
			styleRange.start -= pages[pageIndex].length();
			pageIndex++;
		}
		if (pageIndex >= pages.length) {
			throw new IllegalArgumentException("range out of bounds."); //$NON-NLS-1$
		}
		// A range reaching past its page is split at each page end it crosses, so every part stays
		// within its own page.
		int overflow = styleRange.start + styleRange.length - pages[pageIndex].length();
		while (overflow > 0) {
			if (pageIndex + 1 >= pages.length) {
				throw new IllegalArgumentException("range out of bounds."); //$NON-NLS-1$
			}
			StyleRange overflowStyleRange = (StyleRange) styleRange.clone();
			overflowStyleRange.start = 0;
			overflowStyleRange.length = overflow;
			styleRange.length -= overflow;
			pageRanges.get(pageIndex).add(styleRange);
			styleRange = overflowStyleRange;
			pageIndex++;
			overflow = styleRange.length - pages[pageIndex].length();
		}
		pageRanges.get(pageIndex).add(styleRange);
	}

	/**
	 * Applies each StyleRange to their pageRanges-lists (and splits the StyleRanges over pages if necessary).
	 * 
	 * @param ranges
	 *            pairs of ints, the first of each pair is the start position of a StyleRange, the second its length; the StyleRanges in the StyleRange array
	 *            are in the same order as the pairs
	 * 
	 * @param styles
	 *            StyleRange[]
	 * 
	 * @exception IllegalArgumentException
	 *                is thrown if a StyleRange isn't inside the actual text (out of bounds)
	 */
	@Override
	public void setStyleRanges(int[] ranges, StyleRange[] styles) {
		for (List<StyleRange> pageStyleRanges : pageRanges) {
			pageStyleRanges.clear();
		}
		int i = 0;
		while (i < ranges.length) {
			// Two ints per style, so pair i/2 belongs to styles[i / 2]. The clone keeps the
			// caller's array unchanged.
			StyleRange styleRange = (StyleRange) styles[i / 2].clone();
			styleRange.start = ranges[i++];
			styleRange.length = ranges[i++];
			addStyleRange(styleRange);
		}
		applyStyleRanges();
		super.setStyleRanges(pageStyleRanges[currentPage]);
	}

	/**
	 * Applies each StyleRange to their pageRanges-lists (and splits the StyleRanges over pages if necessary).
	 * 
	 * @param styles
	 *            StyleRange[]
	 * 
	 * @exception IllegalArgumentException
	 *                is thrown if a StyleRange isn't inside the actual text (out of bounds)
	 */
	@Override
	public void setStyleRanges(StyleRange[] styles) {
		for (List<StyleRange> pageStyleRanges : pageRanges) {
			pageStyleRanges.clear();
		}
		for (StyleRange source : styles) {
			StyleRange styleRange = (StyleRange) source.clone();
			addStyleRange(styleRange);
		}
		applyStyleRanges();
		super.setStyleRanges(pageStyleRanges[currentPage]);
	}

	/**
	 * Adds the StyleRange to the StyleRange lists (pageRanges) of the pages it covers
	 * 
	 * @param styleRange
	 *            StyleRange to be added
	 * 
	 * @exception IllegalArgumentException
	 *                is thrown if the StyleRange isn't inside the actual text (out of bounds)
	 */
	@Override
	@Deprecated
	public void setStyleRange(StyleRange styleRange) {
		// The given range itself is changed and stored, not a clone, and the ranges already added
		// are kept.
		addStyleRange(styleRange);
		applyStyleRanges();
		super.setStyleRanges(pageStyleRanges[currentPage]);
	}

	/**
	 * Not supported by ExtendedTextControl.
	 * 
	 * @param start
	 * @param length
	 * @param ranges
	 * @param styles
	 * 
	 * @exception UnsupportedOperationException
	 *                is thrown at every use of this method
	 */
	@Deprecated
	public void setStyleRanges(int start, int length, int[] ranges, StyleRange[] styles) {
		throw new UnsupportedOperationException("Operation not supported."); //$NON-NLS-1$
	}

	public int getTextPageLimit() {
		return pageLimit;
	}

	/**
	 * Set the text page limit for splitting text into pages
	 * <p>
	 * If a text is set, it is split again, the first page is selected and the style ranges are discarded.
	 * </p>
	 * 
	 * @param pageLimit
	 *            an int containing maximum amount of characters on each page
	 */
	public void setTextPageLimit(int pageLimit) {
		checkWidget();
		// No check is made on the value; zero or a negative limit makes splitIntoPages loop
		// without end or divide by zero.
		this.pageLimit = pageLimit;
		if (text != null) {
			setText(text);
		}
	}

	/**
	 * set whether the text is broken up only at line endings (otherwise the text is broken at whitespaces)
	 * <p>
	 * If a text is set, it is split again, the first page is selected and the style ranges are discarded.
	 * </p>
	 * 
	 * @param breakOnlyNewline
	 */
	public void setBreakOnlyNewline(boolean breakOnlyNewline) {
		checkWidget();
		this.breakOnlyNewline = breakOnlyNewline;
		if (text != null) {
			setText(text);
		}
	}
}
