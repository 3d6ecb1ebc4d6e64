/*
 * Static helpers that default a nullable Int to zero and test an Int against a BitMask's mask.
 */
package app.tallelia

abstract class BitMaskUtils protected constructor() {
    companion object {
        @JvmStatic
        private fun identity(x: Int): Int {
            return x
        }

        @JvmStatic
        fun unboxOrZero(x: Int?): Int {
            return identity(x ?: 0)
        }


        @JvmStatic
        fun hasBit(x: Int, bitMask: BitMask): Boolean {
            var mask = bitMask.getMask()
            // Any shared bit counts as a match.
            return (x and mask) != 0
        }
    }
}
