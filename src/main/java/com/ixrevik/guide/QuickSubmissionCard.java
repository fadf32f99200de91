/*
 * Adds a two-field post form to the submission card. The send button shares this card's click
 * listener with the type buttons, so onClick routes each click by view id.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * The six type buttons of the submission card, above a short form that sends a post: a name and a text.
 */
public class QuickSubmissionCard extends SubmitCardView {
	private EditTextEx nameText;
	private EditTextEx descriptionText;

	public QuickSubmissionCard(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.cardType = CardTypes.QUICK_SUBMISSION;

		inflate(getContext(), R.layout.card_quick_submission, this);

		nameText = (EditTextEx) findViewById(R.id.name);
		descriptionText = (EditTextEx) findViewById(R.id.description);
		findViewById(R.id.send).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() != R.id.send) {
			// Every other click, such as a type button, is handled by SubmitCardView.
			super.onClick(view);
			return;
		}
		JSONObject doc = new JSONObject();
		SubmitDocActivity.put(doc, "name_ft", nameText);
		SubmitDocActivity.put(doc, "description_ft", descriptionText);

		// send refuses a doc without a name and shows a toast. The form is cleared only after the
		// backend reports success, so a failed post keeps the typed text.
		SubmitDocActivity.send(CardTypes.POST, doc, new Runnable() {
			@Override
			public void run() {
				// clear the form for the next post
				nameText.setText("");
				descriptionText.setText("");
			}
		});
	}
}
