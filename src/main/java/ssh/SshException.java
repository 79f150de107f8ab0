/*
 * Checked exception carrying a kind string beside its message and cause; the message must be
 * non-null.
 */
package ssh;

import kotlin.jvm.internal.Intrinsics;


public final class SshException extends Exception {
    public final String kind;

    public SshException(String str, String str2, Throwable th) {
        super(str2, th);
        Intrinsics.checkNotNullParameter(str2, "message");
        this.kind = str;
    }
}
