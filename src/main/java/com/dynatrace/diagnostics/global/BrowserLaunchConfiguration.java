/*
 * Describes a browser launch: a display name and start URL, the collector it reports to by host,
 * port, name or embedded flag, and options for clearing the cache and disabling a header.
 * saveState and restoreState map the persisted fields to memento keys, setConfig copies settings
 * from another instance and clone produces a field copy. The collector address and the connection
 * state are held only in memory and are never written to the memento.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.net.InetAddress;
import java.util.Date;

@SerializedBy({ "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory" })
public class BrowserLaunchConfiguration implements StatefulObjectInterface
{
	public static final String MEMENTO_TYPE_ID  = "browserlaunchconfiguration";

	private static final String NAME_KEY              = "name";
	private static final String URL_KEY               = "url";
	private static final String HOST_KEY              = "host";
	private static final String PORT_KEY              = "port";
	private static final String CLEAR_CACHE_KEY                  = "clearcache";
	private static final String DISABLE_DT_HEADER_KEY            = "disabledtheader";
	private static final String COLLECTOR_NAME_KEY               = "collectorname";
	private static final String COLLECTOR_EMBEDDED_KEY           = "collectorembedded";
	private static final String LAST_LAUNCH_DATE_KEY             = "lastlaunchdate";
	
	private static final String DEFAULT_NAME = "New Launch Configuration";
	private static final String DEFAULT_URL = "about:blank";
	
	private static final int DEFAULT_PORT = 9998;
	
	private static final boolean DEFAULT_COLLECTOR_EMBEDDED = false;
	
	private static final boolean DEFAULT_DISABLE_DT_HEADER = false;
	
	// Runtime connection status; starts as UNKNOWN and is kept by clone but not by setConfig or
	// the memento.
	public enum CollectorConnectionState {
		UNKNOWN,
		CONNECTED,
		DISCONNECTED
	}

	private String             name;
	private String             url;
	private String             collectorHost = null;
	private String             collectorName = null;
	private InetAddress        collectorAddress = null;
	private int                collectorPort = DEFAULT_PORT;
	private boolean            collectorEmbedded = DEFAULT_COLLECTOR_EMBEDDED;
	private boolean            clearCache = false;
	private boolean            disableDTHeader = DEFAULT_DISABLE_DT_HEADER;
	// Initialised to the creation time; restore overwrites it with the stored value, or with time
	// 0 when the key is missing.
	private Date               lastLaunchDate = new Date();
	private CollectorConnectionState collectorConnectionState = CollectorConnectionState.UNKNOWN;
	
	
	public BrowserLaunchConfiguration()
	{
		name = DEFAULT_NAME;
		url  = DEFAULT_URL;
	}

	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public String getCollectorHost()
	{
		return collectorHost;
	}

	public void setCollectorHost(String collectorHost)
	{
		this.collectorHost = collectorHost;
	}

	public int getCollectorPort()
	{
		return collectorPort;
	}

	public void setCollectorPort(int collectorPort)
	{
		this.collectorPort = collectorPort;
	}

	public boolean isClearCache()
	{
		return clearCache;
	}

	public void setClearCache(boolean clearCache)
	{
		this.clearCache = clearCache;
	}

	public boolean isDisableDTHeader()
	{
		return disableDTHeader;
	}

	public void setDisableDTHeader(boolean disableDTHeader)
	{
		this.disableDTHeader = disableDTHeader;
	}

	public void setLastLaunchDate(Date lastLaunchDate)
	{
		this.lastLaunchDate = lastLaunchDate;
	}
	
	public Date getLastLaunchDate()
	{
		return lastLaunchDate;
	}
	
	public void setCollectorName(String collectorName)
	{
		this.collectorName = collectorName;
	}

	public String getCollectorName()
	{
		return collectorName;
	}

	public void setCollectorEmbedded(boolean collectorEmbedded)
	{
		this.collectorEmbedded  = collectorEmbedded;
	}
	
	public boolean isCollectorEmbedded()
	{
		return collectorEmbedded;
	}
	
	public InetAddress getCollectorAddress()
	{
		return collectorAddress;
	}

	public void setCollectorAddress(InetAddress collectorAddress)
	{
		this.collectorAddress = collectorAddress;
	}

	public void setConfig(BrowserLaunchConfiguration conf)
	{
		// Copies name, URL and the collector and launch options, but leaves this instance's
		// lastLaunchDate and connection state as they are.
		this.collectorHost = conf.collectorHost;
		this.collectorName = conf.collectorName;
		this.collectorPort = conf.collectorPort;
		this.clearCache = conf.clearCache;
		this.disableDTHeader = conf.disableDTHeader;
		this.collectorEmbedded = conf.collectorEmbedded;
		this.collectorAddress = conf.collectorAddress;
		this.name = conf.name;
		this.url = conf.url;
	}
	
	@Override
	public String getMementoTypeId()
	{
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(final MementoInterface out, final MementoCacheInterface cache)
	{
		out.putString( NAME_KEY   ,  name);
		out.putString( URL_KEY    ,   url);

		// Host and port are written only for a non-embedded collector; restoring such a memento
		// keeps the current host and port, which on a new instance are null and DEFAULT_PORT.
		if (!isCollectorEmbedded())
		{
			out.putString ( HOST_KEY , collectorHost);
			out.putInteger( PORT_KEY , collectorPort);
		}

		out.putString ( COLLECTOR_NAME_KEY     , getCollectorName());
		out.putBoolean( COLLECTOR_EMBEDDED_KEY , isCollectorEmbedded());

		out.putBoolean( CLEAR_CACHE_KEY       , clearCache);
		out.putBoolean( DISABLE_DT_HEADER_KEY , disableDTHeader );

		// getTime is called on the date, so lastLaunchDate must not be null when saving.
		out.putLong(LAST_LAUNCH_DATE_KEY, lastLaunchDate.getTime());
	}

	@Override
	public void restoreState(final MementoInterface in, final StatefulObjectCacheInterface cache) throws IllegalArgumentException
	{
		// Each missing key falls back to the value the object already holds, so restoring onto a
		// new instance fills gaps with the defaults.
		name = in.getString(NAME_KEY, name);
		url = in.getString(URL_KEY, url);

		collectorHost = in.getString(HOST_KEY,collectorHost);
		collectorPort = in.getInteger(PORT_KEY,collectorPort);
		setCollectorName( in.getString( COLLECTOR_NAME_KEY ,  getCollectorName()) );
		setCollectorEmbedded (in.getBoolean(COLLECTOR_EMBEDDED_KEY     , isCollectorEmbedded()));
		clearCache   = in.getBoolean ( CLEAR_CACHE_KEY, clearCache);
		disableDTHeader = in.getBoolean( DISABLE_DT_HEADER_KEY, disableDTHeader);

		// A missing key gives new Date(0), the epoch, not the creation time kept by the other
		// fields' pattern.
		lastLaunchDate = new Date(in.getLong(LAST_LAUNCH_DATE_KEY, 0L) );
	}
	
	@Override
	public BrowserLaunchConfiguration clone()
	{
		BrowserLaunchConfiguration ret = null;
		try
		{
			// super.clone already copies every field, including lastLaunchDate as the same Date
			// object; the assignments below repeat that copy for the listed fields.
			ret = (BrowserLaunchConfiguration)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.getMessage()); //cannot happen
		}
		
		ret.name = this.name;
		ret.url = this.url;
		ret.collectorHost = this.collectorHost;
		ret.collectorPort = this.collectorPort;
		ret.collectorName = this.collectorName;
		ret.collectorAddress = this.collectorAddress;
		ret.collectorEmbedded = this.collectorEmbedded;
		
		ret.clearCache = this.clearCache;
		ret.disableDTHeader = this.disableDTHeader;
		
		ret.collectorConnectionState = this.collectorConnectionState; 
								
		return ret;
	}

	public CollectorConnectionState getCollectorConnectionState() {
		return collectorConnectionState;
	}

	public void setCollectorConnectionState(
			CollectorConnectionState collectorConnectionState) {
		this.collectorConnectionState = collectorConnectionState;
	}
}
