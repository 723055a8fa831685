// Plain stand-in for the GeoTools map bundle (GeoTools is not served by the registry): a world rectangle without country shapes.
package com.dynatrace.diagnostics.sdk.geotools;

import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hands out map views that show the world as a plain rectangle (longitude -180..180, latitude
 * -90..90) with the data points on it; there is no continent view.
 */
public class PlainGeoToolsService implements GeoToolsService {

	@Override
	public MapView createMapView(ContinentLookup continentLookup) {
		return new PlainMapView(continentLookup);
	}

	static final class PlainMapView implements MapView {

		private static final ViewRectangle WORLD = new ViewRectangle(-180, -90, 180, 90);

		private final ContinentLookup continentLookup;
		private final Headers headers = new Headers();
		private List<DataPointInterface> dataPoints = new ArrayList<DataPointInterface>();
		private ViewRectangle currentView = WORLD;

		PlainMapView(ContinentLookup continentLookup) {
			this.continentLookup = continentLookup;
		}

		@Override
		public void initialize(File file, ViewRectangle mapViewRect) {
			currentView = mapViewRect == null ? WORLD : mapViewRect;
		}

		@Override
		public ViewRectangle viewFullMap() {
			return WORLD;
		}

		@Override
		public ViewRectangle viewScreenRect(Rectangle clip, AffineTransform viewTransform) {
			try {
				Rectangle2D world = viewTransform.createInverse().createTransformedShape(clip).getBounds2D();
				return new ViewRectangle(world.getMinX(), world.getMinY(), world.getMaxX(), world.getMaxY());
			} catch (NoninvertibleTransformException e) {
				return WORLD;
			}
		}

		@Override
		public ViewRectangle viewHeaderLink(int minimumWidth, int minimumHeight) {
			return WORLD;
		}

		@Override
		public ViewRectangle viewDataPoint(DataPointInterface dataPoint, int minimumWidth, int minimumHeight) {
			return WORLD;
		}

		@Override
		public boolean isHeaderLinkAvailable(int minimumWidth, int minimumHeight) {
			return false;
		}

		@Override
		public boolean isCurrentViewFull() {
			return true;
		}

		@Override
		public boolean preSelectAt(int minimumWidth, int minimumHeight, AffineTransform screenToWorldTransform,
				AffineTransform worldToScreenTransform, Rectangle shape, SelectionState current) {
			DataPointInterface hit = getDataPointForCoords((int) shape.getCenterX(), (int) shape.getCenterY());
			Rectangle selection = hit == null ? null : hit.getArea();
			boolean changed = selection == null ? current.getPreSelection() != null : !selection.equals(current.getPreSelection());
			current.setPreSelection(selection);
			return changed;
		}

		@Override
		public AffineTransform calcWorldToScreenTransformation(Rectangle currentShape) {
			double scale = Math.min(currentShape.getWidth() / currentView.getWidth(), currentShape.getHeight() / currentView.getHeight());
			AffineTransform transform = new AffineTransform();
			transform.translate(currentShape.getX(), currentShape.getY() + currentView.getHeight() * scale);
			transform.scale(scale, -scale);
			transform.translate(-currentView.getMinX(), -currentView.getMinY());
			return transform;
		}

		@Override
		public Rectangle transformCurrentViewToScreen(AffineTransform transform) {
			return transform.createTransformedShape(new Rectangle2D.Double(currentView.getMinX(), currentView.getMinY(),
				currentView.getWidth(), currentView.getHeight())).getBounds();
		}

		@Override
		public void clearHeaderLinks() {
			headers.resetContinentAndVisible();
		}

		@Override
		public void checkSetHeader(SelectionState selections, Rectangle b, AffineTransform transform) {
			// without continents, every data point is counted in the total header already
		}

		@Override
		public void renderSinglePoint(Graphics2D clip, DataPointInterface dataPoint, boolean b, int x, int y,
				SelectionState selections, List<DataPointInterface> dataPoints, DataPointPainter painter,
				AffineTransform transform, AbstractTheme theme) {
			painter.paint(clip, x, y, dataPoint, false, theme, false);
			dataPoint.setArea(painter.getBounds(x, y, dataPoint));
		}

