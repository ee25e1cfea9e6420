/*
 * Marker class with no fields, so receivers tell it apart by its type alone.
 */
package com.ks.picturebooks.base.event

class BackToAppEvent
