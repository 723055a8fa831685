/*
 * Wraps another XMLStreamWriter and passes every call on to it. Character data, attribute values,
 * CDATA sections and comments first go through removeInvalidCharacters. Element names, namespaces,
 * processing instructions, the DTD and entity references go through unchanged. The wrapper keeps
 * no state besides the delegate, so flushing and closing act directly on the delegate.
 */
package com.dynatrace.diagnostics.sdk.dashboard.reporting;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes through another writer, leaving out the characters that XML 1.0 does not allow in texts and attribute
 * values (control characters other than tab, line feed and carriage return, unpaired surrogates, U+FFFE, U+FFFF).
 */
public class EscapingXMLStreamWriter implements XMLStreamWriter {

	private final XMLStreamWriter delegate;

	public EscapingXMLStreamWriter(XMLStreamWriter delegate) {
		this.delegate = delegate;
	}

	/** @return the text without the characters XML does not allow */
	static String removeInvalidCharacters(String text) {
		// A null text is passed on as null, so the delegate decides how to handle it.
		if (text == null) {
			return null;
		}
		// The result stays null as long as every character so far is valid, so a text with nothing
		// to drop is returned as the same instance and is never copied.
		StringBuilder result = null;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean valid;
			if (Character.isHighSurrogate(c)) {
				valid = i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1));
				if (valid) {
					// The high half is appended only if a copy has already started. The low half,
					// now held in c, is appended below like any other valid character.
					if (result != null) {
						result.append(c);
					}
					c = text.charAt(++i);
				}
			} else {
				// These are the single-character ranges that XML 1.0 allows. Controls below 0x20
				// other than tab, line feed and carriage return fail, and so do 0xFFFE and 0xFFFF.
				valid = c == '\t' || c == '\n' || c == '\r' || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD);
			}
			if (!valid && result == null) {
				result = new StringBuilder(text.length()).append(text, 0, i);
			} else if (valid && result != null) {
				result.append(c);
			}
		}
		return result == null ? text : result.toString();
	}

	@Override
	public void writeCharacters(String text) throws XMLStreamException {
		delegate.writeCharacters(removeInvalidCharacters(text));
	}

	@Override
	public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
		// The chars are turned into a String so that the same filter applies as in the String
		// overload.
		writeCharacters(new String(text, start, len));
	}

	@Override
	public void writeAttribute(String localName, String value) throws XMLStreamException {
		// Attribute values are filtered, but attribute names are passed on unchanged.
		delegate.writeAttribute(localName, removeInvalidCharacters(value));
	}

	@Override
	public void writeAttribute(String prefix, String namespaceURI, String localName, String value) throws XMLStreamException {
		delegate.writeAttribute(prefix, namespaceURI, localName, removeInvalidCharacters(value));
	}

	@Override
	public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException {
		delegate.writeAttribute(namespaceURI, localName, removeInvalidCharacters(value));
	}

	@Override
	public void writeCData(String data) throws XMLStreamException {
		delegate.writeCData(removeInvalidCharacters(data));
	}

	@Override
	public void writeComment(String data) throws XMLStreamException {
		delegate.writeComment(removeInvalidCharacters(data));
	}

	/**
	 * From here on, names, namespace bindings and document framing are passed on unchanged,
	 * because only text content is filtered.
	 */
	@Override
	public void writeStartElement(String localName) throws XMLStreamException {
		delegate.writeStartElement(localName);
	}

	@Override
	public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
		delegate.writeStartElement(namespaceURI, localName);
	}

	@Override
	public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		delegate.writeStartElement(prefix, localName, namespaceURI);
	}

	@Override
	public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
		delegate.writeEmptyElement(namespaceURI, localName);
	}

	@Override
	public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		delegate.writeEmptyElement(prefix, localName, namespaceURI);
	}

	@Override
	public void writeEmptyElement(String localName) throws XMLStreamException {
		delegate.writeEmptyElement(localName);
	}

	@Override
	public void writeEndElement() throws XMLStreamException {
		delegate.writeEndElement();
	}

	@Override
	public void writeEndDocument() throws XMLStreamException {
		delegate.writeEndDocument();
	}

	@Override
	public void close() throws XMLStreamException {
		delegate.close();
	}

	@Override
	public void flush() throws XMLStreamException {
		delegate.flush();
	}

	@Override
	public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
		delegate.writeNamespace(prefix, namespaceURI);
	}

	@Override
	public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
		delegate.writeDefaultNamespace(namespaceURI);
	}

	@Override
	public void writeProcessingInstruction(String target) throws XMLStreamException {
		delegate.writeProcessingInstruction(target);
	}

	@Override
	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		delegate.writeProcessingInstruction(target, data);
	}

	@Override
	public void writeDTD(String dtd) throws XMLStreamException {
		delegate.writeDTD(dtd);
	}

	@Override
	public void writeEntityRef(String name) throws XMLStreamException {
		delegate.writeEntityRef(name);
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		delegate.writeStartDocument();
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
		delegate.writeStartDocument(version);
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		delegate.writeStartDocument(encoding, version);
	}

	@Override
	public String getPrefix(String uri) throws XMLStreamException {
		return delegate.getPrefix(uri);
	}

	@Override
	public void setPrefix(String prefix, String uri) throws XMLStreamException {
		delegate.setPrefix(prefix, uri);
	}

	@Override
	public void setDefaultNamespace(String uri) throws XMLStreamException {
		delegate.setDefaultNamespace(uri);
	}

	@Override
	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
		delegate.setNamespaceContext(context);
	}

	@Override
	public NamespaceContext getNamespaceContext() {
		return delegate.getNamespaceContext();
	}

	@Override
	public Object getProperty(String name) {
		return delegate.getProperty(name);
	}
}
