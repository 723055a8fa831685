/*
 * Adds to stateful objects a comparison against a memento and saving as a reference into a memento
 * cache, which may throw the nested exception.
 */
package com.dynatrace.diagnostics.sdk.memento;

public interface PastableObjectInterface extends StatefulObjectInterface {
	public static final String ATTRIBUTE_UUID = "uuid";

	public boolean isIdentical(MementoInterface compare);

	public class IllegalReferenceException extends UnsupportedOperationException {
		private static final long serialVersionUID = 1L;
		private final String msg;

		/**
		 * A null argument yields a generic text; otherwise the message names the object's runtime
		 * class.
		 */
		public IllegalReferenceException(final PastableObjectInterface poi) {
			if (poi == null) {
				msg = "Tried to save a reference to a PastableObject that does not allow it.";
			} else {
				msg = "Objects of class " + poi.getClass().getName() + " cannot be stored as reference.";
			}
		}

		@Override
		public String getLocalizedMessage() {
			return msg;
		}

		@Override
		public String getMessage() {
			return msg;
		}
	}

	public MementoInterface saveReference(MementoCacheInterface cache) throws IllegalReferenceException;
}
