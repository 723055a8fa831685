package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.StringMatchPattern;
import com.dynatrace.diagnostics.sdk.string.StringMatch;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;

import java.util.EnumSet;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Combo of StringMatch types plus a text field, read and written as a StringMatchPattern.
 */
public final class StringMatchPatternComponent {

	private Composite container;
	private ComboComponent<StringMatch> matchCombo;
	private Text patternText;
	private EnumSet<StringMatch> allowedMatches;

	public StringMatchPatternComponent(Composite parent) {
		this(parent, EnumSet.allOf(StringMatch.class));
	}

	/**
	 * Set which match types will be available in the combo box.
	 * 
	 * @param parent
	 * @param whitelist
	 */
	public StringMatchPatternComponent(Composite parent, EnumSet<StringMatch> whitelist) {
		// Rejects null; an empty set builds a combo with no items.
		if (whitelist == null)
			throw new IllegalArgumentException("'whitelist' is null.");

		allowedMatches = whitelist;

		buildUi(parent);
	}

	private void buildUi(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).margins(0, 0).create());

		// Match combo
		{
			matchCombo = new ComboComponent<>(container, SWT.DROP_DOWN | SWT.READ_ONLY, false);
			// Sized for every StringMatch value so the list never scrolls, even when the whitelist
			// is shorter.
			matchCombo.setVisibleItemCount(StringMatch.values().length);
			for (StringMatch t : allowedMatches) {
				matchCombo.addItem(t, t.getDisplayName());
			}
			// Default selection is DEFAULT_MATCH even when the whitelist leaves it out;
			// applyItemSet() must come after all items and the default are set.
			matchCombo.setDefaultSelection(StringMatchPattern.DEFAULT_MATCH);
			matchCombo.applyItemSet();
		}

		// Pattern text
		{
			patternText = new Text(container, SWT.BORDER);
			// The width hint is the parent's preferred width at build time, taken before this
			// container is laid out.
			patternText.setLayoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).hint(parent.computeSize(-1, -1).x, -1).create());
			ScaleUtils.tagControlAsScaled(patternText);
		}
	}

	/**
	 * Get the string match pattern from the UI elements.
	 * 
	 * @return object representing the text pattern.
	 */
	public StringMatchPattern getPattern() {
		return new StringMatchPattern(matchCombo.getSelection(), patternText.getText());
	}

	/**
	 * Get the root control.
	 * 
	 * @return
	 */
	public Control getControl() {
		return this.container;
	}

	public Text getControlText() {
		return this.patternText;
	}

	public ComboComponent<StringMatch> getCombo() {
		return this.matchCombo;
	}

	/**
	 * @param enabled
	 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		container.setEnabled(enabled);
		// The inner combo is disabled on its own as well as the container, so its look reflects
		// the state.
		matchCombo.getComboComponent().setEnabled(enabled);
		patternText.setEnabled(enabled);
	}

	/**
	 * Update the the UI elements with the the data from the given pattern.
	 * 
	 * @param pattern
	 *            - the pattern to represent
	 */
	public void update(StringMatchPattern pattern) {
		// The match should be one of the allowed types, or the combo has nothing to select.
		matchCombo.setSelection(pattern.getMatch());

		// Copy the text from the pattern to the UI
		patternText.setText(pattern.getText());
	}

	/**
	 * Save the UI state to the given pattern.
	 * 
	 * @param pattern
	 *            - the pattern to save to
	 */
	public void applyChangesFromUI(StringMatchPattern pattern) {
		pattern.setMatch(matchCombo.getSelection());

		// Copy the text from the UI to the pattern
		pattern.setText(patternText.getText());
	}

	public void setFocus() {
		patternText.selectAll();
		patternText.setFocus();
	}

}
