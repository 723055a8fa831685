package com.dynatrace.diagnostics.sdk.ui.components.dropdown.item;

import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Base class for individual item warning components. Its content is a
 * {@link #text} element and its image {@link #label}.
 *
 * @param <T>
 *            A type of the item this component belongs to
 */
abstract class AbstractDropdownItemWarningComponent<T> extends AbstractDropdownItemComponent<T> {

	/*****************************************************************************
	 * Component properties
	 ****************************************************************************/

	private static final Logger logger = Logger.getLogger(AbstractDropdownItemWarningComponent.class.getName());

	private final Composite container;
	private final Label label;
	private final StyledText text;

	/*****************************************************************************
	 * Public lifecycle methods
	 ****************************************************************************/

	public AbstractDropdownItemWarningComponent(Composite composite) {
		super();

		if (!UiUtils.check(composite)) {
			logger
				.severe("Item warning component could no be instantiated because its parent Composite is either null or already disposed.");
			throw new IllegalArgumentException();
		}

		// The layout has two columns, the image label and the text, matching the order the two
		// widgets are created below.
		this.container = new Composite(composite, SWT.NONE);
		this.container.setLayout(GridLayoutFactory.fillDefaults()
			.numColumns(2)
			.margins(MARGIN_HORIZONTAL, MARGIN_VERTICAL)
			.create());

		this.label = new Label(this.container, SWT.NONE);
		this.label.setLayoutData(GridDataFactory.swtDefaults().create());

		this.text = new StyledText(this.container, SWT.NONE);
		this.text.setLayoutData(GridDataFactory.swtDefaults().grab(true, false).create());
		// Disabled and non-editable so the text cannot be focused, selected or typed into; a null
		// cursor keeps the default arrow instead of the text cursor.
		this.text.setEnabled(false);
		this.text.setEditable(false);
		this.text.setCursor(null);

		// Runs after label and text exist, so subclasses can fill them through getLabel() and
		// getText().
		this.createContent(this.container);
	}

	/*****************************************************************************
	 * Protected methods
	 ****************************************************************************/

	/**
	 * Creates content of this item warning component.
	 *
	 * @param composite
	 *            Higher parent composite
	 */
	protected abstract void createContent(Composite composite);

	/**
	 * Gets image {@link Label}.
	 *
	 * @return Image {@link Label}.
	 */
	protected final Label getLabel() {
		return this.label;
	}

	/*****************************************************************************
	 * Public methods
	 ****************************************************************************/

	/**
	 * Gets {@link StyledText} of this item warning component.
	 *
	 * @return {@link StyledText}.
	 */
	protected final StyledText getText() {
		return this.text;
	}

	/**
	 * Sets text for this item warning component.
	 *
	 * @param value
	 *            Item warning text
	 */
	public final void setText(String value) {
		// Null or empty values are ignored and the previous text is kept, as is a disposed text
		// widget.
		if (UiUtils.check(this.text) && StringUtils.isNotEmpty(value)) {
			this.text.setText(value);
		}
	}

	/*****************************************************************************
	 * Methods from {@link IDropdownItemComponent}
	 ****************************************************************************/

	@Override
	public final Type getType() {
		return Type.WARNING;
	}

	@Override
	public final Control getControl() {
		return this.container;
	}
}
