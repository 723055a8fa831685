/*
 * Builds a DebugFlagAwareLogger whose debug methods write only while a chosen combination of debug
 * flags is on. Each public factory wraps its flags in a DebugFilter closure that reads the flag
 * values on every log call, so switching a flag later takes effect without building a new logger.
 * The filter goes into a BaseDebugFlagAwareLoggingStrategy, which createDebugFlagAwareLogger hands
 * to the global LogManager when it is the imported LogManager type; otherwise
 * getOrCreateFallbackLogger registers a FallbackLogger or reuses a debug-flag-aware logger already
 * registered under the name.
 */
package com.dynatrace.diagnostics.sdk.logging;

import com.dynatrace.diagnostics.util.modern.DebugFlagUtils;
import com.dynatrace.diagnostics.util.modern.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builder for logger
 * {@link com.dynatrace.diagnostics.sdk.logging.DebugFlagAwareLogger}.<br>
 *
 * @see com.dynatrace.diagnostics.sdk.logging.DebugFlagAwareLogger
 */
public class DebugFlagAwareLoggerBuilder {

    private final String loggerName;

    private DebugFlagAwareLoggerBuilder(String loggerName) {
        this.loggerName = loggerName;
    }

    public static DebugFlagAwareLoggerBuilder builder(String loggerName) {
        return new DebugFlagAwareLoggerBuilder(loggerName);
    }

    public static DebugFlagAwareLoggerBuilder builder(Class<?> classFor) {
        return new DebugFlagAwareLoggerBuilder(classFor.getName());
    }

    /**
     * Creates logger which will send debug messages if any of provided flags is switched on.
     *
     * @return shared logger instance.
     */
    public DebugFlagAwareLogger logDebugIfAnyDebugFlagIsActive(DebugFlagUtils.DebugFlag firstFlag, DebugFlagUtils.DebugFlag... flags) {
        // The first flag plus the varargs are copied into a new list, so the filter keeps a fixed
        // set, and a call with a single flag reduces to that flag's value.
        final List<DebugFlagUtils.DebugFlag> flagList = toFlagList(firstFlag, flags);
        DebugFilter filter = new DebugFilter() {
            @Override
            public Boolean call() {
                for (DebugFlagUtils.DebugFlag flag : flagList) {
                    if (flag.getValue()) {
                        return true;
                    }
                }
                return false;
            }
        };
        return createDebugFlagAwareLogger(loggerName, filter);
    }

    /**
     * Creates logger which will send debug messages if any of provided flags is switched on.
     *
     * @return shared logger instance.
     */
    public DebugFlagAwareLogger logDebugIfAnyDebugFlagIsActive(String firstFlagName, String... flagNames) {
        // Names are resolved once, here, with false as each flag's default; the resulting logger
        // behaves like the DebugFlag overload above.
        return loggerForAnyFlag(flagsFromNames(firstFlagName, flagNames));
    }

    /**
     * Creates logger which will send debug messages as long as the provided flag is switched on.
     *
     * @return shared logger instance.
     */
    public DebugFlagAwareLogger logDebugIfFlagIsActive(final DebugFlagUtils.DebugFlag flag) {
        DebugFilter filter = new DebugFilter() {
            @Override
            public Boolean call() {
                return flag.getValue();
            }
        };
        return createDebugFlagAwareLogger(loggerName, filter);
    }

    /**
     * Creates logger which will send debug messages if all of provided flags are switched on.
     *
     * @return shared logger instance.
     */
    public DebugFlagAwareLogger logDebugIfAllFlagsAreActive(DebugFlagUtils.DebugFlag firstFlag, DebugFlagUtils.DebugFlag... flags) {
        final List<DebugFlagUtils.DebugFlag> flagList = toFlagList(firstFlag, flags);
        DebugFilter filter = new DebugFilter() {
            @Override
            public Boolean call() {
                // Returns false at the first inactive flag, so the result is true only when every
                // flag in the list is on.
                for (DebugFlagUtils.DebugFlag flag : flagList) {
                    if (!flag.getValue()) {
                        return false;
                    }
                }
                return true;
            }
        };
        return createDebugFlagAwareLogger(loggerName, filter);
    }

