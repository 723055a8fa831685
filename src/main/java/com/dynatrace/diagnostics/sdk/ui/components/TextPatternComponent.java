package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.TextPattern;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Older form of StringMatchPatternComponent, built on TextPattern.
 */
@Deprecated
public class TextPatternComponent {

	private Composite container;
	private Text textField;
	private Combo matchCombo;
	private ComboBoxComponent<TextPattern.MatchType> typeCombo;

	public TextPatternComponent(Composite parent) {
		buildUi(parent);
	}

	private void buildUi(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).margins(0, 0).create());

		// Match combo
		{
			// createMatchCombo() must set typeCombo too, since the other methods read from it.
			matchCombo = createMatchCombo(container);
		}

		// Pattern text
		{
			textField = new Text(container, SWT.BORDER);
			textField.setLayoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false)
					.hint(parent.computeSize(-1, -1).x, -1).create());
			ScaleUtils.tagControlAsScaled(textField);
		}
	}

	/**
	 * Protected so subclasses can supply their own combo; an override must still set typeCombo.
	 */
	protected Combo createMatchCombo(Composite parent) {
		typeCombo = new ComboBoxComponent<TextPattern.MatchType>(parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		for (TextPattern.MatchType op : TextPattern.MatchType.values()) {
			typeCombo.add(op.getDisplayName(), op);
		}
		typeCombo.refresh();
		// Default selection must follow refresh() so the items are there to pick from.
		typeCombo.setDefaultSelectionByValue(TextPattern.DEFAULT_TYPE);
		return typeCombo.getCombo();
	}

	/**
	 * Get the text pattern from the UI elements.
	 * 
	 * @return object representing the text pattern.
	 */
	public TextPattern getTextPattern() {
		return new TextPattern(typeCombo.getSelectionData(), textField.getText());
	}

	/**
	 * Get the root control.
	 * 
	 * @return
	 */
	public Control getControl() {
		return this.container;
	}

	/**
	 * @param enabled
	 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		container.setEnabled(enabled);
		textField.setEnabled(enabled);
		matchCombo.setEnabled(enabled);
	}

	/**
	 * Update the the UI elements with the the data from the given pattern.
	 * 
	 * @param pattern
	 *            - the pattern to represent
	 */
	public void update(TextPattern pattern) {
		// Copy the text from the pattern to the UI
		textField.setText(pattern.getText());
		// Uses the default-selection call to select the pattern's type.
		typeCombo.setDefaultSelectionByValue(pattern.getType());
	}

	public Text getTextControl() {
		return this.textField;
	}

	/**
	 * Save the UI state to the given pattern.
	 * 
	 * @param pattern
	 *            - the pattern to save to
	 */
	public void saveState(TextPattern pattern) {
		// Copy the text from the UI to the pattern
		pattern.setText(textField.getText());
		pattern.setType(typeCombo.getSelectionData());
	}

	public void setFocus() {
		textField.selectAll();
		textField.setFocus();
	}

}
