/*
 * Custom View that draws a draggable round main button plus up to six child buttons, which fan out
 * in a column above or below it with optional side labels. Touches go through a GestureDetector:
 * onDown finds the pressed button, onScroll drags the main one, and onSingleTapUp toggles the menu
 * or reports a child's id to ButtonListener. Lifting the main button snaps it back inside the
 * parent through moveAnimator. setExpanded sets each child's start and target in layoutButtons and
 * then runs toggleAnimator. Its update listener moves the children, and its end listener commits
 * expanded and notifies FloatMenuListener.
 */
package com.ixrevik.guide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

public class FloatMenu extends View implements GestureDetector.OnGestureListener {
	FloatMenuListener listener;
	boolean expanded;
	/**
	 * animationState holds one of these; while it is not STATE_NORMAL, setExpanded ignores calls.
	 */
	final static int STATE_NORMAL = 0;
	final static int STATE_EXPANDING = 1;
	final static int STATE_COLLAPSING = 2;
	private boolean collapseOnClicked;
	private ButtonListener buttonListener;
	/**
	 * Index in buttons of the button under the current press, or -1 for none; reset on up or
	 * cancel.
	 */
	private int pressedIndex;
	private boolean dragging;
	/**
	 * Last rect passed to invalidate, taken before the union, so the next invalidation also
	 * repaints where the menu was.
	 */
	private Rect dirtyRect;
	private int parentWidth;
	private int parentHeight;
	// animation
	private ValueAnimator moveAnimator;
	private ValueAnimator toggleAnimator;
	/**
	 * Moves only the main button, and an axis whose target is -1 keeps its position. For example,
	 * snapToEdge with x at -20 and y inside the parent sets targetX 0 and targetY -1, so only x
	 * animates from -20 to 0.
	 */
	private ValueAnimator.AnimatorUpdateListener moveUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			final float fraction = (Float) animation.getAnimatedValue();
			if (buttons[0].targetX != -1) {
				buttons[0].x = (int) AppUtils.mapRange(fraction, 0, 1,
						buttons[0].startX, buttons[0].targetX);
			}
			if (buttons[0].targetY != -1) {
				buttons[0].y = (int) AppUtils.mapRange(fraction, 0, 1,
						buttons[0].startY, buttons[0].targetY);
			}
			invalidateRect(getBounds());
		}
	};
	private ValueAnimator.AnimatorUpdateListener toggleUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float fraction = (Float) animation.getAnimatedValue();
			float from = 0;
			float to = 1;
			// The range is flipped while collapsing to match the 1-to-0 values that setExpanded
			// gives toggleAnimator; layoutButtons has already set each child's start and target
			// for that direction.
			if (animationState == STATE_COLLAPSING) {
				from = 1;
				to = 0;
			}
			for (int i = 1; i < buttonCount; i++) {
				buttons[i].x = (int) AppUtils.mapRange(fraction, from, to,
						buttons[i].startX, buttons[i].targetX);
				buttons[i].y = (int) AppUtils.mapRange(fraction, from, to,
						buttons[i].startY, buttons[i].targetY);
			}
			invalidateRect(getBounds());
		}
	};
	/**
	 * Also fires when end() is called, as cancelAnimation does, so expanded, the main title and
	 * onDismiss are settled even for an animation cut short.
	 */
	private Animator.AnimatorListener toggleListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationEnd(Animator animation) {
			if (animationState == STATE_EXPANDING) {
				expanded = true;
			} else if (animationState == STATE_COLLAPSING) {
				expanded = false;
			}
			animationState = STATE_NORMAL;
			buttons[0].title = expanded ? closeText : menuText;
			invalidateRect(getBounds());
			if (listener != null && !expanded) {
				listener.onDismiss();
			}
		}

		@Override
		public void onAnimationStart(Animator animator) {
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
		}
	};
	Interpolator overshootInterpolator;
	Interpolator decelerateInterpolator;
	int animationState;
	int buttonCount = 1;
	/**
	 * Slot 0 is the main button, and slots 1 to buttonCount-1 are the children. MAX_BUTTONS is a
	 * compile-time constant, so it is already 7 here even though it is declared below.
	 */
	FloatMenuItem buttons[] = new FloatMenuItem[MAX_BUTTONS];
	private static final int MAX_BUTTONS = 7;
	// painting
	private Paint textPaint;
	private Paint fillPaint;
	private Paint strokePaint;
	private Paint labelPaint; // label on the side
	private Paint labelBackgroundPaint;
	private RectF labelRect = new RectF();
	private int buttonSize; // 2 * fillRadius + 2 * strokeWidth
	private int halfSize;
	private int fillRadius;
	private int strokeWidth; // in pixels
	private int strokeRadius; // actual radius of the stroke
	private int margin; // distance between edges
	private int textOffset; // center approximation
	private boolean labelsOnRight;
	private int labelMargin; // tangential margin of the label
	private int labelTextSize;
	private int labelPadding;
	private int labelTextOffset;
	private int maxLabelWidth;
	String menuText;
	String closeText;
	private int mainColor;
	private int childColor;
	private GestureDetector gestureDetector;

	public FloatMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public FloatMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FloatMenu(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		collapseOnClicked = true;
		pressedIndex = -1;
		dragging = false;
		buttonSize = AppUtils.dpToPx(50); // total button size
		strokeWidth = AppUtils.dpToPx(2); // width of the outline
		margin = AppUtils.dpToPx(2);
		labelTextSize = AppUtils.dpToPx(14);
		labelMargin = AppUtils.dpToPx(16);
		labelPadding = AppUtils.dpToPx(4);

		// For example, buttonSize 100 px and strokeWidth 4 px give fillRadius 46 and strokeRadius
		// 48. A 4 px stroke centred on 48 covers 46 to 50, so it meets the fill and the edge of
		// the 100 px square.
		fillRadius = buttonSize / 2 - strokeWidth;
		strokeRadius = buttonSize / 2 - strokeWidth / 2;
		halfSize = buttonSize / 2;
		expanded = false;
		animationState = STATE_NORMAL;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(FontLoader.getTypefaceByCode(FontLoader.MaterialIcons));
		textPaint.setTextSize(AppUtils.dpToPx(20));
		textPaint.setColor(Color.WHITE);
		// ascent is negative and larger than descent, so the offset is negative; drawing the
		// baseline at cy - textOffset puts the middle of the glyphs at cy.
		textOffset = (int) ((textPaint.descent() + textPaint.ascent()) / 2f);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		mainColor = AppContext.resources.getColor(R.color.blue_grey_700);
		childColor = AppContext.resources.getColor(R.color.blue_grey);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setAlpha(75);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTypeface(FontLoader.getTypefaceByCode(0));
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setColor(Color.WHITE);
		labelTextOffset = (int) ((labelPaint.descent() + labelPaint.ascent()) / 2f);
		labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelBackgroundPaint.setStyle(Paint.Style.FILL);
		labelBackgroundPaint.setColor(AppContext.resources.getColor(R.color.grey));
		labelBackgroundPaint.setAlpha(200);
		menuText = AppContext.resources.getString(R.string.mf_menu);
		closeText=AppContext.resources.getString(R.string.mf_close);
		// Filling every slot keeps buttons[0] and unused slots non-null; addButton later replaces
		// slots 1 and up with the caller's items.
		for (int i = 0; i < MAX_BUTTONS; i++)
			buttons[i] = new FloatMenuItem();
		buttons[0].title = menuText;
		// the animation
		overshootInterpolator = new OvershootInterpolator();
		decelerateInterpolator = new DecelerateInterpolator();
		moveAnimator = new ValueAnimator();
		moveAnimator.setDuration(200).setInterpolator(
				new OvershootInterpolator());
		moveAnimator.addUpdateListener(moveUpdateListener);
		toggleAnimator = new ValueAnimator();
		toggleAnimator.setDuration(200);
		toggleAnimator.addUpdateListener(toggleUpdateListener);
		toggleAnimator.addListener(toggleListener);
		gestureDetector = new GestureDetector(context, this);
	}

	/**
	 * Hit test against each button's square with strict bounds, so a touch exactly on an edge
	 * misses. When collapsed, the loop stops after index 0 because children are not drawn then.
	 * When expanded, the lowest matching index wins.
	 */
	private int getButtonAt(int x, int y) {
		for (int i = 0; i < buttonCount; i++) {
			if (x > buttons[i].x && x < buttons[i].x + buttonSize) {
				if (y > buttons[i].y
						&& y < buttons[i].y + buttonSize) {
					return i;
				}
			}
			if(expanded==false)
				break;
		}

		return -1;
	}

	/**
	 * While expanded, widens the rect by the widest label on the label side, then invalidates its
	 * union with the previous dirtyRect. The widened rect, not the union, becomes the new
	 * dirtyRect, so each call repaints only the last and current areas. The passed rect is changed
	 * in place.
	 */
	private void invalidateRect(Rect newRect) {
		if (expanded) {
			if (labelsOnRight) {
				newRect.right += maxLabelWidth + labelMargin;
			} else {
				newRect.left -= maxLabelWidth + labelMargin;
			}
		}
		// merge with the previously invalidated area
		Rect rectToInvalidate = new Rect(newRect);
		if (dirtyRect != null) {
			newRect.union(dirtyRect);
		}
		dirtyRect = rectToInvalidate;
		invalidate(newRect);
	}

	private void layoutButtons(boolean expand) {
		boolean expandDown = false;
		if (expand) {
			// Down is chosen when the whole column fits below the main button's top. With 4
			// buttons of 100 px and margin 4 it needs 412 px, so it expands down when parentHeight
			// - y exceeds 412.
			expandDown = ((buttonCount - 1) * buttonSize + (buttonCount - 1)
					* margin + buttonSize) < (parentHeight - buttons[0].y);
		}
		if (!expand) {
			// Collapsing starts each child from where it is now and sends it back onto the main
			// button.
			for (int i = 1; i < buttonCount; i++) {
				buttons[i].startX = buttons[i].x;
				buttons[i].startY = buttons[i].y;
				buttons[i].targetX = buttons[0].x;
				buttons[i].targetY = buttons[0].y;
			}
		} else {
			for (int i = 1; i < buttonCount; i++) {
				buttons[i].startX = buttons[0].x;
				buttons[i].startY = buttons[0].y;
				// Child i sits i steps of buttonSize + margin from the main button, for example
				// 208 px for i = 2 with 100 and 4.
				int move = buttonSize * i + margin * i;
				if (expandDown) {
					buttons[i].targetX = buttons[0].x;
					buttons[i].targetY = buttons[0].y + move;
				} else {
					buttons[i].targetX = buttons[0].x;
					buttons[i].targetY = buttons[0].y - move;
				}
			}
		}
		if (expand) {
			// Labels are measured only on expansion, and a child without a subtitle gets width 0.
			maxLabelWidth = 0;
			for (int i = 1; i < buttonCount; i++) {
				if (buttons[i].subtitle == null) {
					buttons[i].labelWidth = 0;
					continue;
				}
				buttons[i].labelWidth = (int) labelPaint
						.measureText(buttons[i].subtitle);
				if (buttons[i].labelWidth > maxLabelWidth) {
					maxLabelWidth = buttons[i].labelWidth;
				}
			}
			// labelsOnRight is set when the button, margin and widest label fit before the parent's
			// right edge. onDraw then places labels after the button with left-aligned text.
			if ((buttonSize + labelMargin + maxLabelWidth) < (parentWidth - buttons[0].x)) {
				labelsOnRight = true;
				labelPaint.setTextAlign(Paint.Align.LEFT);
			} else {
				labelsOnRight = false;
				labelPaint.setTextAlign(Paint.Align.RIGHT);
			}
		}
	}

	private void snapToEdge() {
		// -1 marks an axis already inside the parent, and the animation runs only if some axis is
		// outside. For example, with parentWidth 1080 and buttonSize 150, x 1000 ends past 1080,
		// so targetX becomes 930.
		buttons[0].targetX = -1;
		buttons[0].targetY = -1;
		// note that this applies to the widget only
		if (buttons[0].x < 0) {
			buttons[0].targetX = 0;
		} else if ((buttons[0].x + buttonSize) > parentWidth) {
			buttons[0].targetX = parentWidth - buttonSize;
		}
		if (buttons[0].y < 0) {
			buttons[0].targetY = 0;
		} else if ((buttons[0].y + buttonSize) > parentHeight) {
			buttons[0].targetY = parentHeight - buttonSize;
		}
		if (buttons[0].targetX != -1 || buttons[0].targetY != -1) {
			buttons[0].startX = buttons[0].x;
			buttons[0].startY = buttons[0].y;
			moveAnimator.setFloatValues(0, 1);
			moveAnimator.start();
		}
	}

	final Rect getBounds() {
		Rect newRect = new Rect(buttons[0].x, buttons[0].y,
				buttons[0].x + buttonSize, buttons[0].y + buttonSize);
		// Children share the main button's column and are placed in index order, so child 1 and
		// the last child bound the whole column.
		if (expanded || animationState != STATE_NORMAL) {
			if (buttonCount > 1)
				newRect.union(buttons[1].x, buttons[1].y,
						buttons[1].x + buttonSize, buttons[1].y
						+ buttonSize);
			if (buttonCount > 2) {
				int i = buttonCount - 1;
				newRect.union(buttons[i].x, buttons[i].y,
						buttons[i].x + buttonSize, buttons[i].y
						+ buttonSize);
			}
		}
		return newRect;
	}

	/**
	 * end() finishes any running toggle at once. If the menu is then expanded, a collapse is
	 * started and ended at once too, so the menu ends collapsed and onDismiss fires.
	 */
	public void cancelAnimation() {
		if (animationState != STATE_NORMAL)
			toggleAnimator.end();
		if (expanded) {
			setExpanded(false);
			toggleAnimator.end();
		}
	}

	public void moveTo(int x, int y) {
		// The collapse is skipped while a toggle runs. Both axes get a target, so neither axis is
		// left out, and the position is not clamped to the parent.
		setExpanded(false);
		buttons[0].startX = buttons[0].x;
		buttons[0].startY = buttons[0].y;
		buttons[0].targetX = x;
		buttons[0].targetY = y;
		moveAnimator.setFloatValues(0, 1);
		moveAnimator.start();
	}

	public void fillButtonRect(Rect outRect) {
		outRect.left = buttons[0].x;
		outRect.top = buttons[0].y;
		outRect.right = buttons[0].x + buttonSize;
		outRect.bottom = buttons[0].y + buttonSize;
	}

	public void addButton(FloatMenuItem button) {
		// Buttons beyond six children are dropped without notice.
		if (buttonCount < MAX_BUTTONS) {
			buttons[buttonCount] = button;
			buttonCount++;
		}
	}

	public void setExpanded(boolean expand) {
		// Calls during an animation, or for the state already shown, do nothing. layoutButtons
		// runs before start so the first frame already has the right start and target values.
		if (animationState != STATE_NORMAL) {
			return;
		}
		if (expand && expanded) {
			return;
		}
		if (!expand && !expanded) {
			return;
		}
		if (expand) {
			animationState = STATE_EXPANDING;
			toggleAnimator.setFloatValues(0, 1);
			toggleAnimator.setInterpolator(overshootInterpolator);
			if (listener != null) {
				listener.onTap();
			}
		} else {
			animationState = STATE_COLLAPSING;
			toggleAnimator.setFloatValues(1, 0);
			toggleAnimator.setInterpolator(decelerateInterpolator);
		}
		layoutButtons(expand);
		toggleAnimator.start();
	}

	public void getCenter(int[] outCenter) {
		outCenter[0] = buttons[0].x + halfSize;
		outCenter[1] = buttons[0].y + halfSize;
	}

	public void resetButtons() {
		// Old children stay in their slots but are ignored until addButton overwrites them.
		buttonCount = 1;
	}

	public int[] getButtonIds() {
		// Child ids in slot order; the array is empty when there are no children.
		int[] ids = new int[buttonCount - 1];
		for (int i = 0; i < buttonCount - 1; i++) {
			ids[i] = buttons[i + 1].id;
		}
		return ids;
	}

	public int getButtonSize() {
		return buttonSize;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		pressedIndex = getButtonAt((int) e.getX(), (int) e.getY());
		// Only a press on the main button starts a drag; children are handled in onSingleTapUp.
		if (pressedIndex == 0) {
			dragging = true;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Children are drawn from last to first and the main button last, so it paints over any
		// children stacked beneath it. Labels show only while fully expanded, never during the
		// toggle animation.
		int last = buttonCount - 1;
		if (expanded || animationState != STATE_NORMAL) {
			// children
			for (int i = last; i > 0; i--) {
				int cx = buttons[i].x + halfSize;
				int cy = buttons[i].y + halfSize;
				fillPaint.setColor((buttons[i].color != 0) ? buttons[i].color
						: childColor);
				canvas.drawCircle(cx, cy, fillRadius, fillPaint);
				canvas.drawCircle(cx, cy, strokeRadius, strokePaint);
				// text
				canvas.drawText(buttons[i].title, cx, cy - textOffset,
						textPaint);
				if (!expanded || animationState != STATE_NORMAL) {
					continue;
				}
				if (buttons[i].subtitle == null) {
					continue;
				}
				if (labelsOnRight) {
					// Text starts labelPadding after the background's left edge, and the
					// background ends labelPadding past the text's measured width, giving equal
					// padding on both sides.
					labelRect.left = (buttons[i].x + buttonSize
							+ labelMargin - labelPadding * 2);
					labelRect.right = (buttons[i].x + buttonSize
							+ labelMargin + buttons[i].labelWidth);
					labelRect.top = (cy - labelTextSize / 2 - labelPadding);
					labelRect.bottom = (cy + labelTextSize / 2 + labelPadding);
					canvas.drawRoundRect(labelRect, labelPadding, labelPadding,
							labelBackgroundPaint);
					canvas.drawText(buttons[i].subtitle, buttons[i].x
							+ buttonSize + labelMargin - labelPadding, cy
							- labelTextOffset, labelPaint);
				} else {
					// Mirror of the right-side case: right-aligned text is anchored labelPadding
					// inside the background's right edge.
					labelRect.left = (buttons[i].x - labelMargin
							- buttons[i].labelWidth);
					labelRect.right = (buttons[i].x - labelMargin + labelPadding * 2);
					labelRect.top = (cy - labelTextSize / 2 - labelPadding);
					labelRect.bottom = (cy + labelTextSize / 2 + labelPadding);
					canvas.drawRoundRect(labelRect, 4, 4, labelBackgroundPaint);
					canvas.drawText(buttons[i].subtitle, buttons[i].x
							- labelMargin + labelPadding, cy - labelTextOffset,
							labelPaint);
				}
			}
		}
		// main button
		int cx = buttons[0].x + halfSize;
		int cy = buttons[0].y + halfSize;
		fillPaint.setColor(mainColor);
		canvas.drawCircle(cx, cy, fillRadius, fillPaint);
		canvas.drawCircle(cx, cy, strokeRadius, strokePaint);
		canvas.drawText(buttons[0].title, cx, cy - textOffset, textPaint);
		super.onDraw(canvas);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (pressedIndex == 0) {
			if (listener != null) {
				// Ending the drag here, which happens only when a listener is set, stops later
				// scrolls from moving the button and the coming up event from snapping it.
				dragging = false;
				pressedIndex = -1;
				listener.onLongPress();
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		if (!dragging) {
			return false;
		}
		// GestureDetector gives distance as previous minus current position, so subtracting it
		// makes the button follow the finger.
		buttons[0].x -= (int) distanceX;
		buttons[0].y -= (int) distanceY;
		invalidateRect(getBounds());
		// The menu collapses as soon as it is dragged; while a toggle animation runs, this call is
		// ignored.
		setExpanded(false);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean consumed = false;
		if (pressedIndex == 0) {
			consumed = true;
			setExpanded(!expanded);
		} else if (pressedIndex != -1 && expanded) {
			consumed = true;
			if (buttonListener != null) {
				buttonListener.onButtonPressed(buttons[pressedIndex].id);
			}
			if (collapseOnClicked) {
				setExpanded(false);
			}
		}
		return consumed;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The parent must be a View for this cast. On every size change the main button is put
		// back in the parent's bottom-right corner, inset by two margins.
		View parent = (View) getParent();
		parentWidth = parent.getWidth();
		parentHeight = parent.getHeight();
		buttons[0].x = parentWidth - buttonSize - margin - margin;
		buttons[0].y = parentHeight - buttonSize - margin - margin;
		if (dirtyRect == null) {
			dirtyRect = getBounds();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector runs first, so onSingleTapUp still sees pressedIndex before the up case
		// below resets it to -1.
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pressedIndex == 0) {
					snapToEdge();
				}
				dragging = false;
				pressedIndex = -1;
				break;
		}
		// check if the event is inside my bounds
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Touches inside the menu's current bounds are consumed; all others go to View's own
		// handling.
		Rect rect = getBounds();
		if (x > rect.left && x < rect.right) {
			if (y > rect.top && y < rect.bottom) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public void setButtonListener(ButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public void setCollapseOnClicked(boolean collapseOnClicked) {
		this.collapseOnClicked = collapseOnClicked;
	}

	public void setListener(FloatMenuListener listener) {
		this.listener = listener;
	}
}
