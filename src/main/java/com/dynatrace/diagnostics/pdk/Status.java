package com.dynatrace.diagnostics.pdk;

import com.dynatrace.diagnostics.util.ExceptionHelper;

/**
 * The class representing the status of a server plugin invocation.
 */
public final class Status {

	/**
	 * Enumeration of possible status codes 
	 */
	public enum StatusCode {
		
		/**
		 * Everything went fine.
		 */
		Success              (100, 100, "Success"          , "Plugin execution successful"),
		
		/**
		 * The plugin has performed partially succesfully
		 */
		PartialSuccess       (101, 100, "Partial Success"  , "Plugin execution partially successful"),

		/**
		 * The status codes corresponding to an error on the server
		 */
		ErrorDynatraceServer	(200, 200, "Server error"      , "Internal Examplecorp server error"),
		
		/**
		 * The server license is not valid or expired.
		 */
		ErrorLicense			(201, 200, "License error"      , "License does not support plugins"),

		/**
		 * There was something wrong with the plugin internals
		 */
		ErrorInternal        	(300, 300, "Plugin error"       , "Plugin internal error"),
		
        /**
         * The plugin threw an exception.
         */
		ErrorInternalException	(301, 300, "Plugin exception"   , "Plugin caused exception"),
		
        /**
         * We couldn't create some important resource.
         */
     	ErrorInternalResourceUnavailable	(302, 300, "Plugin resource unavailable", "Necessary plugin resource is unavailable"),
     	
        /**
         * The plugin is unauthorized for the attempted operation.
         */
        ErrorInternalUnauthorized			(303, 300, "Plugin unauthorized", "Plugin does not have enough permissions"),
        
        /**
         * The plugin has a configuration issue.
         */
        ErrorInternalConfigurationProblem	(304, 300, "Plugin configuration problem", "Plugin configuration invalid"),
		
        /**
         * The status codes corresponding to an infrastructure error
         */
		ErrorInfrastructure  (400, 400, "Infrastructure error", "Plugin execution failed due to an infrastructural problem"),

    	/**
		 * It seems that the monitored node went down (also for db servers)
		 */
		ErrorInfrastructureUnreachable (401, 400, "Target service unreachable", "Plugin is unable to reach its target service"),
		
    	/**
		 * The plugin is unauthorized - maybe wrong credentials are given
		 */
		ErrorInfrastructureUnauthorized (402, 400, "Permission error", "Plugin does not have enough permissions to communicate with target service"),
		
		/**
		 * The plugin used a protocol that could not be understood by the 
		 * node.
		 */
		ErrorInfrastructureProtocolError (403, 400, "Protocol error", "Plugin protocol error"),
		
		/**
		 * The target service was to slow to respond.
		 */
        ErrorInfrastructureTimeout(404, 400, "Timeout", "Plugin is unable to reach target service due to a timeout"),
		
		/**
		 * The status codes corresponding to a target service error
		 */
		ErrorTargetService  (500, 500, "Target service error", "Target service error"),

		/**
		 * Running the command on the node went wrong (maybe the plugin supports a subset of the remote users' OS)
		 */
        ErrorTargetServiceExecutionFailed(501, 500, "Target service execution failed", "Plugin was unable to execute target service"),
		
		/**
		 * The target service is unauthorized - maybe wrong credentials are given
		 */
		ErrorTargetServiceUnauthorized(502, 500, "Target service unauthorized", "Target service does not have enough permissions"),
		
		/**
		 * Special value for uninitialized behavior
		 */
		Uninitialized(0, 0, "Uninitialized", "Uninitialized");
		
		/**
		 * The status code of this status. Every class of status codes starts with its first digit.
		 */
		private final int code;
		
		/**
		 * The status code of the class of this status 
		 */
		private final int baseCode;
		
		private final String defaultShortMessage;
		
