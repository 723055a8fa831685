package com.dynatrace.diagnostics.sdk.geotools;

import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * A view that renders a geographical world map that can be separated into continents and countries.
 * 
 * It supports two views:
 * <ol>
 * <li>a full map of the world
 * <li>a continent, with countries separated.
 * </ol>
 */
public interface MapView {

	/**
	 * Country name of the United States.
	 */
	public static final String COUNTRY_NAME_UNITED_STATES = "United States";

	/**
	 * Country name of Canada.
	 */
	public static final String COUNTRY_NAME_CANADA = "Canada";

	/**
	 * Country name of France.
	 */
	public static final String COUNTRY_NAME_FRANCE = "France";

	/**
	 * Country name of Russia.
	 */
	public static final String COUNTRY_NAME_RUSSIA = "Russia";

	/**
	 * Initializes the map-view using the provided map data-source.
	 * 
	 * @param file
	 *            the file that contains the source data to build the map from.
	 * @param mapViewRect
	 *            the view-rectangle of the map.
	 * 
	 * @throws IOException
	 *            if the file cannot be read.
	 */
	public abstract void initialize(File file, ViewRectangle mapViewRect) throws IOException;

	/**
	 * @return The ViewRectangle used for showing a full view of the map.
	 */
	public abstract ViewRectangle viewFullMap();

	/**
	 * Generates the view-rectangle for the rendering rectangle provided.
	 * 
	 * @param clip
	 *            the rectangle ({@link Rectangle}) containing the current screen-view
	 * @param viewTransform
	 *            the current transformation
	 * @return the viewRectangle of the current screen
	 */
	public abstract ViewRectangle viewScreenRect(Rectangle clip, AffineTransform viewTransform);

	/**
	 * Generates a view-rectangle of the area surrounding the header-link.
	 * 
	 * @param minimumWidth
	 *            the smallest area to zoom into.
	 * @param minimumHeight
	 *            the smallest area to zoom into.
	 * @return the view-rectangle of the screen/window to change to.
	 */
	public abstract ViewRectangle viewHeaderLink(int minimumWidth, int minimumHeight);

	/**
	 * Builds a view rectangle around the given data point, at least minimumWidth by minimumHeight
	 * in size.
	 */
	public abstract ViewRectangle viewDataPoint(DataPointInterface dataPoint, int minimumWidth, int minimumHeight);

	/**
	 * Does it make sence to jump into the heart of the header-link, or is the current view already better?
	 */
	public abstract boolean isHeaderLinkAvailable(int minimumWidth, int minimumHeight);

	/**
	 * True when the current view shows the whole world map instead of a single continent.
	 */
	public abstract boolean isCurrentViewFull();

	/**
	 * Update the selection for data-points located at the given coordinates - if we are currently not at the heart of the selected
	 * header-link
	 */
	public abstract boolean preSelectAt(int minimumWidth, int minimumHeight, AffineTransform screenToWorldTransform,
			AffineTransform worldToScreenTransform, Rectangle shape, SelectionState current);

	/**
	 * calculates the affine transformation from world-coordinates to screen-coordinates and returns the transform.
	 */
	public abstract AffineTransform calcWorldToScreenTransformation(Rectangle currentShape);

	/**
	 * Transforms the current view into a screen rectangle.
	 */
	public abstract Rectangle transformCurrentViewToScreen(AffineTransform transform);

	/**
	 * Clear bounds and links-area for the header
	 */
	public void clearHeaderLinks();

	/**
	 * Check if the current data-point is already part of the header. if not - add it. Either to the correct continent header-data-point or
	 * to the "Visible on screen" header-data-point
	 */
	public void checkSetHeader(SelectionState selections, Rectangle b, AffineTransform transform);

	/**
	 * Draws one data point at screen position x, y; the other points and the selection are passed
	 * in so it can be drawn in relation to them.
	 */
	public abstract void renderSinglePoint(Graphics2D clip, DataPointInterface dataPoint, boolean b, int x, int y,
			SelectionState selections, List<DataPointInterface> dataPoints, DataPointPainter painter,
			AffineTransform transform, AbstractTheme theme);

	/**
	 * Names of the map areas that lie in the clip rectangle under the given transform.
	 */
	public abstract Set<String> getCurrentlyVisibleNames(AffineTransform transform, Rectangle clip);

	/**
	 * Draws the map into the shape rectangle, scaled by minValue and minRatio, with colours from
	 * the theme.
	 */
	public abstract void render(Graphics2D clip, double minValue, double minRatio, Rectangle shape, AffineTransform transform,
			AbstractTheme theme);

	/**
	 * The four header draw methods return a width, and each takes the width from the entry before
	 * it, so they are called in a chain: country, continent, visible, total. Each appends its
	 * drawn areas to headerBounds.
	 */
	public abstract double drawHeaderCountry(Graphics2D clip, Point p, int dataPointWidth, double largestWidth, AbstractTheme theme,
			boolean invertedZeroHeaderData, List<Rectangle> headerBounds);
	
	public abstract double drawHeaderContinentLastZoomed(Graphics2D clip, Point p, int dataPointWidth, double largestCountryWidth,
			SelectionState selectionState, AbstractTheme theme, boolean invertedZeroHeaderData, List<Rectangle> headerBounds);

	public abstract double drawHeaderVisible(Graphics2D clip, Point p, int dataPointWidth, double largestContinentWidth,
			AbstractTheme theme, boolean invertedZeroHeaderData, List<Rectangle> headerBounds);

	public abstract double drawHeaderTotalFullMap(Graphics2D clip, Point p, int dataPointWidth, double largestVisibleWidth,
			AbstractTheme theme, boolean invertedZeroHeaderData, List<Rectangle> headerBounds);

	/**
	 * Header data points shown above the map: total, visible, continent and country.
	 */
	public abstract HeaderDataPointEnvironment getHeaderDataPoints();

	/**
	 * Replaces the data points shown under the given name.
	 */
	public abstract void updateData(List<DataPointInterface> dataPoints, String name);

	/**
	 * Recomputes the continent header for the continent with the given name.
	 */
	public abstract void updateContinentHeader(String name);

	public abstract List<DataPointInterface> getAllDataPoints();

	/**
	 * Prepares the data points of the map view for drawing.
	 */
	public abstract Interval prepareDataPointsForDrawing();

	/**
	 * Data point found at screen coordinates x, y.
	 */
	public abstract DataPointInterface getDataPointForCoords(int x, int y);

	/**
	 * Text shown in the map for the given area name.
	 */
	public abstract String getDisplayName(String name);


}
