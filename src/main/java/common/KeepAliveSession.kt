package common

/** What the sync keep-alive notice shows, for one sync episode. */
class KeepAliveSession(val episode: Int, val channelId: String, val title: String?, val text: String?)

/** Reads a session from a call's arguments; throws when they are no map or lack episode or channelId. */
fun parseSession(arguments: Any?): KeepAliveSession {
    val map = arguments as? Map<*, *> ?: throw IllegalArgumentException("arguments are not a map")
    val episode = map["episode"] as? Number ?: throw IllegalArgumentException("episode is missing")
    val channelId = map["channelId"] as? String ?: throw IllegalArgumentException("channelId is missing")
    return KeepAliveSession(episode.toInt(), channelId, map["title"] as? String, map["text"] as? String)
}
