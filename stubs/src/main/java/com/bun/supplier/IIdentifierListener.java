// Stand-in for the MSA device-id SDK's result callback (not served here).
package com.bun.supplier;

/**
 * Receives OnSupport's result.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
