/*
 * A GestureDetector decides whether a touch sequence is a single tap. On a tap, the row view under
 * the event's coordinates and that row's adapter position go to the listener.
 * onInterceptTouchEvent always returns false, so the RecyclerView still gets every event and
 * scrolls as usual, and the empty onTouchEvent is never asked to handle a gesture.
 */
package soltanor.sicpl.ayer.net;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a row of a RecyclerView into onItemClick with the row's view and adapter position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report true for the up event of
                // a single tap, which is the only signal checked in onInterceptTouchEvent.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // A touch over empty space has no child and is ignored before it reaches the detector.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no
            // adapter position yet, and the listener receives that value as is.
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
