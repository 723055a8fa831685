package com.dynatrace.diagnostics.sdk.dashboard.nexus;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;

import java.util.Collection;
import java.util.List;

/**
 * This is the dataset passed from master to detail. It holds both the visible rows and the
 * selected path identifiers.
 */
public class NexusSelection {

	/**
	 * Portlet content as shown in the table (also including duplicate rows)
	 */
	private final List<?> selectedRecords;
	
	/**
	 * List of actually selected records (Path intersect Path identifiers)
	 */
	private final Collection<ExtendedPathIdentifier> selectedPathIdentifiers;

	/**
	 * Creates the dataset for the master-detail communication.<br>
	 * 
	 * @param _selectedRecords Portlet content as shown in the table (also including duplicate rows)
	 * @param _selectedPathIdentifiers List of actually selected records
	 */
	public NexusSelection(final List<?> _selectedRecords, final Collection<ExtendedPathIdentifier> _selectedPathIdentifiers) {
		// Both collections are stored by reference, so later changes by the caller are visible
		// through the getters.
		this.selectedRecords = _selectedRecords;
		this.selectedPathIdentifiers = _selectedPathIdentifiers;
	}
	
	/**
	 * @return Portlet content as shown in the table (also including duplicate rows)
	 */
	public List<?> getSelectedRecords() {
		return this.selectedRecords;
	}

	/**
	 * @return the actually selected records (Path intersect Path identifiers)
	 */
	public Collection<ExtendedPathIdentifier> getSelectedPathIdentifiers() {
		return this.selectedPathIdentifiers;
	}
}
