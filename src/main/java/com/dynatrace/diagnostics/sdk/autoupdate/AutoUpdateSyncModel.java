package com.dynatrace.diagnostics.sdk.autoupdate;

import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.discovery.WebstartResourceBase;
import com.dynatrace.diagnostics.sdk.autoupdate.platform.ClientPlatform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Version;

/**
 * Model of the bundle files offered to web start clients, grouped by web start version. Every
 * bundle descriptor is keyed against the "platform:/base/" location.
 */
public class AutoUpdateSyncModel implements AutoUpdateModel {
	/** class logger */
	private static final Logger logger = Logger.getLogger(AutoUpdateSyncModel.class.getName());

	/** platform base URL */
	private static URL platformBaseUrl = null;
	static {
		// init platform base URL
		try {
			// Bundle descriptors built in addEntry all share this base URL, so lookups by
			// descriptor must use the same base to match.
			platformBaseUrl = new URL("platform:/base/");
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, "URL for platform base url was not well formed, used: platform:/base/", e);
		}
	}
	
	/** holds the files ordered by version and per version by an descriptor of the file */
	private final Map<Version, Map<BundleDesc, WebstartClientFile>> clientFilesByVersion;
	/** the resource files on the web start server */
	private WebstartResourceBase resourceBase = null;

	/**
	 * Creates a new client web start model
	 * @param resourceBase web start resource base
	 */
	public AutoUpdateSyncModel(WebstartResourceBase resourceBase) {
		this.resourceBase = resourceBase;
		// Reverse order keeps the newest web start version first, so findFile returns the file
		// from the highest version that contains the descriptor.
		this.clientFilesByVersion = new TreeMap<>(Collections.reverseOrder());
	}

	/*(non-Javadoc)
	 * See AutoUpdateModel#addEntry(Version, String, String, String, String, ClientPlatform).
	 */
	@Override
	public void addEntry(Version webStartVersion, String symbolicName, String bundleVersion, String bundleFileName, 
			String fileHash, ClientPlatform clientPlatform) {
		// Resolution uses the platform's edition only; operating system, window system and
		// architecture are kept on the file entry for filtering during iteration.
		URL resourceName = this.resourceBase.getResource(webStartVersion.toString(), clientPlatform.getEdition(), bundleFileName);
		if (resourceName == null) {
			// An entry without a resolvable resource fails the whole add rather than being
			// skipped.
			throw new IllegalStateException(String.format("Could not find a web start resource for version: '%s', edition: '%s', bundle file name: '%s'", 
					webStartVersion, clientPlatform.getEdition(), bundleFileName));
		}

		// The bundle version string is parsed here, so a malformed version throws
		// IllegalArgumentException from Version.
		this.putEntry(webStartVersion, new BundleDesc(platformBaseUrl, symbolicName, new Version(bundleVersion)), new WebstartClientFile(resourceName, clientPlatform));
	}

	/**
	 * Puts a single model entry into the model
	 * @param webStartVersion web start version
	 * @param bundleDescriptor bundle descriptor
	 * @param clientFile file descriptor
	 */
	private void putEntry(Version webStartVersion, BundleDesc bundleDescriptor, WebstartClientFile clientFile) {
		Map<BundleDesc, WebstartClientFile> versionFiles = this.clientFilesByVersion.get(webStartVersion);
		if (versionFiles == null) {
			versionFiles = new HashMap<>();
		}

		// A descriptor already present for this version is replaced, so the last entry added wins.
		versionFiles.put(bundleDescriptor, clientFile);

		// just to make sure
		this.clientFilesByVersion.put(webStartVersion, versionFiles);
	}

	/**
	 * Gets the location of the file belonging to the specified bundle descriptor.
	 * @param descriptor bundle descriptor
	 * @return location of the file or {@code null} if no file was found
	 */
	public URL getBundleLocation(BundleDesc descriptor) {
		WebstartClientFile entryFile = this.findFile(descriptor);
		if (entryFile == null) {
			return null;
		}

		return entryFile.getLocation();
	}

	/**
	 * Finds the corresponding file descriptor of the specified bundle descriptor.
	 * @param descriptor bundle descriptor
	 * @return file describing {@code descriptor}
	 */
	private WebstartClientFile findFile(BundleDesc descriptor) {
		// Versions are walked newest first; the first version holding the descriptor decides the
		// result.
		for (Map<BundleDesc, WebstartClientFile> versionFiles: this.clientFilesByVersion.values()) {
			WebstartClientFile file = versionFiles.get(descriptor);
			if (file != null) {
				return file;
			}
		}

		return null;
	}

	/**
	 * Gives the bundle descriptors of the specified version that are valid for the specified platform.
	 * @param platform client platform
	 * @param version web start version
	 * @return iterable over the matching bundle descriptors
	 */
	public Iterable<BundleDesc> getIterable(final ClientPlatform platform, final Version version) {
		// The version map is looked up each time iterator() is called, so entries added later are
		// seen by new iterators.
		return new Iterable<BundleDesc>() {
			@Override
			public Iterator<BundleDesc> iterator() {
				// An unknown version yields a null map, which the iterator treats as empty.
				return new BundleDescIterator(AutoUpdateSyncModel.this.clientFilesByVersion.get(version), platform);
			}
		};
	}

	/**
	 * Iterator that skips entries whose file is limited to a different platform. It reads one
	 * element ahead so hasNext stays cheap.
	 */
	protected static class BundleDescIterator implements Iterator<BundleDesc> {
		private Iterator<Map.Entry<BundleDesc, WebstartClientFile>> entries = null;
		private BundleDesc nextDesc = null;
		private ClientPlatform platform = null;

		/**
		 * Creates a new bundle descriptor iterator for a specific client platform.
		 * @param versionFiles files describing the bundles to be iterated (per version)
		 * @param platform client platform
		 */
		public BundleDescIterator(Map<BundleDesc, WebstartClientFile> versionFiles, ClientPlatform platform) {
			this.platform = platform;
			if (versionFiles != null) {
				this.entries = versionFiles.entrySet().iterator();
				this.nextDesc = findNextDesc(entries, this.platform);
			}
		}

		/*(non-Javadoc)
		 * See Iterator#hasNext().
		 */
		@Override
		public boolean hasNext() {
			return (this.nextDesc != null);
		}

		/*(non-Javadoc)
		 * See Iterator#next().
		 */
		@Override
		public BundleDesc next() {
			// Returns null instead of throwing NoSuchElementException when no entries exist, and
			// also at the end, when nextDesc is null.
			if (entries == null) {
				return null;
			}

			BundleDesc result = this.nextDesc;
			nextDesc = findNextDesc(entries, this.platform);
			return result;
		}

		/**
		 * Finds next descriptor of valid (per platform) for the bundle descriptor pointed at.
		 * @param entries bundle file descriptor entries
		 * @param platform client platform
		 * @return found next descriptor
		 */
		private static BundleDesc findNextDesc(Iterator<Map.Entry<BundleDesc, WebstartClientFile>> entries, ClientPlatform platform) {
			if (entries == null) {
				return null;
			}

			// A null platform ends the iteration at once, so nothing is yielded.
			if (platform == null) {
				return null;
			}

			Map.Entry<BundleDesc, WebstartClientFile> next = null;
			while (entries.hasNext()) {
				next = entries.next();
				if (!next.getValue().isExclusionary(platform)) {
					return next.getKey();
				}
			}
			return null;
		}

		/*(non-Javadoc)
		 * See Iterator#remove().
		 */
		@Override
		public void remove() {
			// intentionally left blank
		}
	}

	/**
	 * A file location together with the platform it is limited to. Null parts of the limitation
	 * match any platform.
	 */
	protected static class WebstartClientFile {
		private final URL location;
		private final ClientPlatform platformLimitation;

		/**
		 * Creates a new file descriptor for a given webstart client file.
		 * @param location location
		 * @param platformLimitation limitations to apply for the file
		 */
		public WebstartClientFile(URL location, ClientPlatform platformLimitation) {
			this.location = location;
			this.platformLimitation = platformLimitation;
		}

		/**
		 * Returns the location.
		 * @return the location.
		 */
		public URL getLocation() {
			return this.location;
		}

		/**
		 * Returns the platformLimitation.
		 * @return the platformLimitation.
		 */
		public ClientPlatform getPlatformLimitation() {
			return this.platformLimitation;
		}

		/**
		 * Returns whether the platform limitation is valid for anything but {@code platform} when applied. 
		 * @param platform platform to compare
		 * @return {@code true} if platform does not match {@code platform}; {@code false} otherwise
		 */
		public boolean isExclusionary(ClientPlatform platform) {
			// Comparison uses identity, which is correct for enum values. A null limitation field
			// never excludes, so a limitation with only an edition applies to every operating
			// system.
			if ((this.platformLimitation.getEdition() != null) && 
					(this.platformLimitation.getEdition() != platform.getEdition())) {
				return true;
			}
			if ((this.platformLimitation.getOperatingSystem() != null) && 
					(this.platformLimitation.getOperatingSystem() != platform.getOperatingSystem())) {
				return true;
			}
			if ((this.platformLimitation.getWindowSystem() != null) && 
					(this.platformLimitation.getWindowSystem() != platform.getWindowSystem())) {
				return true;
			}
			if ((this.platformLimitation.getArchitecture() != null) && 
					(this.platformLimitation.getArchitecture() != platform.getArchitecture())) {
				return true;
			}

			return false;
		}
	}
}
