package executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

/**
 * The executor a chip read runs on: a pool for the reading task. Idle threads end after the tag's timeout (at least
 * a second).
 */
class ReaderExecutors private constructor(private val keepAliveMillis: Long) {

    fun threadPool(): ExecutorService = newExecutor(Runtime.getRuntime().availableProcessors().coerceAtLeast(2), "reader")

    private fun newExecutor(threads: Int, name: String): ExecutorService {
        val factory = ThreadFactory { runnable -> Thread(runnable, name).apply { isDaemon = true } }
        val executor = Executors.newFixedThreadPool(threads, factory) as java.util.concurrent.ThreadPoolExecutor
        executor.setKeepAliveTime(keepAliveMillis, TimeUnit.MILLISECONDS)
        executor.allowCoreThreadTimeOut(true)
        return executor
    }

    companion object {
        @JvmStatic
        fun forTimeout(timeoutMillis: Int): ReaderExecutors = ReaderExecutors(maxOf(timeoutMillis.toLong(), 1000L))
    }
}
