/*
 * ImageView that rasterizes an SVG into a bitmap scaled to the view. The source comes from the
 * svgSource attribute or from setSource with ".svg" appended, and is loaded either synchronously
 * through PictureRenderer or by an SvgLoadTask. redrawBitmap turns the Picture into a bitmap, and
 * onSizeChanged calls it again whenever the view's size changes. Nothing is drawn until both a
 * picture and a non-zero size exist.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SVGView extends ImageView
{
	private int viewWidth;
	private int viewHeight;
	
	private boolean asyncLoad;
	private SvgLoadTask loadTask;
	
	Picture picture;
	
	
	public SVGView(Context context)
	{
		super(context);
		init(context, null);
	}
	
	public SVGView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}
	
	public SVGView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	final void redrawBitmap()
	{
		if(picture == null || viewWidth == 0 || viewHeight == 0) return;
		int width = picture.getWidth();
		int height = picture.getHeight();
		int bitmapWidth;
		int bitmapHeight;
		int vw = this.viewWidth;
		int vh = this.viewHeight;
		// Scale the picture so that its longer side fills the larger view dimension
		int size = vh > vw ? vh : vw;
		// The aspect ratio is kept. Example: a 200x100 picture in a 300x400 view gives size 400
		// and a 400x200 bitmap, wider than the view itself.
		if(width>height) {
			bitmapWidth = size;
			bitmapHeight = height*bitmapWidth/width;
		}
		else {
			bitmapWidth = width*size/height;
			bitmapHeight = size;
		}
		
		// A new ARGB_8888 bitmap is allocated on every call, including each size change.
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawPicture(picture, new Rect(0, 0, bitmapWidth, bitmapHeight));
		canvas.save();
		setImageBitmap(bitmap);
	}
	
	
	private void init(Context context, AttributeSet attrs)
	{
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Custom);
		
		String source = typedArray.getString(R.styleable.Custom_svgSource);
		// asyncLoad defaults to true when the attribute is absent.
		this.asyncLoad = typedArray.getBoolean(R.styleable.Custom_asyncLoad, true);
		
		typedArray.recycle();
		
		if(source!=null) {
			
			if(asyncLoad)
			{
				this.loadTask = new SvgLoadTask(this);
				this.loadTask.execute(source+".svg");
			}
			else
			{
				picture = PictureRenderer.loadSvg(source+".svg");
				redrawBitmap();
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		
		this.viewWidth = width;
		this.viewHeight = height;
		
		redrawBitmap();
	}
	
	public void setSource(String source)
	{
		if(asyncLoad)
		{
			// Any task still running for an earlier source is cancelled before the new one starts.
			if(loadTask != null) loadTask.cancel(true);
			loadTask = new SvgLoadTask(this);
			loadTask.execute(source+".svg");
		}
		else
		{
			// The synchronous path renders at once when the view already has a size; otherwise the
			// first onSizeChanged draws it.
			picture = PictureRenderer.loadSvg(source+".svg");
			redrawBitmap();
		}
	}
}
