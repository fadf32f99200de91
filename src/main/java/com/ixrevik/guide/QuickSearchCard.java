/*
 * Builds a tag list once, at construction: the labels of the content card types in
 * CardTypes.ALL_TYPES order, followed by the tool hashtags. Tapping any tag runs a search for it.
 */
package com.ixrevik.guide;

import android.content.Context;

import java.util.ArrayList;

/**
 * Tags for each content card type and for the tool hashtags; a tapped tag is searched.
 */
public class QuickSearchCard extends Card2 implements QueryListener {
	/**
	 * Hashtags that SearchPresenter opens as tool cards.
	 */
	static final String[] TOOL_TAGS = { "#prayertime", "#qibla", "#tasbeeh", "#radio", "#search", "#submit" };

	private TagView tagView;

	public QuickSearchCard(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.cardType = CardTypes.QUICK_SEARCH;

		inflate(getContext(), R.layout.card_quick_search, this);

		tagView = (TagView) findViewById(R.id.tags);
		tagView.setTagClickListener(this);

		ArrayList<NamedValue> tags = new ArrayList<NamedValue>();
		int defaultColor = AppContext.resources.getColor(R.color.blue_grey);
		// content types are the 1xx ids
		for (CardType type : CardTypes.ALL_TYPES) {
			// Integer division keeps only ids 100 to 199: 150 / 100 is 1, while 99 and 200 give 0
			// and 2.
			if (type.id / 100 == 1) {
				// A colorRes of 0 means the type has no marker colour, so its tag falls back to
				// blue grey.
				tags.add(new NamedValue(type.getLabel(), type.colorRes != 0 ? AppContext.resources.getColor(type.colorRes) : defaultColor));
			}
		}
		int toolColor = AppContext.resources.getColor(R.color.teal);
		for (String tag : TOOL_TAGS) {
			tags.add(new NamedValue(tag, toolColor));
		}
		tagView.setTags(tags.toArray(new NamedValue[tags.size()]));
	}

	@Override
	public void onSelected(String query) {
		new SearchPresenter(query);
	}
}
