package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.Collection;

import org.eclipse.swt.dnd.Transfer;

public interface CopySupporter {
	void copy(Transfer type, Collection<StatefulObjectInterface> data);
	void copy(Transfer[] dataTypes, Object[] data);
	Object[] paste(Transfer[] dataTypes);
	boolean isPasteActive();
	boolean isClipboardHoldingData(Transfer[] dataTypes);
}
