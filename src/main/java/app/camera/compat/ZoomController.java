package app.camera.compat;

import c7.d0_2;

import video.RequestBuilder;

/**
 * Applies zoom to a request builder, resets it, and reports the zoom range.
 */
public interface ZoomController {
    d0_2 applyZoomRequest(RequestBuilder requestBuilder);

    float getMaxZoom();

    float getMinZoom();

    d0_2 resetZoomRequest(RequestBuilder requestBuilder);
}
