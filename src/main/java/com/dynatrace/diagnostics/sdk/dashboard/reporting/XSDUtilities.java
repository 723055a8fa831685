package com.dynatrace.diagnostics.sdk.dashboard.reporting;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Static helpers that emit XML Schema markup through a StAX writer. Element names carry the "xsd:"
 * prefix literally, so the caller must bind that prefix to XSD_NS_URL on the schema root.
 */
public class XSDUtilities {
	public static final String XSD_NS = "xsd";
	/**
	 * Namespace URI to bind to the XSD_NS prefix when writing the schema element.
	 */
	public static final String XSD_NS_URL = "http://www.w3.org/2001/XMLSchema";

	// predefs
	public static final String XSD_SCHEMA = "xsd:schema";
	public static final String XSD_ELEMENT = "xsd:element";
	public static final String XSD_ATTRIBUTE = "xsd:attribute";

	public static final String XSD_COMPLEX_TYPE = "xsd:complexType";
	public static final String XSD_SIMPLE_TYPE = "xsd:simpleType";
	public static final String XSD_SIMPLE_CONTENT = "xsd:simpleContent";

	public static final String XSD_SEQUENCE = "xsd:sequence";
	public static final String XSD_CHOICE = "xsd:choice";
	public static final String XSD_EXTENSION = "xsd:extension";
	public static final String XSD_RESTRICTION = "xsd:restriction";

	public static final String XSD_ANNOTATION = "xsd:annotation";
	public static final String XSD_DOCUMENTATION = "xsd:documentation";

	public static final String XSD_ANYATTRIBUTE = "xsd:anyAttribute";
	public static final String XSD_ANY = "xsd:any";

	/**
	 * Same string as XSD_ATTR_BASE; both name the base attribute of a restriction or extension.
	 */
	public static final String XSD_RESTRICTION_BASE = "base";
	public static final String XSD_RESTRICTION_ENUM = "xsd:enumeration";
	public static final String XSD_RESTRICTION_ENUM_VALUE = "value";

	public static final String XSD_ATTR_NAME = "name";
	public static final String XSD_ATTR_TYPE = "type";
	public static final String XSD_ATTR_MIN = "minOccurs";
	public static final String XSD_ATTR_MAX = "maxOccurs";
	public static final String XSD_ATTR_REF = "ref";
	public static final String XSD_ATTR_USE = "use";
	public static final String XSD_ATTR_BASE = "base";
	public static final String XSD_ATTR_PROCESS_CONTENTS = "processContents";

	/**
	 * Occurrence bounds are passed as strings because they are written straight out as attribute
	 * values.
	 */
	public static final String XSD_MIN_OPTIONAL = "0";
	public static final String XSD_MIN_ONCE = "1";

	/**
	 * XSD_MAX_ONCE and XSD_MIN_ONCE share the value "1", so either works where one occurrence is
	 * meant.
	 */
	public static final String XSD_MAX_ONCE = "1";
	public static final String XSD_MAX_TWICE = "2";
	public static final String XSD_MAX_UNBOUND = "unbounded";

	public static final String XSD_USE_OPTIONAL = "optional";
	public static final String XSD_USE_REQUIRED = "required";

	public static final String XSD_LAX = "lax";

	// types
	public static final String XSD_TYPE_STRING = "xsd:string";
	public static final String XSD_TYPE_TOKEN = "xsd:token";
	public static final String XSD_TYPE_INTEGER = "xsd:integer";
	public static final String XSD_TYPE_LONG = "xsd:long";
	public static final String XSD_TYPE_DECIMAL = "xsd:decimal";
	public static final String XSD_TYPE_DOUBLE = "xsd:double";
	public static final String XSD_TYPE_DURATION = "xsd:duration";
	public static final String XSD_TYPE_DATE = "xsd:date";
	public static final String XSD_TYPE_DATETIME = "xsd:dateTime";
	public static final String XSD_TYPE_BOOLEAN = "xsd:boolean";
	public static final String XSD_TYPE_IDREF = "xsd:IDREF";
	public static final String XSD_TYPE_ID = "xsd:ID";

	/**
	 * Writes a documentation annotation.
	 * 
	 * @param sw
	 *            The sink.
	 * @param doc
	 *            The documentation.
	 * @throws XMLStreamException
	 */
	public static void createSchemaDocumentation(XMLStreamWriter sw, String doc) throws XMLStreamException {
		// A null or empty text writes nothing at all, not even an empty annotation, so callers may
		// pass optional docs without checking them.
		if ((doc == null) || (doc.isEmpty())) {
			return;
		}

		// The annotation must be written right after the start tag's attributes and before any
		// other child. Callers rely on this when they call it just after writeAttribute.
		sw.writeStartElement(XSD_ANNOTATION);
		sw.writeStartElement(XSD_DOCUMENTATION);
		sw.writeCharacters(doc);
		sw.writeEndElement();
		sw.writeEndElement();
	}

