/*
 * Contract for locating, loading, storing, listing and deleting dashboard configurations,
 * addressed either by dashboard name or by file. Configurations can also be loaded from a folder
 * inside a named bundle. Load methods can fail with IOException or a version mismatch exception,
 * while the store and delete methods report success as a boolean.
 * getDashboardConfigurationStorageState maps a name and a revision to one of the STATE_STORAGE
 * codes.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLocation;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardPartInfo;
import com.dynatrace.diagnostics.util.modern.AbstractVersionMismatchException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public interface DashboardConfigManagerInterface {

	/**
	 * Result codes of getDashboardConfigurationStorageState. 0 means OK; each nonzero value names
	 * a reason: the file cannot be written, the revision does not match, or permission is missing.
	 */
	static final int STATE_STORAGE_OK = 0;
	static final int STATE_STORAGE_UNABLE_TO_WRITE_FILE = 1;
	static final int STATE_STORAGE_REVISION_MISSMATCH = 2;
	static final int STATE_STORAGE_NO_PERMISSION = 3;

	File getDefaultDashboardFile(String dashboardName);

	String getDashboardName(File file);

	String getDashboardAuthor(String dashboardName);

	DashboardLocation getDashboardLocation(String dashboardName);

	DashboardConfig getDefaultDashboardConfig() throws IOException, AbstractVersionMismatchException;

	DashboardConfig loadDashboardConfigurationFromFile(File file, boolean setDirtyState) throws IOException,
			AbstractVersionMismatchException;

	boolean storeDashboardConfiguration(DashboardConfig config, File file);

	boolean storeDashboardConfiguration(DashboardConfig config, String dashboardName);

	DashboardConfig getDashboardConfiguration(String dashboardName) throws IOException, AbstractVersionMismatchException;

	/**
	 * Takes many names and returns a list. Unlike the single-name lookup, it declares no checked
	 * exceptions.
	 */
	List<DashboardConfig> getDashboardConfigurations(Collection<String> dashboardNames);

	DashboardConfig getDashboardConfiguration(File file) throws IOException, AbstractVersionMismatchException;

	DashboardConfig loadDashboardConfigurationFromBundle(String dashboardsBundle, String bundleEntryFolder, String fileName)
			throws IOException, AbstractVersionMismatchException;

	List<DashboardConfig> getAvailableDashboardConfigurations();

	List<DashboardPartInfo> getAvailableDashboardInfos();

	int getDashboardConfigurationStorageState(String dashboardName, UUID revision);

	boolean exists(String dashboardName);

	/**
	 * Both delete variants return one boolean for the whole batch, not a result per dashboard.
	 */
	boolean deleteDashboardFilesByNames(List<String> dashboardNames);

	boolean deleteDashboardFiles(List<File> dashboardFiles);

}