    private static DebugFlagAwareLogger createDebugFlagAwareLogger(String loggerName, DebugFilter filter) {
        BaseDebugFlagAwareLoggingStrategy strategy = new BaseDebugFlagAwareLoggingStrategy(filter); //just base strategy, handle flag manually

        try {
            // The cast through Object compiles for any type; at run time it throws
            // ClassCastException when the global manager is not the imported LogManager type,
            // which selects the fallback path.
            LogManager logManager = (LogManager) (Object) java.util.logging.LogManager.getLogManager(); //cast to dynatrace api logManager
            return logManager
                .getDebugFlagAwareLogger(loggerName, strategy);
        } catch (ClassCastException e) {
            return getOrCreateFallbackLogger(loggerName, strategy);
        }
    }

    private static DebugFlagAwareLogger getOrCreateFallbackLogger(String loggerName, BaseDebugFlagAwareLoggingStrategy strategy) {
        java.util.logging.LogManager logManager = java.util.logging.LogManager.getLogManager();
        // When a debug-flag-aware logger already has this name it is returned as is, so the
        // strategy built for this call is not used and the earlier filter stays in force; for
        // example, a second builder call for the same name gets the first FallbackLogger.
        Logger oldLogger = logManager.getLogger(loggerName);
        DebugFlagAwareLogger logger;
        if (oldLogger == null) {
            logger = new FallbackLogger(loggerName, strategy);
            logManager.addLogger((Logger) logger);
        } else if (oldLogger instanceof DebugFlagAwareLogger) {
            logger = (DebugFlagAwareLogger) oldLogger;
        } else {
            // Thrown when the name is taken by an ordinary Logger, for example one made earlier by
            // Logger.getLogger with the same name.
            throw new IllegalStateException(String.format("Logger for class '%s' already registered and it is no debug flag aware logger", loggerName));
        }
        return logger;
    }

    private static List<DebugFlagUtils.DebugFlag> toFlagList(DebugFlagUtils.DebugFlag firstFlag, DebugFlagUtils.DebugFlag... flags) {
        final List<DebugFlagUtils.DebugFlag> flagList = new ArrayList<>();
        flagList.add(firstFlag);
        flagList.addAll(Arrays.asList(flags));
        return flagList;
    }

    private DebugFlagAwareLogger loggerForAnyFlag(final Iterable<DebugFlagUtils.DebugFlag> flagList) {
        DebugFilter filter = new DebugFilter() {
            @Override
            public Boolean call() {
                for (DebugFlagUtils.DebugFlag flag : flagList) {
                    if (flag.getValue()) {
                        return true;
                    }
                }
                return false;
            }
        };
        return createDebugFlagAwareLogger(loggerName, filter);

    }

    private static List<DebugFlagUtils.DebugFlag> flagsFromNames(String firstFlagName, String[] flagNames) {
        DebugFlagUtils.DebugFlag firstFlag = DebugFlagUtils.getBooleanFlag(firstFlagName, false);
        // An empty flagNames array gives a list holding only the first flag.
        DebugFlagUtils.DebugFlag[] flags = new DebugFlagUtils.DebugFlag[flagNames.length];
        for (int i = 0; i < flagNames.length; i++) {
            flags[i] = DebugFlagUtils.getBooleanFlag(flagNames[i], false);
        }
        return toFlagList(firstFlag, flags);
    }

    /**
     * Plain java.util.logging Logger whose debug methods pass itself to the strategy, so the level
     * check uses this logger's level and findCallerFrame skips this class's frames.
     */
    private static class FallbackLogger extends Logger implements DebugFlagAwareLogger {

        private BaseDebugFlagAwareLoggingStrategy strategy;

        FallbackLogger(String loggerName, BaseDebugFlagAwareLoggingStrategy strategy) {
            super(loggerName, null);
            this.strategy = strategy;
        }

        @Override
        public void debugLog(Level level, String message) {
            strategy.debugLog(this, level, message);
        }

        public void debugLogMerge(Level level, String message, Object... params) {
            strategy.debugLogMerge(this, level, message, params);
        }

        @Override
        public void debugLogFormat(Level level, String message, Object... params) {
            strategy.debugLogFormat(this, level, message, params);
        }
    }

    /**
     * call() is redeclared without the throws clause of Callable, so the strategy can call the
     * filter without handling checked exceptions.
     */
    interface DebugFilter extends Callable<Boolean> {

        @Override
        Boolean call();
    }
}
