/*
 * Tests two keep-alive callables under Robolectric. KeepAlivePlugin.create must open a working
 * SQLite database in the app's no-backup directory and must refuse an empty name.
 * unfinishedWorkCheck is a retryWhen predicate that logs under UnfinishedWork.TAG and waits longer
 * after each failure, up to MAX_DELAY_MS. runTest runs those waits in virtual time, so currentTime
 * shows each delay without any real sleep.
 */
package keepalive

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.IOException

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class KeepAliveCallablesTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a version-1 configuration whose onCreate makes the folders table, so a row can be
     * written and read back once the database opens.
     */
    private fun configuration(name: String?) = SupportSQLiteOpenHelper.Configuration.builder(context)
        .name(name)
        .callback(object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL("CREATE TABLE folders (name TEXT)")

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        })
        .build()

    @Test
    fun createOpensADatabaseInTheNoBackupDirectory() {
        // Reading writableDatabase opens the file and runs onCreate, so the table exists before
        // the insert.
        val db = KeepAlivePlugin(context).create(configuration("mail.db")).writableDatabase
        db.insert("folders", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply { put("name", "Inbox") })
        db.query("SELECT name FROM folders WHERE name = ?", arrayOf("Inbox")).use {
            assertTrue(it.moveToFirst())
            assertEquals("Inbox", it.getString(0))
        }
        // The path shows that the name was resolved under noBackupFilesDir.
        assertEquals(context.noBackupFilesDir.resolve("mail.db").path, db.path)
    }

    @Test
    fun createRefusesAnEmptyName() {
        val error = assertThrows(IllegalArgumentException::class.java) { KeepAlivePlugin(context).create(configuration("")) }
        // This is androidx.sqlite's configuration check: with the no-backup directory asked for,
        // an empty name counts as no name.
        assertEquals("Must set a non-null database name to a configuration that uses the no backup directory.", error.message)
    }

    @Test
    fun unfinishedWorkCheckLogsAndRetriesAfterAGrowingWait() = runTest {
        val attemptTimes = mutableListOf<Long>()
        // The first two collections throw, so the value comes on the third try, after two retries;
        // each try records the virtual time at which it began.
        val result = flow {
            attemptTimes += currentTime
            if (attemptTimes.size <= 2) throw IOException("offline")
            emit("checked")
        }.retryWhen(unfinishedWorkCheck).single()
        assertEquals("checked", result)
        // Retry attempt 0 follows at once, at time 0, and attempt 1 follows after 30,000 ms, so
        // the wait grows with the attempt number.
        assertEquals(listOf(0L, 0L, 30_000L), attemptTimes)
        // There is one log entry for each failure the predicate handled.
        assertEquals(2, ShadowLog.getLogsForTag(UnfinishedWork.TAG).size)
    }

    @Test
    fun unfinishedWorkCheckWaitsNoLongerThanTheCap() = runTest {
        // A very large attempt number must still retry, and the clock shows that the wait stopped
        // at the five-minute cap.
        assertTrue(unfinishedWorkCheck(null, IOException("offline"), 1_000))
        assertEquals(UnfinishedWork.MAX_DELAY_MS, currentTime)
    }
}
