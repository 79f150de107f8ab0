/*
 * Consumer that releases rendering resources when a frame callback arrives. The action code given
 * at construction decides what the owner and resource objects are and how they are freed. Action 0
 * releases a Surface and its SurfaceTexture. Action 1 and every other value close a
 * DeferredSurface and take its Surface out of the owner's surfaces map. Only when a surface was
 * registered do they release the GL texture and the surface through the owner's session.
 */
package app.camera.surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.core.util.Consumer;

import effects.SurfaceTracker;

import frame.FrameError;
import frame.FrameResult;

import gl.GlUtils;

import processing.DeferredSurface;
import processing.SurfaceRegistry;
import processing.SurfaceSession;

public final class SurfaceCleanup implements Consumer {
    /**
     * Chooses the cleanup branch in accept. The casts of owner and resource there assume the
     * constructor got matching objects; otherwise accept throws ClassCastException.
     */
    public final int action;
    public final Object owner;
    public final Object resource;

    public SurfaceCleanup(int i, Object obj, Object obj2) {
        this.action = i;
        this.owner = obj;
        this.resource = obj2;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.action) {
            case 0:
                Surface surface = (Surface) this.owner;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.resource;
                FrameError frameError = (FrameError) obj;
                // The Surface is released before the SurfaceTexture it was built from.
                surface.release();
                surfaceTexture.release();
                return;
            case 1:
                SurfaceRegistry surfaceRegistry = (SurfaceRegistry) this.owner;
                DeferredSurface deferredSurface = (DeferredSurface) this.resource;
                FrameResult frameResult = (FrameResult) obj;
                // The deferred surface is closed even when it was never registered, so a missing
                // map entry only skips the GL teardown below.
                deferredSurface.close();
                Surface surface2 = surfaceRegistry.surfaces.remove(deferredSurface);
                // A null result means the map held no surface for this deferred surface, and the
                // texture and surface release steps are skipped.
                if (surface2 != null) {
                    SurfaceSession surfaceSession = surfaceRegistry.session;
                    GlUtils.markTextureReleased(surfaceSession.textureId, true);
                    GlUtils.deleteTexture(surfaceSession.eglDisplay);
                    surfaceSession.releaseSurface(surface2, true);
                    return;
                }
                return;
            // Same steps as action 1, but the map and session come from a SurfaceTracker instead
            // of a SurfaceRegistry.
            default:
                SurfaceTracker surfaceTracker = (SurfaceTracker) this.owner;
                DeferredSurface deferredSurface2 = (DeferredSurface) this.resource;
                FrameResult frameResult2 = (FrameResult) obj;
                deferredSurface2.close();
                Surface surface3 = surfaceTracker.surfaces.remove(deferredSurface2);
                if (surface3 != null) {
                    SurfaceSession surfaceSession2 = surfaceTracker.session;
                    GlUtils.markTextureReleased(surfaceSession2.textureId, true);
                    GlUtils.deleteTexture(surfaceSession2.eglDisplay);
                    surfaceSession2.releaseSurface(surface3, true);
                    return;
                }
                return;
        }
    }
}
