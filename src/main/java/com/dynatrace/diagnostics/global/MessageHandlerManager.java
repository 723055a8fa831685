/*
 * Collects the latest info, warning or error message key from several sources and forwards one
 * summary to a single handler. Each source keeps only its newest record, and every setter stores
 * the record and then recomputes the summary. In the summary an error hides any warning or info, a
 * warning hides info, and within one type the source registered first wins.
 */
package com.dynatrace.diagnostics.global;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageHandlerManager {

	private enum MessageType { INFO, WARNING, ERROR }

	private class MessageRecord {

		private final MessageType type;
		private final String message;

		public MessageRecord(MessageType type, String message) {
			this.type = type;
			this.message = message;
		}

		public MessageType getType() {
			return type;
		}

		public String getMessage() {
			return message;
		}

	}

	private final MessageHandlerInterface handler;

	/**
	 * Keyed by source in first-insertion order, with null marking a registered source that has no
	 * message yet. Replacing a value with put keeps the key's original position.
	 */
	private final Map<Object, MessageRecord> records = new LinkedHashMap<Object, MessageRecord>();

	public MessageHandlerManager(MessageHandlerInterface handler) {
		this.handler = handler;
	}

	public void registerSource(Object source) {
		if (source != null && !records.containsKey(source)) {
			records.put(source, null);
		}
	}

	/**
	 * Returns null for a null source. Otherwise it registers the source now, which fixes its place
	 * in the order, and returns a handler that routes each call to the matching setter for that
	 * source.
	 */
	public MessageHandlerInterface createMessageHandlerForSource(final Object source) {
		if (source != null) {
			registerSource(source);

			return new MessageHandlerInterface() {

				@Override
				public void handleErrorMessage(String key) {
					setErrorMessage(source, key);
				}

				@Override
				public void handleInfoMessage(String key) {
					setInfoMessage(source, key);
				}

				@Override
				public void handleWarningMessage(String key) {
					setWarningMessage(source, key);
				}

			};
		}
		return null;
	}

	public void setInfoMessage(Object source, String key) {
		if (source != null) {
			records.put(source, new MessageRecord(MessageType.INFO, key));
			notifyHandler();
		}
	}

	public void setWarningMessage(Object source, String key) {
		if (source != null) {
			records.put(source, new MessageRecord(MessageType.WARNING, key));
			notifyHandler();
		}
	}

	public void setErrorMessage(Object source, String key) {
		if (source != null) {
			records.put(source, new MessageRecord(MessageType.ERROR, key));
			notifyHandler();
		}
	}

	private void notifyHandler() {
		String newInfo = null;
		String newWarning = null;
		String newError = null;

		// Takes the first non-null record of each type in map order. Example: if sources A and B
		// both hold warnings, only A's warning is chosen.
		for (MessageRecord record : records.values()) {
			if (record != null) {
				switch (record.getType()) {
				case INFO:
					if (newInfo == null) {
						newInfo = record.getMessage();
					}
					break;
				case WARNING:
					if (newWarning == null) {
						newWarning = record.getMessage();
					}
					break;
				case ERROR:
					if (newError == null) {
						newError = record.getMessage();
					}
					break;
				}
			}
		}

		if (newError != null) {
			newWarning = newInfo = null;
		}

		if (newWarning != null) {
			newInfo = null;
		}

		// All three calls are made on every update, with null for each type that is not shown.
		if (handler != null) {
			handler.handleInfoMessage(newInfo);
			handler.handleWarningMessage(newWarning);
			handler.handleErrorMessage(newError);
		}
	}
}
