/*
 * Tracks, per plugin site URL, which bundles were installed from that site and which plugins were
 * excluded from it, and persists the exclusions as XML. Bundles enter through addBundle, which
 * clears any matching exclusion. They leave through addExclusion, which moves their plugin names
 * into the exclusion list. Only the URL attribute and the exclusion elements reach the XML written
 * by save; bundle records, timestamp and the site entry live only in memory. Equality and hashing
 * use the site URL alone.
 */
package com.dynatrace.diagnostics.discovery;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.osgi.service.resolver.BundleDescription;
import org.eclipse.update.configurator.IPlatformConfiguration;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

/**
 * Manages the site definitions. Site corresponds to a repository location.
 * 
 */
@XmlRootElement(name = "siteconfig")
class BundleSiteConfig implements IBundleSiteConfig, Cloneable {
	
	private static final Logger LOGGER = Logger.getLogger(BundleSiteConfig.class.getName());

	private static final String SITE_CONFIG_PATH = "plugins/siteconfig.xml";
	
	private static final String EXCLUSION_ELEMENT = "exclusion";
	public static final String ELEMENT_SITECONFIG = "siteconfig";
	
	private static final String URL_ATTRIBUTE = "url";
	
	/**
	 * reference to a concrete site.
	 */
	private transient IPlatformConfiguration.ISiteEntry site;

	/**
	 * list of exclusions, i.e. plugins whose bundles were removed from this site.
	 */
	@XmlElements(@XmlElement(name = EXCLUSION_ELEMENT))
	private ArrayList<String> exclusions = new ArrayList<>(0);
	
	/**
	 * record of all bundles that are part of this site
	 */
	@XmlTransient
	private ArrayList<BundleRecord> bundleRecords = new ArrayList<>(0);
	
	/**
	 * Kept out of the XML; it starts at zero and changes only through setTimestamp.
	 */
	@XmlTransient
	private long timestamp;

	/**
	 * URL of the site
	 */
	private URL siteURL;

	/**
	 * Links a bundle to the plugin name it was installed for, so that addExclusion can record that
	 * name once the bundle is dropped.
	 */
	private class BundleRecord {
		public final String plugin;
		public final Bundle bundle;
		
		public BundleRecord(Bundle bundle, String plugin) {
			this.plugin = plugin;
			this.bundle = bundle;
		}
		
		@Override
		public String toString() {
			return bundle.toString() + "{" + plugin + "}";
		}
	}
	
	/**
	 * Constructor for de-serialization.
	 */
	protected BundleSiteConfig() {
	}

	/**
	 * Copies the URL from the site entry so that equals and hashCode work for configs built this
	 * way.
	 */
	protected BundleSiteConfig(IPlatformConfiguration.ISiteEntry site) {
		this.site = site;
		siteURL = site.getURL();
	}

	protected BundleSiteConfig(URL siteURL) {
		this.siteURL = siteURL;
	}

	@XmlAttribute(name = URL_ATTRIBUTE)
	public URL getSiteURL() {
		return siteURL;
	}
	
	@Override
	@XmlTransient
	public IPlatformConfiguration.ISiteEntry getSite() {
		return site;
	}

	public void setSite(IPlatformConfiguration.ISiteEntry site) {
		this.site = site;
		siteURL = site.getURL();
	}

	@Override
	public Collection<Bundle> getBundles() {
		// Returns a snapshot copy, so callers can iterate while other threads add or exclude
		// bundles under the bundleRecords lock.
		ArrayList<Bundle> bundleList = new ArrayList<>(bundleRecords.size());
		synchronized (bundleRecords) {
			for (BundleRecord br : bundleRecords) {
				bundleList.add(br.bundle);
			}
		}
		return bundleList;
	}

	@Override
	public Iterable<String> getExclusions() {
		return exclusions;
	}
	
	@Override
	public void addBundle(Bundle bundle, String plugin) {
		synchronized (bundleRecords) {
			bundleRecords.add(new BundleRecord(bundle, plugin));
		}
		// ArrayList.remove(Object) drops only the first match, so the loop repeats until every
		// exclusion entry for this plugin is gone.
		while (exclusions.contains(plugin)) {
			exclusions.remove(plugin);
		}
	}

