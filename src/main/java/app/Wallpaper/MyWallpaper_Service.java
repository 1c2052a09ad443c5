package app.Wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Live wallpaper of the globe. Each engine hosts a GLSurfaceView (GLES 2) that draws on the
 * engine's surface through WallpaperRenderer; the settings screen is MyWallpaper_Settings.
 */
public class MyWallpaper_Service extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new GLEngine();
	}

	public class GLEngine extends Engine {

		/**
		 * A GLSurfaceView that draws on the engine's surface instead of a window's.
		 */
		class WallpaperGLSurfaceView extends GLSurfaceView {

			WallpaperGLSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			// Ends the GL thread.
			public void onDestroy() {
				super.onDetachedFromWindow();
			}
		}

		WallpaperGLSurfaceView glSurfaceView;

		WallpaperRenderer renderer;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			glSurfaceView = new WallpaperGLSurfaceView(MyWallpaper_Service.this);
			glSurfaceView.setEGLContextClientVersion(2);
			renderer = new WallpaperRenderer(MyWallpaper_Service.this);
			glSurfaceView.setRenderer(renderer);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);

			if (visible) {
				glSurfaceView.onResume();
			} else {
				glSurfaceView.onPause();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();

			glSurfaceView.onDestroy();
		}
	}
}
