/*
 * Formats task log lines and nanosecond durations for the TaskRunner logger.
 */
package tasks

import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner

fun log(task: Task, queue: TaskQueue, msg: String) {
  logTask(task, queue, msg)
}

fun formatDuration(ns: Long): String {
  val v: String
  // Rounds half away from zero to the nearest unit. For example, 1_500_000 ns gives (1_500_000 +
  // 500_000) / 1_000_000 = 2 ms, and the result is left-padded to six characters.
  if (ns <= -999_500_000) {
    v = "${(ns - 500_000_000) / 1_000_000_000} s "
  } else if (ns <= -999_500) {
    v = "${(ns - 500_000) / 1_000_000} ms"
  } else if (ns <= 0) {
    v = "${(ns - 500) / 1_000} \u00b5s"
  } else if (ns < 999_500) {
    v = "${(ns + 500) / 1_000} \u00b5s"
  } else if (ns < 999_500_000) {
    v = "${(ns + 500_000) / 1_000_000} ms"
  } else {
    v = "${(ns + 500_000_000) / 1_000_000_000} s "
  }
  return "%6s".format(v)
}

private fun logTask(t: Task, queue: TaskQueue, state: String) {
  // The state is padded to 22 characters so that task names line up.
  TaskRunner.logger.fine("$queue ${"%-22s".format(state)}: ${t.name}")
}
