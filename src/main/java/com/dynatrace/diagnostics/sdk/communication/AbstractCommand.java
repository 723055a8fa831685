/*
 * A request whose payload is a command name string and whose response has the type given as
 * responseType. It writes only the command string, with no class or bundle header. It reads a
 * confirmation result code, sets an error message if the code is not success, and always stores
 * the code.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.executors.RequestExecutorRegistry;
import com.dynatrace.diagnostics.sdk.io.DataIOUtil;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

public abstract class AbstractCommand<ResType> extends AbstractRequestResponse<String, ResType> {

	/* === members === */

	private Class<ResType> responseType;

	/* === constructor === */
	
	public AbstractCommand(ExceptionHandlerInterface exceptionHandler, String command, Class<ResType> responseType, ProgressInfoInterface progressInfo, RequestExecutorRegistry executorRegistry) {
		super(exceptionHandler, command, progressInfo, executorRegistry);
		this.responseType = responseType;
	}

	/* === methods === */

	protected final Class<ResType> getResponseType() {
		return responseType;
	}

	/** {@inheritDoc} */
	@Override protected boolean writeStandardHeader() {
		// Returning false makes writeRequest skip the class-name and bundle header, so the remote
		// side reads the command string first.
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void writeRequestData(DataOutputInterface out, AbstractCachedSerializers<?, ?> serializers) throws IOException {
		DataIOUtil.writeString(out, this.request);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void readRequestConfirmation(DataInputInterface in) throws IOException {
		// Enum.valueOf throws IllegalArgumentException if the remote side sends a name that is not
		// a ResultCode.
		CustomRequestProtocol.ResultCode result = CustomRequestProtocol.ResultCode.valueOf(DataIOUtil.readString(in)) ;
		if(result != CustomRequestProtocol.ResultCode.success) {
			setErrorMessage("Remote side has command '" + getLogString(request) + "' not installed. Request aborted");
		}
		// Stored even on success, so isError reports a failed confirmation through the code as
		// well as through the message.
		setErrorCode(result);
	}


}
