/* Stand-in for the MSA OAID SDK's id supplier (vendor SDK, not served). */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getAAID();
}
