package com.dynatrace.diagnostics.sdk.geotools;

/**
 * A rectangle of the map in world coordinates (longitude, latitude) that a {@link MapView} shows.
 */
public final class ViewRectangle {

	private final double minX;
	private final double minY;
	private final double maxX;
	private final double maxY;

	/**
	 * Corners, not x, y, width and height as in Rectangle.
	 */
	public ViewRectangle(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public double getMinX() {
		return minX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMaxY() {
		return maxY;
	}

	public double getWidth() {
		// Not validated. If max is below min, width and height come out negative.
		return maxX - minX;
	}

	public double getHeight() {
		return maxY - minY;
	}
}
