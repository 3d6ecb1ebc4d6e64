package preferences

import android.content.Context
import android.content.SharedPreferences

/** Hands out the library's own preferences file, the one RemoteLogger also reads. */
object SharedPrefsProvider {
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("readid_preferences", Context.MODE_PRIVATE)
}
