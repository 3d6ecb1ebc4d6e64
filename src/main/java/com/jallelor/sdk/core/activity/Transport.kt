/*
 * Holds an optional visual and an optional audible string and gives them value-style equality,
 * hashing and text. Every public method packs its receiver, and for equals the other object, into
 * an argument array and calls dispatch with two integer keys plus the identity hash. dispatch
 * turns the keys into a selector and routes to one private helper in the companion object, or
 * builds the text itself.
 */
package com.jallelor.sdk.core.activity

class Transport(private val visual: String?,
                  private val audible: String?)
{
    companion object {
        private fun readVisual(args: Array<Any?>): Any? {
            val message = args[0] as Transport
            return message.visual
        }

        private fun readAudible(args: Array<Any?>): Any? {
            val message = args[0] as Transport
            return message.audible
        }

        private fun computeHash(args: Array<Any?>): Any {
            val message = args[0] as Transport
            // A null field contributes 0, so an instance with both fields null hashes to 0 * 31 +
            // 0 = 0.
            val visualHash: Int = message.visual?.hashCode() ?: 0
            val audibleHash: Int = message.audible?.hashCode() ?: 0
            return visualHash * 31 + audibleHash
        }

        /**
         * Reached for any selector other than 1 to 4; it checks identity first, then type, then
         * compares both fields with null-aware equality.
         */
        private fun matches(args: Array<Any?>): Any {
            val message = args[0] as Transport
            val other = args[1]
            if (message === other) {
                return true
            }
            if (other !is Transport) {
                return false
            }
            if (message.visual != other.visual) {
                return false
            }
            if (message.audible != other.audible) {
                return false
            }
            return true
        }

        // The three key values encode which operation to run.
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            val notSecond = second.inv()
            val notThird = third.inv()
            val notFirst = first.inv()
            val neither = (first or second).inv()
            // Per bit, the two masked terms together add up to first + second plus the neither
            // bits, which the last term cancels, so the selector is always first + second in
            // wrapping Int arithmetic and third never changes it.
            val selector = first * 371 + second * 371 +
                    ((notSecond or notThird).inv() or (notFirst or third).inv()) * -370 +
                    ((third or notSecond).inv() or (notThird or notFirst).inv() or neither) * -370 +
                    neither * 370

            return when (selector) {
                1 -> readVisual(args)
                2 -> computeHash(args)
                // Builds the text inline from both fields, printing null fields as "null".
                3 -> {
                    val message = args[0] as Transport
                    "PromptMessage(visual=" + message.visual + ", audible=" + message.audible + ")"
                }
                4 -> readAudible(args)
                else -> matches(args)
            }
        }
    }

    /**
     * The keys sum to 0, so dispatch falls through to matches.
     */
    override fun equals(other: Any?): Boolean =
            dispatch(

                    arrayOf(
                            this, other),
                    -1741189158,
                    1741189158,
                    System.identityHashCode(this)
            )
                    as Boolean

    /**
     * The keys sum to 2, selecting computeHash.
     */
    override fun hashCode(): Int
            = dispatch(
                arrayOf(this), 1541839891, -1541839889, System.identityHashCode(this)
        )
            as Int

    /**
     * The keys sum to 1, selecting readVisual.
     */
    fun getVisual(): String?
            = dispatch(
                arrayOf(this), -1340357386, 1340357387, System.identityHashCode(this)
        )
            as String?

    fun getAudible(): String?
            = dispatch(
                        arrayOf(this),
                        -1632734586,
                        1632734590,
                        System.identityHashCode(this)
        ) as String?

    override fun toString(): String =
        dispatch(
                arrayOf(this),
                1476356108, -1476356105, System.identityHashCode(this)
    ) as String
}
