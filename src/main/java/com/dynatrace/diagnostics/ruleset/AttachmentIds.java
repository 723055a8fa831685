/*
 * Holds integer identifiers for node attachment kinds as compile-time constants. There are two
 * numberings: legacy identifiers with large, non-sequential values, and a current numbering that
 * starts at 0 for the unknown kind and counts upward to the testing slot. Every legacy constant
 * has a current constant with the same attachment name, so an old value can be paired with its
 * newer number by name. The class keeps no state and has no methods. Callers read the constants
 * directly, and because they are static final primitives the compiler inlines them into the
 * calling classes.
 */
package com.dynatrace.diagnostics.ruleset;

public final class AttachmentIds {
	
	/**
	 * Legacy values are not sequential. The smallest, 4344389, lies far above the current range
	 * that ends at HIGHEST (65), so a legacy value never equals a current identifier.
	 */
	public static final int LEGACY_ID_JDBCNodeAttachment = 1128416330; 
	public static final int LEGACY_ID_ServletNodeAttachment = 1448232275; 
	public static final int LEGACY_ID_AspNetNodeAttachment = 1313887041; 
	
	public static final int LEGACY_ID_RemotingNodeAttachment = 4803922; 
	public static final int LEGACY_ID_WebserviceCallNodeAttachment = 4412247; 
	public static final int LEGACY_ID_EJBNodeAttachment = 4344389; 
	public static final int LEGACY_ID_ExceptionNodeAttachment = 4413509; 
	public static final int LEGACY_ID_SQLNodeAttachment = 1346523475; 
	public static final int LEGACY_ID_MessagingNodeAttachment = 5459274; 
	public static final int LEGACY_ID_JNDINodeAttachment = 1229213258; 
	public static final int LEGACY_ID_LoggingNodeAttachment = 4673356; 
	public static final int LEGACY_ID_HeapNodeAttachment = 1885431144; 
	public static final int LEGACY_ID_CorbaInvokeNodeAttachment = 1229083203; 
	public static final int LEGACY_ID_AggregatedRmiNodeAttachment = 1229804097; 
	public static final int LEGACY_ID_RuntimeSuspensionNodeAttachment = 1347638611; 
	public static final int LEGACY_ID_GUIControlNodeAttachment = 1128879431; 
	public static final int LEGACY_ID_TestNodeAttachment = 1414743380; 
	public static final int LEGACY_ID_TimerNodeAttachment = 1162692950; 
	public static final int LEGACY_ID_SyncNodeAttachment = 1129208147; 
	
	/**
	 * The current numbering starts here. 0 is kept for the unknown kind, so real attachment kinds
	 * start at 1.
	 */
	public static final int ID_Unknown = 0;
	
	
	public static final int ID_WaitNodeAttachment = 1;
	
	/**
	 * Deprecated constants still hold their numbers. Giving a new kind one of these values would
	 * make it equal to the deprecated kind.
	 */
	@Deprecated
	public static final int ID_DescheduledNodeAttachment = 2;
	public static final int ID_DomNodeAttachment = 3;
	public static final int ID_ResourceNodeAttachment = 4;

	
	public static final int ID_EventNodeAttachment = 5;
	
