/*
 * Description of a host: address, free text description, labels and optional fqdn.
 */
package com.dynatrace.diagnostics.infrastructure;

import com.google.common.base.Optional;

public interface HostDescription {

	String getAddress();

	String getDescription();

	Iterable<HostLabel> getHostLabels();
	
	Optional<String> getFqdn();

}