		private final String defaultMessage;

		
		/**
		 * Constructor
		 * 
		 * @param code the code (see {@link #getCode()}) of this status.
		 * @param baseCode the base code (see {@link #getBaseCode()}) of this status.
		 */
		private StatusCode(final int code, final int baseCode, final String defaultShortMessage, final String defaultMessage) {
			// The constructor does not check that baseCode matches code. Each constant passes it
			// by hand as code rounded down to the hundred (304 to 300), and Uninitialized passes 0
			// and 0.
			this.code = code;
			this.baseCode = baseCode;
			this.defaultShortMessage = defaultShortMessage;
			this.defaultMessage = defaultMessage;
		}
		
		/**
		 * Returns the code of this status.
		 * @return the code of this status.
		 */
		public int getCode() {
			return code;
		}
		
		/**
		 * Returns the base code of this status.
		 * @return the base code of this status.
		 */
		public int getBaseCode() {
			// The base code equals the code of the first constant in its class, so
			// ErrorInfrastructureTimeout (404) maps to 400, the code of ErrorInfrastructure.
			// Success and PartialSuccess share 100.
			return baseCode;
		}
		
		/**
		 * Returns the default short message of this status code.
		 * @return the default short message of this status code.
		 */
		public String getDefaultShortMessage() {
			return defaultShortMessage;
		}
		
		/**
		 * Returns the default message of this status code.
		 * @return the default message of this status code.
		 */
		public String getDefaultMessage() {
			return defaultMessage;
		}
		
		/**
		 * Status.toString() relies on this when it concatenates the status code.
		 */
		@Override
		public String toString() {
			return defaultShortMessage;
		}
	}
	
	/** The status code of this status */
	private StatusCode statusCode;
	
	/** The short status message */
	private String shortMessage;
	
	/** The full status message */
	private String message;
	
	/** The stacktrace of a causing exception */
	private String stacktrace;
	
	/** The message of a causing exception */
	private String exceptionMessage;
	
	/** The name of the class of a causing exception */
	private String exceptionClassName;
	
	/**
	 * Default constructor with default status {@link StatusCode#Success}; short and full message stay unset.
	 */
	public Status() {
		// Messages stay null here, so toString() gives "Success: null, null".
		statusCode = StatusCode.Success;
	}
    
    /**
     * Constructor with a {@link StatusCode}. The short and full message take their default from the status code.
     *
     * @param statusCode the status
     */
    public Status(final StatusCode statusCode) {
    	// Every constructor chains through here, so statusCode is never null after construction.
    	if (null == statusCode) {
    		throw new IllegalArgumentException("statusCode must not be null");
    	}
        this.statusCode = statusCode;
        this.shortMessage = statusCode.getDefaultShortMessage();
        this.message = statusCode.getDefaultMessage();
    }
    
    /**
     * Constructor with a {@link StatusCode} and a short message. The full message takes its default from the status code.
     *
     * @param statusCode the status
     * @param shortMessage the short status message
     */
    public Status(final StatusCode statusCode, final String shortMessage) {
        this(statusCode);
        // The short message overrides the default and may be null.
        this.shortMessage = shortMessage;
        this.message = statusCode.getDefaultMessage();
    }
    
    /**
     * Constructor with a {@link StatusCode}, a short message and a full message.
     *
     * @param statusCode the status
     * @param shortMessage the short status message
     * @param message the full status message
     */
    public Status(final StatusCode statusCode, final String shortMessage, final String message) {
        this(statusCode, shortMessage);
        // The full message overrides the default and may be null.
        this.message = message;
    }
    
    /**
     * Constructor with a {@link StatusCode}, a short message, a full message and an exception that caused the status.
     *
     * @param statusCode the status
     * @param shortMessage the short status message
     * @param message the full status message
     * @param exception the causing exception
     */
    public Status(final StatusCode statusCode, final String shortMessage, final String message, final Throwable exception) {
        this(statusCode, shortMessage, message);
        // A null exception leaves the three exception fields null.
        setException(exception);
    }
	
