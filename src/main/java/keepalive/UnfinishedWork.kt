package keepalive

object UnfinishedWork {
    const val TAG = "UnfinishedWork"

    /** The longest wait between two checks for unfinished work: five minutes. */
    const val MAX_DELAY_MS: Long = 300_000
}
