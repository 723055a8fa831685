/*
 * Mutable record of one loaded plugin: its instance, class loader, environment, type code, name
 * and lifecycle flags, with a check that the instance fits the type code.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.pdk.Action;
import com.dynatrace.diagnostics.pdk.ActionV2;
import com.dynatrace.diagnostics.pdk.Monitor;
import com.dynatrace.diagnostics.pdk.Plugin;
import com.dynatrace.diagnostics.pdk.Task;

class PluginContainer {
	Plugin plugin;
	ClassLoader classLoader;
	PluginEnvironment30Impl environment;
	int type;
	boolean enabled;
	boolean running;
	boolean loaded;
	/**
	 * volatile, so writes from one thread are seen by others without locking.
	 */
	volatile boolean interrupted;
	volatile boolean destroyed;
	String pluginName;

	public PluginContainer() {
		// Type 0 matches no branch in validatePluginType, so a container built this way fails
		// validation until its type and plugin are set.
		this(null, null, null, 0, null);
	}

	public PluginContainer(Plugin plugin, ClassLoader classLoader, PluginEnvironment30Impl environment, int type, String pluginName) {
		this.plugin = plugin;
		this.classLoader = classLoader;
		this.environment = environment;
		this.type = type;
		this.enabled = false;
		this.running = false;
		this.loaded = false;
		this.interrupted = false;
		this.destroyed = false;
		this.pluginName = pluginName;
	}

	public void validatePluginType() throws IllegalArgumentException {
		// type codes: 4 = task, 2 = monitor, 1 = action
		if (this.type == 4 && this.plugin instanceof Task) {
			return;
		}

		if (this.type == 2 && this.plugin instanceof Monitor) {
			return;
		}

		if (this.type == 1 && this.plugin instanceof Action) {
			return;
		}
		
		if (this.type == 1 && this.plugin instanceof ActionV2) {
			return;
		}

		// On a mismatch the plugin, class loader and type are cleared before throwing, so the
		// container no longer holds the rejected plugin. Example: type 2 holding a Task gives
		// "Unknown Plugin type 2 for class" followed by the Task's class name; with no plugin the
		// class name is empty.
		String className = ""; //$NON-NLS-1$

		if (this.plugin != null) {
			className = this.plugin.getClass().getName();
		}

		int invalidType = this.type;

		this.plugin = null;
		this.classLoader = null;
		this.type = 0;

		throw new IllegalArgumentException("Unknown Plugin type " + invalidType + " for class " + className);
	}
}
