/*
 * Holds a serializable description of a method for browsing: name, visibility, argument types and
 * names, return type, native flag, source file and owning class, filled from a MetaMethod or
 * through setters. Signature strings are built on first request and cached in fields the
 * serializer skips, as is the owning class link. The setters don't clear those caches, so a name
 * or type changed after the first request still shows the old signature.
 */
package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.ruleset.MethodRule;
import com.dynatrace.diagnostics.sdk.MethodUtils;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetaMethodBrowserInfo extends AbstractMetadataBrowsable implements Cloneable {

	private String name;

	private MethodRule.VisibilityType visibility;

	private List<String> argumentTypeStrings;

	private List<String> argumentNameStrings;

	private String returnType;

	private boolean nativeFlag = false;

	/**
	 * Null until getFullQualifiedName first builds it.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private String fullQualifiedNameCache;

	/**
	 * Null until getShortName first builds it.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private String shortNameCache;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private MetaClassBrowserInfo metaClass;

	private String sourceFileName;

	public MetaMethodBrowserInfo() {
	}

	/**
	 * Both argument lists are wrapped unmodifiable; buildSignature reads them by the same index,
	 * so they must have equal length.
	 */
	public MetaMethodBrowserInfo(MetaMethod mm) {
		name = mm.getName();
		visibility = mm.getVisibility();
		returnType = mm.getReturnTypeForInfo();
		nativeFlag = mm.isNative();
		argumentTypeStrings = Collections.unmodifiableList(Arrays.asList(mm.getArgumentTypeStrings()));
		argumentNameStrings = Collections.unmodifiableList(Arrays.asList(mm.getArgumentNameStrings()));
		sourceFileName = mm.getSourceFileName();
	}

	public String getSourceFileName() {
		return sourceFileName;
	}

	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}

	@Override
	public String toString() {
		return getFullQualifiedName();
	}

	public String getFullQualifiedName() {
		if (fullQualifiedNameCache != null)
			return fullQualifiedNameCache;

		fullQualifiedNameCache = buildSignature(false);

		return fullQualifiedNameCache;
	}

	public String getShortName() {
		if (shortNameCache != null)
			return shortNameCache;

		shortNameCache = buildSignature(true);

		return shortNameCache;
	}

	/**
	 * For name "foo", types "java.lang.String" and "int", names "s" and null, and return type
	 * "java.util.List", the short form is "foo(String s, int) : List" and the full form is
	 * "foo(java.lang.String s, int) : java.util.List".
	 */
	private String buildSignature(boolean short_) {
		final StringBuilder sb = new StringBuilder(32);
		sb.append(name);
		sb.append("(");

		// Despite its name, this is set once an argument has been written, so ", " goes before
		// every argument except the first.
		boolean first_ = false;
		for (int i = 0; i < argumentTypeStrings.size(); ++i) {
			if (first_) sb.append(", ");

			if (short_) {
				final int lastDotIdx = argumentTypeStrings.get(i).lastIndexOf('.');
				if (lastDotIdx != -1)
					sb.append(argumentTypeStrings.get(i).substring(lastDotIdx+1));
				else
					sb.append(argumentTypeStrings.get(i));
			} else {
				sb.append(argumentTypeStrings.get(i));
			}
			if (argumentNameStrings.get(i) != null) {
				sb.append(" ").append(argumentNameStrings.get(i));
			}
			first_ = true;
		}

		sb.append(") : ");

		if (short_) {
			final int lastDotIdx = returnType.lastIndexOf('.');
			if (lastDotIdx != -1)
				sb.append(returnType.substring(lastDotIdx+1));
			else
				sb.append(returnType);
		} else {
			sb.append(returnType);
		}
		return sb.toString();
	}

	public String getName() {
		return name;
	}

	public MethodRule.VisibilityType getVisibility() {
		return visibility;
	}

	public boolean isNative() {
		return nativeFlag;
	}

	public void setNative(boolean nativeFlag) {
		this.nativeFlag = nativeFlag;
	}

	public List<String> getArgumentTypeStrings() {
		return argumentTypeStrings;
	}

	/**
	 * Returns 1-based positions of at most the first four arguments: six arguments give 1 to 4,
	 * none give an empty list.
	 */
	public Collection<Integer> getCaptureArgumentsList() {
		final Collection<Integer> result = new ArrayList<Integer>(Math.min(argumentTypeStrings.size(), 4));
		for (int i = 0; i < argumentTypeStrings.size() && i < 4; ++i)
			result.add(i + 1);
		return result;
	}

	/**
	 * Requires metaClass to be set; when the class name has no namespace, the namespace of the
	 * method name is used instead.
	 */
	public String getNamespace() {
		String ns = MethodUtils.getNamespace(getMetaClass().getName());
		if(ns.isEmpty()) {
			// fall back to the namespace of the method name
			ns = MethodUtils.getNamespace(getName());
		}
		return ns;
	}

	public void setArgumentTypeStrings(List<String> argumentTypeStrings) {
		this.argumentTypeStrings = argumentTypeStrings;
	}

	public List<String> getArgumentNameStrings() {
		return argumentNameStrings;
	}

	public void setArgumentNameStrings(List<String> argumentNameStrings) {
		this.argumentNameStrings = argumentNameStrings;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVisibility(MethodRule.VisibilityType visibility) {
		this.visibility = visibility;
	}

	public void setMetaClass(MetaClassBrowserInfo metaClass) {
		this.metaClass = metaClass;
	}

	public MetaClassBrowserInfo getMetaClass() {
		return metaClass;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public String getReturnType() {
		return returnType;
	}

	/**
	 * The clone is shallow: name list, owning class and cached signatures are shared, and only the
	 * type list is rewrapped as unmodifiable.
	 */
	@Override
	public MetaMethodBrowserInfo clone() throws CloneNotSupportedException {
		final MetaMethodBrowserInfo m = (MetaMethodBrowserInfo) super.clone();
		if (argumentTypeStrings != null)
			m.argumentTypeStrings = Collections.<String>unmodifiableList(argumentTypeStrings);
		return m;
	}
}
