/*
 * Checks the text filter of FullFeaturedDataModel over one column of strings. The filter counts
 * matching rows, shrinks size() to them, and can be undone by clearFilter or by empty filter text.
 */
package com.dynatrace.diagnostics.sdk.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dynatrace.diagnostics.sdk.filter.FilterTaskParams;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.ui.components.table.SingleColumnTableConfiguration;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class FullFeaturedDataModelTest {

	/**
	 * Single-column table whose cell value is the row string itself, so the filter matches against
	 * the raw names.
	 */
	private static final class NameTable extends SingleColumnTableConfiguration<String> {
		@Override
		protected Object getValueForObject(String name) {
			return name;
		}

		/**
		 * Copies are created as NameTable, so a copied configuration keeps this column mapping.
		 */
		@Override
		protected AbstractStatefulObject createInstanceForCopy() {
			return new NameTable();
		}
	}

	@Test
	void filtersRowsByTheirColumnTextAndResetsTheFilter() {
		FullFeaturedDataModel<String> model = new FullFeaturedDataModel<String>("names");
		model.setTableConfiguration(new NameTable());
		model.setData(Arrays.asList("Checkout", "Login", "Cart", "checkin"));

		// With the flag false, "check" matches "Checkout" and "checkin" but not "Login" or "Cart",
		// giving 2. With the flag true, "Check" matches only "Checkout", giving 1.
		assertEquals(2, model.applyFilter(new FilterTaskParams("check", false)));
		assertEquals(2, model.size());
		assertEquals(1, model.applyFilter(new FilterTaskParams("Check", true)));
		// Clearing the filter brings back all four rows.
		model.clearFilter();
		assertEquals(4, model.size());
	}

	@Test
	void emptyFilterTextAfterAFilterShowsAllRows() {
		FullFeaturedDataModel<String> model = new FullFeaturedDataModel<String>("names");
		model.setTableConfiguration(new NameTable());
		model.setData(Arrays.asList("Checkout", "Login", "Cart", "checkin"));

		assertEquals(2, model.applyFilter(new FilterTaskParams("check", false)));
		// Empty filter text is not a filter that matches nothing: it restores all four rows.
		model.applyFilter(new FilterTaskParams("", false));
		assertEquals(4, model.size());
	}
}
