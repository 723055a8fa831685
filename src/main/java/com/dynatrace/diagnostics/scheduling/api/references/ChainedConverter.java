/*
 * Extends a converter handle with a second converter. The first converter's id and parameter are
 * copied through the superclass constructor, and iteration yields this handle, then each handle
 * from the second converter's iteration.
 */
package com.dynatrace.diagnostics.scheduling.api.references;

import java.util.Iterator;

public class ChainedConverter<PARAM, C1INPUT, C1OUTPUT, C2OUTPUT> extends ConverterHandleImpl<PARAM, C1INPUT, C2OUTPUT> {
	
private static final long serialVersionUID = -7412270515079680351L;
	
	private final ConverterHandle<?, C1OUTPUT, C2OUTPUT> converter2;
	
	public ChainedConverter(ConverterHandle<PARAM, C1INPUT, C1OUTPUT> converter1, ConverterHandle<?, C1OUTPUT, C2OUTPUT> converter2) {
		super(converter1);
		this.converter2 = converter2;
	}

	
	@Override
	public Iterator<ExecutorHandle<?>> iterator() {
		return new ChainedIterator(this, converter2);
	}
}
