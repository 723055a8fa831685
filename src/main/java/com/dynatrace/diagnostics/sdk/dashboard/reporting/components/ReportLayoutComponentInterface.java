package com.dynatrace.diagnostics.sdk.dashboard.reporting.components;

/**
 * The ReportLayoutComponentInterface holds all information for one component, drawn into a report. A ReportLayoutComponentInterface will get
 * displayed line-by-line, top to bottom, left to right. Components may be of any type defined by {@link ReportLayoutComponentType}
 */
public interface ReportLayoutComponentInterface {

	/**
	 * Links a name to a target object; only the target can change after construction.
	 */
	public class Anchor {
		private String anchorName;
		private Object target;
		
		public Anchor(String anchorName, Object target) {
			this.anchorName = anchorName;
			this.target = target;
		}
		
		public String getAnchorName() {
			return anchorName;
		}

		public Object getTarget() {
			return target;
		}
		
		public void setTarget(Object target) {
			this.target = target;
		}
	}
	/**
	 * Returns the Component Type (e.g. to handle the layout)
	 * 
	 * @return the component type
	 */
	public ReportLayoutComponentType getType();

	/**
	 * Returns the witdth for this component
	 * 
	 * @return the width
	 */
	public ReportSize getWidth();

	/**
	 * Returns the height for this component
	 * 
	 * @return the height
	 */
	public ReportSize getHeight();	

	/**
	 * Returns the margin to the right of the component
	 * 
	 * @return the right margin
	 */
	public ReportSize getMarginRight();

	/**
	 * Returns the margin to the left of the component
	 * 
	 * @return the left margin
	 */
	public ReportSize getMarginLeft();

	/**
	 * Returns the margin to the bottom of the component
	 * 
	 * @return the bottom margin
	 */
	public ReportSize getMarginBottom();

	/**
	 * Returns the margin to the top of the component
	 * 
	 * @return the top margin
	 */
	public ReportSize getMarginTop();
	
	/**
	 * Specify if the following component should avoid a pagebreak
	 * 
	 * @param keepWithPrevious
	 *            insert the next component on the same page
	 */
	public void setKeepWithPrevious(boolean keepWithPrevious);
	
	/**
	 * Returns the anchor name for this component
	 * @return the anchor's name
	 */
	public String getAnchorName();
	
	/**
	 * 
	 * Sets a name of an anchor in this component
	 * @param anchorName the anchor's name for referral
	 */
	public void setAnchorName(String anchorName);

	/**
	 * get the id of the report component. Is a unique number.
	 * @return the component id
	 */
	public long getReportComponentId();
}
