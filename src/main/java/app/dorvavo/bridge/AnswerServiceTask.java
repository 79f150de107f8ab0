package app.dorvavo.bridge;

import tech.brimefen.dorvavo.device.AnswerService;

/** Runs one of two {@link AnswerService} actions, picked by {@code kind}. */
public final class AnswerServiceTask implements Runnable {
    public final int kind;

    public final AnswerService service;

    public AnswerServiceTask(AnswerService answerService, int i) {
        this.kind = i;
        this.service = answerService;
    }

    @Override
    public final void run() {
        int i = this.kind;
        AnswerService answerService = this.service;
        // Kind 0 runs checkPending on the service; every other kind, not only 1, calls
        // stopAnswering.
        switch (i) {
            case 0:
                AnswerService.checkPending(answerService);
                return;
            default:
                answerService.stopAnswering();
                return;
        }
    }
}
