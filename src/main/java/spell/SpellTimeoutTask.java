/*
 * Watchdog callback that, when invoked, finishes its request with a timeout error through
 * SpellCore; check schedules it 12 seconds after opening the request.
 */
package spell;

import core.SpellCore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SpellTimeoutTask implements Function0 {
    public final SpellCore core;
    public final int requestId;

    public SpellTimeoutTask(int requestId, SpellCore core) {
        this.core = core;
        this.requestId = requestId;
    }

    @Override
    public Object invoke() {
        core.finish(requestId, new SpellError("timeout"));
        return Unit.INSTANCE;
    }
}
