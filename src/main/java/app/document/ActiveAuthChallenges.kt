package app.document

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

class ActiveAuthChallenges private constructor(val challenges: List<ActiveAuthChallengeImpl>) {

    companion object ActiveAuthChallengesFactory {

        fun fromJson(json: JSONObject, challengeRequestTime: Long): ActiveAuthChallenges? {
            return try {
                val challenges = mutableListOf<ActiveAuthChallengeImpl>()
                // A missing "value" array or a malformed entry makes the whole result null rather
                // than partial.
                val array = json.getJSONArray("value")
                // Every challenge shares the same clock skew, which their expiry checks take off
                // the device time to compare it with the server's expiry time.
                for (i in 0 until array.length()) {
                    challenges.add(
                        ActiveAuthChallengeImpl.fromJson(
                            array.getJSONObject(i),
                            challengeRequestTime
                        )
                    )
                }
                ActiveAuthChallenges(challenges)
            } catch (e: JSONException) {
                Log.e("ActAuthChallenges", "Unable to deserialize AA challenges", e)
                null
            }
        }
    }
}
