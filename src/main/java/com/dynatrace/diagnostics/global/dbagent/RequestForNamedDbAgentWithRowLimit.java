/*
 * Extends the agent-addressed request with a row window given by a start row and an end row, both
 * fixed at construction.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class RequestForNamedDbAgentWithRowLimit extends RequestForNamedDbAgent{

    private final int fromRow;
    private final int toRow;

    public RequestForNamedDbAgentWithRowLimit(final String argDbAgentName) {
        // Defaults the window to rows 0 to 5000; the values are stored without any check on their
        // order.
        this(argDbAgentName,0,5000);
    }

    public RequestForNamedDbAgentWithRowLimit(final String argDbAgentName,int fromRow,int toRow) {
        super(argDbAgentName);
        this.fromRow = fromRow;
        this.toRow = toRow;
    }

	public int getFromRow() {
		return fromRow;
	}

	public int getToRow() {
		return toRow;
	}

}
