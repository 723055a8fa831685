/*
 * Chooses one of two NetworkUtil implementations and keeps it as a lazily created, process-wide
 * singleton. The choice depends on the enforceIpAddressAsHostname debug flag, and subclasses
 * supply the local host denotation and IP formatting. Static helpers list the machine's network
 * interfaces and addresses. getFirstIpAddressFromFirstNonLoopBackNic chains getNonLoopBackNics and
 * getNonLoopBackIpAddressesFromNic, and falls back to InetAddress.getLocalHost when neither yields
 * an address. The IPv6 preference comes from JVM system properties that are read once, when the
 * class is initialized.
 */
package com.dynatrace.diagnostics.sdk.net;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.logging.Logger;

public abstract class NetworkUtil {

	private static final Logger logger = Logger.getLogger(NetworkUtil.class.getName());

	// enables logging of the selected implementation
	static final DebugFlag debugFlag = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.debugNetworkUtil", false);

	/**
	 * Consulted only when the singleton is first created, so changing it later does not switch
	 * implementations unless reset clears the instance first.
	 */
	public final static DebugFlag enforceIpAsHostName = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.enforceIpAddressAsHostname", false);
    public final static DebugFlag enforceSimpleHostName = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.enforceSimpleHostname", false);

	// Flags preferIPv4 and preferIPv6 from java.net.preferIPv4Stack and
    // java.net.preferIPv6Addresses
	protected final static boolean PREFER_IP_V4 = Boolean.getBoolean("java.net.preferIPv4Stack");
	/**
	 * Boolean.getBoolean is true only when the property exists and equals "true", ignoring case;
	 * both values are fixed at class initialization.
	 */
	protected final static boolean PREFER_IP_V6 = Boolean.getBoolean("java.net.preferIPv6Addresses");


	/**
	 * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
	 * constructed instance.
	 */
	private volatile static NetworkUtil instance;


	/**
	 * The first check avoids locking once the instance exists; the second check, inside the lock,
	 * ensures that two racing threads create only one instance.
	 */
	public static NetworkUtil getInstance() {
		if (null != instance) {
			return instance;
		}
		synchronized (NetworkUtil.class) {
			if (instance == null) {
				instance = createInstance(enforceIpAsHostName.getValue());
			}
		}
		return instance;
	}

    /**
     * Takes the flag value as a parameter, so either implementation can be built without touching
     * the singleton: true gives ExternalIpAddressAwareNetworkUtil, false gives DefaultNetworkUtil,
     * and a log line appears only when debugFlag is on.
     */
    static NetworkUtil createInstance(boolean enforceIpAsHostname) {
        NetworkUtil instance;
        if (enforceIpAsHostname) {
			if (debugFlag.getValue()) {
				logger.info(String.format("System property '%s' is set, using '%s'", "com.dynatrace.diagnostics.enforceIpAddressAsHostname", ExternalIpAddressAwareNetworkUtil.class
						.getSimpleName()));
			}
			instance = new ExternalIpAddressAwareNetworkUtil();
		} else {
			if (debugFlag.getValue()) {
				logger.info(String.format("System property '%s' is not set, using '%s' instead", "com.dynatrace.diagnostics.enforceIpAddressAsHostname", DefaultNetworkUtil.class
						.getSimpleName()));
			}
			instance = new DefaultNetworkUtil();
		}
        return instance;
    }

	public abstract String getLocalHostDenotation() throws UnknownHostException;

	public abstract String getIpAddress(InetAddress address);

	/**
	 * Returns a collection of all non-loopback NetworkInterfaces that are up.
	 * 
	 * @throws SocketException
	 */
	public static Collection<NetworkInterface> getNonLoopBackNics() throws SocketException {
		// An ArrayList keeps the enumeration order that getFirstIpAddressFromFirstNonLoopBackNic
		// relies on for "first"; the contains check drops an interface that is listed twice.
		Collection<NetworkInterface> nics = new ArrayList<NetworkInterface>();

		Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
		while (networkInterfaces.hasMoreElements()) {
			NetworkInterface ni = networkInterfaces.nextElement();
			// isLoopback and isUp can throw SocketException, which ends the whole scan.
			if (!nics.contains(ni) && !ni.isLoopback() && ni.isUp()) {
				nics.add(ni);
			}
		}

		return nics;
	}

