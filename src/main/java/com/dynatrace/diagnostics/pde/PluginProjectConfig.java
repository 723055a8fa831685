package com.dynatrace.diagnostics.pde;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractChildModificationAwareEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Editable config holding the base directory, the set of plugin projects and six numeric limits.
 * It is saved and restored as a memento with type id "pde".
 */
public class PluginProjectConfig extends AbstractChildModificationAwareEditableConfig
{
	public static final String MEMENTO_TYPE_ID = "pde";
	public static final String PROPERTY_BASE_DIR  = "basedir";
	public static final String PROPERTY_LIMITS  = "limits";
	
	private static final Logger log = Logger.getLogger(PluginProjectConfig.class.getName());
	private int limitProjects = 100;
	/**
	 * Each INDEX_* constant is the position of its limit in the colon-separated "limits" string.
	 * parseLimits and formatLimits must both follow this order, or saved limits load into the
	 * wrong fields.
	 */
	private static final int INDEX_PROJECTS = 0; 
	private int limitFiles = 100;
	private static final int INDEX_FILES = 1; 
	/**
	 * 20971520 bytes is 20 * 1024 * 1024, that is 20 MiB.
	 */
	private int limitFileSize = 20971520;
	private static final int INDEX_FILE_SIZE = 2; 
	private int limitProperties = 50;
	private static final int INDEX_PROPERTIES = 3; 
	private int limitMetricGroups = 50;
	private static final int INDEX_METRIC_GROUPS = 4; 
	private int limitMetrics = 200;
	private static final int INDEX_METRICS = 5; 
	
	private File baseDir;
	private final Set<PluginProject> projects = new HashSet<PluginProject>();
	
	/**
	 * Returns an unmodifiable {@link Set} of {@link PluginProject}s.
	 * @return the projects of this config
	 */
	public Set<PluginProject> getProjects() {
		return Collections.unmodifiableSet(projects);
	}
	
	public File getBaseDir() {
		return baseDir;
	}
	
	public void setBaseDir(File baseDir) {
		File oldBaseDir = this.baseDir;
		this.baseDir = baseDir;
		firePropertyChange("pluginproject", oldBaseDir, baseDir);
	}
	
	public int getLimitProjects() {
		return limitProjects;
	}

	
	public int getLimitFiles() {
		return limitFiles;
	}

	
	public int getLimitFileSize() {
		return limitFileSize;
	}

	
	public int getLimitProperties() {
		return limitProperties;
	}

	
	public int getLimitMetricGroups() {
		return limitMetricGroups;
	}


	public int getLimitMetrics() {
		return limitMetrics;
	}

