package com.dynatrace.diagnostics.sdk.ui.components.dropdown.item;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;

import org.eclipse.swt.widgets.Composite;

/**
 * This is a warning component indicating that the search item list doesn't
 * contain any items so we can't search in them.
 *
 * @param <T>
 *            A class of value this item warning component holds
 */
public final class DropdownItemWarningNoDataComponent<T> extends AbstractDropdownItemWarningComponent<T> {

	/*****************************************************************************
	 * Public lifecycle methods
	 ****************************************************************************/

	public DropdownItemWarningNoDataComponent(Composite composite) {
		super(composite);
	}

	/*****************************************************************************
	 * Methods from {@link AbstractDropdownItemWarningComponent}
	 ****************************************************************************/

	@Override
	protected void createContent(Composite composite) {
		/* Image */
		this.getLabel().setImage(ImageManager.instance().getImage("text_search.png"));

		/* Text */
		this.getText().setText(Messages.DropdownItemWarningNoDataComponent_STRING_SEARCH_NO_DATA);
	}
}