	/**
	 * Write an attribute with restrictions.
	 * 
	 * @param sw
	 *            The sink.
	 * @param name
	 *            The attribute name.
	 * @param base
	 *            The base type.
	 * @param use
	 *            "required" or "optional"
	 * @param attrDoc
	 *            Some documentation for the attribute.
	 * @param values
	 *            The values allowed
	 * @param docs
	 *            Documentation for each allowed value, may be null
	 * @throws XMLStreamException
	 */
	public static void createSchemaAttribute(XMLStreamWriter sw, String name, String base, String use, String attrDoc, String[] values,
			String[] docs) throws XMLStreamException {
		// Builds an attribute whose value is limited to the given enumeration. The base parameter
		// is written as the base attribute of the restriction.
		sw.writeStartElement(XSD_ATTRIBUTE);
		sw.writeAttribute(XSD_ATTR_NAME, name);
		sw.writeAttribute(XSD_ATTR_USE, use);

		// Called before the simpleType because annotation must be the first child of
		// xsd:attribute.
		createSchemaDocumentation(sw, attrDoc);

		sw.writeStartElement(XSD_SIMPLE_TYPE);
		sw.writeStartElement(XSD_RESTRICTION);
		sw.writeAttribute(XSD_RESTRICTION_BASE, base);
		// The values array must be non-null. An empty array gives a restriction with no
		// enumeration facets.
		for (int i = 0; i < values.length; i++) {
			sw.writeStartElement(XSD_RESTRICTION_ENUM);
			sw.writeAttribute(XSD_RESTRICTION_ENUM_VALUE, values[i]);

			// When docs is given it must have at least as many entries as values, or docs[i]
			// throws. A null entry skips only that value's annotation.
			if (docs != null) { // fill enum docs, if present
				createSchemaDocumentation(sw, docs[i]);
			}
			sw.writeEndElement();
		}
		// The end tags close in reverse order of the starts above. Each start needs exactly one
		// matching end, or later output nests wrongly.
		sw.writeEndElement(); // XSD_RESTRICTION
		sw.writeEndElement(); // XSD_SIMPLE_TYPE

		sw.writeEndElement(); // XSD_ATTRIBUTE
	}

	/**
	 * Write an attribute with restrictions.
	 * 
	 * @param sw
	 *            The sink.
	 * @param name
	 *            The attribute name.
	 * @param base
	 *            The base type.
	 * @param use
	 *            "required" or "optional"
	 * @param attrDoc
	 *            Some documentation for the attribute.
	 * @param values
	 *            The values allowed
	 * @throws XMLStreamException
	 */
	public static void createSchemaAttribute(XMLStreamWriter sw, String name, String base, String use, String attrDoc, String[] values)
			throws XMLStreamException {
		// Enumeration without per-value documentation.
		createSchemaAttribute(sw, name, base, use, attrDoc, values, null);
	}

	/**
	 * Write an attribute.
	 * 
	 * @param sw
	 *            The sink.
	 * @param name
	 *            The attribute name.
	 * @param type
	 *            The attribute type
	 * @param use
	 *            "required" or "optional"
	 * @param attrDoc
	 *            Some documentation for the attribute.
	 * @throws XMLStreamException
	 */
	public static void createSchemaAttribute(XMLStreamWriter sw, String name, String type, String use, String attrDoc) throws XMLStreamException {
		// Plain typed attribute. Name, type and use are always written, so none of them may be
		// null.
		sw.writeStartElement(XSD_ATTRIBUTE);
		sw.writeAttribute(XSD_ATTR_NAME, name);
		sw.writeAttribute(XSD_ATTR_TYPE, type);
		sw.writeAttribute(XSD_ATTR_USE, use);

		// The annotation goes after the attributes but before the element is closed, so it becomes
		// a child of xsd:attribute.
		createSchemaDocumentation(sw, attrDoc);

		sw.writeEndElement();
	}

	/**
	 * Write an attribute.
	 * 
	 * @param sw
	 *            The sink.
	 * @param name
	 *            The attribute name.
	 * @param type
	 *            The attribute type
	 * @param use
	 *            "required" or "optional"
	 * @throws XMLStreamException
	 */
	public static void createSchemaAttribute(XMLStreamWriter sw, String name, String type, String use) throws XMLStreamException {
		// Attribute without documentation. A null doc makes createSchemaDocumentation write
		// nothing.
		createSchemaAttribute(sw, name, type, use, null);
	}

	/**
	 * Write an element block with name, type and occurrence settings.
	 * 
	 * @param sw
	 *            The sink.
	 * @param name
	 *            The element name.
	 * @param elementType
	 *            The element type.
	 * @param minOccurs
	 *            The min.
	 * @param maxOccurs
	 *            The max.
	 * @throws XMLStreamException
	 */
	public static void createSchemaElement(XMLStreamWriter sw, String name, String elementType, String minOccurs, String maxOccurs)
			throws XMLStreamException {
		// Local element declaration with its own name and type. minOccurs and maxOccurs are always
		// written, even when they are the default "1".
		sw.writeStartElement(XSD_ELEMENT);
		sw.writeAttribute(XSD_ATTR_NAME, name);
		sw.writeAttribute(XSD_ATTR_TYPE, elementType);
		sw.writeAttribute(XSD_ATTR_MIN, minOccurs);
		sw.writeAttribute(XSD_ATTR_MAX, maxOccurs);

		sw.writeEndElement();
	}

	/**
	 * Write an element block with ref and occurrence settings.
	 * 
	 * @param sw
	 *            The sink.
	 * @param ref
	 *            The referenced element.
	 * @param minOccurs
	 *            The min.
	 * @param maxOccurs
	 *            The max.
	 * @throws XMLStreamException
	 */
	public static void createSchemaElement(XMLStreamWriter sw, String ref, String minOccurs, String maxOccurs) throws XMLStreamException {
		// Element that points to a global declaration through ref. It gets no name or type, as XSD
		// requires for references.
		sw.writeStartElement(XSD_ELEMENT);
		sw.writeAttribute(XSD_ATTR_REF, ref);
		sw.writeAttribute(XSD_ATTR_MIN, minOccurs);
		sw.writeAttribute(XSD_ATTR_MAX, maxOccurs);

		sw.writeEndElement();
	}
}
