/*
 * A GLSurfaceView that drives a SceneRenderer and turns touches into input for it. When
 * Wallpaper.dragDisabled is false, down and move events write the drag offset and an idle flag
 * into static SceneRenderer fields, where the renderer reads them. A double tap is detected
 * whatever the drag setting, and it bumps the stored font number under the changeFont preference.
 */
package com.cybera.myname;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchGLSurfaceView extends GLSurfaceView {

    Context context;
    GestureDetector gestureDetector;
    private final SceneRenderer renderer;
    private Bundle touchState = new Bundle();

    TouchGLSurfaceView(Context context) {
        super(context);

        this.context = context;
        this.gestureDetector = new GestureDetector(context, new DoubleTapListener());

        // Crear el renderizador
        renderer = new SceneRenderer(context);
        setRenderer(renderer);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        gestureDetector.onTouchEvent(event);

        if (!Wallpaper.dragDisabled) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // The offset is measured from the touch-down point, not from the previous
                    // move: a down at x=100 followed by moves to 130 and 150 gives deltaX 30, then
                    // 50.
                    float difX = x - touchState.getFloat("anteriorX");
                    float difY = y - touchState.getFloat("anteriorY");

                    SceneRenderer.deltaX = difX;
                    SceneRenderer.deltaY = difY;

                    SceneRenderer.dragIdle = false;
                    break;
                // There is no break here, so a down event also falls into the up case and marks
                // the drag idle.
                case MotionEvent.ACTION_DOWN:
                    touchState.putFloat("anteriorX", x);
                    touchState.putFloat("anteriorY", y);

                case MotionEvent.ACTION_UP:
                    SceneRenderer.dragIdle = true;
                    break;
            }
        }

        return true;
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // The number is stored as a string and has no upper bound here; a non-numeric value
            // makes parseInt throw.
            int cambioFuente = Integer.parseInt(Preferences.getChangeFont(context));
            cambioFuente++;
            final SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(context).edit();
            pref.putString("changeFont", cambioFuente + "");
            pref.commit();

            Log.e("MyGestureListener","MyGestureListener DOUBLE TAP: "+ cambioFuente);

            return true;
        }
    }

}
