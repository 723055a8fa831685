/*
 * Immutable pair of a last-request time in epoch milliseconds and a timeout, used to decide
 * whether export activity is still live. isActive compares lastRequest plus the timeout against
 * the current clock, so one instance flips from active to inactive as time passes. The
 * single-argument constructor stamps the current time as the request moment.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.time.Duration;

import org.apache.commons.lang3.Validate;

public final class CasUemDataExportStatus
{
	/**
	 * Sentinel for lastRequest: with it, isActive is true only when the timeout in milliseconds
	 * exceeds the current epoch time plus one.
	 */
	public static final long NO_REQUEST_HAPPENED = -1L;

	private final long lastRequest;

	private final Duration timeout;
	
	public CasUemDataExportStatus( long lastRequest, Duration timeout )
	{
		this.lastRequest = lastRequest;
		// Validate.notNull throws NullPointerException on null and returns its argument, so
		// timeout is set only to a non-null value.
		this.timeout = Validate.notNull( timeout );
	}
	
	public CasUemDataExportStatus( Duration timeout )
	{
		this(System.currentTimeMillis(), timeout);
	}

	public long getLastRequest()
	{
		return this.lastRequest;
	}

	public boolean isActive()
	{
		// Example: lastRequest 1000 with a 500 ms timeout stays active while the clock reads below
		// 1500. At exactly 1500 the strict comparison makes it inactive.
		return ( this.lastRequest + this.timeout.toMillis() ) > System.currentTimeMillis();
	}
	
	public Duration getTimeout()
	{
		return this.timeout;
	}
		
	@Override
	public String toString()
	{
		return "CasUemDataExportStatus [lastRequestInMillis=" + this.lastRequest + ", timeout=" + this.timeout
				+ "]";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (this.lastRequest ^ (this.lastRequest >>> 32));
		result = prime * result + ( null == this.timeout ? 0 : this.timeout.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		CasUemDataExportStatus other = (CasUemDataExportStatus) obj;
		if (this.lastRequest != other.lastRequest)
			return false;
		if ( null == this.timeout)
		{
			if ( null != other.timeout)
			{
				return false;
			}
		}
		else if (!this.timeout.equals(other.timeout))
		{
			return false;
		}

		return true;
	}
}
