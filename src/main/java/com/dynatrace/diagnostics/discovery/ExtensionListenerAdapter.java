/*
 * Gives every ExtensionListener callback an empty default so subclasses override only what they
 * need, but a subclass still supplies getExtensionPointId.
 */
package com.dynatrace.diagnostics.discovery;

public abstract class ExtensionListenerAdapter implements ExtensionListener {

	@Override
	public void extensionAdded(ExtensionInfo info) {
	}

	@Override
	public void extensionRemoved(ExtensionInfo info) {
	}

	@Override
	public void extensionChanged(ExtensionInfo info) {
		// A change is reported as a removal followed by an addition, so overriding those two
		// methods is enough.
		extensionRemoved(info);
		extensionAdded(info);
	}

	@Override
    public void serviceShutdown() {
    }

}
