// Stand-in for the home globe's GL view, whose renderer is not in the tree: a GLSurfaceView that
// starts no GL thread; it keeps the render mode, runs queued events on the main thread and counts
// rendered frames, so the code around the globe runs.
package app.map2;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlMapView extends GLSurfaceView {

    public MapRenderer renderer;
    public int frames;
    private int renderMode = RENDERMODE_CONTINUOUSLY;
    private boolean paused;

    public GlMapView(Context context) {
        super(context);
    }

    public void setup() {
        renderer = new MapRenderer();
    }

    public void release() {
        renderer = null;
    }

    public void renderFrame() {
        if (renderer != null && !paused) {
            renderer.onDrawFrame(null);
            frames++;
        }
    }

    @Override
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    @Override
    public int getRenderMode() {
        return renderMode;
    }

    @Override
    public void requestRender() {
        renderFrame();
    }

    @Override
    public void queueEvent(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public static class MapRenderer implements GLSurfaceView.Renderer {
        public boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
        }
    }
}
