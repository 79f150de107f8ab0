// Stands in for AndroidX's MutableLiveData under its shrunk name; the real one does the work.
package androidx.lifecycle;

public final class a0_2 extends MutableLiveData<Object> {
    public a0_2(Object value) {
        super(value);
    }
}
