package com.ks.frame.disk;

public final class R {
    private R() {

    }
}
