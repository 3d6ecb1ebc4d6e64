/*
 * Holds integer view-type constants, where defaultType is 1 and typeOf returns its argument
 * unchanged.
 */
package app.resultpage.type

abstract class ItemType {
    companion object {

        const val defaultType: Int = 1

        private const val typeThree: Int = 3
        private const val typeFour: Int = typeThree + 1
        private const val typeTwo: Int = 2
        private const val typeZero: Int = 0

        fun typeOf(int: Int): Int {
            return int
        }
    }
}
