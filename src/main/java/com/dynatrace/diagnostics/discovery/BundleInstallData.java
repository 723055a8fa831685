/*
 * Pairs a bundle description with its file. equals, hashCode and toString all rely on bundleDesc
 * alone, so two instances that differ only in their file compare equal. A null description makes
 * those methods throw NullPointerException.
 */
package com.dynatrace.diagnostics.discovery;

import java.io.File;

/**
 * Holds a bundle description and the bundle file.
 * 
 * @see BundleDesc
 * 
 */
public class BundleInstallData implements Cloneable {
	
	private BundleDesc bundleDesc;
	private File bundleFile;
	
	public BundleInstallData(final BundleDesc bundleDesc, final File bundleFile) {
		this.bundleDesc = bundleDesc;
		this.bundleFile = bundleFile;
	}
	
	public BundleDesc getBundleDesc() {
		return bundleDesc;
	}
	
	public void setBundleDesc(final BundleDesc bundleDesc) {
		this.bundleDesc = bundleDesc;
	}
	
	public File getBundleFile() {
		return bundleFile;
	}
	
	public void setBundleFile(final File bundleFile) {
		this.bundleFile = bundleFile;
	}
	
	@Override
	public String toString() {
		return bundleDesc.toString();
	}
	
	@Override
	public int hashCode() {
		return bundleDesc.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BundleInstallData)) {
			return false;
		}
		return bundleDesc.equals(((BundleInstallData) obj).bundleDesc);
	}
	
	@Override
	public BundleInstallData clone() {
		// Object.clone copies fields shallowly, so the clone shares the same BundleDesc and File
		// references.
		try {
			return (BundleInstallData) super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex.getMessage());
		}
	}
}