	/**
	 * Adds the {@link PluginProject} to the set of {@link PluginProject}s.
	 * Does nothing if an equal project was already in the set.
	 * Fires a property event if the project was added.
	 * @param project
	 * @return whether the project was added to the collection (false => it was already contained in the collection)
	 */
	public boolean addProject(PluginProject project) {
		// Null is rejected here because the HashSet would otherwise store it.
		if (null == project) {
			throw new IllegalArgumentException();
		}
		if (projects.add(project)) {
			firePropertyChange("pluginproject", null, project);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Removes the {@link PluginProject} from the set of {@link PluginProject}s.
	 * If the set does not contain the project, nothing changes.
	 * Fires a property event if the project was removed.
	 * @param project
	 * @return whether the project was removed from the collection
	 */
	public boolean removeProject(PluginProject project) {
		if (projects.remove(project)) {
			firePropertyChange("pluginproject", project, null);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Loads all {@link PluginProject}s contained in this config whose status is not beyond {@link PluginProject.Status#LOADED}.
	 * (The exceptions get caught and are set to the project's exception field. A successful load clears
	 * a previously set exception.) 
	 * @see PluginProject#load()
	 * @return true if at least one project was loaded now
	 */
	public boolean loadProjects() {
		boolean loaded = false;
		for (PluginProject project : projects) {
			// This relies on the declaration order of PluginProject.Status. Statuses declared up
			// to and including LOADED are loaded again, and later ones are skipped, so reordering
			// that enum changes which projects load.
			if (project.getStatus().ordinal() <= PluginProject.Status.LOADED.ordinal()) {
				try {
					project.load();
					// A successful load clears an error left over from an earlier attempt.
					project.setException(null);
					loaded = true;
				} catch (Exception e) {
					project.setException(e);
				}
			}
		}
		return loaded;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public MementoInterface saveState() {
		return MementoBuilder.saveState(this);
	}

	@Override
	public void restoreState(MementoInterface savedState) {
		StatefulObjectBuilder.restoreState(savedState, this);
	}

	@Override
	protected void restoreValidatedState(final MementoInterface savedState,
			final StatefulObjectCacheInterface stateCache) {
		// A missing base dir keeps the current value instead of resetting it to null.
		final String baseDirStr = savedState.getString(PROPERTY_BASE_DIR, null);
		if (null != baseDirStr) {
			baseDir = new File(baseDirStr);
		}
		final String limitsStr = savedState.getString(PROPERTY_LIMITS, null);
		// Missing limits keep the current values.
		if (null != limitsStr) {
			parseLimits(limitsStr);
		}
		// The project set is replaced wholesale, and no property change events are fired while
		// doing so.
		projects.clear();
		for (MementoInterface childState : savedState.getChildren("pluginproject")) {
			PluginProject project = new PluginProject();
			project.restoreState(childState);
			projects.add(project);
		}
	}
	
	private void parseLimits(String limitsStr) {
		// split drops trailing empty strings. Fewer than six fields only set the leading limits:
		// "10:20" sets projects to 10 and files to 20, and the other four keep their values.
		String[] limits = limitsStr.split(":");
		// parse (and catch parsing errors)
		try {
			// Every field is validated before any is assigned, so one bad field leaves all limits
			// unchanged. An empty string splits to [""] and fails here. Fields beyond the sixth
			// are checked but ignored.
			for (String limit: limits) {
				Integer.parseInt(limit);
			}
		} catch (NumberFormatException e) {
			log.warning("Plugin project limits could not be parsed, using defaults. Config string was: " + limitsStr);
			return;
		}
		
		if (limits.length > INDEX_PROJECTS) {
			limitProjects = Integer.parseInt(limits[INDEX_PROJECTS]);
		}
		if (limits.length > INDEX_FILES) {
			limitFiles = Integer.parseInt(limits[INDEX_FILES]);
		}
		if (limits.length > INDEX_FILE_SIZE) {
			limitFileSize = Integer.parseInt(limits[INDEX_FILE_SIZE]);
		}
		if (limits.length > INDEX_PROPERTIES) {
			limitProperties = Integer.parseInt(limits[INDEX_PROPERTIES]);
		}
		if (limits.length > INDEX_METRIC_GROUPS) {
			limitMetricGroups = Integer.parseInt(limits[INDEX_METRIC_GROUPS]);
		}
		if (limits.length > INDEX_METRICS) {
			limitMetrics = Integer.parseInt(limits[INDEX_METRICS]);
		}
	}
	
	/**
	 * Writes all six limits in INDEX order; the defaults give "100:100:20971520:50:50:200".
	 */
	private String formatLimits() {
		StringBuilder result = new StringBuilder();
		result.append(limitProjects).append(":");
		result.append(limitFiles).append(":");
		result.append(limitFileSize).append(":");
		result.append(limitProperties).append(":");
		result.append(limitMetricGroups).append(":");
		result.append(limitMetrics);
		return result.toString();
	}
	
	@Override
	public void saveState(MementoInterface savedState, MementoCacheInterface stateCache) {
		if (null != baseDir) {
			// The path is stored as absolute, so a relative base dir is resolved against the
			// working directory at save time.
			savedState.putString(PROPERTY_BASE_DIR, baseDir.getAbsolutePath());
		}
		savedState.putString(PROPERTY_LIMITS, formatLimits());
		for (PluginProject project : projects) {
			// The child name must match the one read by getChildren in restoreValidatedState.
			project.saveState(savedState.createChild("pluginproject"), stateCache);
		}
	}
}
