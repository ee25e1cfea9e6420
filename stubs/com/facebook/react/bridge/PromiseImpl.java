/*
 * Stand-in for React Native's PromiseImpl (react-native 0.63, not served): the promise the bridge hands a module for
 * a JS call. No JS waits on it here, so it keeps what the module resolves it with.
 */
package com.facebook.react.bridge;

/**
 * Built without the resolve and reject callbacks that React Native's takes.
 */
public class PromiseImpl implements Promise {
    private Object value;

    @Override
    public void resolve(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
