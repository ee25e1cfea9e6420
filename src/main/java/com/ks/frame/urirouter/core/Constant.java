/*
 * Holds the router's name as one shared string constant.
 */
package com.ks.frame.urirouter.core;

public class Constant {

    public static final String NAME = "KsUriRouter";
}
