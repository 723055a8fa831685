package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.ui;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.components.ContextHelpAreaComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.util.Collection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The page that edits one kind of filter criterion. It is active when the criterion restricts anything, and tells
 * what is wrong with the input through its error message.
 */
public abstract class FilterEditor<T extends AbstractFilterCriterion> {

	/**
	 * The criterion class is used only for the default text in getText.
	 */
	private final Class<T> filterType;
	private boolean active;
	private String errorMessage;

	protected FilterEditor(Class<T> filterType) {
		this.filterType = filterType;
	}

	/** Creates the controls of the page. */
	protected abstract Control createSubContents(Composite parent, ContextHelpAreaComponent contextHelpArea,
			Collection<ExtendedPathIdentifier> pathsRequired, AbstractSourceReference selectedSystemProfile,
			SessionReference[] selectedSessionRefs, TableConfiguration<?> viewTableConfig);

	/**
	 * Disabling the page must not change the criterion the page edits.
	 */
	public abstract void setEnabled(boolean enabled);

	/** Checks the input and sets the error message. */
	protected void validate() {
		// The default finds nothing wrong. Editors that check their input override this and leave
		// a message; null means the input is valid.
		setErrorMessage(null);
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Active means the criterion restricts anything. An inactive page adds no restriction.
	 */
	protected void setActive(boolean active) {
		this.active = active;
	}

	/** @return what is wrong with the input, <code>null</code> if nothing */
	public String getErrorMessage() {
		return errorMessage;
	}

	protected void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/** @return the name of the edited criterion */
	public String getText() {
		// The default is the unqualified class name, without the package.
		return filterType.getSimpleName();
	}
}
