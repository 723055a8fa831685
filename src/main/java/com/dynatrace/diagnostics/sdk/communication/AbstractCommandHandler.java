/*
 * Handles incoming command requests on the receiving side. readRequest starts progress tracking
 * and reads the command header through the protocol; findExecutor then treats that value as a
 * command name and looks up its executor in the registry. Both methods are final, so subclasses
 * can't change this lookup.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.executors.RequestExecutor;
import com.dynatrace.diagnostics.sdk.executors.RequestExecutorRegistry;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.IOException;

public abstract class AbstractCommandHandler<
	Context extends SessionRequestHandlerContext,
	EmitterIF extends CommonEmitterInterface,
	ResolverIF extends CommonResolverInterface
>
	extends AbstractRequestResponseHandler<
		Context,
		EmitterIF,
		ResolverIF
	>
{

        public AbstractCommandHandler(String protocolId_, RequestExecutorRegistry executorRegistry_) {
            super(protocolId_, executorRegistry_);
        }

	/** {@inheritDoc} */
	@Override
        protected final RequestExecutor<?, ?> findExecutor(Object requestArg) {
            // The argument must be the command name string from readRequest; any other type fails
            // with a ClassCastException.
            String commandName = (String) requestArg;
            return executorRegistry.findExecutor(commandName);
	}

	/** {@inheritDoc} */
	@Override
        public final Object readRequest(final DataInputInterface in, final ResolverIF resolver, final ProgressInfoInterface progressInfo, Context context) throws IOException {
		// Progress starts with a total of 100 units before the header is read.
		progressInfo.startProgress(100);
		return protocol.readCommandHeader(in, resolver);
	}

	
}