	/**
	 * Returns the status code.
	 * @return the status code.
	 */
	public StatusCode getStatusCode() {
		return statusCode;
	}

	/**
	 * Sets the status code to the provided status.
	 * @param statusCode the new status code value, must not be <code>null</code>
	 */
	public void setStatusCode(final StatusCode statusCode) {
	    // Keeps the constructors' rule that statusCode is never null.
	    if (null == statusCode) {
	        throw new IllegalArgumentException("statusCode must not be null");
	    }
	    this.statusCode = statusCode;
	}
	
	/**
	 * Returns the short status message (like "Response Error").
	 * @return the short status message.
	 */
	public String getShortMessage() {
		return shortMessage;
	}
	
	/**
	 * Sets the short status message.
	 * @param shortMessage the new short status message value.
	 */
	public void setShortMessage(final String shortMessage) {
		this.shortMessage = shortMessage;
	}
	
	/**
	 * Returns the detailed status message (like "response code XYZ").
	 * @return the detailed status message.
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * Sets the detailed status message.
	 * @param message the new detailed status message value.
	 */
	public void setMessage(final String message) {
		this.message = message;
	}
	
	/**
	 * Returns the stack trace of an exception (if available).
	 * @return the stack trace of an exception (if available).
	 */
	public String getStacktrace() {
		return stacktrace;
	}
	
	/**
	 * Returns the message of an exception (if available).
	 * @return the message of an exception (if available).
	 */
	public String getExceptionMessage() {
		return exceptionMessage;
	}
	
	/**
	 * Returns the class name of an exception (if available).
	 * @return the class name of an exception (if available).
	 */
	public String getExceptionClassName() {
		return exceptionClassName;
	}
	
	/**
	 * Sets the stacktrace.
	 * @param stacktrace the stacktrace
	 */
	public void setStacktrace(String stacktrace) {
		this.stacktrace = stacktrace;
	}
	
	/**
	 * Sets the exception's message.
	 * @param exceptionMessage the exception's message
	 */
	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

	/**
	 * Sets the exception's class name.
	 * @param exceptionClassName the exception's class name
	 */
	public void setExceptionClassName(String exceptionClassName) {
		this.exceptionClassName = exceptionClassName;
	}

	/**
	 * Uses the provided exception to build stacktrace, exception message and exception class name
	 * information. Null results in clearing this information instead.
	 * @param exception the exception to use.
	 */
	public void setException(final Throwable exception) {
	    // The three exception fields are always set or cleared together.
	    if (null == exception) {
	        stacktrace = null;
	        exceptionMessage = null;
	        exceptionClassName = null;
	    } else {
	    	// Only strings are kept, so this Status holds no reference to the Throwable itself.
	    	stacktrace = ExceptionHelper.stackTraceToString(exception);
	        // This may be null even when an exception is given.
	        exceptionMessage = exception.getMessage();
	        exceptionClassName = exception.getClass().getName();
	    }
	}

	/**
	 * Returns a human-readable string representation of this status.
	 * @return a human-readable string representation of this status
	 */
	@Override
	public String toString() {
		// new Status(StatusCode.ErrorInternal) prints "Plugin error: Plugin error, Plugin internal
		// error".
		return getStatusCode() + ": " + getShortMessage() + ", " + getMessage();
	}

	/**
	 * Returns the {@link StatusCode} for a given integer value,
	 * or null if the value is not a valid representation of a {@link StatusCode}.
	 * @param value an integer representation of a {@link StatusCode}
	 * @return the {@link StatusCode} for the given integer value
	 */
	public static StatusCode getStatusCode(int value) {
		// Codes are unique across constants, so the first match is the only one. The scan compares
		// code, not baseCode: 0 gives Uninitialized, 300 gives ErrorInternal, and 305 gives null.
		for (StatusCode statusCode : StatusCode.values()) {
			if (statusCode.getCode() == value) {
				return statusCode;
			}
		}
		return null;
	}
}
