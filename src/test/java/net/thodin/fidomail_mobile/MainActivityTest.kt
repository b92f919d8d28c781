/*
 * Launches MainActivity and sends one call to each channel, showing that both handlers are
 * registered: spell status reports API 35, and keepalive end answers null.
 */
package net.thodin.fidomail_mobile

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launchedActivityServesBothChannels() {
        val app = Launched()
        assertEquals(35, (app.call("spell", "status").value as Map<*, *>)["api"])
        assertEquals(null, app.call("keepalive", "end", mapOf("episode" to 3)).value)
    }
}
