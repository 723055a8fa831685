/*
 * Represents one node of an execution plan tree: operator details, predicates, cost figures, child
 * nodes and a back link to the parent. Text fields start as empty strings and numeric fields as
 * null, which lets containsValidDataOrHasChildren tell a node that received any data from a blank
 * one. Children are added either by appending, which also sets the parent link, or by position,
 * which pads the list with nulls.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * This class represents an ExplainPlan record
 */
public class ExplainPlanElement implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long primaryKey;
    private String operation = "";
    private String options = "";
    private String optimizer = "";
    private String accessPredicates = "";
    private String filterPredicates = "";
    private String objectName = "";
    private Double cpuCost ;
    private Double bytes;
    private Double cost ;
    private Long cardinality ;
	private Double percentCPUCost;
    private List<ExplainPlanElement> children = new ArrayList<ExplainPlanElement>();
    /**
     * Back link to the node whose list holds this one; null for roots, and addChildAtIndex does
     * not set it.
     */
    private ExplainPlanElement parent;


    public ExplainPlanElement() {
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(final String operation) {
        this.operation = operation;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(final String options) {
        this.options = options;
    }

    public String getOptimizer() {
        return optimizer;
    }

    public void setOptimizer(final String optimizer) {
        this.optimizer = optimizer;
    }

    public Double getCpuCost() {
        return cpuCost;
    }

    public void setCpuCost(final Double cpuCost) {
        this.cpuCost = cpuCost;
    }

    public Double getBytes() {
        return bytes;
    }

    public void setBytes(final Double bytes) {
        this.bytes = bytes;
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(final Double cost) {
        this.cost = cost;
    }

    public Long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(final Long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public ExplainPlanElement getParent() {
        return parent;
    }
    public void setParent(final ExplainPlanElement parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        return new ReflectionToStringBuilder(this).toString();
    }

    public Long getCardinality() {
        return cardinality;
    }

    public void setCardinality(final Long cardinality) {
        this.cardinality = cardinality;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(final String objectName) {
        this.objectName = objectName;
    }

    public Double getPercentCPUCost() {
        return this.percentCPUCost;
    }

    public void setPercentCPUCost(final Double percentCPUCost) {
        this.percentCPUCost = percentCPUCost;
    }

    public void addChild(final ExplainPlanElement argChild) {
        // Rejects null with IllegalArgumentException before touching the list, so a failed call
        // leaves the node unchanged.
        Preconditions.checkArgument(argChild != null, "Adding null explainPlanElement child");
        this.children.add(argChild);
        // Links the child back to this node; a child already under another parent is repointed
        // here but stays in the old parent's list.
        argChild.setParent(this);
    }

    public List<ExplainPlanElement> getChildren() {
        // Returns a new list on each call, so changing it does not change this node; the elements
        // themselves are shared.
        return new ArrayList<ExplainPlanElement>(this.children);
    }

    /**
     * Places the child at a position, first padding the list with nulls when needed. With one
     * child and index 3, nulls are added at 1, 2 and 3, then index 3 is replaced, leaving nulls at
     * 1 and 2. A smaller index overwrites the existing entry, and a negative one makes set throw
     * IndexOutOfBoundsException.
     */
    public void addChildAtIndex(final int argIndex, final ExplainPlanElement argChild) {

        // fill intermediate positions with null, if exists
        int currentSize = this.children.size();
        while (argIndex >= currentSize) {
            this.children.add(null);
            ++currentSize;
        }
        this.children.set(argIndex, argChild);
    }

    public String getAccessPredicates() {
        return accessPredicates;
    }

    public void setAccessPredicates(final String accessPredicates) {
        this.accessPredicates = accessPredicates;
    }

    public String getFilterPredicates() {
        return filterPredicates;
    }

    public void setFilterPredicates(final String filterPredicates) {
        this.filterPredicates = filterPredicates;
    }

    private boolean isSet(Double doubleValue) {
        return doubleValue != null;
    }

    private boolean isSet(Long longValue) {
        return longValue != null;
    }

    /**
     * True as soon as a key, any non-blank text field, any numeric figure or any child is present,
     * where blank means null, empty or whitespace only. A list holding only null padding still
     * counts as having children.
     */
    public boolean containsValidDataOrHasChildren() {
        return primaryKey != null
                || StringUtils.isNotBlank(operation)
                || StringUtils.isNotBlank(options)
                || StringUtils.isNotBlank(optimizer)
                || StringUtils.isNotBlank(accessPredicates)
                || StringUtils.isNotBlank(filterPredicates)
                || StringUtils.isNotBlank(objectName)
                || isSet(cpuCost)
                || isSet(bytes)
                || isSet(cost)
                || isSet(cardinality)
                || isSet(percentCPUCost)
                || !children.isEmpty();
    }

}
