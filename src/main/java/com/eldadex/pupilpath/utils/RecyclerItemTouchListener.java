/*
 * Reports taps on RecyclerView rows to an OnItemTouchListener with the tapped child view and its
 * adapter position. Every intercepted event is fed to a GestureDetector whose onSingleTapUp alone
 * returns true, so only the up event ending a single tap triggers a click. Scrolls, flings and
 * long presses report nothing.
 */
package com.eldadex.pupilpath.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener used to replace an onclicklistener on the recycle view item.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
	private final String TAG = "RecyclerTouchLstnr";
	public interface OnItemTouchListener {
		void onItemClick(View view, int position);
	}

	private OnItemTouchListener listener;

	GestureDetector mGestureDetector;


	public RecyclerItemTouchListener(Context context, OnItemTouchListener listener) {
		this.listener = listener;
		mGestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
			long lastTouch = 0;

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

				return false;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		// The child is found from the raw event coordinates and is null when the touch falls
		// between or outside rows, in which case no click is reported.
		View childView = rv.findChildViewUnder(e.getX(), e.getY());

		mGestureDetector.onTouchEvent(e);

		if (childView != null && listener != null && mGestureDetector.onTouchEvent(e)) {
			// getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a child whose
			// adapter position is not known.
			listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
		}
		// Always returning false leaves every event with the RecyclerView and its children, so
		// scrolling and child handling keep working.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {

	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}
}
