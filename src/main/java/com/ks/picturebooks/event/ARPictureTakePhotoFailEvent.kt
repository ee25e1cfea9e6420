/*
 * Empty class with no fields; receivers can only match on its type.
 */
package com.ks.picturebooks.event

class ARPictureTakePhotoFailEvent
