/*
 * FrameLayout that watches for horizontal flings starting near its left or right edge. It posts
 * them on the default EventBus as an IntHolder: 1 for a right swipe and 2 for a left swipe.
 * DeckViewActivity slides its MapLayout on these two values.
 */
package com.ixrevik.guide;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GestureLayout extends FrameLayout implements GestureDetector.OnGestureListener {
	private GestureDetector gestureDetector;
	private int edgeWidth;
	private int width,height;

	public GestureLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public GestureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GestureLayout(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context c, AttributeSet attrs) {
		edgeWidth=AppUtils.dpToPx(15);
		gestureDetector = new GestureDetector(c, this);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false for a down outside both edge strips makes Android stop sending that
		// gesture here, so only edge-started flings reach onFling. With edgeWidth at 45 px and
		// width 1080, only x below 45 or above 1035 counts.
		int x=(int)e.getX();
		return x>width-edgeWidth || x<edgeWidth;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		int direction=0;
	if(AppUtils.isSwipeRight(e1,e2,velocityX,velocityY)){
		direction=1;
	}else if(AppUtils.isSwipeLeft(e1,e2,velocityX,velocityY)){
		direction=2;
	}
		if(direction!=0){
			EventBus.getDefault().post(new IntHolder(direction));
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// width feeds the right-edge test in onDown.
		width=getWidth();
		height=getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
