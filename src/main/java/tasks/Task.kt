/*
 * A named, runnable unit of work that can belong to at most one TaskQueue.
 */
package tasks

import okhttp3.internal.concurrent.TaskQueue

public abstract class Task(val name: String, val daemon: Boolean = true) {
  var runAt: Long = -1

  var queue: TaskQueue? = null
    private set

  fun initQueue(queue: TaskQueue) {
    if (this.queue === queue) return
    // Joining the same queue again does nothing, while joining a different queue throws.
    check (this.queue == null) { "task is in multiple queues" }
    this.queue = queue
  }

  abstract fun run(): Long

  override fun toString(): String = name
}
