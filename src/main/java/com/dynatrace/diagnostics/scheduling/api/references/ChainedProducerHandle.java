/*
 * Producer handle whose output passes through a converter. The constructor copies the producer's
 * id and current parameter, and iteration yields this handle, then each handle from the
 * converter's iteration.
 */
package com.dynatrace.diagnostics.scheduling.api.references;

import java.util.Iterator;

public class ChainedProducerHandle<PARAM, OUTPUT, COUTPUT> extends ProducerHandleImpl<PARAM, COUTPUT> {
	
	
	private static final long serialVersionUID = -7412270515079680351L;
	
	private final ConverterHandle<?, OUTPUT, COUTPUT> converter;
	
	public ChainedProducerHandle(ProducerHandle<PARAM, OUTPUT> producer, ConverterHandle<?, OUTPUT, COUTPUT> converter) {
		super(producer);
		this.converter = converter;
	}

	@Override
	public Iterator<ExecutorHandle<?>> iterator() {
		return new ChainedIterator(this, converter);
	}

	
}
