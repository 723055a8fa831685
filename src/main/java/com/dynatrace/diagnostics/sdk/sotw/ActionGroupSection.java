/*
 * Sorts a flat list of action-group criteria by type into five named sections and turns each
 * section into display text. getSections creates the sections with localized names from Messages
 * and adds each criterion to at most one of them, keeping input order. toString on a section joins
 * the descriptions of its criteria that have a non-empty pattern. A section with no such criteria
 * renders as an empty string instead of a bare name.
 */
package com.dynatrace.diagnostics.sdk.sotw;

import java.util.ArrayList;
import java.util.List;

public class ActionGroupSection {

	private String name;
	/**
	 * getCriteriaList returns this list itself, so any change made through that list changes the
	 * section.
	 */
	private List<Criteria> criteria;

	public ActionGroupSection(String name) {
		this.name = name;
		this.criteria = new ArrayList<>();
	}

	public void addCriteria(Criteria criteria) {
		this.criteria.add(criteria);
	}

	public List<Criteria> getCriteriaList() {
		return this.criteria;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		// describeCriteria is evaluated twice. An empty result (no criteria, or only empty
		// patterns) gives "" rather than "name []".
		if (describeCriteria(criteria).length() == 0) {
			return "";
		} else {
			return name + " [" + describeCriteria(criteria) + "]";
		}
	}

	/**
	 * Appends each criterion's toString followed by ", ". Example: patterns "a", "" and "b" give
	 * "X, Y", where X and Y describe the first and third criteria.
	 */
	private String describeCriteria(List<Criteria> criteriaList) {
		// describe the criteria
		StringBuilder criteriaString = new StringBuilder();
		for (Criteria criteria : criteriaList) {
			// Criteria with an empty pattern are left out of the description; a null pattern would
			// throw NullPointerException here.
			if (!criteria.getPattern().isEmpty()) {
				criteriaString.append(criteria.toString());
				criteriaString.append(", ");
			}
		}
		// remove last separator
		if (criteriaString.length() > 2) {
			// Two deletions remove the trailing ", " left by the last appended criterion. The
			// length check leaves an empty builder untouched.
			criteriaString.deleteCharAt(criteriaString.length() - 1);
			criteriaString.deleteCharAt(criteriaString.length() - 1);
		}

		return criteriaString.toString();
	}

	/**
	 * Types with no case here fall to default and are dropped, for example
	 * MOBILE_APPSTART_ACTION_NAME and the deprecated values. All five sections are returned even
	 * when empty, in the order action name, source page, target page, XHR request, channel.
	 */
	public static List<ActionGroupSection> getSections(List<Criteria> criteria) {
		List<ActionGroupSection> result = new ArrayList<>();

		final ActionGroupSection actionNameSection = new ActionGroupSection(Messages.ActionGroupsSection_NAME_ACTION_NAME);
		final ActionGroupSection sourcePageSection = new ActionGroupSection(Messages.ActionGroupsSection_NAME_SOURCE_PAGE);
		final ActionGroupSection targetPageSection = new ActionGroupSection(Messages.ActionGroupsSection_NAME_TARGET_PAGE);
		final ActionGroupSection channelSection = new ActionGroupSection(Messages.ActionGroupsSection_NAME_CHANNEL);
		final ActionGroupSection xhrRequestSection = new ActionGroupSection(Messages.ActionGroupsSection_NAME_XML_REQUEST);

		for (Criteria anyCriteria : criteria) {
			switch (anyCriteria.getType()) {
			case WEB_ACTION_NAME:
			case MOBILE_AUTO_ACTION_NAME:
			case MOBILE_ADK_ACTION_NAME:
			case WEB_JSADK_ACTION_TYPE:
				actionNameSection.addCriteria(anyCriteria);
				break;
			case WEB_SOURCE_URL:
			case WEB_SOURCE_TITLE:
				sourcePageSection.addCriteria(anyCriteria);
				break;
			case WEB_TARGET_URL:
			case WEB_TARGET_TITLE:
				targetPageSection.addCriteria(anyCriteria);
				break;
			case WEB_CHANNEL:
				channelSection.addCriteria(anyCriteria);
				break;
			case WEB_AJAX_URL:
				xhrRequestSection.addCriteria(anyCriteria);
				break;

			default:
				break;
			}
		}

		result.add(actionNameSection);
		result.add(sourcePageSection);
		result.add(targetPageSection);
		result.add(xhrRequestSection);
		result.add(channelSection);

		return result;
	}

}
