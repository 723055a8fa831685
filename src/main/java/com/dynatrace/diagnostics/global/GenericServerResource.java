/*
 * Represents a server-side resource file paired with a version file and tagged with a target,
 * either root or update. The nested enum converts between targets and their lowercase identifier
 * strings. The constructor passes both files to the parent with the resource file type and rejects
 * a null target. Adding an instance is restricted to the server instance.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle;

import java.io.File;
import java.util.Objects;

public class GenericServerResource extends Resource
{
	public enum ResourceTarget
	{
		ROOT("root"),
		UPDATE("update");

		private final String identifier;

		ResourceTarget(final String identifier)
		{
			this.identifier = identifier;
		}

		/**
		 * Matches the identifier exactly and case-sensitively, so "Root" or null throws
		 * IllegalArgumentException instead of returning a value.
		 */
		public static ResourceTarget fromString(final String identifier)
		{
			for (final ResourceTarget resourceTarget : values())
			{
				if (Objects.equals(resourceTarget.identifier, identifier))
				{
					return resourceTarget;
				}
			}

			throw new IllegalArgumentException(String.format("Resource target '%s' is not supported", identifier));
		}

		public String getIdentifier()
		{
			return identifier;
		}
	}

	private final ResourceTarget resourceTarget;

	public GenericServerResource(final File resourceFile, final File versionFile, final ResourceTarget resourceTarget)
	{
		super(FileBase.FileType.resource, resourceFile, versionFile);
		this.resourceTarget = Objects.requireNonNull(resourceTarget, "resourceTarget");
	}

	public ResourceTarget getResourceTarget()
	{
		return resourceTarget;
	}

	@Override
	public void addInstance(final PluginBundle.PluginInstance instance)
	{
		// The check runs only when the JVM has assertions enabled; without them any instance
		// reaches the parent.
		assert instance == PluginBundle.PluginInstance.server : "only server is allowed as instance";

		super.addInstance(instance);
	}
}
