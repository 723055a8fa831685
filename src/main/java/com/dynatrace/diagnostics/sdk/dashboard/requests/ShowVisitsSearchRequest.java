package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application.ApplicationFilterCriterion;

import java.util.UUID;

import org.eclipse.swt.graphics.Point;

/** request to show a dialog for searching Visits */
public class ShowVisitsSearchRequest extends InteractiveSessionBasedRequest {

	/**
	 * An SWT point; null means no position was given.
	 */
	private Point position;
	/**
	 * Null means the visits are not filtered before the user selects them.
	 */
	private ApplicationFilterCriterion applicationFilterCriterion;

	/**
	 * constructor to build a 'search-visits...' dialog
	 * @param portletId		UUID of the responsible portlet
	 */
	public ShowVisitsSearchRequest(UUID portletId) {
		// The identifier is fixed; position and criterion are optional and set afterwards.
		super(portletId, InteractiveRequestResponseIdentifier.ShowVisitsSearch);
	}

	/**
	 * sets the position where to show the dialog
	 * @param position	position where to show the dialog
	 */
	public void setPosition(Point position) {
		this.position = position;
	}

	/**
	 * gets the position where to show the dialog
	 * @return	position where to show the dialog; NULL if not set
	 */
	public Point getPosition() {
		return position;
	}

	/**
	 * sets the applicationFilterCriterion to filter visits upon before the user is selecting them (if set)
	 * @param applicationFilterCriterion	the criterion to filter visits upon
	 */
	public void setApplicationFilterCriterion(ApplicationFilterCriterion applicationFilterCriterion) {
		this.applicationFilterCriterion = applicationFilterCriterion;
	}

	/**
	 * gets the applicationFilterCriterion to filter visits upon before the user is selecting them, if set
	 * @return	the applicationFilterCriterion to filter visits upon before the user is selecting them, if set; else NULL
	 */
	public ApplicationFilterCriterion getApplicationFilterCriterion() {
		return applicationFilterCriterion;
	}
}
