/*
 * Shows one line per document type for a search result, taken from a GroupCardItem.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.text.TextUtils;

/**
 * Lists the matches per document type as "type (count)" lines.
 */
public class ResultByTypeCard extends Card2 {
	private TextViewEx itemsView;

	public ResultByTypeCard(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.cardType = CardTypes.RESULT_BY_TYPE;

		inflate(getContext(), R.layout.card_result_by_type, this);

		itemsView = (TextViewEx) findViewById(R.id.type_hits);
	}

	@Override
	public void setCard(CardItem card) {
		super.setCard(card);
		// Any other kind of CardItem throws ClassCastException.
		GroupCardItem item = (GroupCardItem) card;
		// Each item's toString forms one line; a null list clears the text, so a reused view shows
		// nothing from its previous card.
		itemsView.setText(item.items != null ? TextUtils.join("\n", item.items) : "");
	}
}
