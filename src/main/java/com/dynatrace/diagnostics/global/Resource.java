package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle.PluginInstance;

import java.io.File;

/**
 * Manages resource file handles.
 *
 */
public class Resource extends FileBase implements Comparable<Resource> {

	private PluginInstance[] instances;
	private static final boolean DEFAULT_ENABLED = true;

	/**
	 * Create resource from File and type.
	 *
	 * @param resType
	 * @param rescFile
	 */
	public Resource(final FileType resType, final File rescFile, final File fixupFile) {
		super(resType, rescFile, fixupFile);
	}

	public PluginInstance[] getInstances() {
		return instances;
	}

	public void setInstances(final PluginInstance[] instances) {
		this.instances = instances;
	}

	/**
	 * add instance to list of instances
	 */
	public void addInstance(final PluginInstance instance) {
		// Grows by one slot for each add, copying all existing entries, and keeps the insertion
		// order.
		if (this.instances == null || this.instances.length == 0) {
			this.instances = new PluginInstance[] { instance };
		} else {
			PluginInstance[] newInstances = new PluginInstance[this.instances.length + 1];
			for (int i = 0; i < this.instances.length; i++) {
				newInstances[i] = this.instances[i];
			}
			newInstances[newInstances.length - 1] = instance;
			this.instances = newInstances;
		}
	}

	/**
	 * checks if resource has instance index
	 */
	public boolean supportsInstance(final PluginInstance instance) {
		// Returns false for a null instance or when no instances are set.
		if (instance != null && this.instances != null) {
			for (PluginInstance currentInstance : this.instances) {
				if (instance.equals(currentInstance)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Build path for resources located in plugin directories and fix-up file.
	 */
	public void fixupResourceFile(final File pluginDirectory) {
		// Resolves the current relative path against the plugin directory. Calling it twice nests
		// the directory again.
		super.file = new File(pluginDirectory, super.file.getPath());
	}

	/**
	 * Establish resource ordering.
	 * <p>
	 * Sensor packs and agent resources sort first, system profiles last.
	 */
	@Override
	public int compareTo(final Resource resource) {
		if (this.getType().equals(FileBase.FileType.systemProfile))
			return 1;
		if ((this.getType().equals(FileBase.FileType.sensorPack))
				|| (this.getType().equals(FileBase.FileType.agentRes)))
			return -1;
		return 0;
	}

	/** Do the given properties/configs overwrite existing properties/configs? */
	private boolean overwriteResource = DEFAULT_ENABLED;

	public boolean getOverwriteResource() {
		return this.overwriteResource;
	}

	public void setOverwriteResource(boolean overwrite) {
		this.overwriteResource = overwrite;
	}
}
