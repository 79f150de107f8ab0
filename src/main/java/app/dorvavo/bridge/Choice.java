/*
 * Holds a number paired with a text label and gives it value equality, so two instances with the
 * same number and label are equal and hash alike.
 */
package app.dorvavo.bridge;

import kotlin.jvm.internal.Intrinsics;


/** A numbered choice and its label. */
public final class Choice {
    public final int n;
    public final String label;

    public Choice(int i, String str) {
        this.n = i;
        this.label = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Choice)) {
            return false;
        }
        Choice choice = (Choice) obj;
        return this.n == choice.n && Intrinsics.areEqual(this.label, choice.label);
    }

    public final int hashCode() {
        // The label must be non-null here; n=2 with label "a" gives 97 + 2 * 31 = 159.
        return this.label.hashCode() + (Integer.hashCode(this.n) * 31);
    }

    public final String toString() {
        return "Choice(n=" + this.n + ", label=" + this.label + ")";
    }
}
