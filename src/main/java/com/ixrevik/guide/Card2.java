/*
 * Base view for a card: a vertical, horizontally centred LinearLayout with a card background, into
 * which subclasses inflate their content. The flags and help URL decide which floating-menu
 * entries are built. On attach those entries are registered with the current MainActivity2's
 * menuController, with this view as the ButtonListener, and on detach they are unregistered. A
 * chosen entry comes back through onButtonPressed, which acts on the bound CardItem and, for
 * delete and unpin, also takes the card out of a DeckView container. setFlag and setContainer take
 * effect at the next attach.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class Card2 extends LinearLayout implements ButtonListener { 
	/**
	 * Bit set that chooses menu entries, read by buildMenuItems; changing it through setFlag
	 * forces the entries to be rebuilt.
	 */
	public int flags;
	public CardItem card;
	public CardType cardType;
	/**
	 * When non-null, a help entry is added to the menu.
	 */
	protected String helpUrl;

	protected ImageView imageView;
	protected ArrayList<FloatMenuItem> menuItems = new ArrayList<FloatMenuItem>();
	/**
	 * True once menuItems has been built for the current flags; setFlag clears it so the next
	 * attach rebuilds.
	 */
	private boolean menuAttached;
	/**
	 * Registration returned by the menu controller; it is null while no menu is registered, which
	 * tells onDetachedFromWindow whether to unregister.
	 */
	private FloatMenuConfig menuHolder;
	/**
	 * Used as the menu anchor when set, and as the DeckView the card is removed from on delete or
	 * unpin.
	 */
	protected View container;
	
	public Card2(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		setLayoutParams(layoutParams);
		setOrientation(VERTICAL);
		
		setBackgroundResource(R.drawable.card);
	}

	/**
	 * Left empty so the selected state of this card is not passed on to its child views.
	 */
	@Override
	public void dispatchSetSelected(boolean selected) {
	}
	
	// menu entries are chosen by the bits of flags
	protected void buildMenuItems() {
		// Bit 0x01 is not read. Example: flags 0x0A (0x02 | 0x08) gives share and delete. The ids
		// 50 to 55 must match the cases in onButtonPressed.
		if ((flags & 0x02) == 0x02) {
			menuItems.add(new FloatMenuItem(50, AppContext.resources.getString(R.string.mf_share), AppContext.resources.getString(R.string.share_card)));
		}
		if ((flags & 0x04) == 0x04) {
			menuItems.add(new FloatMenuItem(51, AppContext.resources.getString(R.string.mf_save), AppContext.resources.getString(R.string.save_card)));
		}
		if ((flags & 0x08) == 0x08) {
			menuItems.add(new FloatMenuItem(52, AppContext.resources.getString(R.string.mf_delete), AppContext.resources.getString(R.string.delete_card)));
		}
		if ((flags & 0x10) == 0x10) {
			menuItems.add(new FloatMenuItem(53, AppContext.resources.getString(R.string.mf_pin), AppContext.resources.getString(R.string.pin_to_home)));
		}
		if ((flags & 0x20) == 0x20) {
			menuItems.add(new FloatMenuItem(54, AppContext.resources.getString(R.string.mf_unpin), AppContext.resources.getString(R.string.unpin_from_home)));
		}
		if (helpUrl != null) {
			menuItems.add(new FloatMenuItem(55, AppContext.resources.getString(R.string.mf_help), AppContext.resources.getString(R.string.help)));
		}
	}
	
	/**
	 * Returns true for the six ids built in buildMenuItems and false for any other id. Cases 51 to
	 * 54 use card, so setCard must have been called first.
	 */
	@Override
	public boolean onButtonPressed(int itemId) {
		boolean result = false;
		switch (itemId) {
		case 50: // share
			Layouts.shareView(this);
			result = true;
			break;
		case 51: // save
			if (card.save()) {
				AppUtils.showToast(AppContext.resources.getString(R.string.card_saved), false);
			}
			else {
				AppUtils.showToast(AppContext.resources.getString(R.string.card_save_fail), false);
			}
			result = true;
			break;
		case 52: // delete
			card.delete();
			if (container instanceof DeckView) {
				((DeckView)container).removeCard(card);
			}
			result = true;
			break;
		case 53: // pin to home
			card.pin();
			result = true;
			break;
		case 54: // unpin from home
			card.unpin();
			if (container instanceof DeckView) {
				((DeckView)container).removeCard(card);
			}
			result = true;
			break;
		case 55: // help
			showHelp();
			result = true;
			break;
		}
		return result;
	}

	public void showHelp() {
		if (helpUrl == null) {
			return;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Builds only once per flags value; without the guard, every re-attach would append the
		// same entries again.
		if (!menuAttached) {
			buildMenuItems();
			menuAttached = true;
		}
		// A card with no entries registers nothing, leaving menuHolder null. The current activity
		// must be a MainActivity2, or the cast throws. The list is copied into a fresh array on
		// each attach.
		if (menuItems.size() > 0) {
			MainActivity2 activity = (MainActivity2)AppContext.getCurrentActivity();
			menuHolder = activity.menuController.addViewMenu(this, this);
			menuHolder.items = new FloatMenuItem[menuItems.size()];
			menuItems.toArray(menuHolder.items);
			if (container != null) {
				menuHolder.anchorView = container;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// menuHolder is reset so a second detach does not unregister twice.
		if (menuHolder != null) {
			MainActivity2 activity = (MainActivity2)AppContext.getCurrentActivity();
			activity.menuController.removeViewMenu(this);
			menuHolder = null;
		}
	}

	public void setCard(CardItem card) {
		this.card = card;
	}
	
	public void setContainer(View container) {
		this.container = container;
	}

	public void setFlag(int flags) {
		// New flags give new menu items, built on the next attach.
		if (this.flags != flags) {
			// Clearing is needed because buildMenuItems only appends. A list already registered
			// with the controller is not updated until the view is attached again.
			menuItems.clear();
			menuAttached = false;
		}
		this.flags = flags;
	}
	
	public void setImage(Bitmap bitmap) {
		// The image view is made on first use and put at index 0, above any inflated content in
		// this vertical layout. A null bitmap still creates the view but leaves its image
		// unchanged.
		if (imageView == null) {
			imageView = new ImageView(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			addView(imageView, 0);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

}
