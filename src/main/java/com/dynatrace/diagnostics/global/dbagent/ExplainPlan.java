/*
 * Models one database execution plan as a list of root ExplainPlanElement trees, plus data about
 * the query, the node that ran it and the kind of object the plan describes. Identity rests only
 * on the plan date and plan hash value, so two plans with the same pair are equal even if their
 * trees, SQL text or database type differ. The described object type has a setter but no plain
 * getter. It is read through isStoredFunctionProcedure or the SerializationOnly accessor.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Java representation of a database execution plan
 */
@SerializedBy("com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory")
public class ExplainPlan implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed by the constructor and never changed.
	 */
	private final DbMonitoringDatabaseType dbType;

	/**
	 * Starts as an empty string, as do executingNodeName and sqlId, so on a fresh plan these three
	 * getters return non-null values.
	 */
	private String planHashValue = "";
	private List<ExplainPlanElement> explainPlanRootElements = new ArrayList<ExplainPlanElement>();
	private Date planDate;
	private String searchedForQuery;
	private String sqlTextSavedInDb;
	private String executingNodeName = "";
	private String sqlId = "";

	private DescribedObjectType describedObjectType;

	/**
	 * accessors meant for serialization only
	 */
	public class SerializationOnly{
		public DescribedObjectType getDescribedObjectType() {
			return describedObjectType;
		}
	}

	/**
	 * Gives the serializer access to describedObjectType. Because the field is transient, standard
	 * Java serialization skips it, and that deserialization does not rerun field initializers, so
	 * it is null afterwards.
	 */
	public transient SerializationOnly serializationOnly = new SerializationOnly();


	/**
	 * kind of object the plan describes
	 */
	public enum DescribedObjectType {
		STORED_PROCEDURE,
		PREPARED_STATEMENT,
		AD_HOC_QUERY,
		REPLICATION_FILTER_PROCEDURE,
		TRIGGER,
		VIEW,
		DEFAULT,
		USER_TABLE,
		SYSTEM_TABLE,
		CHECK_CONSTRAINT,
		RULE
    }


	/**
	 * the databaseType of the query, the explain plan belongs to
	 * @param dbType
	 */
	public ExplainPlan(DbMonitoringDatabaseType dbType) {
		super();
		this.dbType = dbType;
	}

	public String getPlanHashValue() {
		return planHashValue;
	}
	public void setPlanHashValue(String planHashValue) {
		this.planHashValue = planHashValue;
	}
	public List<ExplainPlanElement> getExplainPlanRootElements() {
		return explainPlanRootElements;
	}
	/**
	 * Replaces the root list with the one given, which is kept by reference.
	 */
	public void setExplainPlanElements(List<ExplainPlanElement> explainPlanRootElements) {
		this.explainPlanRootElements = explainPlanRootElements;
	}
	public Date getPlanDate() {
		return planDate;
	}

	public void setPlanDate(Date planDate) {
		this.planDate = planDate;
	}

	public void setSearchedForQuery(String searchedForQuery) {
		this.searchedForQuery = searchedForQuery;
	}

	public String getSearchedForQuery() {
		return searchedForQuery;
	}

	/**
	 * the SQL text as saved in the database
	 * @return
	 */
	public String getSqlTextSavedInDb() {
		return sqlTextSavedInDb;
	}

	/**
	 * the SQL text as saved in the database
	 * @param sqlTextSavedInDb
	 */
	public void setSqlTextSavedInDb(String sqlTextSavedInDb) {
		this.sqlTextSavedInDb = sqlTextSavedInDb;
	}

	/**
	 * name of the cluster node where the query was executed
	 * @return
	 */
	public String getExecutingNodeName() {
		return executingNodeName;
	}

	/**
	 * name of the cluster node where the query was executed
	 * @param executingNodeName
	 */
	public void setExecutingNodeName(String executingNodeName) {
		this.executingNodeName = executingNodeName;
	}

	/**
	 * True when the root list is null or has no elements; roots that carry no data of their own
	 * still count as elements.
	 */
	public boolean isEmpty(){
		return CollectionUtils.isEmpty(explainPlanRootElements);
	}

	public DbMonitoringDatabaseType getDbType() {
		return dbType;
	}

	public String getSqlId() {
		return sqlId;
	}

	public void setSqlId(String sqlId) {
		this.sqlId = sqlId;
	}

	public void setDescribedObjectType(DescribedObjectType describedObjectType) {
		this.describedObjectType = describedObjectType;
	}

	/**
	 * False while no type has been set, since the constant is compared against a field that may be
	 * null.
	 */
	public boolean isStoredFunctionProcedure(){
		return DescribedObjectType.STORED_PROCEDURE.equals(describedObjectType);
	}


	/**
	 * Uses the same two fields as equals, so equal plans share a hash code.
	 */
	@Override public int hashCode() {
		return new HashCodeBuilder()
			.append(this.planDate)
			.append(this.planHashValue)
			.toHashCode();
	}

	@Override public boolean equals(Object obj) {
		if (obj instanceof ExplainPlan){
			final ExplainPlan other = (ExplainPlan) obj;
			return new EqualsBuilder()
				.append(this.planDate, other.planDate)
				.append(this.planHashValue, other.planHashValue)
				.isEquals();
		} else{
			return false;
		}
	}

}
