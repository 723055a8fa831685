package com.dynatrace.diagnostics.sdk.dashboard.layout;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.PortletFolderDesignConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * A folder of the dashboard layout: dashlets shown as tabs, one of them selected. It is placed relative to another
 * folder (relation type and size ratio), or floats with its own bounds when detached. Its dashlets are stored by id
 * (<code>portletconfigorder</code>) and resolved through the dashboard on restore.
 */
public class PortletFolder extends AbstractEditableConfig implements PortletContainerInterface {

	public static final String MEMENTO_TYPE_ID = "portletfolder"; //$NON-NLS-1$
	private static final String KEY_ID = "folderid"; //$NON-NLS-1$
	private static final String KEY_RELATION_TYPE = "relationtype"; //$NON-NLS-1$
	private static final String KEY_RATIO = "ratio"; //$NON-NLS-1$
	private static final String KEY_RELATED_FOLDER_ID = "relatedfolderid"; //$NON-NLS-1$
	private static final String KEY_SELECTION_INDEX = "selectionindex"; //$NON-NLS-1$
	private static final String KEY_PORTLET_ORDER = "portletconfigorder"; //$NON-NLS-1$
	private static final String KEY_PLACEHOLDER = "placeholder"; //$NON-NLS-1$

	/**
	 * Every new folder gets a random id, which restore replaces when the memento has one. equals
	 * and hashCode use the id, so a restore changes both.
	 */
	private String id = UUID.randomUUID().toString();
	private DashboardLayout layout;
	private final List<PortletConfig<?>> portletConfigs = new ArrayList<PortletConfig<?>>();
	private PortletConfig<?> selectionConfig;
	private RelationType relationType;
	/**
	 * This is the default split when no relation has been restored.
	 */
	private float ratio = 0.5f;
	private String relatedFolderId;
	private FolderBounds bounds;
	private boolean placeholder;
	private PortletFolderDesignConfig designConfig = new PortletFolderDesignConfig();
	private PortletFolderHeaderType headerStateHeaderType;
	private boolean headerStateInherited;
	/** Restored dashlet ids and selection, resolved once the folder is in a dashboard's layout. */
	private String[] pendingPortletIds;
	private int pendingSelectionIndex;

	public PortletFolder() {
		addSubConfig(designConfig);
	}

	public String getId() {
		return id;
	}

	/** Links the folder to its layout; its design then inherits from the dashboard's design. */
	public void setLayout(DashboardLayout layout) {
		this.layout = layout;
		// With a null layout the design has no parent to inherit from.
		designConfig.setParentDesignConfig(layout == null ? null : layout.getDesignConfig());
		// Both setLayout and restore try to resolve, so ids are resolved whichever of the two
		// happens last.
		resolvePendingPortletConfigs();
	}

	private void resolvePendingPortletConfigs() {
		DashboardConfig dashboardConfig = layout == null ? null : layout.getDashboardConfig();
		if (pendingPortletIds == null || dashboardConfig == null) {
			return;
		}
		// Resolving replaces any dashlets already in the folder.
		portletConfigs.clear();
		selectionConfig = null;
		for (String portletId : pendingPortletIds) {
			// Ids the dashboard does not know are dropped. A malformed id makes UUID.fromString
			// throw IllegalArgumentException.
			PortletConfig<?> config = dashboardConfig.getPortletConfigById(UUID.fromString(portletId.trim()));
			if (config != null) {
				addPortletConfig(config);
			}
		}
		// An out-of-range index, such as the -1 saved without a selection, leaves the first
		// dashlet selected by addPortletConfig. The selection stays null when nothing resolved.
		if (pendingSelectionIndex >= 0 && pendingSelectionIndex < portletConfigs.size()) {
			selectionConfig = portletConfigs.get(pendingSelectionIndex);
		}
		// Cleared so that a later setLayout does not resolve again and discard the current
		// dashlets.
		pendingPortletIds = null;
	}

	public PortletConfig<?>[] getPortletConfigs() {
		return portletConfigs.toArray(new PortletConfig<?>[portletConfigs.size()]);
	}

	@Override
	public void addPortletConfig(PortletConfig<?> portletConfig) {
		// A duplicate is ignored. Adding a dashlet ends placeholder state, and the first dashlet
		// added becomes the selection.
		if (!portletConfigs.contains(portletConfig)) {
			portletConfigs.add(portletConfig);
			portletConfig.setFolderId(id);
			placeholder = false;
			if (selectionConfig == null) {
				selectionConfig = portletConfig;
			}
			setDirty(true);
		}
	}

	/** Moves a dashlet of the folder to the position (the end if out of range). */
	public void movePortletConfig(PortletConfig<?> portletConfig, int index) {
		if (portletConfigs.remove(portletConfig)) {
			// The index is checked after removal, e.g. moving a in [a,b,c] to 2 gives [b,c,a], and
			// to 7 also appends a.
			portletConfigs.add(index >= 0 && index <= portletConfigs.size() ? index : portletConfigs.size(), portletConfig);
			setDirty(true);
		}
	}

