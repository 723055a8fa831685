package com.dynatrace.diagnostics.global.transactionsampling;

import com.dynatrace.diagnostics.global.AgentTimeCalculator;
import com.dynatrace.diagnostics.global.transactionsampling.api.ApiResolver;
import com.dynatrace.diagnostics.global.transactionsampling.util.SampleExpander;
import com.dynatrace.diagnostics.global.transactionsampling.util.SamplingCorrelationFailedException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * A SampleSequence holds a list of resolved slices and expands them into {@link Sample}s
 * while iterating, each sample applying its changes on top of the previous one.
 */
public final class SampleSequence implements Iterable<Sample> {
	
	public static final Logger log = Logger.getLogger(SampleSequence.class.getName());

	/**
	 * Each sample is expanded from the previous one, so the slices have to be consumed strictly in
	 * order, and every iterator keeps its own last sample.
	 */
	private class ExpandingSampleIterator implements Iterator<Sample> {
		
		private final Iterator<ResolvedSlice> sliceIterator;
		private Sample lastSample = null;
		private boolean exhausted = false;

		private ExpandingSampleIterator() {
			this.sliceIterator = slices.iterator();
		}

		@Override
		public boolean hasNext() {
			// After a correlation failure the iterator reports no more elements, even if slices
			// remain.
			return !this.exhausted && this.sliceIterator.hasNext();
		}

		@Override
		public Sample next() {
			try {
				final ResolvedSlice nextSlice = this.sliceIterator.next();
				// The previous sample is passed so that the expander can rebuild the unchanged
				// part of the stack. On the first call it is null.
				this.lastSample = SampleExpander.expand(nextSlice, this.lastSample, 
					SampleSequence.this.matchableResolver, 
					SampleSequence.this.timeCalculator.ticksToTime(nextSlice.tickCount));
				return this.lastSample;
			} catch (SamplingCorrelationFailedException e) {
				// avoid future calls since iterator will be in undefined state.
				this.exhausted = true;
				throw e;
			}
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("remove is not supported by ExapndingSampleIterator");
		}
	}

	/**
	 * This shared instance has null fields; only isEmpty and iterator handle that, and size throws
	 * on it.
	 */
	public static final SampleSequence EMPTY_SAMPLE_SEQUENCE = new SampleSequence();
	
	private final List<ResolvedSlice> slices;
	private final MethodTable.MatchableResolver matchableResolver;
	private final ApiResolver apiResolver;
	private final AgentTimeCalculator timeCalculator;

	/**
	 * C'tor for emtpy sequence only!
	 * note: don't use the instance returned directly, but use EMPTY_SAMPLE_SEQUENCE instead!.
	 */
	private SampleSequence() {
		this.slices = null;
		this.matchableResolver = null;
		this.apiResolver = null;
		this.timeCalculator = null;
	}
	
	/**
	 * Create a new sequence of samples that apply the changes recorded by each sample on top of each other.
	 * @param slices the resolved slices
	 * @param apiResolver the resolver for APIs
	 * @param timeCalculator converts tick counts to time
	 * @param methodTableSize the size of the matchable resolver
	 */
	public SampleSequence(List<ResolvedSlice> slices, ApiResolver apiResolver, 
			AgentTimeCalculator timeCalculator, int methodTableSize) {
		this.slices = slices;
		// Each sequence builds its own matchable resolver, sized for the method table.
		this.matchableResolver = new MethodTable.MatchableResolver(methodTableSize);
		this.apiResolver = apiResolver;
		this.timeCalculator = timeCalculator;
	}

	public MethodTable.MatchableResolver getMatchableResolver() {
		return this.matchableResolver;
	}

	public ApiResolver getApiResolver() {
		return this.apiResolver;
	}
	
	/**
	 * @return true if sequence contains no elements
	 */
	public boolean isEmpty() {
		return this.slices == null || this.slices.isEmpty();
	}
	
	@Override
	public Iterator<Sample> iterator() {
		// Empty sequences hand out a plain empty iterator, which never touches the null resolver
		// or time calculator.
		return isEmpty() ? Collections.<Sample>emptyList().iterator() : new ExpandingSampleIterator();
	}

	/**
	 * Throws on EMPTY_SAMPLE_SEQUENCE because its slice list is null.
	 */
	public int size() {
		return this.slices.size();
	}
	
}
