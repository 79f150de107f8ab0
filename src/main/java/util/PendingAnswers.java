package util;

import tech.brimefen.dorvavo.device.AnswerService;

/** Drops a tag's queued answer, so AnswerService no longer waits for it. */
public final class PendingAnswers {
    public static void clear(String tag) {
        synchronized (AnswerService.queue) {
            AnswerService.queue.entries.remove(tag);
        }
    }
}
