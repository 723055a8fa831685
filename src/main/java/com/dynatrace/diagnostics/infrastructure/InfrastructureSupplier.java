package com.dynatrace.diagnostics.infrastructure;

/**
 * Defines an object as the supplier of a {@link Infrastructure} instance
 */
public interface InfrastructureSupplier<T extends Host> {

    /**
     * Returns the infrastructure whose hosts are of type T.
     */
    Infrastructure<T> getInfrastructure();

}
