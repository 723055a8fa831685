package com.dynatrace.diagnostics.sdk.dashboard.layout;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.DashboardDesignConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Specifies the layout of a dashboard, i.e. the ordering of its folders.
 */
public class DashboardLayout extends AbstractEditableConfig {

	/**
	 * Identifies this stateful object type in the memento framework.
	 */
	public static final String MEMENTO_TYPE_ID = "dashboardlayout"; //$NON-NLS-1$

	/**
	 * Action command if the user clicked on an empty area of the dashboard (not
	 * inside a portlet)
	 */
	public static final String BLANK_AREA = "DashboardLayout.blankArea"; //$NON-NLS-1$

	/**
	 * The list of folders which are displayed on this dashboard.
	 */
	private List<PortletFolder> folders = new ArrayList<PortletFolder>();

	/**
	 * The dashboard which contains this layout, i.e. the "parent" dashboard.
	 */
	private DashboardConfig dashboardConfig;

	public DashboardLayout(DashboardConfig dashboardConfig) {
		this.dashboardConfig = dashboardConfig;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * Adds a new folder to the layout.
	 * 
	 * @param folder
	 *            A folder which shall be added to the dashboard.
	 * @return {@code true} if the dashboard layout was changed as a result of
	 *         the call.
	 */
	public final boolean addFolder(PortletFolder folder) {

		// The folder is registered as a sub config and the layout is marked dirty even when the
		// add reports no change.
		boolean result = getFolderList().add(folder);

		if (result) {
			folder.setLayout(this);
		}

		/*
		 * Add edit part as a sub config so that it gets refreshed if something
		 * in the dashboard design has changed:
		 */
		addSubConfig(folder);

		setDirty(true);

		return result;
	}

	/**
	 * Returns the portlet folders which are children of this layout.
	 */
	public final PortletFolder[] getFolders() {
		List<PortletFolder> list = getFolderList();
		// Returns a snapshot array, so callers may remove folders while iterating over it.
		return list.toArray(new PortletFolder[list.size()]);
	}

	/**
	 * Returns the internal portlet folders list.
	 */
	private List<PortletFolder> getFolderList() {
		return folders;
	}

	/**
	 * Returns a folder which is identified by the passed id.
	 */
	public final PortletFolder getFolderById(String id) {
		for (PortletFolder folder : getFolderList()) {
			// Compares with folder.getId().equals(id), so a folder whose id is null throws here. A
			// null id argument matches nothing.
			if (folder.getId().equals(id)) {
				return folder;
			}
		}
		return null;
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento,
			StatefulObjectCacheInterface cache) {
		// Folders named by the memento are rebuilt here in memento order. Existing folders with a
		// matching "folderid" are reused, so their identity survives the restore.
		List<PortletFolder> list = new ArrayList<PortletFolder>();

		for (MementoInterface child : memento.getChildren("portletfolder")) {
			PortletFolder folder = getFolderById(child.getString("folderid",
					null));
			// An id with no matching folder, or a missing "folderid" attribute, produces a new
			// folder. Its id then comes from restoreState.
			if (folder == null) {
				folder = new PortletFolder();
			}
			folder.restoreState(child, cache);
			list.add(folder);
		}

		List<PortletFolder> removeList = new ArrayList<PortletFolder>();
		// Folders missing from the memento are detached through removeFolder. Folders that are
		// kept are only taken out of the list for now, so their layout and sub config links stay
		// in place.
		for (PortletFolder configPart : getFolders()) {
			if (!list.contains(configPart)) {
				removeFolder(configPart);
			} else if (folders.remove(configPart)) {
				removeList.add(configPart);
			}
		}

		// New folders, and kept ones that removeFolder already took out as empty, go through
		// addFolder, which links the layout and registers the sub config.
		// Reused folders are appended directly, so the final list order matches the memento.
		for (PortletFolder configPart : list) {
			if (removeList.contains(configPart) == false) {
				addFolder(configPart);
			} else {
				folders.add(configPart);
				removeList.remove(configPart);
			}
		}
	}

	@Override
	public void saveState(MementoInterface memento,
			MementoCacheInterface mementoCache) {

		/*
		 * Save all folders
		 */
		for (PortletFolder folder : getFolderList()) {
			mementoCache.addMementoChild(memento, folder);
		}
	}

	/**
	 * Removes a folder from the layout.
	 * 
	 * @param portletFolder
	 *            The folder to be removed.
	 */
	public PortletFolder removeFolder(PortletFolder portletFolder) {
		PortletFolder removed = null;

		int index = getFolderList().indexOf(portletFolder);
		if (index != -1) {
			// The folder is removed by index, so only the first equal entry is removed.
			removed = getFolderList().remove(index);
			removed.setLayout(null);

			/*
			 * if at least one folder is removed we check for empty folders and
			 * handle them:
			 */
			removeEmptyFolders();
		}

		// This runs even when the folder was not found, in which case removed is still null.
		removeSubConfig(removed);

		setDirty(true);
		return removed;
	}

	/**
	 * Removes all empty folders except folders which are detached or referenced
	 * by other folders.
	 */
	private void removeEmptyFolders() {
		// Iterates over a snapshot array because removeFolder changes the list during the loop.
		for (PortletFolder folder : getFolders()) {
			if (folder.isEmpty() && !folder.isDetached() && !folder.isReferencedByOtherFolders()) {
				removeFolder(folder);
			}
		}
	}

	/**
	 * Returns if the specified folder is contained in the layout.
	 * 
	 * @param folder
	 *            The {@link PortletFolder} in question.
	 * @return true if the folder is contained in the layout.
	 * */
	public boolean containsFolder(PortletFolder folder) {
		return getFolderList().contains(folder);
	}

	/**
	 * Returns the dashboard which contains this layout, i.e. the "parent"
	 * dashboard.
	 */
	public DashboardConfig getDashboardConfig() {
		return dashboardConfig;
	}
	
	/**
	 * Removes all folders from the layout.
	 */
	public void removeAllFolders(){
		// Only the list is cleared. Sub configs, folder layout links and the dirty flag are left
		// unchanged.
		this.getFolderList().clear();
	}

	/**
	 * @return ids of visible portlets of the dashboard
	 */
	public Set<UUID> getVisiblePortletIds() {
		// Only each folder's selected portlet counts as visible. Folders without a selection
		// contribute nothing.
		Set<UUID> portletIdSet = new HashSet<UUID>();
		
		PortletFolder[] folders = this.getFolders();
		for (PortletFolder folder : folders) {
			PortletConfig<?> portletConfig = folder.getSelectionConfig();
			if (portletConfig != null) {
				portletIdSet.add(portletConfig.getId());
			}
		}
		
		return portletIdSet;
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		/*
		 * The copy does not refer to the design config of the dashboard:
		 */
		return new DashboardLayout(dashboardConfig) {
			@Override
			DashboardDesignConfig getDesignConfig() {
				return null;
			}
		};
	}

	/**
	 * @return the design config of the parent dashboard, or null if there is none
	 */
	DashboardDesignConfig getDesignConfig() {
		if (dashboardConfig != null) {
			return dashboardConfig.getDesignConfig();
		} else {
			return null;
		}
	}

}
