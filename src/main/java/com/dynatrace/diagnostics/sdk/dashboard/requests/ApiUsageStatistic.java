package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * POJO to store statistics about an individual API
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class ApiUsageStatistic implements Comparable<ApiUsageStatistic>
{
	private String apiName = ""; //$NON-NLS-1$

	private int methodCount;

	private int executedMethodCount;

	/**
	 * Serialization c'tor
	 */
	public ApiUsageStatistic()
	{
	}

	/**
	 * C'tor
	 * 
	 * @param apiName
	 *            see {@link #setApiName(String)}
	 */
	public ApiUsageStatistic(String apiName)
	{
		setApiName(apiName);
	}

	private void setApiName(String apiName)
	{
		// Only an assertion: with assertions disabled a null name is stored and compareTo, equals
		// and hashCode then throw NullPointerException.
		assert null != apiName : "pass a not null api name"; //$NON-NLS-1$

		this.apiName = apiName;
	}

	/** @return the name of the Api corresponding to this statistic object */
	public String getApiName()
	{
		return apiName;
	}

	/**
	 * Sets the number of methods in the that the API provides
	 * 
	 * @param methodCount
	 */
	public void setMethodCount(int methodCount)
	{
		this.methodCount = methodCount;
	}

	/**
	 * Gets the number of methods in the that the API provides
	 * 
	 * @return number of methods
	 */
	public int getMethodCount()
	{
		return methodCount;
	}

	/**
	 * Sets the number of methods that have been executed
	 * 
	 * @param executedMethodCount
	 */
	public void setExecutedMethodCount(int executedMethodCount)
	{
		this.executedMethodCount = executedMethodCount;
	}

	/**
	 * Gets the number of methods that have been executed
	 * 
	 * @return executed methods count
	 */
	public int getExecutedMethodCount()
	{
		return executedMethodCount;
	}

	/** {@inheritDoc} */
	@Override
	public int compareTo(ApiUsageStatistic other)
	{
		// Ordering, equality and hash all use only apiName, so two statistics with the same name
		// but different counts are equal and collapse in sets and maps.
		return apiName.compareTo(other.apiName);
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		// Exact class match rather than instanceof, so a subclass instance never equals an
		// ApiUsageStatistic.
		if (obj == null || obj.getClass() != ApiUsageStatistic.class)
			return false;
		return ((ApiUsageStatistic) obj).apiName.equals(apiName);
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode()
	{
		return apiName.hashCode();
	}

	/** @see Object#toString() */
	@Override
	public String toString()
	{
		return apiName;
	}
}
