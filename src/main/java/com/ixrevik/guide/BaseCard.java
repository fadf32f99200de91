/*
 * Card views extend this class to turn card fields into rows. Each binder first sets visibility
 * from the field, then sets the text and, for action rows, a click listener that builds an Android
 * intent or starts a search. Binders are called again when a reused view is rebound, so they clear
 * anything an earlier bind left behind, such as listeners and child rows. Every intent starts from
 * the view's own context through startIntent.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of the content card views. Each bind method fills one view from one card field and hides
 * the view when the field is null or empty; the action views start their intent when tapped.
 */
public class BaseCard extends Card2 {

	public BaseCard(Context context) {
		super(context);
	}

	/**
	 * Shows the text, or hides the view when there is none. Returns whether the view is shown.
	 */
	protected boolean bindText(View view, String text) {
		if (text == null || text.isEmpty()) {
			view.setVisibility(GONE);
			return false;
		}
		view.setVisibility(VISIBLE);
		// Views that are not TextViews, such as a layout holding an icon and a label, are only
		// shown or hidden. Callers use the return value to decide whether to attach a listener.
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		return true;
	}

	/**
	 * Shows shortText when there is one and the whole text once the view is tapped.
	 */
	protected void bindDescription(final TextView view, final String text, String shortText) {
		// setOnClickListener makes a view clickable even when given null, so clickability is
		// turned off after it. This drops a tap handler left from an earlier bind of a reused
		// view.
		view.setOnClickListener(null);
		view.setClickable(false);
		if (shortText == null || shortText.isEmpty()) {
			bindText(view, text);
			return;
		}
		bindText(view, shortText);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setText(text);
				view.setOnClickListener(null);
				view.setClickable(false);
			}
		});
	}

	/**
	 * A tap searches the query.
	 */
	protected void bindQuery(View view, final String query) {
		if (bindText(view, query)) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new SearchPresenter(query);
				}
			});
		}
	}

	/**
	 * A tap opens the address.
	 */
	protected void bindWebsite(View view, final String url) {
		if (bindText(view, url)) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String address = url.contains("://") ? url : "http://" + url;
					startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
				}
			});
		}
	}

	/**
	 * A tap starts a mail to the address.
	 */
	protected void bindEmail(View view, final String email) {
		if (bindText(view, email)) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startIntent(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)));
				}
			});
		}
	}

	/**
	 * A tap dials the number.
	 */
	protected void bindPhone(View view, final String phone) {
		if (bindText(view, phone)) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startIntent(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
				}
			});
		}
	}

	/**
	 * coordinates is "latitude,longitude"; a tap opens the position in a map app. The view keeps
	 * its own label.
	 */
	protected void bindMap(View view, final String coordinates) {
		if (coordinates == null || coordinates.isEmpty()) {
			view.setVisibility(GONE);
			return;
		}
		view.setVisibility(VISIBLE);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coordinates serve as both the position and the query, so "21.4,39.8" becomes
				// "geo:21.4,39.8?q=21.4,39.8".
				startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordinates + "?q=" + coordinates)));
			}
		});
	}

	/**
	 * Shows the first image file (the placeholder while it is not on disk); a tap pages through
	 * all of the card's images in ImageViewerActivity.
	 */
	protected void bindImages(ImageView view, final String[][] images) {
		if (images == null || images.length == 0) {
			view.setVisibility(GONE);
			return;
		}
		view.setVisibility(VISIBLE);
		// Only the first entry of the first group is loaded, so that group must hold at least one
		// string; an empty first group throws ArrayIndexOutOfBoundsException.
		new ImageLoader(view)
				.setUrl("/media/card_img")
				.setFolder(images[0][0])
				.setFallbackUrl(images[0][0])
				.setShowFallback(true)
				.load();
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The viewer reads these static fields, so they must be set before the intent
				// starts; the card tapped last overwrites them.
				ImageViewerActivity.imageGroups = images;
				ImageViewerActivity.imageTitle = card.getTypeName();
				startIntent(new Intent(getContext(), ImageViewerActivity.class));
			}
		});
	}

	/**
	 * Lists the linked entries in the view group, one line each. An entry is its name and,
	 * optionally, an address: a tap opens the address, or searches the name when there is none.
	 */
	protected void bindLink(View view, String[][] links) {
		ViewGroup group = (ViewGroup) view;
		// Old rows are removed first so that rebinding does not append a second copy of the list.
		group.removeAllViews();
		if (links == null || links.length == 0) {
			group.setVisibility(GONE);
			return;
		}
		group.setVisibility(VISIBLE);
		for (String[] link : links) {
			TextViewEx linkView = new TextViewEx(getContext());
			group.addView(linkView);
			// A second element, when present, must not be null, because isEmpty is called on it.
			// bindWebsite writes the address as the row text, so the name is set after it to
			// replace that text.
			if (link.length > 1 && !link[1].isEmpty()) {
				bindWebsite(linkView, link[1]);
				linkView.setText(link[0]);
			}
			else {
				bindQuery(linkView, link[0]);
			}
		}
	}

	private void startIntent(Intent intent) {
		// No FLAG_ACTIVITY_NEW_TASK is added, so this relies on the card's context being an
		// Activity.
		getContext().startActivity(intent);
	}
}
