package com.dynatrace.diagnostics.core.datacenter.shared;

import com.dynatrace.diagnostics.global.customtiers.CustomTierRuleMatcher;

/**
 * Interface for Pure Path Node attachements that provide information about the
 * communication side and the technology that was used.
 * 
 */
public interface CommunicationSideAttachment extends NodeAttachment, CustomTierRuleMatcher {

	/** Indicates that nothing is known about the communication. */
	public static final byte UNKNWON = -1;

	/** Indicates that the current execution happens within the client. */
	public static final byte CLIENT  = 0;

	/** Indicates that the current execution happens within the server. */
	public static final byte SERVER  = 1;
	
	/**
	 * the different technologies
	 */
	enum CommunicationTechnology {
		/**
		 * Priorities are independent of declaration order; Messaging is highest at 6 and Generic
		 * lowest at 0.
		 */
		Messaging(6), Webservice(4), Webrequest(5), Remoting(3), Thrift(2), Datastax(1), Generic(0);
		
		public final int priority;
		
		private CommunicationTechnology(int priority) {
			this.priority = priority;
		}
	}

	/**
	 * Returns the communications technology used for this attachment. Only valid for uplinks on pure path
	 */
	CommunicationTechnology getCommunicationTechnology();

	/**
	 * Returns the communications side. Only valid for uplinks and downlinks on
	 * pure path, may be one of UNKNWON, CLIENT or SERVER
	 */
	byte getCommunicationSide();

	/**
	 * Sets whether this node represents an request that includes external
	 * communication.
	 */
	void setIsExternalCommunicationRequest(boolean external);

	/**
	 * Returns whether the request that was handled by this node was an request
	 * that included external communication.
	 */
	boolean isExternalCommunicationRequest();

}
