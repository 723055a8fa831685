package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Status;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.util.ExceptionHelper;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Holds internal information about a monitor execution (diagnostics server internals)
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class InternalStatus extends TaskResult {

	/**
	 * Each limit includes the three-character ellipsis. For example, a 3000-character message
	 * keeps 2045 characters plus "...", 2048 in total.
	 */
	private static final int MAX_MESSAGE_LENGTH = 2048;
	private static final int MAX_SHORT_MESSAGE_LENGTH = 100;

	private static final int MAX_EXCEPTION_MESSAGE_LENGTH = 512;
	private static final int MAX_STACK_TRACE_LENGTH = 2048;
	private static final int MAX_EXCEPTION_CLASS_NAME_LENGTH = 512;

	private int status;
	private int baseStatus;
	private String shortMessage;
	private String message;
	private String stackTrace;
	private String exceptionMessage;
	private String exceptionClassName;

	/**
	 * Constructor
	 * 
	 * @param status
	 * @param baseStatus
	 * @param shortMessage
	 * @param message
	 * @param t
	 */
	public InternalStatus(int status, int baseStatus, String shortMessage, String message, Throwable t) {
		this.status = status;
		this.baseStatus = baseStatus;
		this.shortMessage = shortMessage;
		this.message = message;
		// With no throwable, the three exception fields stay null.
		if (t != null) {
			this.stackTrace = ExceptionHelper.stackTraceToString(t);
			this.exceptionMessage = t.getMessage();
			this.exceptionClassName = t.getClass().getCanonicalName();
		}

		// Truncation runs after all fields are set, so text derived from the throwable is limited
		// as well.
		truncateFields();
	}

	/**
	 * Constructor
	 * 
	 * @param code
	 * @param shortMessage
	 */
	public InternalStatus(Status.StatusCode code, String shortMessage) {
		this(code.getCode(), code.getBaseCode(), shortMessage, null, null);
	}
	
	/**
	 * Constructor
	 * 
	 * @param code
	 * @param shortMessage
	 * @param message
	 * @param t
	 */
	public InternalStatus(Status.StatusCode code, String shortMessage, String message, Throwable t) {
		this(code.getCode(), code.getBaseCode(), shortMessage, message, t);
	}

	/**
	 * @param internalStatus
	 */
	protected InternalStatus(InternalStatus internalStatus) {
		this.status = internalStatus.getStatus();
		// This copy takes fields exactly as they are, without truncating them, and it also carries
		// over the outcome.
		this.setOutcome(internalStatus.getOutcome());
		this.baseStatus = internalStatus.getBaseStatus();
		this.shortMessage = internalStatus.getShortMessage();
		this.message = internalStatus.getMessage();
		this.stackTrace = internalStatus.getStackTrace();
		this.exceptionMessage = internalStatus.getExceptionMessage();
		this.exceptionClassName = internalStatus.getExceptionClassName();
	}

	/**
	 * @param status
	 * @param baseStatus
	 * @param shortMessage
	 * @param message
	 * @param stackTrace
	 * @param exceptionMessage
	 * @param exceptionClassName
	 */
	public InternalStatus(int status, int baseStatus, String shortMessage, String message, String stackTrace,
			String exceptionMessage, String exceptionClassName) {
		this.status = status;
		this.baseStatus = baseStatus;
		this.shortMessage = shortMessage;
		this.message = message;
		this.stackTrace = stackTrace;
		this.exceptionMessage = exceptionMessage;
		this.exceptionClassName = exceptionClassName;
		truncateFields();
	}

	/**
	 * Constructor
	 */
	public InternalStatus() {
		super();
	}
	
	/**
	 * Initializing the whole state save area of the InternalStatus
	 * same as constructor, without truncation
	 * 
	 * @param status
	 * @param baseStatus
	 * @param shortMessage
	 * @param message
	 * @param stackTrace
	 * @param exceptionMessage
	 * @param exceptionClassName
	 */
	public void init(int status, int baseStatus, String shortMessage, String message, String stackTrace,
			String exceptionMessage, String exceptionClassName) {
		// Unlike the constructors, this does not truncate, so values longer than the limits are
		// kept as given.
		this.status = status;
		this.baseStatus = baseStatus;
		this.shortMessage = shortMessage;
		this.message = message;
		this.stackTrace = stackTrace;
		this.exceptionMessage = exceptionMessage;
		this.exceptionClassName = exceptionClassName;
	}

	/**
	 * gets the status data portion
	 * 
	 * @return the status data portion
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * gets the short message data portion
	 * 
	 * @return the short message data portion
	 */
	public String getShortMessage() {
		return shortMessage;
	}

	/**
	 * gets the message data portion
	 * 
	 * @return the message data portion
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * gets the stacktrace data portion
	 * 
	 * @return the stacktrace data portion
	 */
	public String getStackTrace() {
		return stackTrace;
	}

	/**
	 * gets the exception message data portion
	 * 
	 * @return the exception message data portion
	 */
	public String getExceptionMessage() {
		return exceptionMessage;
	}

	/**
	 * gets the exception class name data portion
	 * 
	 * @return the exception classname data portion
	 */
	public String getExceptionClassName() {
		return exceptionClassName;
	}

	/**
	 * gets the base status data portion
	 * 
	 * @return the base status data portion
	 */
	public int getBaseStatus() {
		return baseStatus;
	}

	/**
	 * truncates the internal status fields
	 */
	private void truncateFields() {

		// Only text longer than the limit is cut; text at exactly the limit is kept unchanged.
		if (message != null && message.length() > MAX_MESSAGE_LENGTH) {
			message = message.substring(0, MAX_MESSAGE_LENGTH - 3);
			message += "...";
		}

		if (shortMessage != null && shortMessage.length() > MAX_SHORT_MESSAGE_LENGTH) {
			shortMessage = shortMessage.substring(0, MAX_SHORT_MESSAGE_LENGTH - 3);
			shortMessage += "...";
		}

		if (exceptionMessage != null && exceptionMessage.length() > MAX_EXCEPTION_MESSAGE_LENGTH) {
			exceptionMessage = exceptionMessage.substring(0, MAX_EXCEPTION_MESSAGE_LENGTH - 3);
			exceptionMessage += "...";
		}

		if (exceptionClassName != null && exceptionClassName.length() > MAX_EXCEPTION_CLASS_NAME_LENGTH) {
			exceptionClassName = exceptionClassName.substring(0, MAX_EXCEPTION_CLASS_NAME_LENGTH - 3);
			exceptionClassName += "...";
		}

		if (stackTrace != null && stackTrace.length() > MAX_STACK_TRACE_LENGTH) {
			stackTrace = stackTrace.substring(0, MAX_STACK_TRACE_LENGTH - 3);
			stackTrace += "...";
		}

	}

	@Override
	public TaskResult.TaskResultType getTaskResultType() {
		return TaskResult.TaskResultType.InternalStatusResult;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (!(object instanceof InternalStatus)) {
			return false;
		}
		final InternalStatus other = (InternalStatus) object;
		if (this.getStatus() != other.getStatus()) {
			return false;
		}
		if (this.getBaseStatus() != other.getBaseStatus()) {
			return false;
		}
		if (this.getShortMessage() == null && other.getShortMessage() != null) {
			return false;
		}
		if (this.getShortMessage() != null && other.getShortMessage() == null) {
			return false;
		}
		if (this.getShortMessage() != null && other.getShortMessage() != null && !this.getShortMessage().equals(other.getShortMessage())) {
			return false;
		}
		if (this.getMessage() == null && other.getMessage() != null) {
			return false;
		}
		if (this.getMessage() != null && other.getMessage() == null) {
			return false;
		}
		if (this.getMessage() != null && other.getMessage() != null && !this.getMessage().equals(other.getMessage())) {
			return false;
		}
		if (this.getStackTrace() == null && other.getStackTrace() != null) {
			return false;
		}
		if (this.getStackTrace() != null && other.getStackTrace() == null) {
			return false;
		}
		if (this.getStackTrace() != null && other.getStackTrace() != null
				&& !this.getStackTrace().equals(other.getStackTrace())) {
			return false;
		}
		if (this.getExceptionMessage() != null && other.getExceptionMessage() == null) {
			return false;
		}
		if (this.getExceptionMessage() == null && other.getExceptionMessage() != null) {
			return false;
		}
		if (this.getExceptionMessage() != null && other.getExceptionMessage() != null
				&& !this.getExceptionMessage().equals(other.getExceptionMessage())) {
			return false;
		}
		if (this.getExceptionClassName() == null && other.getExceptionClassName() != null) {
			return false;
		}
		if (this.getExceptionClassName() != null && other.getExceptionClassName() == null) {
			return false;
		}
		if (this.getExceptionClassName() != null && other.getExceptionClassName() != null
				&& !this.getExceptionClassName().equals(other.getExceptionClassName())) {
			return false;
		}
		// Comparing the result type keeps an InternalStatus from equaling a subclass instance that
		// has the same fields.
		if (this.getTaskResultType() != other.getTaskResultType()) {
		    return false;
		}
		
		return super.equals(object);
	}

	@Override
	public int hashCode() {
		// The hash depends only on the superclass, so the fields compared in equals never change
		// it, and equal objects still share a hash.
		return super.hashCode();
	}

}
