/*
 * Declares an empty class with no fields or methods, so only its type carries meaning.
 */
package com.ks.picturebooks.module_hybrid.event

class ARTakePhotoStartEvent
