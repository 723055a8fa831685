/*
 * Read-only accessors for a fixpack's installer content; nothing here sets or checks values, so
 * implementations decide whether any may be null or empty.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDesc;
import com.dynatrace.diagnostics.global.Resource;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Collection;

/**
 * What the installer content of a fixpack declares.
 */
public interface FixpackInstallerContent {

	String getName();

	PluginDesc.PluginType getType();

	Collection<Resource> getResources();

	Version getBaseVersion();

	Version getFixPackVersion();
}
