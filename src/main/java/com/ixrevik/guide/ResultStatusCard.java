/*
 * Shows the status of one CountCardItem and, for status 3, hands a tap to the item's presenter to
 * fetch more results.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.view.View;

/**
 * Status of a search: value 1 searching, 2 failed, 3 a button that loads the next page.
 */
public class ResultStatusCard extends Card2 implements View.OnClickListener {
	private TextViewEx statusView;
	private View moreButton;

	public ResultStatusCard(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.cardType = CardTypes.RESULT_STATUS;

		inflate(getContext(), R.layout.card_result_status, this);

		statusView = (TextViewEx) findViewById(R.id.status);
		moreButton = findViewById(R.id.more);
		moreButton.setOnClickListener(this);
	}

	@Override
	public void setCard(CardItem card) {
		super.setCard(card);
		int value = ((CountCardItem) card).value;
		// Status 3 shows only the button, and any other value shows only the text. A value other
		// than 1 or 2 keeps whatever text the view showed before.
		statusView.setVisibility(value == 3 ? View.GONE : View.VISIBLE);
		moreButton.setVisibility(value == 3 ? View.VISIBLE : View.GONE);
		if (value == 1) {
			statusView.setText(R.string.search_searching);
		}
		else if (value == 2) {
			statusView.setText(R.string.search_failed);
		}
	}

	@Override
	public void onClick(View view) {
		CountCardItem item = (CountCardItem) card;
		// A tap is ignored unless the item is in the button state and has a presenter to ask.
		if (item.value == 3 && item.presenter != null) {
			// show searching until the next page replaces this card
			item.value = 1;
			setCard(item);
			item.presenter.search(true);
		}
	}
}
