/*
 * Base for dropdown items that wrap a DropdownItem value and can be selected. The constructor
 * validates its arguments and stores the item and theme. It then builds a two-column container
 * with the interface margins and calls the subclass's createContent to fill it. Subclasses report
 * clicks through notifySelected, which calls every registered listener while holding the listener
 * set's lock. Equality and hash code come from the wrapped item alone.
 */
package com.dynatrace.diagnostics.sdk.ui.components.dropdown.item;

import com.dynatrace.diagnostics.sdk.ui.components.dropdown.DropdownItem;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Abstract dropdown item data component.
 */
abstract class AbstractDropdownItemDataComponent<T> extends AbstractDropdownItemComponent<T> implements
	IDropdownItemDataComponent<T>
{

	/*****************************************************************************
	 * Component properties
	 ****************************************************************************/

	private static final Logger logger = Logger.getLogger(AbstractDropdownItemDataComponent.class.getName());

	/**
	 * Guarded by synchronizing on the set itself. Being a set, it registers a listener that is
	 * added twice only once.
	 */
	private final Set<Listener<T>> listeners;

	/**
	 * May be null, since the constructor does not check it. Both subclasses here fall back to
	 * other colours when it is null.
	 */
	protected final AbstractTheme theme;

	private final Composite container;
	private final DropdownItem<T> item;

	/*****************************************************************************
	 * Public lifecycle methods
	 ****************************************************************************/

	public AbstractDropdownItemDataComponent(Composite composite, DropdownItem<T> item, AbstractTheme theme) {
		super();

		// An empty item text is rejected just like a null item. The theme is allowed to be null.
		if (!UiUtils.check(composite) || item == null || StringUtils.isEmpty(item.getText())) {
			logger.severe("Item data component could not be instantiated because one/some of the provided parameters is/are either null, empty or already disposed.");

			throw new IllegalArgumentException();
		}

		this.listeners = new HashSet<Listener<T>>(1);

		this.item = item;
		this.theme = theme;

		this.container = new Composite(composite, SWT.NONE);
		this.container.setLayout(GridLayoutFactory.fillDefaults()
			.numColumns(2)
			.margins(MARGIN_HORIZONTAL, MARGIN_VERTICAL)
			.create());
		// Forces children to draw with the container's background, so a hover colour set on the
		// container also shows behind the label and the text.
		this.container.setBackgroundMode(SWT.INHERIT_FORCE);

		// Item and theme are assigned before this call because createContent runs inside this
		// constructor and subclasses read them. Subclass fields are not yet initialized at this
		// point. A subclass field that createContent assigns must therefore have no initializer,
		// or that initializer would overwrite it once super returns.
		this.createContent(this.container);
	}

	/*****************************************************************************
	 * Protected methods
	 ****************************************************************************/

	/**
	 * Creates content of this item component.
	 *
	 * @param composite
	 *            Higher parent composite
	 */
	protected abstract void createContent(Composite composite);

	/**
	 * Notifies all {@link Listener} listeners about this item being selected.
	 */
	protected final void notifySelected() {
		synchronized (this.listeners) {
			for (Listener<T> listener : this.listeners) {
				listener.selected(this);
			}
		}
	}

	/*****************************************************************************
	 * Methods from {@link IDropdownItemDataComponent}
	 ****************************************************************************/

	public final void addListener(Listener<T> listener) {
		if (listener != null) {
			synchronized (this.listeners) {
				this.listeners.add(listener);
			}
		}
	}

	public final void removeListener(Listener<T> listener) {
		if (listener != null) {
			synchronized (this.listeners) {
				this.listeners.remove(listener);
			}
		}
	}

	@Override
	public final Type getType() {
		return Type.DATA;
	}

	@Override
	public final Control getControl() {
		return this.container;
	}

	@Override
	public final DropdownItem<T> getItem() {
		return item;
	}

	/*****************************************************************************
	 * Methods overriding those from {@link Object}
	 ****************************************************************************/

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof AbstractDropdownItemDataComponent)) {
			return false;
		}

		AbstractDropdownItemDataComponent<?> that = (AbstractDropdownItemDataComponent<?>) obj;
		// A component of any subclass equals another whose item is equal, for example an asset
		// item and a default item built for equal items.
		return this.getItem().equals(that.getItem());
	}

	@Override
	public final int hashCode() {
		return this.getItem().hashCode();
	}
}
