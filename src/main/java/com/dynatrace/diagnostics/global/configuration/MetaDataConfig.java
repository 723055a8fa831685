/*
 * Describes how one meta data value is located on a page (by meta tag name, CSS selector or
 * JavaScript variable) as a type, an id and an expression. These three values are stored in a
 * memento under fixed keys and restored from it, with the current value as fallback for any
 * missing key.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * The meta tag configuration data set and type, defining whether the meta tags
 * shall be detected via a meta tag name, a CSS selector or a JS variable.
 */
public class MetaDataConfig extends AbstractStatefulObject {
	public static final String MEMENTO_TYPE_ID = "metadataconfig";

	private static final String TYPE_KEY = "metadata_type";
	private static final String ID_KEY = "metadata_id";
	private static final String EXPRESSION_KEY = "metadata_expression";

	public enum Type {
		META_TAG_NAME, CSS_SELECTOR, JS_VARIABLE
	}

	private Type type;
	private String id;
	private String expression;

	/**
	 * Defaults to META_TAG_NAME with empty id and expression, which restoreValidatedState then
	 * uses as fallbacks.
	 */
	public MetaDataConfig() {
		type = Type.META_TAG_NAME;
		id = "";
		expression = "";
	}

	public MetaDataConfig(Type type, String id, String expression) {
		this.type = type;
		this.id = id;
		this.expression = expression;
	}

	// Getters
	public Type getType() {
		return type;
	}

	public String getID() {
		return id;
	}

	public String getExpression() {
		return expression;
	}

	// Setters
	public void setType(Type type) {
		this.type = type;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putEnum(TYPE_KEY, getType());
		memento.putString(ID_KEY, getID());
		memento.putString(EXPRESSION_KEY, getExpression());
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
		type = memento.getEnum(TYPE_KEY, getType());
		id = memento.getString(ID_KEY, getID());
		expression = memento.getString(EXPRESSION_KEY, getExpression());
	}

	@Override
	public MetaDataConfig clone() {
		// super.clone() is followed by explicit copies of all three fields; strings and the enum
		// are immutable, so the clone sharing them with the original needs no deeper copy.
		MetaDataConfig clone = (MetaDataConfig) super.clone();
		clone.setType(type);
		clone.setID(id);
		clone.setExpression(expression);

		return clone;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public String toString() {
		// Produces for example "CSS_SELECTOR] title: h1" for type CSS_SELECTOR, id "title" and
		// expression "h1".
		return type.toString() + "] " + id + ": " + expression;
	}

}
