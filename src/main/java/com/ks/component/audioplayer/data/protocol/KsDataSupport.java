/*
 * Empty base class for protocol data objects, with only a no-argument constructor.
 */
package com.ks.component.audioplayer.data.protocol;

public class KsDataSupport {

    public KsDataSupport() {
    }
}
