package com.dynatrace.diagnostics.sdk.dashboard.resources;

/**
 * Enumeration descriping modes of Infrastructure Overview
 *
 */
public enum InfrastructureOverviewMode {
	/**
	 * Infrastructure view
	 */
	tree(Messages.InfrastructureOverviewMode_TREE_NAME, "tree.png"), //$NON-NLS-1$
	/**
	 * Agents View
	 */
	host_table(Messages.InfrastructureOverviewMode_HOST_TABLE_NAME, "table.png"), //$NON-NLS-1$
	/**
	 * Logical View
	 */
	label(Messages.InfrastructureOverviewMode_LOGICAL_NAME, "label.png"), //$NON-NLS-1$
	/**
	 * Processes VIew
	 */
	process_table(Messages.InfrastructureOverviewMode_PROCESSES_NAME, "process.png"), //$NON-NLS-1$
	/**
	 * Tiles View
	 */
	tiles(Messages.InfrastructureOverviewMode_TILES_NAME, "tile_view.png");
	
	//this is view name to displayed
	private String name;
	//id of image to be display in menu
	private String imageId;
	
	/**
	 * name comes from the Messages bundle and may differ per locale; imageId is a plain file name.
	 */
	InfrastructureOverviewMode(String name, String imageId) {
		this.name = name;
		this.imageId = imageId;
	}
	
	/**
	 * Gets name
	 * @return String name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Gets image id
	 * @return String image id
	 */
	public String getImageId() {
		return imageId;
	}

	/**
	 * Gets enum element for given ordinal, or default value "tree" if ordinal is invalid
	 * @param ordinal
	 * @return InfrastructureOverviewMode 
	 */
	public static InfrastructureOverviewMode fromOrd(int ordinal) {
		// The numbers follow declaration order, so they match ordinal() and reordering the
		// constants breaks stored values; anything outside 0 to 4 falls back to tree.
		if (ordinal == 0 ) {
			return tree;
		} else if (ordinal == 1 ) {
			return host_table;
		} else if (ordinal == 2 ) {
			return label;
		} else if (ordinal == 3 ) {
			return process_table;
		} else if (ordinal == 4 ) {
			return tiles;
		} 
		return tree;
	}

	/**
	 * Gets the enum element for given name, or default value <code>tree</code> 
	 * @param name name to find
	 * @return InfrastructureOverviewMode
	 */
	public static InfrastructureOverviewMode fromName(String name) {
		// Matches the localized display name, not the constant name, so a name saved under another
		// locale falls back to tree; a null name matches nothing and also gives tree.
		if (tree.getName().equals(name)) {
			return tree;
		} else if (host_table.getName().equals(name)) {
			return host_table;
		} else if (label.getName().equals(name)) {
			return label;
		} else if (process_table.getName().equals(name)) {
			return process_table;
		} else if (tiles.getName().equals(name)) {
			return tiles;
		} 
		return tree;
	}
};
