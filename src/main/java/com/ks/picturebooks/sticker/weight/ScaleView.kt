package com.ks.picturebooks.sticker.weight

/** The sticker pages' pressable buttons: base's button that shrinks while pressed. */
typealias ScaleView = com.ks.picturebooks.base.widget.ScaleBackView
