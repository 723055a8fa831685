/*
 * Base for a sent request with a typed request and response. It holds the request, response,
 * description, optional progress info and error state. writeRequest first validates, then may
 * write a header with the request's class name, a flag and, for bundle-loaded classes, the bundle
 * name. The payload itself comes from writeRequestData. readResponse reads a result code through
 * the protocol, then either the response data or an error message. A request counts as an error
 * when a message is set or the code is not success.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.executors.RequestExecutorRegistry;
import com.dynatrace.diagnostics.sdk.io.DataIOUtil;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.util.logging.Logger;

import org.eclipse.osgi.framework.adaptor.BundleClassLoader;

public abstract class AbstractRequestResponse<ReqType, ResType> implements RequestResponse<ReqType, ResType> {

	/**
	 * Every error message set on any request is logged here at severe level.
	 */
	private static Logger logger = Logger.getLogger(AbstractRequestResponse.class.getName());

	private static final String DEFAULT_DESCRIPTION = "Custom Request";

	/* === members === */

	private ExceptionHandlerInterface exceptionHandler;
	private String description;
	private ProgressInfoInterface progressInfo;

	private String errorMessage;
        /**
         * Starts at success, so a new request reports no error until a code or message says
         * otherwise.
         */
        private CustomRequestProtocol.ResultCode errorCode = CustomRequestProtocol.ResultCode.success;

	protected CustomRequestProtocol<ReqType> protocol;
	protected ReqType request = null;
	protected ResType response = null;


	/* === c'tor === */

    protected AbstractRequestResponse(ExceptionHandlerInterface exceptionHandler_, ReqType request_, ProgressInfoInterface progressInfo_, RequestExecutorRegistry executorRegistry) {
		this.setExceptionHandler(exceptionHandler_);
		this.request = request_;
		this.progressInfo = progressInfo_;
        // Each request builds its own protocol from the executor registry; readResponse uses it to
        // read result codes.
        this.protocol = new CustomRequestProtocol<ReqType>(executorRegistry);
	}

	/* === methods === */

	public final boolean isLongTermRequest() {
		// A request counts as long-term exactly when it was created with progress info.
		return (progressInfo != null);
	}

	public final ProgressInfoInterface getProgressInfo() {
		return progressInfo;
	}

	/** {@inheritDoc} */
	@Override
	public final void setExceptionHandler(ExceptionHandlerInterface exceptionHandler_) {
		this.exceptionHandler = exceptionHandler_;
	}
	/** {@inheritDoc} */
	@Override
	public final ExceptionHandlerInterface getExceptionHandler() {
		return exceptionHandler;
	}

	/** {@inheritDoc} */
	@Override
	public final void setDescription(String description_) {
		this.description = description_;
	}
	/** {@inheritDoc} */
	@Override
	public final String getDescription() {
		// Falls back to "Custom Request" when no description was set.
		return (description == null) ? DEFAULT_DESCRIPTION : description;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isError() {
            // Either condition is enough; for example, a non-success code with no message still
            // counts as an error.
            return ((this.errorMessage != null) || (this.errorCode!= CustomRequestProtocol.ResultCode.success));
	}

	public final void setErrorMessage(String errorMessage_) {
            logger.severe(errorMessage_);
            this.errorMessage = errorMessage_;
	}

	/** {@inheritDoc} */
	@Override
	public final String getErrorMessage() {
		return errorMessage;
	}

    public void setErrorCode(CustomRequestProtocol.ResultCode errorCode_) {
        this.errorCode = errorCode_;
    }
    public CustomRequestProtocol.ResultCode getErrorCode() {
        return errorCode;
    }

	/** {@inheritDoc} */
	@Override
	public final ReqType getRequest() {
		return request;
	}

	@Override
	public final ResType getResponse() {
		return response;
	}

	public final void setResponse(ResType response_) {
		this.response = response_;
	}

        /** {@inheritDoc} */
	@Override
	public ResType getDefaultResponse() {
		return null;
	}
        
	protected String getLogString(ReqType request_) {
		// String requests are logged by their content and other types by class name; request must
		// not be null.
		return (request_.getClass() == String.class) ? request_.toString() : request_.getClass().getName();
	}


	public final void writeRequest(final DataOutputInterface out, final EmitterInterface emitter) throws IOException {
		// Validation runs before any byte is written, so a failing check leaves the output
		// untouched.
		this.validateRequest();

		if(writeStandardHeader())  {
                    // Header layout: class name string, then a boolean, followed by the bundle's
                    // symbolic name only when that boolean is true.
                    DataIOUtil.writeString(out, this.request.getClass().getName());

                    if(this.request.getClass().getClassLoader() instanceof BundleClassLoader) {
                        BundleClassLoader loader = (BundleClassLoader)this.request.getClass().getClassLoader();
                        out.writeBoolean(true);
                        String bundleName = loader.getBundle().getSymbolicName();
                        DataIOUtil.writeString(out, bundleName);
                    }
                    else {
                        out.writeBoolean(false);
                    }
                }

		// The emitter must also be an AbstractCachedSerializers, or this cast throws
		// ClassCastException.
		this.writeRequestData(out, (AbstractCachedSerializers<?, ?>)emitter);
	}

	protected boolean writeStandardHeader() {
		return true;
	}

	/** This method is invoked right at the start of 'writing the request data'.
	 * Thus it can be used right override it in order to check if this request is syntactically valid
	 * and has all needed configuration data set.
	 * Throw here an IllegalArgumentException or IllegalStateException in order to prevent the implementing class from sending invalid requests.
	 */
	protected void validateRequest() {

	}

	public void readResponse(final DataInputInterface in, final ResolverInterface resolver) throws IOException {
		// The result code comes first in the response and decides whether data or an error message
		// follows.
		CustomRequestProtocol.ResultCode resultCode = this.protocol.readResultCode(in);

		if(resultCode == CustomRequestProtocol.ResultCode.success) {
			this.readResponseData(in, (AbstractCachedSerializers<?, ?>)resolver);
		} else {
			/* error occurred */
			this.setErrorMessage(DataIOUtil.readString(in));
		}
                // Set after either branch, so a failure counts as an error through its code even
                // if the message read was null.
                setErrorCode(resultCode);
	}

	/**
	 * Subclasses give each request kind its identifying number.
	 */
	public abstract int getRequestId();

	/**
	 * Does nothing by default; subclasses override it to write their payload after any header.
	 */
	public void writeRequestData(final DataOutputInterface out, final AbstractCachedSerializers<?, ?> serializers) throws IOException {
		/* empty STUB when not used */
	}

	/**
	 * Called only on a success result code, and must consume exactly the data that follows it.
	 */
	protected abstract void readResponseData(final DataInputInterface in, final AbstractCachedSerializers<?, ?> serializers) throws IOException;

	/**
	 * Does nothing by default; subclasses that expect a confirmation from the remote side override
	 * it.
	 */
	public void readRequestConfirmation(DataInputInterface in) throws IOException {
		/* empty STUB when not used */
	}

}
