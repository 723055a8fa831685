package com.dynatrace.diagnostics.sdk.units;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 ****************************************************************************************
 * A simple default implementation of {@link AggregationType} providing only basic setters and getters.
 * 
 * @see AggregationType
 ****************************************************************************************
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class DefaultAggregationType implements AggregationType {

	private static final long serialVersionUID = 1L;

	/**
	 * Identity rests on the id alone, so two instances with the same id but a different name,
	 * aggregation or parameter are equal and share a hash bucket.
	 */
	private final String id;
	private final String name;
	private final Aggregation aggregation;
	/**
	 * This is the only field that is not final, because setParam can change it after construction;
	 * the three-argument constructor leaves it at 0.
	 */
	private int parameter;

	/**
	 * Creates a new {@link DefaultAggregationType} instance without a parameter.
	 * 
	 * @param id
	 *            ID of this {@link DefaultAggregationType}
	 * @param name
	 *            the name of the {@link DefaultAggregationType}
	 * @param aggregation
	 *            the concrete aggregation type
	 */
	public DefaultAggregationType(String id, String name, Aggregation aggregation) {
		this.id = id;
		this.name = name;
		this.aggregation = aggregation;
	}

	/**
	 * Creates a new {@link DefaultAggregationType} instance with a parameter.
	 * 
	 * @param id
	 *            ID of this {@link DefaultAggregationType}
	 * @param name
	 *            the name of the {@link DefaultAggregationType}
	 * @param aggregation
	 *            the concrete aggregation type
	 * @param parameter
	 *            the aggregation parameter
	 */
	public DefaultAggregationType(String id, String name, Aggregation aggregation, int parameter) {
		this.id = id;
		this.name = name;
		this.aggregation = aggregation;
		this.parameter = parameter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public DefaultAggregationType clone() throws CloneNotSupportedException {
		// The copy is shallow; all fields other than the parameter are final strings or references
		// and are shared with the copy, so a later setParam on the copy leaves the original alone.
		return (DefaultAggregationType) super.clone();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Aggregation getAggregation() {
		return aggregation;
	}

	@Override
	public int getParameter() {
		return parameter;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		DefaultAggregationType that = (DefaultAggregationType) obj;

		// A null id makes this throw a NullPointerException, and so does hashCode, so the
		// constructors expect a non-null id.
		if (id.equals(that.id)) {
			return true;
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public void setParam(int param) {
		// Changing the parameter does not change equals or hashCode, so the instance stays at its
		// place in hashed collections.
		this.parameter = param;
	}
}
