package com.dynatrace.diagnostics.core.serialization.interfaces;

/**
 * Resolver contributed by an extension or a plug-in.
 */
public interface ExtendedResolverInterface extends ResolverInterface {
}
