package com.dynatrace.diagnostics.util.ui;

/**
 * Marks an object that the user interface displays as an item of its own (e.g. in trees and lists).
 */
public interface DisplayableObject {

	/**
	 * @return the name under which the user interface shows this object
	 */
	String getDisplayName();
}
