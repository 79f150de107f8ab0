// Stands in for CameraX's stream configuration under its shrunk name: c is its stream use case.
package k0;

public final class g_2 {
    public final Long c;

    public g_2(Long streamUseCase) {
        this.c = streamUseCase;
    }
}
