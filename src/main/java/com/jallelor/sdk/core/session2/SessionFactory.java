/*
 * Builds sessions and their managers, and supplies the Context and orientation handler they need.
 * The nested SessionCreator gives a static entry point: create bundles its arguments into an
 * array, and invokeCreate passes that array to createWithDefaultConfig. That method then calls
 * createSession on the factory with a no-argument Config. createSessionState builds a
 * SessionManager from a session id, a token, both config types and a coroutine Job.
 */
package com.jallelor.sdk.core.session2;

import android.content.Context;

import com.jallelor.sdk.api.JalleLor;
import com.jallelor.sdk.core.defaults.SessionConfig;
import com.jallelor.sdk.core.defaults.SessionManager;
import com.jallelor.sdk.core.session3.Config;
import com.jallelor.sdk.core.state2.SignerWithState;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;

public interface SessionFactory
{

    final class SessionCreator
    {
        private static int checkCounter;
        private static int checkSeed = 1;

        public static JalleLor.Session create(SessionFactory factory, JalleLor.SessionListener listener, String strT, String strS) {
            return (JalleLor.Session) invokeCreate(new Object[]{factory, listener, strT, strS}, 1473370998, -1473370998,
                    (int) System.currentTimeMillis());
        }

        public static Object invokeCreate(Object[] args, int key, int inverseKey, int stamp) {
            return createWithDefaultConfig(args);
        }

        // Creates a session with a fresh Config, then scrambles the static counters.
        private static Object createWithDefaultConfig(Object[] args) {
            JalleLor.Session session = ((SessionFactory) args[0])
                    .createSession((JalleLor.SessionListener) args[1], (String) args[2], (String) args[3], new Config());
            int counter = checkCounter;
            // The bit terms reduce to counter + 27. checkCounter is never assigned in this class,
            // so it stays 0 and sum is 27.
            int sum = ((counter & ~27) | (~counter & 27)) - ~((counter & 27) << 1) - 1;
            checkSeed = sum % 128;
            // 27 is odd, so this branch does not throw and the session is returned.
            if (sum % 2 == 0) {
                throw null;
            }
            return session;
        }
    }

    @NotNull
    SessionManager createSessionState(@NotNull final String sessionId,
                                   @NotNull final String token,
                                   @NotNull final SessionConfig sessionConfig,
                                   @NotNull final Config config,
                                   @NotNull final Job scope);

    /**
     * SessionCreator calls this with a new Config, passing the listener and both strings through
     * unchanged.
     */
    @NotNull
    JalleLor.Session createSession(@NotNull final JalleLor.SessionListener listener, @NotNull final String strT, @NotNull final String strS, @NotNull final Config config);
    /** Makes the manager a session runs through, for its start options. */
    @NotNull
    SessionManager instantiate(@NotNull final Config config);

    @NotNull
    SignerWithState getOrientationHandler();
    @NotNull
    Context getContext();
}
