/*
 * Resolves the file for a named sensor plugin, choosing between the active fixpack's sensor folder
 * and the one under a base directory. Discovery decides whether the sensor belongs to a fixpack
 * and whether this process is a collector. Only a fixpack sensor outside a collector is looked up
 * in the fixpack, and that file must exist; otherwise the path is built under the base directory
 * without checking that it exists.
 */
package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.bootstrap.BaseFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.FixpackCenter;

import java.io.File;
import java.util.Objects;

public class SensorPathProvider {

    private final File baseDirectory;
    private final FixpackCenter fixpackCenter;
    private final Discovery discovery;

    public SensorPathProvider(File baseDirectory) {
        this(baseDirectory, Discovery.instance(), BaseFixpackCenter.getInstance());
    }

    /**
     * Takes its dependencies explicitly; each of the three must be non-null, or construction fails
     * at once with NullPointerException.
     */
    SensorPathProvider(File baseDirectory, Discovery discovery, FixpackCenter fixpackCenter) {
        this.baseDirectory = Objects.requireNonNull(baseDirectory);
        this.discovery = Objects.requireNonNull(discovery);
        this.fixpackCenter = Objects.requireNonNull(fixpackCenter);
    }

    public File getSensorPath(String sensorName) {
        if (discovery.isFixpackSensor(sensorName) && !discovery.isCollector()) {
            // The fixpack folder comes from whichever fixpack the fixpack center currently reports
            // as active.
            File fixpackSensorFolder = Discovery.getSensorPluginsPath(fixpackCenter.getActiveUsedFixpack().getDirectory());
            File sensorFile = new File(fixpackSensorFolder, sensorName);
            if (sensorFile.exists()) {
                return sensorFile;
            } else {
                // A fixpack sensor never falls back to the base directory: if it is missing, the
                // call fails with IllegalStateException naming the sensor and the folder.
                throw new IllegalStateException(String.format("The sensor '%s' should be available in the fixpack sensor folder '%s', but it is not",
                        sensorName, fixpackSensorFolder.getAbsolutePath()));
            }
        } else {
            File sensorFolder = Discovery.getSensorPluginsPath(baseDirectory);
            return new File(sensorFolder, sensorName);
        }
    }
}
