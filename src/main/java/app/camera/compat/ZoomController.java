/*
 * Declares a zoom range and asynchronous apply and reset operations, each taking a request
 * builder.
 */
package app.camera.compat;

import kotlinx.coroutines.Deferred;

import video.RequestBuilder;

public interface ZoomController {
    Deferred applyZoomRequest(RequestBuilder requestBuilder);

    float getMaxZoom();

    float getMinZoom();

    Deferred resetZoomRequest(RequestBuilder requestBuilder);
}