	@Deprecated
	public static final int ID_PageNodeAttachment = 6;
	public static final int ID_EuActionNodeAttachment = 7;
	public static final int ID_EuWebRequestNodeAttachment = 8;
	public static final int ID_EuLinkNodeAttachment = 9;
	public static final int ID_EuInfoNodeAttachment = 10;
	public static final int ID_LinkNodeAttachment = 11;
	public static final int ID_ConnectionPoolAttachment = 12;
	public static final int ID_ApplicationNodeAttachment = 13;
	public static final int ID_EuMobileNodeAttachment = 14;
	/**
	 * Values 15 to 33 are the current counterparts of the legacy constants above, in the same
	 * order. For example, LEGACY_ID_JDBCNodeAttachment pairs with 15, and
	 * LEGACY_ID_SyncNodeAttachment pairs with 33.
	 */
	public static final int ID_JDBCNodeAttachment = 15;
	public static final int ID_ServletNodeAttachment = 16;
	public static final int ID_AspNetNodeAttachment = 17;
	public static final int ID_RemotingNodeAttachment = 18;
	public static final int ID_WebserviceCallNodeAttachment = 19;
	public static final int ID_EJBNodeAttachment = 20;
	public static final int ID_ExceptionNodeAttachment = 21;
	public static final int ID_SQLNodeAttachment = 22;
	public static final int ID_MessagingNodeAttachment = 23;
	public static final int ID_JNDINodeAttachment = 24;
	public static final int ID_LoggingNodeAttachment = 25;
	public static final int ID_HeapNodeAttachment = 26;
	public static final int ID_CorbaInvokeNodeAttachment = 27;
	public static final int ID_AggregatedRmiNodeAttachment = 28;
	public static final int ID_RuntimeSuspensionNodeAttachment = 29;
	public static final int ID_GUIControlNodeAttachment = 30;
	public static final int ID_TestNodeAttachment = 31;
	
	@Deprecated
	public static final int ID_TimerNodeAttachment = 32;
	public static final int ID_SyncNodeAttachment = 33;
	public static final int ID_EuThirdPartyNodeAttachment = 34;
	public static final int ID_EuThirdPartySummaryNodeAttachment = 35;
	public static final int ID_EuNavigationTimingNodeAttachment = 36;
	public static final int ID_CicsTransactionNodeAttachment = 37;
	public static final int ID_ClientSideWebrequestNodeAttachment = 38;
	public static final int ID_CassandraNodeAttachment = 39;
	
	public static final int ID_BtValueNodeAttachment = 40;
	
	/**
	 * 41 is not assigned in this list, so the numbering jumps from 40 to 42.
	 */
	public static final int ID_MongoDBNodeAttachment = 42;
	public static final int ID_GenericCounterNodeAttachment = 43;

	public static final int ID_EuStreamingMediaNodeAttachment = 44;

	@Deprecated
	public static final int ID_HBaseAggregatedNodeAttachment = 45;
	public static final int ID_AsyncRequestNodeAttachment = 46;
	public static final int ID_EuValueNodeAttachment = 47;
	public static final int ID_CTGRequestNodeAttachment = 48;
	public static final int ID_CTGResponseNodeAttachment = 49;
	
	public static final int ID_EuStringNodeAttachment = 50;
	public static final int ID_DBStatementAggregateNodeAttachment = 51;
	
	public static final int ID_EuWebSocketRequestNodeAttachment = 52;
	public static final int ID_EuWebSocketResponseNodeAttachment = 53;
	
	public static final int ID_CompilationTimeNodeAttachment = 54;
	
	public static final int ID_DBConnectionAggregateNodeAttachment = 55;
	
	public static final int ID_ConnectionPoolStatAttachment = 56;
	
	public static final int ID_ImsTransactionNodeAttachment = 57;
	
	public static final int ID_ImsTransactionExecutionNodeAttachment = 58;
	
	public static final int ID_DLINodeAttachment = 59;
	
	public static final int ID_MemoryUsageAttachment = 60;
	
	public static final int ID_ExceptionAggregateNodeAttachment = 61;
	
	public static final int ID_ScriptInstrumentationNodeAttachment = 62;
	
	public static final int ID_CustomExternalCallNodeAttachment = 63;
	
	public static final int ID_EuResourceTimingNodeAttachment = 64;
	
	/**
	 * This is the largest value assigned in the current numbering.
	 */
	public static final int ID_RESERVED_FOR_TESTING = 65;
	
	/**
	 * HIGHEST is defined through the testing slot rather than as a literal, so it is 65. If an
	 * identifier is added above 65, HIGHEST has to be redefined too, or it stops being the largest
	 * value here.
	 */
	public static final int HIGHEST = ID_RESERVED_FOR_TESTING;
	
}