	public UUID[] getPortletConfigIds() {
		UUID[] ids = new UUID[portletConfigs.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = portletConfigs.get(i).getId();
		}
		return ids;
	}

	/** Removes the dashlet; the selection moves to the first remaining one. */
	@Override
	public boolean removePortletConfig(PortletConfig<?> portletConfig) {
		boolean removed = portletConfigs.remove(portletConfig);
		if (removed) {
			if (portletConfig.equals(selectionConfig)) {
				// The selection moves to the first remaining dashlet, not to a neighbour of the
				// removed one.
				selectionConfig = portletConfigs.isEmpty() ? null : portletConfigs.get(0);
			}
			setDirty(true);
		}
		return removed;
	}

	public PortletConfig<?> getSelectionConfig() {
		return selectionConfig;
	}

	@Override
	public void setSelectionConfig(PortletConfig<?> selectionConfig) {
		PortletConfig<?> old = this.selectionConfig;
		this.selectionConfig = selectionConfig;
		firePropertyChange("selection", old, selectionConfig); //$NON-NLS-1$
	}

	public boolean isEmpty() {
		return portletConfigs.isEmpty();
	}

	/** @return whether the folder floats with its own bounds */
	public boolean isDetached() {
		return bounds != null;
	}

	/** @return whether another folder of the layout is placed relative to this one */
	public boolean isReferencedByOtherFolders() {
		if (layout != null) {
			for (PortletFolder folder : layout.getFolders()) {
				// Relations are by id, so a folder relating to itself does not count.
				if (folder != this && id.equals(folder.relatedFolderId)) {
					return true;
				}
			}
		}
		return false;
	}

	/** An empty folder kept only because other folders are placed relative to it. */
	public void setIsPlaceholder(boolean placeholder) {
		this.placeholder = placeholder;
		setDirty(true);
	}

	public PortletFolderDesignConfig getDesignConfig() {
		return designConfig;
	}

	/** @return the header type remembered by the header toggle, <code>null</code> if none */
	public PortletFolderHeaderType getHeaderStateHeaderType() {
		return headerStateHeaderType;
	}

	public void setHeaderStateHeaderType(PortletFolderHeaderType headerStateHeaderType) {
		this.headerStateHeaderType = headerStateHeaderType;
	}

	public boolean isHeaderStateInherited() {
		return headerStateInherited;
	}

	public void setHeaderStateInherited(boolean headerStateInherited) {
		this.headerStateInherited = headerStateInherited;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(KEY_ID, id);
		// The relation fields are written only with a relation type. On restore, a missing ratio
		// keeps the current value.
		if (relationType != null) {
			memento.putEnum(KEY_RELATION_TYPE, relationType);
			memento.putString(KEY_RELATED_FOLDER_ID, relatedFolderId);
			memento.putFloat(KEY_RATIO, ratio);
		}
		// indexOf gives -1 when there is no selection.
		memento.putInteger(KEY_SELECTION_INDEX, portletConfigs.indexOf(selectionConfig));
		StringBuilder order = new StringBuilder();
		for (PortletConfig<?> config : portletConfigs) {
			// Ids are comma-separated without spaces, e.g. "id1,id2". The string is empty when the
			// folder has no dashlets.
			order.append(order.length() == 0 ? "" : ",").append(config.getId()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		memento.putString(KEY_PORTLET_ORDER, order.toString());
		memento.putBoolean(KEY_PLACEHOLDER, placeholder);
		if (bounds != null) {
			// The bounds child exists only for a detached folder, and restore reads its absence as
			// docked.
			cache.addMementoChild(memento, bounds);
		}
		cache.addMementoChild(memento, designConfig);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Without a saved id, the folder keeps its current one.
		id = memento.getString(KEY_ID, id);
		relationType = memento.getEnum(KEY_RELATION_TYPE, null, RelationType.class);
		relatedFolderId = memento.getString(KEY_RELATED_FOLDER_ID, null);
		ratio = memento.getFloat(KEY_RATIO, ratio);
		placeholder = memento.getBoolean(KEY_PLACEHOLDER, false);
		MementoInterface boundsMemento = memento.getChild(FolderBounds.MEMENTO_TYPE_ID);
		bounds = boundsMemento == null ? null : new FolderBounds(boundsMemento);
		MementoInterface designMemento = memento.getChild(designConfig.getMementoTypeId());
		if (designMemento != null) {
			cache.restoreObjectState(designMemento, designConfig);
		}
		String order = memento.getString(KEY_PORTLET_ORDER, ""); //$NON-NLS-1$
		// "".split(",") would give one empty id, which UUID.fromString rejects, so an empty order
		// becomes an empty array.
		pendingPortletIds = order.isEmpty() ? new String[0] : order.split(","); //$NON-NLS-1$
		pendingSelectionIndex = memento.getInteger(KEY_SELECTION_INDEX, 0);
		// This resolves at once if the folder already has a layout, else setLayout resolves later.
		resolvePendingPortletConfigs();
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new PortletFolder();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is by id only, so a restored folder equals any folder carrying the same id.
		return obj instanceof PortletFolder && Objects.equals(id, ((PortletFolder) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
