package com.dynatrace.diagnostics.infrastructure;

/** 
 * marker interface for sites
 */
public interface Site extends InfrastructureComponent {
}
