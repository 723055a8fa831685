/*
 * Carries a master's dataset and source id to its details. Dataset and source are fixed at
 * construction. The data provider and drilldown filter config are optional and remain null unless
 * their setters are called.
 */
package com.dynatrace.diagnostics.sdk.nexus.core;

import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;

public class ShiftEvent<Dataset>
{
	private final NexusId source;
	private final Dataset dataset;
	private DataProviderInterface dataProvider;
	private DrilldownFilterConfig drilldownFilterConfig;

	public ShiftEvent(Dataset dataset, NexusId source)
	{
		this.source = source;
		this.dataset = dataset;
	}

	public NexusId getSource()
	{
		return source;
	}

	public Dataset getDataset()
	{
		return dataset;
	}

	public DataProviderInterface getDataProvider()
	{
		return dataProvider;
	}

	public void setDataProvider(DataProviderInterface dp)
	{
		this.dataProvider = dp;
	}

	/**
	 * If the shift event was caused by a drilldown, the drilldown filter config will be passed along
	 */
	public DrilldownFilterConfig getDrilldownFilterConfig()
	{
		return this.drilldownFilterConfig;
	}

	public void setDrilldownFilterConfig(DrilldownFilterConfig dfc)
	{
		this.drilldownFilterConfig = dfc;
	}
}
