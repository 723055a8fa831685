package com.dynatrace.diagnostics.scheduling.api.executors;

import com.dynatrace.diagnostics.scheduling.api.GenericCollectionTaskResult;
import com.dynatrace.diagnostics.scheduling.api.TaskResult;
import com.dynatrace.diagnostics.sdk.scheduling.Producer;
import com.dynatrace.diagnostics.sdk.scheduling.ResultReceiver;
import com.dynatrace.diagnostics.sdk.scheduling.TaskFeedbackInterface;

import java.util.Collection;

/**
 * Unlike a plain {@link Producer}, this producer transmits the values asynchronously.
 * It can thus be used whenever finding the next value for the object consumes a high
 * amount of time, or when intermediate results should be near-realtime provided.
 *
 *
 * @param <P>
 *            Parameter type
 * @param <O>
 *            Native output type
 */
public abstract class AsynchronousProducer<P, O extends TaskResult, E> extends Producer<P, GenericCollectionTaskResult<O>, E>  {


	/**
	 * The cast is unchecked because a generic class literal cannot name
	 * GenericCollectionTaskResult<O> directly.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Class<GenericCollectionTaskResult<O>> getOutputClass() {
		return null;
	}
	
	/**
	 * Overwrite this method with what should be done. Use the receiver's receive method
	 * whenever a new object should be sent
	 */
	public abstract void produceIterative(P param, E execution, Receiver<O> recv, TaskFeedbackInterface taskFeedback);
	
	/**
	 * Results reach the caller only through the task feedback, which must also be a ResultReceiver
	 * of collections or the cast below throws ClassCastException.
	 */
	@Override
	public GenericCollectionTaskResult<O> produce(P param, E execution,
			TaskFeedbackInterface taskFeedback) {
		
		//Creating intermediate Provider
		ResultReceiver<Collection<O>> originalReceiver = (ResultReceiver<Collection<O>>) taskFeedback;
		// Batches single values so the receiver gets a collection every bufferSize items instead
		// of one call per value.
		Connector<O> newReceiver = new Connector<O>(originalReceiver);
		
		//Producing enties
		this.produceIterative(param, execution, newReceiver, taskFeedback);
		
		//Completing
		newReceiver.complete();
		
		// Everything has already been delivered through the receiver, so the return value carries
		// nothing.
		return null;
	}
	
	

}
