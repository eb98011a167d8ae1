package com.obdero.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the game engine's GL view: no GL thread runs here, so queueEvent runs the event at
 * once on the calling thread.
 */
public class GameGLSurfaceView extends GLSurfaceView {
    public GameGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * GLSurfaceView itself would queue r for its render thread instead.
     */
    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }
}
