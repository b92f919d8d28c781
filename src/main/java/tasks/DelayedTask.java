package tasks;

import kotlin.jvm.functions.Function0;

/** Runs a function when the handler it was posted to gets to it. */
public final class DelayedTask implements Runnable {
    private final Function0 body;

    public DelayedTask(Function0 body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.invoke();
    }
}
