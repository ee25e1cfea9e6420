/*
 * Carries no data, so subscribers react only to its type arriving.
 */
package com.ks.picturebooks.event

class ARPictureTakePhotoEvent
