// Stands in for a shrunk lambda class: kind 3 applies a mapping lambda as a function.
package a1;

public final class i_2 {
    public final int kind;
    public final a0.e_2 function;

    public i_2(int kind, a0.e_2 function) {
        this.kind = kind;
        this.function = function;
    }

    public Object b(Object input) {
        return function.g(input);
    }
}
