package com.dynatrace.diagnostics.sdk.email;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class ResolvedEmailAddress extends AbstractEditableConfig implements Comparable<ResolvedEmailAddress> {
	
	public static final String MEMENTO_TYPE_ID = "resolvedemail";
	
	/**
	 * this is the name of the element storing the type
	 */
	private final static String TYPE_KEY = "type";
	/**
	 * this is the name of the element storing the id
	 */
	private final static String ID_KEY = "id";
	/**
	 * this is the name of the element storing the name
	 */
	private final static String NAME_KEY = "name";
	/**
	 * this is the name of the element storing the email
	 */
	private final static String EMAIL_KEY = "email";
	/**
	 * this is the name of the element storing the input string
	 */
	private final static String ENTERED_KEY = "entered";

	public enum Type {
		/** this is a User which was resolved */
		User,
		/** this is a Group which was resolved */
		Group,
		/** this is an email address which was resolved from a string */
		Email,
		/** this is an string which we could not resolve. its value will be found in the entered field, email and name */
		Unresolved
	}

	/**
	 * the resolved type
	 */
	public Type type;
	/**
	 * the resolved id (if required)
	 */
	public String id;
	/**
	 * the resolved name
	 */
	public String name;
	/**
	 * the resolved email address(es)
	 */
	public String email;
	/**
	 * the string which was resolved to this object
	 */
	public String entered;

	/** if the resolver could not resolve this name */
	public ResolvedEmailAddress(String notFound) {
		// All four fields hold the input string.
		this(Type.Email, notFound, notFound, notFound, notFound);
	}

	public ResolvedEmailAddress(Type type, String id, String name, String email, String entered) {
		this.id = id;
		this.type = type;
		// A null or empty name falls back to the id, so toString shows the id.
		if (name != null && name.length() > 0) {
			this.name = name;
		} else {
			this.name = id;
		}
		this.email = email;
		this.entered = entered;
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Missing keys keep the current field values. A missing type becomes Unresolved.
		this.type = memento.getEnum(TYPE_KEY, Type.Unresolved);
		this.id = memento.getString(ID_KEY, id);
		this.name = memento.getString(NAME_KEY, name);
		this.email = memento.getString(EMAIL_KEY, email);
		this.entered = memento.getString(ENTERED_KEY, entered);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putEnum(TYPE_KEY, type);
		memento.putString(ID_KEY, id);
		memento.putString(NAME_KEY, name);
		memento.putString(EMAIL_KEY, email);
		memento.putString(ENTERED_KEY, entered);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * splits a list of resolved email like it is typically found in a report. this splits text on ';' and ',' (in this order) and returns them
	 * without any validation
	 */
	public static String[] splitText(String entry) {
		// A null entry throws NullPointerException. Items are neither trimmed nor validated.
		// String.split drops trailing empty items but keeps inner ones: "a;b," gives [a, b], and
		// "a,,b" gives [a, "", b].
		if (entry.length() == 0) {
			return new String[0];
		} else {
			entry = entry.replaceAll(";", ",");
			return entry.split(",");
		}
	}

	/**
	 * Only id and type take part, matching equals. Name, email and entered are ignored.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so an instance of a subclass never equals a base instance.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ResolvedEmailAddress other = (ResolvedEmailAddress) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (type != other.type) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {		
		// Null only when both name and id were null at construction or when restored.
		return name;
	}

	@Override
	public int compareTo(ResolvedEmailAddress o) {
		// Order: a null argument sorts first, then a null type; types follow declaration order
		// (User, Group, Email, Unresolved); ties sort by id with null first. This is consistent
		// with equals.
		if (o == null) {
			return 1;
		}
		if (type != null || o.type != null) {
			if (type == null) {
				return -1; 
			}
			if (o.type == null) {
				return 1;
			}
			if (!type.equals(o.type)) {
				return type.compareTo(o.type);
			}
			/* types are equal -> sort by id*/
		}
		if (id == null && o.id == null) {
			return 0;
		}
		if (id == null) {
			return -1;
		}
		if (o.id == null) {
			return 1;
		}
		return id.compareTo(o.id);
	}
	
}
