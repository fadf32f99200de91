/*
 * Draws the theme's list divider drawable between the items of a RecyclerView laid out by a
 * LinearLayoutManager. getItemOffsets reserves room before every item except the first, and onDraw
 * paints the divider into that room. Both methods choose the axis from the layout manager's
 * orientation. Without a listDivider in the theme, neither offsets nor drawing happen.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
    private Drawable divider;


    public DividerItemDecoration(Context context, AttributeSet attrs)
    {
    	
        // Reads android:listDivider from the given attributes and the theme; the TypedArray is
        // recycled right after the drawable is taken from index 0.
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, new int[]
        {
        	android.R.attr.listDivider
        });
        
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }
    
    
    private int getOrientation(RecyclerView parent)
    {
        // Orientation is only defined for LinearLayoutManager, so any other layout manager fails
        // with an exception on the first offset or draw pass.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager))
        {
            throw new IllegalStateException("DividerItemDecoration can"
            	+ " only be used with a LinearLayoutManager.");
        }
        
        return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
    }
    
    
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		super.getItemOffsets(outRect, view, parent, state);
		
		// Position 0 gets no offset, so dividers sit only between items; a view with no adapter
		// position (-1) is skipped as well.
		if (divider != null && parent.getChildAdapterPosition(view) >= 1)
		{
            if (getOrientation(parent) == LinearLayoutManager.VERTICAL)
            {
            	// A vertical list shifts each item down by the divider's height, for example 2 px
            	// for a 2 px drawable; a horizontal list shifts it right by the divider's width
            	// instead.
            	outRect.top = divider.getIntrinsicHeight();
            }
            else
            {
            	outRect.left = divider.getIntrinsicWidth();
            }
        }
	}
	
	@Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
    {
        if (divider == null)
        {
            super.onDraw(canvas, parent, state);
        }
        else
        {
	        if (getOrientation(parent) == LinearLayoutManager.VERTICAL)
	        {
	            final int dividerLeft = parent.getPaddingLeft();
	            final int dividerRight = parent.getWidth() - parent.getPaddingRight();
	            final int childCount = parent.getChildCount();
	
	            // Starts at the second attached child, matching the missing offset before the
	            // first item; each divider spans the padded width and runs dividerHeight down from
	            // the top of the child's margin.
	            for (int i = 1; i < childCount; i++)
	            {
	                final View child = parent.getChildAt(i);
	                final RecyclerView.LayoutParams params =
	                		(RecyclerView.LayoutParams) child.getLayoutParams();
	                
	                final int dividerHeight = divider.getIntrinsicHeight();
	                final int dividerTop = child.getTop() - params.topMargin;
	                
	                final int dividerBottom = dividerTop + dividerHeight;
	                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
	                divider.draw(canvas);
	            }
	        }
	        else
	        {
	            final int dividerTop = parent.getPaddingTop();
	            final int dividerBottom = parent.getHeight() - parent.getPaddingBottom();
	            final int childCount = parent.getChildCount();
	
	            // Horizontal mirror of the loop above: each divider spans the padded height and
	            // runs dividerWidth right from the left edge of the child's margin.
	            for (int i = 1; i < childCount; i++)
	            {
	                final View child = parent.getChildAt(i);
	                final RecyclerView.LayoutParams params =
	                		(RecyclerView.LayoutParams) child.getLayoutParams();
	                
	                final int dividerWidth = divider.getIntrinsicWidth();
	                final int dividerLeft = child.getLeft() - params.leftMargin;
	                
	                final int dividerRight = dividerLeft + dividerWidth;
	                divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
	                divider.draw(canvas);
	            }
	        }
        }
    }
}
