package com.dynatrace.diagnostics.sdk.eventbus;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * EventBus with proper handling of {@link Error}s and {@link com.google.common.eventbus.Subscribe} methods throwing exceptions.
 * Errors and exceptions are handled via {@link ErrorHandler} and {@link SubscriberExceptionHandler}.
 * By default both are implemented by simply logging an error (and asserting in ErrorHandler).
 *
 * Use builder to construct such eventBus.
 *
 * Provides also a mechanism to handle not-handled events:
 * {@link #replaceUnhandledMessagesHandler(UnhandledMessagesHandler)}
 */
public class ErrorCatchingEventBus extends EventBus {

    private static Logger logger = Logger.getLogger(ErrorCatchingEventBus.class.getName());

    /**
     * A private lock serializes posting against handler replacement, so no event is dispatched
     * while no unhandled-message handler is registered.
     */
    private final Object lock = new Object();
    private final ErrorHandler errorHandler;
    private UnhandledMessagesHandler unhandledMessagesHandler;

    private ErrorCatchingEventBus(SubscriberExceptionHandler exceptionHandler,
                                  ErrorHandler errorHandler,
                                  UnhandledMessagesHandler unhandledMessagesHandler) {
        // Exceptions thrown by subscribers go to this handler; only Errors escape to post and
        // reach errorHandler.
        super(exceptionHandler);
        this.errorHandler = Objects.requireNonNull(errorHandler);
        this.unhandledMessagesHandler = Objects.requireNonNull(unhandledMessagesHandler);
        // The initial handler is subscribed at once, so DeadEvents are caught from the first post.
        register(unhandledMessagesHandler);
    }

    /**
     * Override to catch Errors thrown in event handler
     */
    @Override
    public void post(Object message) {
        try {
            // Posting is serialized across threads; a slow subscriber delays every other poster.
            synchronized (lock) {
                super.post(message);
            }
        } catch (Error err) {
            errorHandler.handle(err);
        }
    }

    /**
     * Expose the method so it can be overridden if needed.
     */
    @Override
    public void register(Object object) {
        super.register(object);
    }

    /**
     * Expose the method so it can be overridden if needed.
     */
    @Override
    public void unregister(Object object) {
        super.unregister(object);
    }

    /**
     * Blocks posting of events while the old handler is removed and the new one
     * is added, in this order. Returns the old handler.
     */
    public UnhandledMessagesHandler replaceUnhandledMessagesHandler(UnhandledMessagesHandler messagesHandler) {
        Objects.requireNonNull(messagesHandler);
        synchronized (lock) {
            UnhandledMessagesHandler oldHandler = this.unhandledMessagesHandler;
            // The old handler is unregistered before the new one is registered, so a DeadEvent is
            // never delivered to both.
            unregister(oldHandler);
            register(messagesHandler);
            // The field is updated inside the lock, so a concurrent replace always unregisters the
            // handler actually registered.
            this.unhandledMessagesHandler = messagesHandler;
            return oldHandler;
        }
    }


    /**
     * Error handler for errors in post()
     */
    public interface ErrorHandler {
        /**
         * Handle only Errors, these are (almost) certainly not recoverable from such as {@link OutOfMemoryError}
         */
        void handle(Error err);
    }

    /**
     * Builder for ErrorCatchingEventBus.
     */
    public static class Builder {

        private ErrorHandler errorHandler;
        private SubscriberExceptionHandler exceptionHandler;
        private UnhandledMessagesHandler unhandledMessagesHandler;

        public Builder withCustomErrorHandler(ErrorHandler errorHandler) {
            this.errorHandler = Objects.requireNonNull(errorHandler);
            return this;
        }

        public Builder withCustomExceptionHandler(SubscriberExceptionHandler exceptionHandler) {
            this.exceptionHandler = Objects.requireNonNull(exceptionHandler);
            return this;
        }

        /**
         * Default is {@link NoOpUnhandledMessagesHandler}
         */
        public Builder withCustomUnhandledMessagesHandler(UnhandledMessagesHandler unhandledMessagesHandler) {
            this.unhandledMessagesHandler = Objects.requireNonNull(unhandledMessagesHandler);
            return this;
        }

        /**
         * Builds an instance of ErrorCatchingEventBus.
         */
        public ErrorCatchingEventBus build() {
            // Get default handlers
            if (errorHandler == null) {
                // Defaults are filled in only for handlers not set explicitly; the with-methods
                // reject null.
                errorHandler = createDefaultErrorHandler();
            }
            if (exceptionHandler == null) {
                exceptionHandler = createDefaultExceptionHandler();
            }
            if (unhandledMessagesHandler == null) {
                unhandledMessagesHandler = createDefaultUnhandledMessagesHandler();
            }
            return new ErrorCatchingEventBus(exceptionHandler, errorHandler, unhandledMessagesHandler);
        }

        /**
         * Logs as an error and asserts
         */
        private ErrorHandler createDefaultErrorHandler() {
            return new ErrorHandler() {

                @Override
                public void handle(Error err) {
                    logger.log(Level.SEVERE, "Error occured during event handling: ", err);
                    // The assertion fails only when assertions are enabled; otherwise the Error is
                    // only logged and posting continues.
                    assert false;
                }
            };
        }

        /**
         * Logs as an error
         */
        private SubscriberExceptionHandler createDefaultExceptionHandler() {
            return new SubscriberExceptionHandler() {

                public void handleException(Throwable exception, SubscriberExceptionContext ctx) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Exception occured during event handling: ").append(exception);
                    sb.append(", Event: ").append(ctx.getEvent());
                    sb.append(", Subscriber: ").append(ctx.getSubscriber());
                    sb.append(", Subscriber method: ").append(ctx.getSubscriberMethod());

                    logger.log(Level.SEVERE, sb.toString(), exception);
                }
            };
        }

        /**
         * Creates a handler that does nothing.
         */
        private UnhandledMessagesHandler createDefaultUnhandledMessagesHandler() {
            return new NoOpUnhandledMessagesHandler();
        }

    }

}
