/*
 * Describes an inheritance map by its class inheritance count and file size. Only the constructor
 * sets the count, while the file size is set afterwards. The common serialization factory leaves
 * the file size out, so it is not carried through that serializer.
 */
package com.dynatrace.diagnostics.core.inheritance;

import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class InheritanceMapMetadata {

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getClassInheritanceCount() {
		return classInheritanceCount;
	}

	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private long fileSize;
	private int classInheritanceCount;
	
	public InheritanceMapMetadata(int classInheritanceCount) {
		this.classInheritanceCount = classInheritanceCount;
	}
	
	
}
