/*
 * Checks that an ErrorCatchingEventBus passes a subscriber's Error to the custom error handler
 * instead of letting it escape post. It also checks that events with no subscriber are kept by the
 * unhandled messages handler until they are fetched.
 */
package com.dynatrace.diagnostics.sdk.eventbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ErrorCatchingEventBusTest {

	public static class StringSubscriber {
		@Subscribe
		public void onString(String message) {
			throw new AssertionError("broken subscriber: " + message);
		}
	}

	@Test
	void errorsOfSubscribersAreHandledAndDeadEventsStored() {
		final List<Error> errors = new ArrayList<Error>();
		StoringUnhandledMessagesHandler unhandled = new StoringUnhandledMessagesHandler();
		ErrorCatchingEventBus bus = new ErrorCatchingEventBus.Builder().withCustomErrorHandler(errors::add)
			.withCustomUnhandledMessagesHandler(unhandled).build();
		bus.register(new StringSubscriber());

		// The subscriber's AssertionError goes to the error handler, so post returns normally.
		bus.post("hello");
		// No subscriber takes Integer, so this event ends up with the unhandled messages handler.
		bus.post(Integer.valueOf(42));
		assertEquals(Arrays.<Object> asList(Integer.valueOf(42)), unhandled.getAndResetUnhandledMessages());
		// Fetching the stored messages also empties the store, so a second fetch returns nothing.
		assertTrue(unhandled.getAndResetUnhandledMessages().isEmpty());
		assertEquals(1, errors.size());
	}
}