	/**
	 * Returns a collection of all InetAddresses for all NICs. 
	 * 
	 * @throws SocketException
	 */
	public static Collection<InetAddress> getLocalIps() throws SocketException {
		// The HashSet merges addresses shared by several interfaces; unlike getNonLoopBackNics
		// this keeps loopback addresses and down interfaces, and the iteration order is undefined.
		Collection<InetAddress> ips = new HashSet<InetAddress>();
		for (final NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (final InetAddress address : Collections.list(nic.getInetAddresses())) {
				ips.add(address);
			}
		}
		return ips;
	}

	/**
	 * Returns the first IP address from the first non-loopback NIC. 
	 */
	@Deprecated
	public static InetAddress getFirstIpAddressFromFirstNonLoopBackNic() throws SocketException, UnknownHostException {
		// NICs are tried in enumeration order; for example, with preferIPv6 unset, a NIC holding
		// only IPv6 addresses returns an empty IPv4 list and is skipped.
		for (final NetworkInterface ni : getNonLoopBackNics()) {
			final Collection<InetAddress> nonLoopBackIpAddressesFromNic = getNonLoopBackIpAddressesFromNic(ni);
			if (!nonLoopBackIpAddressesFromNic.isEmpty()) {
				return nonLoopBackIpAddressesFromNic.iterator().next();
			}
		}
		logger.warning("Could not find non-loopback NIC, using localhost");
		// getLocalHost can itself throw UnknownHostException when the host name does not resolve.
		return InetAddress.getLocalHost();
	}


	/**
	 * Create a list of the non-loopback InetAddress entries that are bound to
	 * the given NetworkInterface. If <code>java.net.preferIPv6Addresses</code>
	 * is set to <code>true</code> and the NIC has {@link java.net.Inet6Address}
	 * entries, these are returned; otherwise the {@link java.net.Inet4Address}
	 * entries are returned.
	 * 
	 * @param ni
	 * @return
	 * @throws UnknownHostException
	 */
	public static Collection<InetAddress> getNonLoopBackIpAddressesFromNic(NetworkInterface ni) throws UnknownHostException {

		// Addresses are split by family, and any InetAddress that is neither IPv4 nor IPv6 is
		// ignored.
		Collection<InetAddress> ipv4Addresses = new ArrayList<InetAddress>();
		Collection<InetAddress> ipv6Addresses = new ArrayList<InetAddress>();

		Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();

		while (inetAddresses.hasMoreElements()) {

			InetAddress address = inetAddresses.nextElement();

			if (address.isLoopbackAddress()) {
				continue;
			}

			// The contains checks drop repeated addresses within one NIC while keeping their
			// first-seen order.
			if (address instanceof Inet4Address && !ipv4Addresses.contains(address)) {
				ipv4Addresses.add(address);
			} else if (address instanceof Inet6Address && !ipv6Addresses.contains(address)) {
				ipv6Addresses.add(address);
			}
		}
		// if java.net.preferIPv6Addresses is set, prefer that even if
		// java.net.preferIPv4Stack is set, too.
		if (PREFER_IP_V6 && !ipv6Addresses.isEmpty()) {
			return ipv6Addresses;
		} else {
			// The IPv4 list may be empty even when the NIC has IPv6 addresses, for instance when
			// preferIPv6 is unset.
			return ipv4Addresses;
		}
	}

	/**
	 * Clears the singleton so the next getInstance reads the flag again and builds a fresh
	 * implementation.
	 */
	protected static void reset() {
		instance = null;
	}

}
