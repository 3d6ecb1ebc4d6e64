/*
 * Keeps a bounded history of motion samples behind one dispatch entry point. The enqueue, clear
 * and hints members pack the receiver and any argument into an array and call dispatch with their
 * own integer keys. Dispatch then runs one private operation on the shared samples list.
 */
package com.jallelor.sdk.core.abstract_feedback

/**
 * A bounded FIFO queue of [FaceHints.MotionSample] objects.
 *
 * When adding a sample makes the queue hold more than [maxSize] entries,
 * the oldest sample is dropped.
 */
class HintQueue(private val name: String, private val maxSize: Int) {

    private val samples: MutableList<FaceHints.MotionSample> = ArrayList()

    companion object {

        private fun snapshotHints(args: Array<Any?>): Any? {
            val receiver = args[0] as HintQueue
            // Returns the live backing list, so a list obtained through hints reflects later
            // enqueues and clears.
            return receiver.samples
        }

        private fun addHint(args: Array<Any?>): Any? {
            val receiver = args[0] as HintQueue
            val sample = args[1].let { it as FaceHints.MotionSample }
            receiver.samples.add(sample)
            if (receiver.samples.size > receiver.maxSize) {
                // Only one entry is dropped per add. With maxSize 3, the fourth add reaches size 4
                // and removes index 0. With maxSize 0, every added sample is removed at once.
                receiver.samples.removeAt(0)
            }
            return null
        }

        private fun clearHints(args: Array<Any?>): Any? {
            val receiver = args[0] as HintQueue
            receiver.samples.clear()
            return null
        }

        // Selects the operation from the three integer keys: 1 clears, 2 adds, anything else returns the list.
        @JvmStatic
        fun dispatch(args: Array<Any?>, p: Int, q: Int, r: Int): Any? {
            val v0 = p.inv()
            val v1 = q.inv()
            val v2 = r.inv() or v0
            // Folds the three keys into a single value. Only 1 or 2 selects a mutating operation.
            val discriminator = p * 483 + q * 242 + (v2.inv() or (v0 or v1).inv()) * -241 +
                (p or q) * -482 + ((p or v1).inv() or (q or v2).inv()) * 241

            return when (discriminator) {
                1 -> clearHints(args)
                2 -> addHint(args)
                else -> snapshotHints(args)
            }
        }
    }

    fun enqueue(sample: FaceHints.MotionSample) {
        dispatch(arrayOf(this, sample), 1300315572, -1300315570, System.identityHashCode(this))
    }

    fun clear() {
        dispatch(arrayOf(this), -851015127, 851015128, System.identityHashCode(this))
    }

    val hints: List<FaceHints.MotionSample>
        get() = dispatch(arrayOf(this), 276412776, -276412776, System.identityHashCode(this)) as List<FaceHints.MotionSample>

}
