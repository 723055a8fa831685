/*
 * A member-less interface that bounds the item type DbLiveItemContainer holds.
 */
package com.dynatrace.diagnostics.global.dbagent;

public interface DbLiveItem {
}
