/*
 * Lists the technologies that URI patterns can target. Each one has a display label, a flag for
 * evaluation on the agent, a GUI sort position and one or more TechnologyField values, and the
 * first of those fields is the default. A static TreeSet keyed on guiOrdering lets valuesSorted
 * return the technologies in display order: EntryPoint (1), then Messaging (2), then
 * Http_MobileAdk (100).
 */
package com.dynatrace.diagnostics.global.configuration;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.iterators.ArrayIterator;

public enum Technology {

	@SuppressWarnings("nls")
	Http_MobileAdk(
			com.dynatrace.diagnostics.sdk.string.Messages.URIPattern_Technology_HTTP_ADK,
			true, 100, TechnologyField.HttpUrl
	),
	Messaging(
			com.dynatrace.diagnostics.sdk.string.Messages.URIPattern_Technology_MESSAGING,
			false, 2, TechnologyField.MessagingDestination, TechnologyField.MessagingQueueManager
	),
	EntryPoint(
			com.dynatrace.diagnostics.sdk.string.Messages.URIPattern_Technology_ENTRY_POINT,
			false, 1, TechnologyField.EntrypointClassMethod
	);

	/**
	 * The comparator subtracts the guiOrdering values, which is fine for the small positive values
	 * used here.
	 */
	private static final Comparator<Technology> guiOrderingComparator = new Comparator<Technology>() {
		@Override public int compare(Technology tech1, Technology tech2) {
			return tech1.getGuiOrdering() - tech2.getGuiOrdering();
		}
	};

	/**
	 * Because the TreeSet treats two technologies with equal guiOrdering as duplicates, each
	 * constant needs a distinct ordering value, or one of them would be left out of valuesSorted.
	 */
	private static final Set<Technology> sortedValues = new TreeSet<Technology>(guiOrderingComparator);

	static {
		for (final Technology tech : values()) {
			sortedValues.add(tech);
		}
	}

	private final String label;
	private final boolean evaluatedOnAgent;
	private final TechnologyField[] fields;
	private final int guiOrdering;

	Technology(final String label, final boolean evaluateOnAgent, final int guiOrdering, final TechnologyField... fields) {
		this.label = label;
		this.evaluatedOnAgent = evaluateOnAgent;
		this.guiOrdering = guiOrdering;
		this.fields = fields;
		// The check that at least one field exists runs only when assertions are enabled.
		// getDefaultField depends on it.
		assert fields.length > 0;
	}

	public boolean isEvaluatedOnAgent() {
		return evaluatedOnAgent;
	}

	@SuppressWarnings("nls")
	public String getDisplayName() {
		return label;
	}

	/**
	 * Each call to iterator() returns a new iterator over the fields array, in declaration order.
	 */
	public Iterable<TechnologyField> getFields() {
		return new Iterable<TechnologyField>() {
			@Override
			public Iterator<TechnologyField> iterator() {
				return new ArrayIterator<TechnologyField>(fields);
			}
		};
	}

	public TechnologyField getDefaultField() {
		return fields[0];
	}

	public int getGuiOrdering() {
		return this.guiOrdering;
	}

	public static Iterable<Technology> valuesSorted() {
		return sortedValues;
	}

}
