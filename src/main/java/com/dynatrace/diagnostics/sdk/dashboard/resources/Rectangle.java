/*
 * Holds a position and size as four public final ints; equality and the hash depend only on those
 * four values.
 */
package com.dynatrace.diagnostics.sdk.dashboard.resources;

/**
 * A rectangle of whole numbers, independent of any widget toolkit.
 */
public final class Rectangle {

	public final int x;
	public final int y;
	public final int width;
	public final int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Rectangle)) {
			return false;
		}
		Rectangle other = (Rectangle) obj;
		return x == other.x && y == other.y && width == other.width && height == other.height;
	}

	@Override
	public int hashCode() {
		// The hash folds in the four values with factor 31, and int overflow simply wraps. For
		// example, (0, 0, 1, 1) gives ((0·31 + 0)·31 + 1)·31 + 1 = 32.
		return ((x * 31 + y) * 31 + width) * 31 + height;
	}
}
