package com.ks.component.mediahandler;

public final class R {
    private R() {}
}
