/*
 * Factory that gives each new stack element the counter id it was built with. Each element lazily
 * keeps one CounterValue per method id in an IntHashMap, and send appends all of them to the
 * caller's list.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

import java.util.ArrayList;

public class CounterValueCountableFactory extends CountableFactory {
	private final short counterId;
	
	public static class CounterValueStackElement extends CountableStackElement {
		
		private final short counterId;
		private final IntHashMap values;
		
		public CounterValueStackElement(short counterId) {
			this.counterId = counterId;
			this.values = new IntHashMap(8, 0.75f);
		}
		
		/**
		 * Repeated calls with the same method id return the same CounterValue, so counts for a
		 * method gather in one object.
		 */
		public CounterValue current(int methodId) {
			CounterValue counterValue = (CounterValue)values.get(methodId);
			if(counterValue == null) {
				counterValue = new CounterValue(counterId, methodId);
				values.put(methodId, counterValue);
			}
			
			return counterValue;
		}
		
		@Override
		public void send(ArrayList list) {
			// Values come out in hash bucket order, not in the order they were created.
			values.appendValuesTo(list);
		}
		
	}
	
	public CounterValueCountableFactory(short counterId) {
		this.counterId = counterId;
	}
	
	@Override
	public CountableStackElement createStackElement() {
		return new CounterValueStackElement(counterId);
	}
}
