package com.dynatrace.diagnostics.sdk;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Using Google Guava event bus all exceptions thrown from methods of subscribers are caught and handled and do not escape from an event bus.
 * However, due to some reason like unavoidable OutOfMemoryError there may be thrown a java.lang.Error if something very severe happen and in
 * that case an error would escape from an event bus.
 * <p>
 * This class is a thin wrapper around Google Guava event bus which catches and handles such errors during event delivery.
 *
 */
public class ErrorCatchingEventBus extends EventBus {

	private static Logger LOGGER = Logger.getLogger(ErrorCatchingEventBus.class.getName());
	
	public static interface ErrorHandler {
		void handle(Error error);
	}
	
	private final ErrorHandler errorHandler;
	
	public static class Builder {
		private ErrorHandler errorHandler;
		private SubscriberExceptionHandler exceptionHandler;
		
		public Builder withCustomErrorHandler(ErrorHandler errorHandler) {
			this.errorHandler = errorHandler;
			return this;
		}
		
		public Builder withCustomExceptionHandler(SubscriberExceptionHandler exceptionHandler) {
			this.exceptionHandler = exceptionHandler;
			return this;
		}
		
		/**
		 * Missing handlers are filled with logging defaults, so the bus never holds a null
		 * handler.
		 */
		public ErrorCatchingEventBus build() {
			if(errorHandler == null) {
				errorHandler = createDefaultErrorHandler();
			}
			if(exceptionHandler == null) {
				exceptionHandler = createDefaultExceptionHandler();
			}
			
			return new ErrorCatchingEventBus(exceptionHandler, errorHandler);
		}
		
		private ErrorHandler createDefaultErrorHandler() {
			return new ErrorHandler() {
				@Override
				public void handle(Error error) {
					LOGGER.log(Level.SEVERE, "Error occured during event handling: ", error);
					// Trips only when assertions are enabled, so test runs fail on an Error while
					// production only logs it.
					assert(false);
				}
			};
		}
		
		private SubscriberExceptionHandler createDefaultExceptionHandler() {
			return new SubscriberExceptionHandler() {
				@Override
				public void handleException(Throwable exception, SubscriberExceptionContext context) {
					StringBuilder sb = new StringBuilder();
					
					sb.append("Exception occured during event handling: ").append(exception).append(", ");
					sb.append("Event: ").append(context.getEvent()).append(", ");
					sb.append("Subscriber: ").append(context.getSubscriber()).append(", ");
					sb.append("Subscriber method: ").append(context.getSubscriberMethod());
					
					LOGGER.log(Level.SEVERE, sb.toString(), exception);
				}
			};
		}
	}
	
	private ErrorCatchingEventBus(SubscriberExceptionHandler exceptionHandler, ErrorHandler errorHandler) {
		super(exceptionHandler);
		this.errorHandler = errorHandler;
	}
	
	@Override
	public void post(Object event) {
		// Only Error is caught here; subscriber exceptions are already routed to the exception
		// handler passed to super.
		try {
			super.post(event);
		}
		catch(Error error) {
			errorHandler.handle(error);
		}
	}

	@Override
	public void register(Object object) {
		super.register(object);
	}
	
	@Override
	public void unregister(Object object) {
		super.unregister(object);
	}
	
}
