// Stands in for Kotlin's kotlin.Pair under a readable name: a choice and its safe flag.
package base;

public final class ChoiceFlag {
    public final Object choice;
    public final Object safe;

    public ChoiceFlag(Object choice, Object safe) {
        this.choice = choice;
        this.safe = safe;
    }
}
