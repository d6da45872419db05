// Stand-in for the MSA device-id SDK's id holder (not served here).
package com.bun.supplier;

/**
 * Exposes getOAID only.
 */
public interface IdSupplier {
    String getOAID();
}
