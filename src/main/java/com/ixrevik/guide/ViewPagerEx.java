/*
 * ViewPager whose touch interception and touch handling catch any exception thrown by the base
 * class and report the event as not consumed.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerEx extends ViewPager
{
	public ViewPagerEx(Context context)
	{
		super(context);
		init(context, null);
	}
	
	public ViewPagerEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}
	

	private void init(Context context, AttributeSet attrs)
	{
		
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e)
	{
		// Exceptions from the pager's touch handling are swallowed
		
		try
		{
			return super.onInterceptTouchEvent(e);
		}
		
		catch (Exception ignored)
		{
		}
		
		// After an exception, false leaves the event to the children on intercept and marks it as
		// unhandled in onTouchEvent.
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// Exceptions from the pager's touch handling are swallowed
		
		try
		{
			return super.onTouchEvent(e);
		}
		
		catch (Exception ignored)
		{
		}
		
		return false;
	}
}
