/*
 * Performs reverse DNS lookups through the JNDI DNS provider. reverseLookup validates the IP and
 * turns its bytes into a reversed name under in-addr.arpa or ip6.arpa. It then asks a new
 * directory context for the PTR record and returns the first PTR value, lowercased and without its
 * trailing dot. Every failure, including a valid IP that only maps to localhost, reaches the
 * caller as FqdnResolutionException.
 */
package com.dynatrace.diagnostics.sdk.net;

import com.dynatrace.diagnostics.sdk.agent.shared.InetAddressValidator;

import java.util.Collections;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Provides static helper methods for DNS related things.
 */
public abstract class DNSUtil
{
    /**
     * Looks the logger up on each call instead of holding it in a static field.
     */
    private static Logger logger() {
        return Logger.getLogger(DNSUtil.class.getName());
    }
    
    private static final String ipv4ArpaDomain = "in-addr.arpa";
    private static final String ipv6ArpaDomain = "ip6.arpa";
    private static final String ptrRecordType = "PTR";
    private static final Hashtable<String, String> dnsEnvironment;
    private static final String localHostName = "localhost";
    static {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
        
        env.put("com.sun.jndi.dns.timeout.initial", "500");
        env.put("com.sun.jndi.dns.timeout.retries", "3");
        
        dnsEnvironment = env;
    }

    /**
     * Performs a DNS reverse lookup and returns the FQDN.
     * @param ip the IP address for reverse lookup
     * @return The FQDN to which the given @code ip resolves to.
     * @throws FqdnResolutionException if the given IP address is not valid or cannot be resolved to a FQDN.
     */
    public static String reverseLookup(@Nullable String ip) throws FqdnResolutionException {
    	if(logger().isLoggable(Level.FINER)) {
    		logger().log(Level.FINER, "reverse lookup for " + ip);
    	}
    	
        // Stays 0 unless FINE logging is enabled, which lets the finally block skip the duration
        // log.
        final long startTime;

        if (logger().isLoggable(Level.FINE)) {
            startTime = System.currentTimeMillis();
        } else {
            startTime = 0;
        }
        
        if (!InetAddressValidator.isValidIP(ip)) {
        	throw new FqdnResolutionException(String.format("The given IP address '%s' is not valid", ip));
        }

        DirContext ctx = null;
        try {
            ctx = new InitialDirContext(dnsEnvironment);

            final String reverseName = toReverseName(ip);
            String fqdn = lookupPtrRecord(ctx, reverseName);
            // Reverse-DNS for local IP addresses might resolve to "localhost", which is not allowed as FQDN.
            // If the FQDN is "localhost" it is discarded (like a failed resolution).
            if (localHostName.equals(fqdn)) {
            	// This exception, like any other in the try block, is caught below and rethrown
            	// wrapped, with the IP in the message.
            	throw new FqdnResolutionException(String.format("'%s' is not allowed as FQDN", localHostName));
            }
            return fqdn.toLowerCase();
        } catch (Exception e) {
        	throw new FqdnResolutionException(String.format("Cannot resolve FQDN for IP address '%s'", ip), e);
        } finally {
            // The context is closed even on failure; a close error is ignored so it cannot hide
            // the lookup result or its exception.
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException e) {
                    // ignore
                }
            }
            
            if (startTime > 0) {
                logger().log(Level.FINE, "reverse lookup for " + ip + " took " + (System.currentTimeMillis() - startTime) + " ms");
            }
        }
    }

    private static String toReverseName(final String ip) {

        // IP addresses validation is done by IPAddressUtil.textToNumericFormat(ip)
        final byte[] ipBytes = IPAddressUtil.textToNumericFormat(ip);
        // Four bytes mean IPv4 and sixteen mean IPv6; any other length is rejected.
        if (ipBytes.length == 4) {//ipv4
            return ipv4ReverseName(ipBytes);
        } else if (ipBytes.length == 16) {//ipv6
            return ipv6ReverseName(ipBytes);
        } else {
            throw new IllegalArgumentException(String.format("The address '%s' is not a valid IP address", ip));
        }
    }

    private static String ipv4ReverseName(final byte[] ipBytes) {
        final StringBuilder nameBuilder = new StringBuilder();
        for (int byteIndex = ipBytes.length - 1; byteIndex >= 0; byteIndex--) {
            final int byteValue = (ipBytes[byteIndex] & 0xff);
            nameBuilder.append(byteValue + "."); //add byte value
        }

        nameBuilder.append(ipv4ArpaDomain); //append arpa domain
        return nameBuilder.toString();
    }

    private static String ipv6ReverseName(final byte[] ipBytes) {
        final StringBuilder nameBuilder = new StringBuilder();
        // Each byte, last to first, adds two hex nibbles, low nibble first, so an address ending
        // in byte 0xab starts its name with b.a., followed by the other 30 nibbles and ip6.arpa.
        for (int byteIndex = ipBytes.length - 1; byteIndex >= 0; byteIndex--) {
            nameBuilder.append(Integer.toHexString(ipBytes[byteIndex] & 0xf));
            nameBuilder.append(".");
            nameBuilder.append(Integer.toHexString((ipBytes[byteIndex] & 0xf0) >> 4));
            nameBuilder.append(".");
        }
        nameBuilder.append(ipv6ArpaDomain); //append arpa domain

        return nameBuilder.toString();
    }

    private static String lookupPtrRecord(final DirContext ctx, final String reverseName) throws FqdnResolutionException, NamingException {

        // Only PTR attributes are requested, yet the record ID is still checked; the first value
        // found is returned, with the trailing dot of an absolute name such as host.example.com.
        // removed.
        final Attributes dnsRecords = ctx.getAttributes(reverseName, new String[] { ptrRecordType });
        for (Attribute dnsRecord : Collections.list(dnsRecords.getAll())) {
            final String recordType = dnsRecord.getID();
            for (Object o : Collections.list(dnsRecord.getAll())) {
                if (ptrRecordType.equals(recordType)) {
                    String fqdn = o.toString();
                    final int fqdnLength = fqdn.length();
                    if (fqdn.charAt(fqdnLength - 1) == '.') {
                        fqdn = fqdn.substring(0, fqdnLength - 1); // remove '.' at the end
                    }
                    return fqdn;
                }
            }
        }

        // Reached when the answer holds no PTR value.
        throw new FqdnResolutionException("Failed to get DNS for " + reverseName);
    }
    
    
    private DNSUtil()
    {
        //hidden constructor of utility class
    }
}
