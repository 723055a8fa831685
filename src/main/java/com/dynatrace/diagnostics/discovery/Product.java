/*
 * Describes a product by its OSGi version and edition, and collects the operating system folder
 * names and bundle names added for it. Equality, hashing and ordering depend only on version and
 * edition, and isRunnable decides from the collected folder names.
 */
package com.dynatrace.diagnostics.discovery;

import java.util.ArrayList;
import java.util.Collection;

import org.osgi.framework.Version;

public class Product implements Comparable<Product> {
	private final Version version;
	private final String edition;
	private final ArrayList<String> operatingsystems;
	private final ArrayList<String> bundlenames;

	/**
	 * The string is parsed by the OSGi Version constructor, which throws IllegalArgumentException
	 * when it is malformed.
	 */
	public Product(String version, String edition) {
		this.version = new Version(version);
		this.edition = edition;
		operatingsystems = new ArrayList<String>();
		bundlenames = new ArrayList<String>();
	}

	public Version getVersion() {
		return version;
	}

	public String getEdition() {
		return edition;
	}

	/**
	 * Returns the internal list itself, so changes made through it change this product.
	 */
	public Collection<String> getOperatingsystems() {
		return operatingsystems;
	}

	public void addOperatingSystem(String os) {
		operatingsystems.add(os);
	}

	public void addOperatingSystems(Collection<String> os) {
		operatingsystems.addAll(os);
	}

	public Collection<String> getBundlenames() {
		return bundlenames;
	}

	public void addBundle(String bundle) {
		bundlenames.add(bundle);
	}

	public void addBundles(Collection<String> bundles) {
		bundlenames.addAll(bundles);
	}

	/**
	 * Needs more than two folder entries, among them both Common and Edition; for example, Common,
	 * Edition and Windows give true, while Common and Edition alone give false.
	 */
	public boolean isRunnable() {
		boolean isRunnable = operatingsystems.size() > 2;
		isRunnable &= operatingsystems.contains(WebstartConstants.FOLDER_NAME_COMMON);
		isRunnable &= operatingsystems.contains(WebstartConstants.FOLDER_NAME_EDITION);
		return isRunnable;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Product product = (Product) obj;
		if (edition != null ? !edition.equals(product.edition) : product.edition != null) {
			return false;
		} else {
			return version != null ? version.equals(product.version) : product.version == null;
		}
	}

	@Override
	public int hashCode() {
		int result = version != null ? version.hashCode() : 0;
		result = 31 * result + (edition != null ? edition.hashCode() : 0);
		return result;
	}

	/**
	 * Sorts by version first, and only on a tie by edition, ignoring case.
	 */
	@Override
	public int compareTo(Product product) {
		int compareResult = version.compareTo(product.getVersion());
		if (compareResult == 0)
			compareResult = edition.compareToIgnoreCase(product.edition);

		return compareResult;
	}
}
