/*
 * Base for report layout components: it stores width, height and four margins as value/unit pairs,
 * plus a page-break hint and an anchor name, and gives each instance a numeric id. Setters store
 * the value and unit together. Getters build a new ReportSize on every call, so a dimension that
 * was never set comes back as value 0 with a null unit. Subclasses only have to supply getType.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractReportComponent implements ReportLayoutComponentInterface {

	private int width;
	private ReportUnit widthUnit;

	private int height;
	private ReportUnit heightUnit;

	private int marginLeft;
	private ReportUnit marginLeftUnit;

	private int marginRight;
	private ReportUnit marginRightUnit;

	private int marginBottom;
	private ReportUnit marginBottomUnit;

	private int marginTop;
	private ReportUnit marginTopUnit;

	/**
	 * Defaults to "always" until setKeepWithPrevious is called; the only other value ever stored
	 * is "auto".
	 */
	private String keepWithPrevious = "always";

	private String anchorName;

	/**
	 * Taken at construction from the shared sequence, so the first instance gets 1, the next 2,
	 * and so on. The static counter is initialised when the class loads, before any instance
	 * exists, so declaring it further down causes no problem.
	 */
	private long componentId = idSequence.incrementAndGet();

	/**
	 * sequence to generate component ids
	 */
	private static AtomicLong idSequence = new AtomicLong();

	public void setWidth(int width, ReportUnit widthUnit) {
		this.width = width;
		this.widthUnit = widthUnit;
	}

	public void setHeight(int height, ReportUnit heightUnit) {
		this.height = height;
		this.heightUnit = heightUnit;
	}

	public void setMarginTop(int marginTop, ReportUnit marginTopUnit) {
		this.marginTop = marginTop;
		this.marginTopUnit = marginTopUnit;
	}

	public void setMarginRight(int marginRight, ReportUnit marginRightUnit) {
		this.marginRight = marginRight;
		this.marginRightUnit = marginRightUnit;
	}

	public void setMarginBottom(int marginBottom, ReportUnit marginBottomUnit) {
		this.marginBottom = marginBottom;
		this.marginBottomUnit = marginBottomUnit;
	}

	public void setMarginLeft(int marginLeft, ReportUnit marginLeftUnit) {
		this.marginLeft = marginLeft;
		this.marginLeftUnit = marginLeftUnit;
	}

	/** {@inheritDoc} */
	@Override
	public ReportSize getHeight() {
		// A new ReportSize is built on each call, so a size obtained earlier does not change when
		// setHeight is called later.
		return new ReportSize(height, heightUnit);
	}

	/** {@inheritDoc} */
	@Override
	public ReportSize getMarginBottom() {
		return new ReportSize(marginBottom, marginBottomUnit);
	}

	/** {@inheritDoc} */
	@Override
	public ReportSize getMarginLeft() {
		return new ReportSize(marginLeft, marginLeftUnit);
	}

	/** {@inheritDoc} */
	@Override
	public ReportSize getMarginRight() {
		return new ReportSize(marginRight, marginRightUnit);
	}

	/** {@inheritDoc} */
	@Override
	public ReportSize getMarginTop() {
		return new ReportSize(marginTop, marginTopUnit);
	}

	/** {@inheritDoc} */
	@Override
	public ReportSize getWidth() {
		return new ReportSize(width, widthUnit);
	}

	public String getKeepWithPrevious() {
		return keepWithPrevious;
	}

	@Override
	public void setKeepWithPrevious(boolean keep) {
		if (keep) {
			keepWithPrevious = "always";
		} else {
			keepWithPrevious = "auto";
		}
	}

	@Override
	public String getAnchorName() {
		return anchorName;
	}

	@Override
	public void setAnchorName(String anchorName) {
		this.anchorName = anchorName;
	}

	/**
	 * Final so subclasses cannot replace the id assigned in the field initialiser.
	 */
	@Override
	final public long getReportComponentId() {
		return componentId;
	}
}
