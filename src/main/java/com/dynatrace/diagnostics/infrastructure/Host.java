/*
 * Infrastructure component for a host: address, label ids, site id, host group id and optional
 * fqdn.
 */
package com.dynatrace.diagnostics.infrastructure;

import com.google.common.base.Optional;

public interface Host extends InfrastructureComponent {
	
	String getAddress();
	
	Iterable<String> getLabelIds();
	
	String getSiteId();
	

	String getHostGroupId();
	
	Optional<String> getFqdn();

}
