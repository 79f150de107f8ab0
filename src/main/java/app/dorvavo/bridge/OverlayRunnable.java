package app.dorvavo.bridge;

/** Runs the overlay's pending {@link DispatchTask}; kind 1 is posted once the close animation has ended. */
public final class OverlayRunnable implements Runnable {
    public final int kind;

    public final DispatchTask task;

    public OverlayRunnable(DispatchTask dispatchTask, int i) {
        this.kind = i;
        this.task = dispatchTask;
    }

    @Override
    public final void run() {
        int i = this.kind;
        DispatchTask dispatchTask = this.task;
        // Both kinds run the task the same way; kind 1 is what OverlayAnimationListener posts
        // after its delay.
        switch (i) {
            case 0:
                dispatchTask.invoke();
                return;
            default:
                dispatchTask.invoke();
                return;
        }
    }
}
