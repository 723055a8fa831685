package com.dynatrace.diagnostics.pde;

import org.jdom2.Element;

/**
 * One &lt;extension&gt; element of a plugin.xml; id, name and point are read from and written to its attributes.
 */
public abstract class Extension {

	/**
	 * Package-visible because PluginXmlDocument selects extension children by this tag.
	 */
	static final String EXTENSION_TAG = "extension";
	private static final String ID_ATTRIBUTE = "id";
	private static final String NAME_ATTRIBUTE = "name";
	private static final String POINT_ATTRIBUTE = "point";

	private final Element element;

	protected Extension() {
		// Creates a detached element that is not yet part of any document.
		this(new Element(EXTENSION_TAG));
	}

	protected Extension(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	public String getId() {
		return element.getAttributeValue(ID_ATTRIBUTE);
	}

	public void setId(String id) {
		setAttribute(element, ID_ATTRIBUTE, id);
	}

	public String getName() {
		return element.getAttributeValue(NAME_ATTRIBUTE);
	}

	public void setName(String name) {
		setAttribute(element, NAME_ATTRIBUTE, name);
	}

	public String getPoint() {
		return element.getAttributeValue(POINT_ATTRIBUTE);
	}

	public void setPoint(String point) {
		setAttribute(element, POINT_ATTRIBUTE, point);
	}

	/**
	 * Checks the element read from a plugin.xml; subclasses read their own children.
	 */
	protected void load() throws ParseException {
		// Only point is required. id may be null, in which case the message reads "extension
		// null".
		if (getPoint() == null) {
			throw new ParseException("extension " + getId() + " has no point");
		}
	}

	/**
	 * Sets the attribute, or removes it for a null value.
	 */
	static void setAttribute(Element element, String name, String value) {
		// Removing the attribute instead of writing an empty string means the getters return null
		// again after a set(null).
		if (value == null) {
			element.removeAttribute(name);
		} else {
			element.setAttribute(name, value);
		}
	}
}
