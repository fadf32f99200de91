/*
 * Row of 5dp dots, one per page of a ViewPager, that follows page selection. The newly selected
 * dot plays the select animator, and the previous dot plays a second copy run through
 * PagerIndicatorInterpolator. setViewPager needs a pager that already has its adapter, since the
 * dots are built from the adapter's count.
 */
package com.ixrevik.guide;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class MiniPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;

	private int itemWidth, itemHeight, itemMargin;
	private int selectedIndex = 0;
	private Animator selectAnimator, deselectAnimator;
	private int itemBackground;

	public MiniPagerIndicator(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public MiniPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public MiniPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void rebuildItems() {
		removeAllViews();

		int count = viewPager.getAdapter().getCount();

		// With zero pages the row stays empty and no animation runs.
		if (count > 0) {
			for (int counter = 0; counter < count; counter++) {
				final View view = new View(getContext());
				view.setBackgroundResource(itemBackground);
				addView(view, itemWidth, itemHeight);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				layoutParams.leftMargin = itemMargin;
				layoutParams.rightMargin = itemMargin;
				view.setLayoutParams(layoutParams);
			}
			// Replays the select animation on the dot at selectedIndex, which is 0 before any page
			// change.
			selectAnimator.setTarget(getChildAt(selectedIndex));
			selectAnimator.start();
		}
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Custom);

		// Read from R.styleable.Custom, falling back to the built-in animation and dot
		// drawable.
		final int selectAnim = a.getResourceId(R.styleable.Custom_selectAnimation,
				R.anim.scale_with_alpha);

		itemBackground = a
				.getResourceId(R.styleable.Custom_indicatorBackground,
						R.drawable.mini_pager_indicator);
		a.recycle();

		int itemSize = AppUtils.dpToPx(5);
		// Each dot is 5dp square with 5dp on each side, so dot centres lie 15dp apart.
		itemHeight = itemWidth = itemMargin = itemSize;

		// Two animators from the same resource let the old and new dots animate at the same time.
		selectAnimator = AnimatorInflater.loadAnimator(context, selectAnim);
		deselectAnimator = AnimatorInflater.loadAnimator(context, selectAnim);
		deselectAnimator.setInterpolator(new PagerIndicatorInterpolator(this));
	}

	@Override
	public void onPageSelected(int position) {

		// The previous dot is targeted before selectedIndex moves to the new position.
		deselectAnimator.setTarget(getChildAt(selectedIndex));
		deselectAnimator.start();

		selectAnimator.setTarget(getChildAt(position));
		selectAnimator.start();

		selectedIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageScrollStateChanged(int state) {}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		rebuildItems();
		// ViewPager keeps one such listener, so this replaces any listener set earlier.
		this.viewPager.setOnPageChangeListener(this);
	}
}
