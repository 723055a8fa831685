/*
 * Infrastructure component that exposes a collection of associated hosts.
 */
package com.dynatrace.diagnostics.infrastructure;

import java.util.Collection;

public interface HostAwareInfrastructureComponent extends InfrastructureComponent {

	Collection<? extends Host> getHosts();
}
