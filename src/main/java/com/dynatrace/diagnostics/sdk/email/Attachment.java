/*
 * Holds a file's name, a flag for embedding into HTML, and its content as a list of Base64-encoded
 * chunks. The content is encoded once, cut into chunks of at most MAX_PART_SIZE bytes and saved as
 * one child memento per chunk. On restore the chunks are appended in the order the memento yields
 * them, and getData joins and decodes them back into the original bytes. Equality and hashing
 * compare name, decoded content and flag.
 */
package com.dynatrace.diagnostics.sdk.email;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.ReportFileUtil;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.EncodingTools;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
class Attachment extends AbstractEditableConfig {

	/**
	 * Read by splitIntoParts on each call, so a changed value only affects attachments built
	 * afterwards; restored parts keep their saved sizes.
	 */
	public static int MAX_PART_SIZE = 65499;

	private static final String DEFAULT_FILE_NAME = "unknown_file_name";
	
	public static final String MEMENTO_TYPE_ID = "email_attachment";
	
	private static final String FILE_NAME_KEY = "file_name";
	private static final String FILE_DATA_KEY = "file_data";
	private static final String HTML_INCLUDED_KEY = "file_html_included";
	
	private boolean embeddedIntoHtml;
	private List<Part> parts = new ArrayList<Part>();	
	private String fileName;
	
	Attachment(File srcFile) throws IOException {
		this(srcFile, false);
	}
	
	Attachment(File srcFile, boolean embeddedIntoHtml) throws IOException {
		// The whole file is read into memory; a read failure propagates as IOException.
		this(srcFile.getName(), FileUtils.readFileToByteArray(srcFile), embeddedIntoHtml);
	}
	
	private Attachment(String fileName, byte[] fileData, boolean embeddedIntoHtml) {
		// Boxes the array only to validate it: null data throws NullPointerException and empty
		// data throws IllegalArgumentException.
		Validate.notEmpty(ArrayUtils.toObject(fileData), "The attachment data must not be empty");
		this.fileName = fileName;
		this.parts = Part.splitIntoParts(fileData);		
		this.embeddedIntoHtml = embeddedIntoHtml;
	}
	
	public File getAsFile(File path) {
		return ReportFileUtil.createFile(getName(), getData(), path);
	}
	
	public boolean isEmbeddedIntoHtml() {
		return embeddedIntoHtml;
	}
	
	/**
	 * Leaves the name null and the parts empty until restoreValidatedState fills them.
	 */
	public Attachment() {		
	}
	
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(FILE_NAME_KEY, this.fileName);
		memento.putBoolean(HTML_INCLUDED_KEY, this.embeddedIntoHtml);
		if (parts.size() > 0) {			
			for (final Part part : parts) {
				// Part order here must match the order restore appends them, since the joined
				// bytes are decoded as a single Base64 stream.
				memento.addChild(cache.saveObjectState(part, FILE_DATA_KEY, true));
			}
		}		
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// A missing name falls back to DEFAULT_FILE_NAME and a missing flag to false.
		this.fileName = memento.getString(FILE_NAME_KEY,DEFAULT_FILE_NAME);		
		this.embeddedIntoHtml = memento.getBoolean(Attachment.HTML_INCLUDED_KEY, false);
		
		for (final MementoInterface partMemento : memento.getChildren(FILE_DATA_KEY)) {			
			partMemento.setType(Part.MEMENTO_TYPE_ID);
			// Part(null) is only the target instance; its bytes are filled by its own
			// restoreValidatedState.
			Part part = cache.restoreObjectState(partMemento, new Part(null));
			// Appends to the existing list, so restoring into an instance that already has parts
			// concatenates the content.
			parts.add(part);
		}
	}
	
	public byte[] getData() {
		// Re-joins and decodes all parts on every call, which equals and hashCode also trigger.
		return Part.joinParts(parts);
	}
	
	public String getName() {
		return fileName;
	}	
	
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}
	
	public List<Part> getParts() {
		return Collections.unmodifiableList(parts);
	}	
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj instanceof Attachment) {
			final Attachment myObj = (Attachment) obj;
			// EqualsBuilder compares the byte arrays element by element, so two attachments split
			// differently but with equal content are equal.
			return new EqualsBuilder().append(fileName, myObj.fileName)
					.append(getData(), myObj.getData())
					.append(embeddedIntoHtml, myObj.embeddedIntoHtml)
					.isEquals();
		}
		return false;
	}	
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(fileName).append(getData()).append(embeddedIntoHtml).hashCode();
	}	
	
	enum Type {
		NOT_SPECIFIED,
		EMBEDDED,
		EXTERNAL;	
	};	

	@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
	private static class Part extends AbstractEditableConfig {
		
		public static final String MEMENTO_TYPE_ID = "email_attachment_part";
		
		private static final String DATA_PART_KEY = "data_part";			
		
		@IgnoredBySerializers("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
		private byte[] data;		

		
		public Part(byte[] data) {
			this.data = data;
		}
		
		public byte[] getData() {
			return this.data;
		}
		
		@Override
		public void saveState(MementoInterface memento,	MementoCacheInterface cache) {
			memento.putBytes(DATA_PART_KEY,	data);				
		}

		@Override
		protected void restoreValidatedState(MementoInterface memento,
				StatefulObjectCacheInterface cache) {
			data = memento.getBytes(DATA_PART_KEY, null);			
		}

		@Override
		public String getMementoTypeId() {
			return MEMENTO_TYPE_ID;
		}

		private static List<Part> splitIntoParts(byte[] fileData) {
			List<Part> result = new ArrayList<Part>();
			byte[] encodeBase64 = EncodingTools.encodeBase64(fileData);
			int totalLength = encodeBase64.length;			
			int sliceFrom = 0;
			while (sliceFrom < totalLength) {
				// Example: 150000 encoded bytes give slices [0,65499), [65499,130998) and
				// [130998,150000), i.e. three parts.
				int sliceTo = totalLength < sliceFrom + Attachment.MAX_PART_SIZE ? totalLength : sliceFrom + Attachment.MAX_PART_SIZE;				
				Part part = new Part(Arrays.copyOfRange(encodeBase64, sliceFrom, sliceTo));
				result.add(part);
				sliceFrom = sliceTo;
			}
			return result;
		}
		
		private static byte[] joinParts(List<Part> parts) {
			byte[] tmp = null;
			for (Part part : parts) {
				// ArrayUtils.addAll copies the accumulated array on each step, starting from a
				// copy of the first part when tmp is null.
				tmp = ArrayUtils.addAll(tmp, part.getData());
			}
			return EncodingTools.decodeBase64(tmp);
		}		
		
	}
	
}