		@Override
		public Set<String> getCurrentlyVisibleNames(AffineTransform transform, Rectangle clip) {
			return new HashSet<String>();
		}

		@Override
		public void render(Graphics2D clip, double minValue, double minRatio, Rectangle shape, AffineTransform transform,
				AbstractTheme theme) {
			clip.draw(transformCurrentViewToScreen(transform));
		}

		@Override
		public double drawHeaderCountry(Graphics2D clip, Point p, int dataPointWidth, double largestWidth, AbstractTheme theme,
				boolean invertedZeroHeaderData, List<Rectangle> headerBounds) {
			return largestWidth;
		}

		@Override
		public double drawHeaderContinentLastZoomed(Graphics2D clip, Point p, int dataPointWidth, double largestCountryWidth,
				SelectionState selectionState, AbstractTheme theme, boolean invertedZeroHeaderData, List<Rectangle> headerBounds) {
			return largestCountryWidth;
		}

		@Override
		public double drawHeaderVisible(Graphics2D clip, Point p, int dataPointWidth, double largestContinentWidth,
				AbstractTheme theme, boolean invertedZeroHeaderData, List<Rectangle> headerBounds) {
			return largestContinentWidth;
		}

		@Override
		public double drawHeaderTotalFullMap(Graphics2D clip, Point p, int dataPointWidth, double largestVisibleWidth,
				AbstractTheme theme, boolean invertedZeroHeaderData, List<Rectangle> headerBounds) {
			return largestVisibleWidth;
		}

		@Override
		public HeaderDataPointEnvironment getHeaderDataPoints() {
			return headers;
		}

		@Override
		public void updateData(List<DataPointInterface> dataPoints, String name) {
			this.dataPoints = new ArrayList<DataPointInterface>(dataPoints);
			headers.reset();
			for (DataPointInterface dataPoint : dataPoints) {
				headers.getTotal().addAll(dataPoint);
			}
		}

		@Override
		public void updateContinentHeader(String name) {
			// there are no continents in the plain map
		}

		@Override
		public List<DataPointInterface> getAllDataPoints() {
			return dataPoints;
		}

		@Override
		public Interval prepareDataPointsForDrawing() {
			double min = Double.MAX_VALUE;
			double max = 0;
			for (DataPointInterface dataPoint : dataPoints) {
				min = Math.min(min, dataPoint.getNumPageViews());
				max = Math.max(max, dataPoint.getNumPageViews());
			}
			return new Interval(dataPoints.isEmpty() ? 0 : min, max);
		}

		@Override
		public DataPointInterface getDataPointForCoords(int x, int y) {
			for (DataPointInterface dataPoint : dataPoints) {
				if (dataPoint.getArea() != null && dataPoint.getArea().contains(x, y)) {
					return dataPoint;
				}
			}
			return null;
		}

		@Override
		public String getDisplayName(String name) {
			return continentLookup.getLocalizedName(name);
		}
	}

	private static final class Headers implements HeaderDataPointEnvironment {

		private DataPointInterface total = new WorldMapDataPoint();
		private DataPointInterface visible = new WorldMapDataPoint();
		private DataPointInterface continent = new WorldMapDataPoint();
		private DataPointInterface country = new WorldMapDataPoint();

		@Override
		public DataPointInterface getContinent() {
			return continent;
		}

		@Override
		public DataPointInterface getCountry() {
			return country;
		}

		@Override
		public DataPointInterface getTotal() {
			return total;
		}

		@Override
		public DataPointInterface getVisible() {
			return visible;
		}

		@Override
		public void reset() {
			total = new WorldMapDataPoint();
			country = new WorldMapDataPoint();
			resetContinentAndVisible();
		}

		@Override
		public void resetContinentAndVisible() {
			continent = new WorldMapDataPoint();
			visible = new WorldMapDataPoint();
		}

		@Override
		public void setCountry(DataPointInterface country) {
			this.country = country;
		}
	}
}
