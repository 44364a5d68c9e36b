package com.dalnetro.chatsgo

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Collections

/** Keeps the analytics events that the app logs, for the tests to read, in place of their upload. */
@Implements(FirebaseAnalytics::class)
class ShadowAnalyticsEvents {
    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        // Nothing leaves the process. A null params becomes an empty Bundle, so last() needs no
        // null check.
        events += name to (params ?: Bundle())
    }

    companion object {
        /**
         * The app logs from its own threads while the tests read the list.
         */
        val events: MutableList<Pair<String, Bundle>> = Collections.synchronizedList(ArrayList())

        /** The last event of that name that has that parameter. */
        fun last(name: String, key: String): Bundle? =
            synchronized(events) { events.lastOrNull { it.first == name && it.second.containsKey(key) }?.second }
    }
}
