package com.dynatrace.diagnostics.communication.tcp.session;

import com.dynatrace.diagnostics.communication.tcp.broadcast.BroadcastProtocol;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;

/**
 * What the two sides agreed on when the session was opened.
 */
public class SessionCreationInformation {

	/**
	 * Both values are fixed when the session is opened and never change.
	 */
	private final boolean remoteSideAcceptingBroadcasts;
	private final BroadcastProtocol<EmitterInterface, ResolverInterface> broadcastProtocol;

	/**
	 * @param broadcastProtocol the protocol of the broadcasts sent on the session, null if there are none
	 */
	public SessionCreationInformation(boolean remoteSideAcceptingBroadcasts,
			BroadcastProtocol<EmitterInterface, ResolverInterface> broadcastProtocol) {
		this.remoteSideAcceptingBroadcasts = remoteSideAcceptingBroadcasts;
		this.broadcastProtocol = broadcastProtocol;
	}

	/**
	 * Tells whether broadcasts may be sent to the other side.
	 */
	public boolean isRemoteSideAcceptingBroadcasts() {
		return remoteSideAcceptingBroadcasts;
	}

	/**
	 * May be null when the session carries no broadcasts; check before use.
	 */
	public BroadcastProtocol<EmitterInterface, ResolverInterface> getBroadcastProtocol() {
		return broadcastProtocol;
	}
}
