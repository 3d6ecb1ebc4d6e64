/*
 * Creates Android Handlers and coroutine dispatchers over them, with Main built once at object
 * initialization from the main looper. createHandler returns a plain Handler when lazy is false
 * and otherwise obtains an async Handler by reflection, picked by SDK level.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainDispatchers {
    @JvmField
    val Main: HandlerDispatcher? = runCatching {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, lazy: Boolean): Handler {
        if (!lazy) return Handler(looper)

        if (Build.VERSION.SDK_INT >= 28) {
            // REFLECTION: Handler.createAsync(looper)
            val method =
                Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java
                )
            return method.invoke(null, looper) as Handler
        }

        // Below API 28, only NoSuchMethodException from the hidden constructor falls back to a
        // synchronous Handler; other reflection errors propagate.
        return try {
            // REFLECTION: new Handler(looper, callback, async=true)
            val constructor =  Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
            constructor.newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // fallback if async not available
            Handler(looper)
        }
    }

    @JvmStatic
    fun createDispatcher(handler: Handler, name: String?): HandlerDispatcher {
        return handler.asCoroutineDispatcher(name)
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
