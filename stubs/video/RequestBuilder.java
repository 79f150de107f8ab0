// Stands in for CameraX's camera2 request builder under a readable name.
package video;

public final class RequestBuilder {
}
