package com.dynatrace.diagnostics.sdk.memento.diff;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Changes between two partial states represented by {@link MementoInterface mementos}.
 *
 */
public class MementoDiff {

	private final List<? extends MementoChange> changes;
	private final UUID baseRevision;

	/**
	 * Constructor of this class.
	 *
	 * @param changes
	 * 		list of changes for a specific memento
	 */
	public MementoDiff(List<? extends MementoChange> changes) {
		// No base revision is set, so getBaseRevision returns null.
		this(changes, null);
	}

	/**
	 * Constructor of this class.
	 *
	 * @param changes
	 * 		list of changes for a specific memento
	 * @param baseRevision
	 * 		revision of the base (if applicable).
	 */
	public MementoDiff(List<? extends MementoChange> changes, @Nullable UUID baseRevision) {
		// The list is stored without a copy, so the caller must not change it later.
		this.changes = changes;
		this.baseRevision = baseRevision;
	}

	public List<? extends MementoChange> getChanges() {
		return changes;
	}

	/**
	 * Revision of the base, to which it is applyable.
	 *
	 * @return revision of the base, or <code>null</code> if not defined
	 */
	@Nullable
	public UUID getBaseRevision() {
		return baseRevision;
	}
}
