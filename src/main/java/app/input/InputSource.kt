/*
 * Wraps an input kind as an Int; only 1 and 2 have names, and any other value prints "Error".
 */
package app.input

@JvmInline
value class InputSource(val value: Int) {
    override fun toString() = when (this) {
        TOUCH -> "Touch"
        KEYBOARD -> "Keyboard"
        else -> "Error"
    }

    companion object {
        val TOUCH = InputSource(1)
        val KEYBOARD = InputSource(2)
    }
}
