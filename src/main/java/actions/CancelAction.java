/*
 * Wraps the withdrawal of one Runnable from the plugin's main handler as a Kotlin no-argument
 * function. If the task has already run or been withdrawn, removeCallbacks finds nothing to
 * remove.
 */
package actions;

import spell.SpellCheckerPlugin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Withdraws a task posted to the plugin's main handler. */
public final class CancelAction implements Function0 {
    private final SpellCheckerPlugin plugin;
    private final Runnable task;

    public CancelAction(SpellCheckerPlugin plugin, Runnable task) {
        this.plugin = plugin;
        this.task = task;
    }

    @Override
    public Object invoke() {
        plugin.mainHandler.removeCallbacks(task);
        return Unit.INSTANCE;
    }
}
