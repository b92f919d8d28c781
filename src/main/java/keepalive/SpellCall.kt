/*
 * Turns a SpellOutcome into the map the Dart side receives: a kind string plus suggestions, a
 * reason or a message. The shared BooleanRef is the once-only guard, so the first outcome to reach
 * it owns the reply.
 */
package keepalive

import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref
import spell.NoSuggestions
import spell.Row
import spell.SpellCheckerPlugin
import spell.SpellError
import spell.SpellOutcome
import spell.SpellSuggestions
import spell.SpellUnavailable

/**
 * Answers one spell call with its request's outcome, once: later outcomes are dropped. A probe's
 * reply also carries the plugin's raw suggestion maps.
 */
class SpellCall(
    val replied: Ref.BooleanRef,
    val result: MethodChannel.Result,
    val plugin: SpellCheckerPlugin,
    val probe: Boolean,
) : (SpellOutcome) -> Unit {
    override fun invoke(outcome: SpellOutcome) {
        if (replied.element) return
        // The flag is set before the reply is built, so an outcome that arrives later returns at
        // the check above.
        replied.element = true
        val reply = when (outcome) {
            is SpellSuggestions -> mapOf(
                "kind" to "suggestions",
                "suggestions" to outcome.rows.map {
                    // rows is an untyped Java List, so each element is cast, and an element that
                    // is not a Row throws ClassCastException.
                    val row = it as Row
                    // For example, "helo" with two suggestions gives {start 0, end 4, attributes
                    // 6, suggestions [held, hello]}.
                    mapOf("start" to row.start, "end" to row.end, "attributes" to row.attributes, "suggestions" to row.words)
                },
            )
            is NoSuggestions -> mapOf("kind" to "noSuggestions")
            is SpellUnavailable -> mapOf("kind" to "unavailable", "reason" to outcome.reason)
            is SpellError -> mapOf("kind" to "failed", "message" to outcome.message)
            else -> throw NoWhenBranchMatchedException()
        }
        // Map plus makes a new map. For example, a timed-out probe answers {kind failed, message
        // timeout, raw []}.
        result.success(if (probe) reply + ("raw" to plugin.suggestions) else reply)
    }
}
