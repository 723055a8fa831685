package com.dynatrace.diagnostics.sdk.dashboard;

import java.io.Serializable;
import java.util.Objects;

/**
 * Details about the source that answered a dashlet request (the server, or the client itself).
 */
public abstract class AbstractSourceDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String sourceName;
	private final String sourceId;

	protected AbstractSourceDetails(String sourceName, String sourceId) {
		this.sourceName = sourceName;
		this.sourceId = sourceId;
	}

	/**
	 * @return whether the reference points to this source; by default the local source does
	 */
	public boolean isReferencedBy(AbstractSourceReference sourceReference) {
		// Subclasses override this; the base only recognises the local source, whatever its own
		// name and id are.
		return sourceReference instanceof LocalSourceReference;
	}

	/**
	 * @return whether both details describe the same source
	 */
	public boolean comesFromSameSourceAs(AbstractSourceDetails sourceDetails) {
		// Exact class comparison rather than instanceof, so details of different subclasses never
		// match, even with equal name and id.
		return sourceDetails != null && sourceDetails.getClass() == getClass()
				&& Objects.equals(sourceName, sourceDetails.sourceName) && Objects.equals(sourceId, sourceDetails.sourceId);
	}
}
