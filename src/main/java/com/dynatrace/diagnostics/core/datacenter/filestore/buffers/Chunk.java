/*
 * Immutable byte range in a file, given by a start position and an int length, with the exclusive
 * end precomputed. Resizing and moving return new chunks and leave this one unchanged.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.buffers;

public final class Chunk {

	private final long startPos;
	private final long endPos;
	private final int length;

	public Chunk(final long startPos, final int length) {
		this.startPos = startPos;
		this.length = length;
		// The end is exclusive: a chunk at 100 with length 20 ends at 120.
		this.endPos = startPos + length;
	}

	/**
	 * True, if this chunk contains the given other chunk
	 */
	public boolean contains(final Chunk chunk){
		// Both bounds are inclusive, so a chunk contains itself and also an empty chunk placed at
		// its end.
		return this.startPos <= chunk.startPos && this.endPos >= chunk.endPos;
	}

	public Chunk resize(final int newLength) {
		return new Chunk(startPos, newLength);
	}
	
	public Chunk resizeTo(final long newEndPos) {
		// The new length is the distance to the new end, cast to int; resizeTo(150) on a chunk
		// starting at 100 gives length 50.
		return new Chunk(startPos, (int)(newEndPos - startPos));
	}

	public int calcSizeForEnd(final long endPos) {
		return (int)(endPos - startPos);
	}

	public Chunk moveTo(final long newStartPos) {
		return new Chunk(newStartPos, length);
	}

	public long getEndPos() {
		return endPos;
	}

	public int size() {
		return length;
	}

	public long getStartPos() {
		return startPos;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("<Chunk: start=");
		builder.append(startPos);
		builder.append(", end=");
		builder.append(endPos);
		builder.append(", size=");
		builder.append(length);
		builder.append(">");
		return builder.toString();
	}

}
