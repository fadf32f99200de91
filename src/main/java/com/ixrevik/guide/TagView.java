/*
 * TextView that shows named values as styled, tappable tags. setTags appends each name and wraps
 * it in a TagSpan for drawing and a ClickableSpan that hands the tag's text to the registered
 * QueryListener. Tags are joined with a space, and LinkMovementMethod routes taps to the spans.
 * Font, padding and corner radius come from layout attributes.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TagView extends TextView
{
	private static final int[] styleableAttrs = new int[]
	{
		android.R.attr.radius,
		android.R.attr.textAllCaps
	};
	
	private boolean allCaps;
	private String separator = " ";
	
	/**
	 * These fields are static, so every TagView construction overwrites them for all instances.
	 */
	static Typeface tagTypeface;
	static int tagPaddingPx;
	static int tagRadiusPx;
	
	QueryListener clickListener;
	
	
	public TagView(Context context)
	{
		super(context);
		init(context, null);
	}
	
	public TagView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}
	
	public TagView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	
	private void init(Context context, AttributeSet attrs)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Custom);

		tagTypeface = FontLoader.getTypefaceByCode(typedArray.getInt(R.styleable.Custom_typeface, 0));
		setTypeface(tagTypeface);
		// Padding defaults to 8 dp and the radius to 6 dp when the attributes are absent.
		tagPaddingPx = typedArray.getDimensionPixelSize(R.styleable.Custom_tagPadding, AppUtils.dpToPx(8.0F));
		typedArray.recycle();
		
		// A second lookup reads the platform radius and textAllCaps attributes by their index in
		// styleableAttrs.
		typedArray = context.obtainStyledAttributes(attrs, styleableAttrs);
		
		tagRadiusPx = typedArray.getDimensionPixelSize(0, AppUtils.dpToPx(6.0F));
		this.allCaps = typedArray.getBoolean(1, false);
		
		typedArray.recycle();
	}
	
	
	public void setTagClickListener(QueryListener listener)
	{
		this.clickListener = listener;
	}
	
	public void setTags(NamedValue... values)
	{
		// Null or empty input returns early and keeps the current text.
		if (values == null || values.length < 1)
		{
			return;
		}
		
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		
		for (int i = 0; i < values.length; i++)
		{
			String tag = (this.allCaps) ? values[i].name.toUpperCase() : values[i].name;
			
			ssb.append(tag);
			// Both spans cover exactly the tag just appended. Example: after "ab" and the
			// separator, appending "cd" gives a length of 5, so the span runs from 3 to 5.
			ssb.setSpan(new TagSpan(
				tag, getTextSize(), getCurrentTextColor(), values[i].value),
				ssb.length() - tag.length(), ssb.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ssb.setSpan(new ClickableSpan()
			{
				@Override
				public void onClick(View widget)
				{
					if (widget instanceof TextView)
					{
						TextView textView = (TextView) widget;
						
						if (textView.getText() instanceof Spanned)
						{
							Spanned span = (Spanned) textView.getText();
							// The tag is read back from the span's own range in the current text,
							// so uppercased tags are reported uppercased; a NamedValue's value
							// goes only to TagSpan.
							String tag = span.subSequence(span.getSpanStart(this),
								span.getSpanEnd(this)).toString();
							
							if (clickListener != null)
							{
								clickListener.onSelected(tag);
							}
						}
					}
				}
			}, ssb.length() - tag.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The separator goes only between tags, never after the last one.
			if (i < values.length - 1)
			{
				ssb.append(separator);
			}
		}
		
		setText(ssb);
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