	@Override
	public void addExclusion(Bundle bundle) {
		synchronized (bundleRecords) {
			// The explicit ListIterator allows removal during iteration without
			// ConcurrentModificationException. Every record for the bundle is moved, so a bundle
			// recorded twice adds its plugin name twice.
			for (ListIterator<BundleRecord> li = bundleRecords.listIterator(); li.hasNext();) {
				BundleRecord record = li.next();
				if (record.bundle.equals(bundle)) {
					exclusions.add(record.plugin);
					li.remove();
				}
			}
		}
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	protected void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Returns the exclusions as a new array, so the caller cannot change the list through it.
	 */
	protected String[] exclusions() {
		return exclusions.toArray(new String[exclusions.size()]);
	}

	protected void clearExclusions() {
		exclusions.clear();
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since both use only siteURL; both throw NullPointerException if
		// it is null.
		return siteURL.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BundleSiteConfig)) {
			return false;
		}
		return ((BundleSiteConfig) obj).siteURL.equals(this.siteURL);
	}

	@Override
	public BundleSiteConfig clone() {
		BundleSiteConfig clone = null;
		try {
			// Object.clone copies field references, so the lists are replaced below with shallow
			// copies. Changes to the clone's lists then do not reach the original, while the
			// immutable BundleRecord objects stay shared.
			clone = (BundleSiteConfig) super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex.getMessage());
		}
		if (exclusions != null) {
			clone.exclusions = (ArrayList<String>) exclusions.clone();
		}
		if (exclusions != null) {
			clone.bundleRecords = (ArrayList<BundleRecord>) bundleRecords.clone();
		}
		return clone;
	}

	@Override
	public boolean containsBundle(Bundle bundle) {
		if (bundleRecords == null) {
			return false;
		}
		synchronized (bundleRecords) {
			for (BundleRecord br : bundleRecords) {
				if (br.bundle.equals(bundle)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean containsMatchingBundle(BundleDescription bundle) {
		if (bundleRecords == null) {
			return false;
		}
		synchronized (bundleRecords) {
			for (BundleRecord br : bundleRecords) {
				// Matches by symbolic name first, then by version; a record failing either test is
				// skipped.
				if (!br.bundle.getSymbolicName().equals(bundle.getSymbolicName())) {
					continue;
				}
				// A bundle without a Bundle-Version header counts as Version.emptyVersion (0.0.0).
				// Otherwise the header, say 1.2.0, is parsed and must equal the description's
				// version exactly.
				Version foundVersion = (br.bundle.getHeaders().get("Bundle-Version") == null) ? Version.emptyVersion : new Version(br.bundle.getHeaders().get("Bundle-Version").toString());
				if (!bundle.getVersion().equals(foundVersion)) {
					continue;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * saves this entry to the local platform config.
	 * 
	 * @param urlResolver
	 *            a callback to resolve the meta URL
	 */
	public void save(URLResolver urlResolver) {
		FileOutputStream out = null;
		BufferedOutputStream bout = null;
		try {
			// new URL(siteURL, path) follows relative URL resolution: file:/opt/site/ gives
			// file:/opt/site/plugins/siteconfig.xml, while a site URL without a trailing slash has
			// its last path segment replaced. The resolver then maps that URL to a local file
			// path.
			String file = urlResolver.resolvePlatformURL(new URL(siteURL, SITE_CONFIG_PATH)).getFile();
			File platformFile = new File(file);
			// Parent directories are created only when the file is missing. If creating them
			// fails, the FileOutputStream below throws and the catch block logs the error.
			if (!platformFile.exists()) {
				File parent = platformFile.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
			}
			out = new FileOutputStream(platformFile);
			bout = new BufferedOutputStream(out);
			// A JAXBContext is built on each call; marshalling writes the url attribute and one
			// exclusion element per excluded plugin.
			JAXBContext context = JAXBContext.newInstance(BundleSiteConfig.class);
			Marshaller m = context.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(this, bout);
		} catch (Exception jex) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "unable to store configuration file for plugin site " + siteURL.toExternalForm(), jex);
			}
		} finally {
			// Closing the buffered stream flushes the XML and also closes the file stream under
			// it. The second close below then has no further effect on that FileOutputStream.
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException ex) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE, "error while closing " + bout.getClass().getSimpleName() + ": " + ex.getMessage(), ex);
					}
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE, "error while closing " + out.getClass().getSimpleName() + ": " + ex.getMessage(), ex);
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		// Like hashCode, this throws NullPointerException when no URL is set, as after the
		// no-argument constructor.
		return siteURL.toString();
	}

}
