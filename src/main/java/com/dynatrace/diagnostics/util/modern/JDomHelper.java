package com.dynatrace.diagnostics.util.modern;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.EntityResolver;

/**
 * Typed attribute access on JDOM elements (JDOM 1 and JDOM 2), and reading and writing of XML
 * documents. A value is typed after the default given: boolean, number, enum (by name) or text.
 */
public class JDomHelper {

	/** The attribute's value in the type of the default; the default if absent or unreadable. */
	public static <T> T getAttribute(Element element, String name, T defaultValue) {
		return parse(element.getAttributeValue(name), defaultValue);
	}

	public static <T> T getAttribute(org.jdom.Element element, String name, T defaultValue) {
		return parse(element.getAttributeValue(name), defaultValue);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> T parse(String text, T defaultValue) {
		if (text == null) {
			return defaultValue;
		}
		try {
			if (defaultValue instanceof Boolean) {
				// Boolean.valueOf gives false for any text other than "true" in any case, so it
				// never falls back to the default.
				return (T) Boolean.valueOf(text.trim());
			} else if (defaultValue instanceof Integer) {
				return (T) Integer.valueOf(text.trim());
			} else if (defaultValue instanceof Long) {
				return (T) Long.valueOf(text.trim());
			} else if (defaultValue instanceof Double) {
				return (T) Double.valueOf(text.trim());
			} else if (defaultValue instanceof Enum) {
				return (T) Enum.valueOf(((Enum) defaultValue).getDeclaringClass(), text.trim());
			}
			return (T) text;
		} catch (IllegalArgumentException e) {
			return defaultValue;
		}
	}

	/** Sets the attribute to the value's text (an enum's name); null removes the attribute. */
	public static void setAttribute(Element element, String name, Object value) {
		if (value == null) {
			element.removeAttribute(name);
		} else {
			element.setAttribute(name, toText(value));
		}
	}

	public static void setAttribute(org.jdom.Element element, String name, Object value) {
		if (value == null) {
			element.removeAttribute(name);
		} else {
			element.setAttribute(name, toText(value));
		}
	}

	private static String toText(Object value) {
		// Enums are written by name() to match Enum.valueOf in parse, so an overridden toString
		// does not change the stored text.
		return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
	}

	/** The child of that name, added if there is none yet. */
	public static Element setElement(Element parent, String name) {
		// The first existing child of that name is reused, so repeated calls never add a second
		// one.
		Element child = parent.getChild(name);
		if (child == null) {
			child = new Element(name);
			parent.addContent(child);
		}
		return child;
	}

	/**
	 * Reads an XML document (XML version <code>xmlVersion</code>) and returns its root element.
	 *
	 * @throws JDOMException if the document cannot be parsed or its root element has another name
	 */
	public static Element loadDocument(InputStream in, String rootName, String xmlVersion, EntityResolver resolver,
			boolean validate) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder();
		builder.setValidation(validate);
		if (resolver != null) {
			builder.setEntityResolver(resolver);
		}
		Element root = builder.build(in).getRootElement();
		// The name is checked only after a full parse, so the whole stream is read even when the
		// root is wrong.
		if (!root.getName().equals(rootName)) {
			throw new JDOMException("Root element '" + root.getName() + "' found where '" + rootName + "' was expected");
		}
		return root;
	}

	/** Writes the element as the root of a plug-in XML document in UTF-8 with the XML version given. */
	public static void storePluginXMLDocument(OutputStream out, Element root, String xmlVersion) throws IOException {
		// The declaration is written here to carry xmlVersion; the outputter's own declaration is
		// omitted so only one appears.
		out.write(("<?xml version=\"" + xmlVersion + "\" encoding=\"UTF-8\"?>\n").getBytes("UTF-8"));
		new XMLOutputter(Format.getPrettyFormat().setOmitDeclaration(true))
				.output(root.isRootElement() ? root.getDocument() : new Document(root), out);
		// The stream is flushed but left open; the caller closes it.
		out.flush();
	}
}
