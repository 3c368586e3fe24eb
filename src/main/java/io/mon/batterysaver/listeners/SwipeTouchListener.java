/*
 * Feeds every touch to a GestureDetector and, on a fling, compares horizontal and vertical travel
 * to pick one direction, then calls the matching hook. Subclasses override only the empty onSwipe
 * methods they need. A fling counts only when its travel along the chosen axis is at least 100 px
 * and its speed along that axis is at least 100 px per second.
 */
package io.mon.batterysaver.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a fling on the view into onSwipeRight, onSwipeLeft, onSwipeTop or onSwipeBottom, by its
 * main direction.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the rest of the gesture reach the detector;
                // returning false here would mean no fling is ever reported.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                float dx = end.getX() - start.getX();
                float dy = end.getY() - start.getY();
                // Ties go to the vertical branch: with dx 120 and dy -120 the fling counts as a
                // swipe up, provided the vertical speed also passes.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                        return false;
                    }
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                } else {
                    if (Math.abs(dy) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY) {
                        return false;
                    }
                    if (dy > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                }
                // True only when a hook ran, which consumes the gesture.
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result becomes the touch result, so the view keeps getting the gesture's
        // events only because onDown returns true.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
