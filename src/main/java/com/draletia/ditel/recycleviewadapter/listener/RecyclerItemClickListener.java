/*
 * Gives a RecyclerView item tap and long-press callbacks with the adapter position of the row
 * touched. Each touch that lands on a row is fed to a GestureDetector. A completed single tap is
 * reported as onItemClick and intercepted. A long press is reported from the detector's own
 * callback.
 */
package com.draletia.ditel.recycleviewadapter.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's rows into item callbacks with the row position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface IOnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private IOnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, IOnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report the UP that ends a tap,
                // which is the signal onInterceptTouchEvent waits for.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The position comes from getChildAdapterPosition, so it can be
                // RecyclerView.NO_POSITION for a row that is being removed.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    mListener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit, the detector only sees events over a row, and the event is
        // consumed only when it completes a tap; scrolls and other gestures pass through to the
        // RecyclerView.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
