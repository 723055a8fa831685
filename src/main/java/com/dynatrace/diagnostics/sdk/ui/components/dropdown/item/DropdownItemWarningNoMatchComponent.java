package com.dynatrace.diagnostics.sdk.ui.components.dropdown.item;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;

import org.eclipse.swt.widgets.Composite;

/**
 * This is a warning component indicating that the search filter didn't match
 * any of the search items.
 *
 * @param <T>
 *            A class of value this item warning component holds
 */
public final class DropdownItemWarningNoMatchComponent<T> extends AbstractDropdownItemWarningComponent<T> {

	/*****************************************************************************
	 * Public lifecycle methods
	 ****************************************************************************/

	public DropdownItemWarningNoMatchComponent(Composite composite) {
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
		this.getText().setText(Messages.DropdownItemWarningNoMatchComponent_STRING_SEARCH_DOESNT_MATCH);
	}

}
