package com.ks.frame.imageload

/**
 * description：优化4个角松枚举值
 */
@Retention(AnnotationRetention.SOURCE)
annotation class CornerType {
    /**
     * Values act as distinct ids, not bit flags: TOP_LEFT (0x02) and TOP_RIGHT (0x03) share a bit,
     * so they cannot be OR-ed together.
     */
    companion object {
        const val ALL = 0x01
        const val TOP_LEFT = 0x02
        const val TOP_RIGHT = 0x03
        const val BOTTOM_LEFT = 0x04
        const val BOTTOM_RIGHT = 0x05

        /** Both the top left and top right corners.  */
        const val TOP = 0x06

        /** Both the bottom left and bottom right corners.  */
        const val BOTTOM = 0x07
        const val LEFT = 0x08
        const val RIGHT = 0x09

        /**
         * Combinations and inverted corners start at 0x10, leaving 0x0A..0x0F unused.
         */
        const val OTHER_TOP_LEFT = 0x10

        /** Invert the [.TOP_RIGHT] corner.  */
        const val OTHER_TOP_RIGHT = 0x11

        /** Invert the [.BOTTOM_LEFT] corner.  */
        const val OTHER_BOTTOM_LEFT = 0x12

        /** Invert the [.BOTTOM_RIGHT] corner.  */
        const val OTHER_BOTTOM_RIGHT = 0x13

        /** Both the top left and bottom right corners.  */
        const val DIAGONAL_FROM_TOP_LEFT = 0x14

        /** Invert the [.DIAGONAL_FROM_TOP_LEFT] corner.  */
        const val DIAGONAL_FROM_TOP_RIGHT = 0x15

    }
}
