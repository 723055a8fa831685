package com.dynatrace.diagnostics.sdk.memento;

import com.dynatrace.diagnostics.util.modern.AbstractVersionMismatchException;
import com.dynatrace.diagnostics.util.modern.Version;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes mementos as XML: a root element (e.g. "dynatrace") holding the version and the
 * date, with one element per memento below it. Element names are the memento types, XML
 * attributes the memento attributes, nested elements the children; a description is the text.
 */
public class XMLMementoSerializer {

	static final String ATTRIBUTE_DATE = "date";

	/**
	 * Writes one memento below a root element stamped with the current version.
	 */
	public void serialize(File file, String rootName, Date date, MementoInterface memento) throws IOException {
		// A null version stands for Version.current in the overload below.
		serialize(file, rootName, date, null, memento);
	}

	/**
	 * @param version
	 *            version written to the root element; <code>null</code> means the current version.
	 */
	public void serialize(File file, String rootName, Date date, Version version, MementoInterface memento)
			throws IOException {
		Element root = new Element(rootName);
		// A null version writes Version.current, so every written file names the version that
		// deserialize compares against.
		root.setAttribute(MementoInterface.TAG_VERSION, String.valueOf(version == null ? Version.current : version));
		if (date != null) {
			// Epoch milliseconds, e.g. 1000 for one second past 1970; a null date leaves the
			// attribute out.
			root.setAttribute(ATTRIBUTE_DATE, String.valueOf(date.getTime()));
		}
		root.addContent(toElement(memento));
		OutputStream out = new FileOutputStream(file);
		// Closing in finally releases the file even when writing fails halfway.
		try {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
		} finally {
			out.close();
		}
	}

	/**
	 * @param defaultVersion
	 *            version of the mementos if the root element names none.
	 * @throws AbstractVersionMismatchException
	 *             if the file was written by a newer version than the current one.
	 */
	public MementoInterface[] deserialize(File file, String rootName, Version defaultVersion)
			throws IOException, AbstractVersionMismatchException {
		try {
			return deserialize(new SAXBuilder().build(file), rootName, defaultVersion);
		} catch (JDOMException e) {
			// JDOMException becomes an IOException, so file callers handle one error type for
			// unreadable input.
			throw new IOException("Invalid XML in " + file, e);
		}
	}

	public MementoInterface[] deserialize(InputStream in, String rootName, Version defaultVersion)
			throws IOException, JDOMException, AbstractVersionMismatchException {
		return deserialize(new SAXBuilder().build(in), rootName, defaultVersion);
	}

	private MementoInterface[] deserialize(Document document, String rootName, Version defaultVersion)
			throws IOException, AbstractVersionMismatchException {
		Element root = document.getRootElement();
		// A differing root name fails before anything is read, so files of another kind are never
		// taken as mementos.
		if (!root.getName().equals(rootName)) {
			throw new IOException("Root element '" + root.getName() + "' found where '" + rootName + "' was expected");
		}
		Version version = defaultVersion;
		String versionText = root.getAttributeValue(MementoInterface.TAG_VERSION);
		// Only a version stated in the file is compared; defaultVersion is used unchecked when the
		// attribute is absent.
		if (versionText != null) {
			version = Version.parseVersion(versionText);
			// A newer version fails before any memento is built. Equal or older versions are read
			// and handed to every memento.
			if (version.isVersionGreater(Version.current)) {
				throw new MementoVersionMismatchException(version);
			}
		}
		// Each direct child of the root is one memento; a root without children gives an empty
		// array.
		List<Element> elements = root.getChildren();
		MementoInterface[] result = new MementoInterface[elements.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = deserializeSingleMemento(elements.get(i), root, version);
		}
		return result;
	}

	/**
	 * Turns one element (with its subtree) into a memento of the given version.
	 * 
	 * @param parent
	 *            the element holding <code>element</code>
	 */
	public MementoInterface deserializeSingleMemento(Element element, Element parent, Version version) {
		// The element name becomes the memento type; all mementos of one document share one
		// version.
		GenericMemento memento = new GenericMemento(element.getName(), version);
		for (Attribute attribute : element.getAttributes()) {
			memento.putString(attribute.getName(), attribute.getValue());
		}
		// Surrounding whitespace, such as the indentation the pretty format writes, is dropped.
		// Text that ends up empty leaves the description unset.
		String text = element.getTextTrim();
		if (!text.isEmpty()) {
			memento.setDescription(text);
		}
		for (Element child : element.getChildren()) {
			memento.addChild(deserializeSingleMemento(child, element, version));
		}
		return memento;
	}

	/**
	 * Mirror of deserializeSingleMemento: type to name, attributes, text, then children in order.
	 */
	private static Element toElement(MementoInterface memento) {
		Element element = new Element(memento.getType());
		for (Map.Entry<String, String> attribute : memento.getAttributes().entrySet()) {
			// A null value is skipped, so reading it back yields no attribute of that key.
			if (attribute.getValue() != null) {
				element.setAttribute(attribute.getKey(), attribute.getValue());
			}
		}
		if (memento.getDescription() != null) {
			element.setText(memento.getDescription());
		}
		for (MementoInterface child : memento.getChildren()) {
			element.addContent(toElement(child));
		}
		return element;
	}
}
