/*
 * Shows a card of six submission choices and, when one is tapped, opens SubmitDocActivity for the
 * matching card type. init inflates card_submission into this view and registers the view as the
 * click listener on each choice. onClick maps the clicked id to a CardTypes id and passes it as
 * the extra "id".
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

public class SubmitCardView extends Card2 implements View.OnClickListener {

	public SubmitCardView(Context context) {
		super(context);
		init(context, null);
	}
	
	private void init(Context context, AttributeSet attrs) {
		this.cardType = CardTypes.SUBMISSION;

		inflate(getContext(), R.layout.card_submission, this);

		View view = findViewById(R.id.post);
    	view.setOnClickListener(this);
		view = findViewById(R.id.classified);
    	view.setOnClickListener(this);
		view = findViewById(R.id.event);
    	view.setOnClickListener(this);
		view = findViewById(R.id.place);
    	view.setOnClickListener(this);
		view = findViewById(R.id.mosque);
    	view.setOnClickListener(this);
		view = findViewById(R.id.people);
    	view.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int type;
		switch (view.getId()) {
			case R.id.post:
				type = CardTypes.POST.id;
				break;
			case R.id.classified:
				type = CardTypes.CLASSIFIED.id;
				break;
			case R.id.event:
				type = CardTypes.EVENT.id;
				break;
			case R.id.place:
				type = CardTypes.PLACE.id;
				break;
			case R.id.mosque:
				type = CardTypes.MOSQUE.id;
				break;
			case R.id.people:
				type = CardTypes.PEOPLE.id;
				break;
			// A click from any view other than the six choices opens nothing.
			default:
				return;
		}
		
		Intent intent = new Intent(AppContext.currentContext, SubmitDocActivity.class);
		intent.putExtra("id", type);
		// Started from AppContext.currentContext, the context last recorded by newSession, rather
		// than from this view's own context.
		AppContext.currentContext.startActivity(intent);
	}
}
