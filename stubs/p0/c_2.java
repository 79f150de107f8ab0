// Stands in for CameraX's FutureCallback under its shrunk name.
package p0;

public interface c_2 {
    void onSuccess(Object value);

    void onFailure(Throwable error);
}
