/*
 * Supplies objects for a StateOwner, chosen by kind: either a fresh StateValue built from the
 * owner's input and options, or a MutableLiveData seeded with the owner's current state value.
 */
package video;

import androidx.core.util.Supplier;
import androidx.lifecycle.MutableLiveData;

import common.StateValue;

public final class StateFactory implements Supplier {
    public final int kind;
    public final StateOwner owner;

    public StateFactory(StateOwner owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // Kind 0 builds a new state; any other kind wraps the owner's lazily created state.
    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                StateOwner current = this.owner;
                return new StateValue(current.input, current.options);
            default:
                // A null state value passes the cast; any other non-StateValue throws
                // ClassCastException.
                return new MutableLiveData((StateValue) this.owner.state.getValue());
        }
    }
}
