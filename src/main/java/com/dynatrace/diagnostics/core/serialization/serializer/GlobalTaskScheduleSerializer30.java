/*
 * Writes and reads the type-specific part of a task schedule for the generic, plugintask and
 * pluginmonitor schedule types, and hands the payload encoding to the emitter and resolver.
 * serializeIntern casts the schedule according to its type and, when f_withParam is set, emits
 * either a memento or a plugin schedule config chosen by the executor id. deserializeIntern
 * reverses this: it builds a new schedule object and resolves the same payload in the same order.
 * The type, creation type and executor id are not read from the stream here; they are passed in as
 * arguments. newInstance and createNewReference give the base class version-bound copies of this
 * serializer and empty references.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugin.AbstractPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.ActionPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.MonitorPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.TaskPluginScheduleConfig;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.scheduling.api.GenericTaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.TaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleInterface;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.sdk.PluginSchedule;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class GlobalTaskScheduleSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends AbstractTaskScheduleSerializer30<EmitterType, ResolverType> {

    public GlobalTaskScheduleSerializer30(final Version cCurrentVersion) {
        super(cCurrentVersion);
    }

    @Override
    public boolean serializeIntern(final TaskSchedule<?, ?> schedule, final boolean f_withParam,
                                      final DataOutputInterface cdo, final EmitterType cce) throws IOException {
        // Returning false from the default branch tells the caller that this serializer handled
        // nothing for that schedule type. Both handled branches return true, even when f_withParam
        // is false and no bytes are written.
        switch (schedule.getType()) {
            case generic:
                final GenericTaskSchedule<?> genericTaskSchedule = (GenericTaskSchedule<?>) schedule;
                if (f_withParam) {
                    cce.emitMemento(cdo, genericTaskSchedule.getParam());
                }
                break;
            case plugintask:
            case pluginmonitor:
                final PluginSchedule pluginSchedule = (PluginSchedule) schedule;
                if (f_withParam) {
                    final String executorId = schedule.getExecutorId();
                    // The executor id picks the concrete config class, and the cast throws
                    // ClassCastException if the param is of another class. An id matching none of
                    // the three strings writes nothing. deserializeIntern tests the same three
                    // strings, so the executor id given on read must equal the written one for the
                    // stream to stay aligned.
                    if ("MonitorPluginExecutor".equals(executorId)) {
                        cce.emitMonitorPluginScheduleConfig(cdo, (MonitorPluginScheduleConfig) pluginSchedule.getParam());
                    } else if ("TaskPluginExecutor".equals(executorId)) {
                        cce.emitTaskPluginScheduleConfig(cdo, (TaskPluginScheduleConfig) pluginSchedule.getParam());
                    } else if ("ActionPluginExecutor".equals(executorId)) {
                        cce.emitActionPluginScheduleConfig(cdo, (ActionPluginScheduleConfig) pluginSchedule.getParam());
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public TaskSchedule<?, ?> deserializeIntern(final TaskScheduleInterface.ScheduleType type,
                                                   final TaskScheduleInterface.CreationType creationType,
                                                   final boolean f_withParam,
                                                   final String executorId,
                                                   final DataInputInterface cdi,
                                                   final ResolverType cri) throws IOException {
        // schedule stays null for any type other than generic, plugintask or pluginmonitor, and
        // that null is returned to the caller.
        TaskSchedule<?, ?> schedule = null;
        switch (type) {
            case generic:
                final GenericTaskSchedule genericTaskSchedule = new GenericTaskSchedule();
                if (f_withParam) {
                    genericTaskSchedule.setParam(cri.resolveMemento(cdi));
                }
                schedule = genericTaskSchedule;
                break;
            case plugintask:
            case pluginmonitor:
                // The plugin schedule is built with the executor id supplied by the caller, not
                // one read from the stream.
                final PluginSchedule pluginSchedule = new PluginSchedule(executorId);
                if (f_withParam) {
                    // For an unknown executor id, config stays null, no bytes are consumed and
                    // setParam(null) is still called.
                    AbstractPluginScheduleConfig config = null;
                    if ("MonitorPluginExecutor".equals(executorId)) {
                        config = cri.resolveMonitorPluginScheduleConfig(cdi);
                    } else if ("TaskPluginExecutor".equals(executorId)) {
                        config = cri.resolveTaskPluginScheduleConfig(cdi);
                    } else if ("ActionPluginExecutor".equals(executorId)) {
                        config = cri.resolveActionPluginScheduleConfig(cdi);
                    }
                    pluginSchedule.setParam(config);
                }
                schedule = pluginSchedule;
                break;
        }
        // The creation type is applied only when it is non-null and a schedule was built;
        // otherwise the new schedule keeps whatever creation type its constructor set.
        if (creationType != null && schedule != null) {
            schedule.setCreationType(creationType);
        }

        return schedule;
    }

    @Override
    public DefaultSerializer<TaskScheduleReference<?, ?>, EmitterType, ResolverType> newInstance(final Version cNewObjectVersion) {
        return new GlobalTaskScheduleSerializer30<EmitterType, ResolverType>(cNewObjectVersion);
    }

    @Override
    protected TaskScheduleReference<?,?> createNewReference() {
        return new TaskScheduleReference<>();
    }
}
