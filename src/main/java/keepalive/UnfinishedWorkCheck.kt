package keepalive

import common.WorkLogger
import kotlin.math.min
import kotlinx.coroutines.delay

// Retry predicate for the unfinished work check: logs the failure, waits with a
// back-off that grows with the attempt number up to a cap, then always retries.
internal val unfinishedWorkCheck: suspend (Any?, Throwable, Long) -> Boolean = { _, throwable, attempt ->
    WorkLogger.get().error(UnfinishedWork.TAG, "Cannot check for unfinished work", throwable)
    delay(min(attempt * 30000, UnfinishedWork.MAX_DELAY_MS))
    true
}
