/*
 * Slides a FrameLayout up from the bottom edge of its parent to show a caption or any given view,
 * then slides it back down after a delay. Position is a Y translation. onSizeChanged records the
 * parent's height and the bar's own height and parks the bar just below the parent. updatePosition
 * moves it to parentHeight minus contentHeight, and slideOut returns it to parentHeight. While a
 * layout pass is pending, the move is deferred through layoutPending until onLayout. A posted
 * BottomBarHideRunnable calls slideOut, and both reset and slideOut cancel it.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

// BottomBar slides in from the bottom of its parent to show a caption or other views.
public class BottomBar extends android.widget.FrameLayout {
    private FloatMenu floatMenu;
    private int parentHeight;
    private int contentHeight;

    private boolean layoutPending;
    private boolean captionHidden;

    private ViewPropertyAnimator slideAnimator;
    private Runnable hideRunnable = new BottomBarHideRunnable(this);

    /**
     * Example: a 1000 px parent and a 120 px bar give yPos 880. A visible FloatMenu button whose
     * bottom is at 900 is moved above the bar by its size plus 8 dp, so the two do not overlap.
     */
    private void updatePosition() {
        int yPos = parentHeight - contentHeight;
        if (!captionHidden && floatMenu != null) {
            final Rect btnRect = new Rect();
            floatMenu.fillButtonRect(btnRect);
            if (btnRect.bottom > yPos) {
                floatMenu.moveTo(btnRect.left, yPos - floatMenu.getButtonSize() - AppUtils.dpToPx(8));
            }
        }
        slideAnimator.translationY(yPos);
    }

    public void positionOrDefer() {
        // If a relayout is queued up, we don't know whether the layout size has changed or not.
        if (isLayoutRequested()) {
            layoutPending = true;
            return;
        }
        updatePosition();
    }

    public void showCaption(String icon, String caption, int iconColor) {
        setView(R.layout.captionbar);
        ((TextView) findViewById(R.id.caption)).setText(caption);
        ((TextView) findViewById(R.id.icon)).setText(icon);

        if (iconColor != 0)
            ((TextView) findViewById(R.id.icon)).setTextColor(iconColor);

        captionHidden = false;

        positionOrDefer();

        setHideAfter(5);
    }

    public void slideOut() {
        cancelHide();
        slideAnimator.translationY(parentHeight);
    }

    public void reset() {
        layoutPending = false;
        cancelHide();
        removeAllViews();
    }

    public void cancelHide() {
        removeCallbacks(hideRunnable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // slideAnimator is assigned only here, so updatePosition and slideOut rely on the view
        // having been inflated.
        slideAnimator = animate().setDuration(100);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public BottomBar(Context context) {
        super(context);
        initAttrs(context, null);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Reposition if we queued up a reposition earlier.
        if (layoutPending) {
            layoutPending = false;
            updatePosition();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        parentHeight = ((View) getParent()).getHeight();
        contentHeight = getHeight();

        // The bar starts hidden just below the parent's bottom edge.
        setTranslationY(parentHeight);
    }

    public void setFloatMenu(FloatMenu menu) {
        floatMenu = menu;
    }

    public void setHideAfter(int seconds) {
        // Seconds are turned into milliseconds, so 5 becomes 5000. Earlier posts are not removed
        // here, but setView clears them first through reset.
        postDelayed(hideRunnable, seconds * 1000);
    }

    public void setView(int layoutId) {
        reset();
        Layouts.inflate(this, layoutId);
    }

    public void setView(View view) {
        reset();
        addView(view);
    }
}
