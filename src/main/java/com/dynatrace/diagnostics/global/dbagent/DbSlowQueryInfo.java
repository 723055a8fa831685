/*
 * Carries statistics for one SQL statement as a DbLiveItem: its text, id, execution count, elapsed
 * and CPU time, I/O and row counters, load times, wait times and schema, held in public mutable
 * fields that are filled either directly or through the full constructor.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Date;

@SerializedBy("com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory")
public class DbSlowQueryInfo implements DbLiveItem {
	
	/**
	 * With the no-argument constructor, strings start as "" and counters and times as zero, but
	 * both dates and the four wait times start as null, so readers must expect null there.
	 */
	public String sqlText = "";
	public String sqlId = "";
	public Long executions = 0L;
	public Double elapsedTime = 0d;
	public Double cpuTime = 0d;
	public Long diskReads = 0L;
	public Long directWrites = 0L;
	public Long bufferGets = 0L;
	public Long rowsProcessed = 0L;
	public Long parseCalls = 0L;
	public Date lastLoadTimeDate = null;
	public Date firstLoadTimeDate = null;
	public Double userIOWaitTime = null;
	public Double applicationWaitTime = null;
	public Double concurrencyWaitTime = null;
	public Double clusterWaitTime = null;
	public String schema = "";

	public DbSlowQueryInfo() {
	}

	/**
	 * Assigns every field, so null arguments replace the defaults; schema comes before the four
	 * wait times in this parameter list, unlike the field order.
	 */
	public DbSlowQueryInfo(String sqlText, String sqlId, Long executions, Double elapsedTime, Double cpuTime,
			Long diskReads, Long directWrites, Long bufferGets, Long rowsProcessed, Long parseCalls,
			Date lastLoadTimeDate, Date firstLoadTimeDate, String schema,
			Double userIOWaitTime, Double applicationWaitTime, Double concurrencyWaitTime, Double clusterWaitTime) {
		this.sqlText = sqlText;
		this.sqlId = sqlId;
		this.executions = executions;
		this.elapsedTime = elapsedTime;
		this.cpuTime = cpuTime;
		this.diskReads = diskReads;
		this.directWrites = directWrites;
		this.bufferGets = bufferGets;
		this.rowsProcessed = rowsProcessed;
		this.parseCalls = parseCalls;
		this.lastLoadTimeDate = lastLoadTimeDate;
		this.firstLoadTimeDate = firstLoadTimeDate;
		this.schema = schema;
		
		this.userIOWaitTime = userIOWaitTime;
		this.applicationWaitTime = applicationWaitTime;
		this.concurrencyWaitTime = concurrencyWaitTime;
		this.clusterWaitTime = clusterWaitTime;
	}

	@Override
	public String toString() {
		// Prints every field in the constructor's parameter order and includes the whole SQL text,
		// however long it is.
		final StringBuilder sb = new StringBuilder();
		sb.append("DbSlowQueryInfo [sqlText=").append(sqlText)
		  .append(", sqlId=").append(sqlId)
		  .append(", executions=").append(executions)
		  .append(", elapsedTime=").append(elapsedTime)
		  .append(", cpuTime=").append(cpuTime)
		  .append(", diskReads=").append(diskReads)
		  .append(", directWrites=").append(directWrites)
		  .append(", bufferGets=").append(bufferGets)
		  .append(", rowsProcessed=").append(rowsProcessed)
		  .append(", parseCalls=").append(parseCalls)
		  .append(", lastLoadTimeDate=").append(lastLoadTimeDate)
		  .append(", firstLoadTimeDate=").append(firstLoadTimeDate)
		  .append(", schema=").append(schema)
		  .append(", userIOWaitTime=").append(userIOWaitTime)
		  .append(", applicationWaitTime=").append(applicationWaitTime)
		  .append(", concurrencyWaitTime=").append(concurrencyWaitTime)
		  .append(", clusterWaitTime=").append(clusterWaitTime)
		  .append("]");
		return sb.toString();
	}

}
