/*
 * Builds a submission form for one card type. onCreate picks the type from the intent and hides
 * the fields that type does not use. The send button gathers the shown, non-empty fields into a
 * JSON doc through put and passes it to send. Other forms in the package also use put and send,
 * each with its own completion step.
 */
package com.ixrevik.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Form for a new document of the card type given in the "id" extra. Only the fields the type's
 * model reads are shown; the doc is sent as a submission and the form closes once it is stored.
 */
public class SubmitDocActivity extends BaseActivity implements View.OnClickListener {
	private CardType type;
	private EditTextEx nameText;
	private EditTextEx descriptionText;
	private EditTextEx emailText;
	private EditTextEx phoneText;
	private EditTextEx locationText;
	private EditTextEx countryText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_doc);

		// Without an "id" extra, the form is for a post.
		type = CardTypes.findById(getIntent().getIntExtra("id", CardTypes.POST.id));

		((TextView) findViewById(R.id.title)).setText(type.getLabel());
		nameText = (EditTextEx) findViewById(R.id.name);
		descriptionText = (EditTextEx) findViewById(R.id.description);
		emailText = (EditTextEx) findViewById(R.id.email);
		phoneText = (EditTextEx) findViewById(R.id.phone);
		locationText = (EditTextEx) findViewById(R.id.location);
		countryText = (EditTextEx) findViewById(R.id.country);
		findViewById(R.id.send).setOnClickListener(this);

		// a post has only a name and a text; contact and country apply to the rest, and a
		// location to all but classifieds
		if (type == CardTypes.POST) {
			emailText.setVisibility(View.GONE);
			phoneText.setVisibility(View.GONE);
			countryText.setVisibility(View.GONE);
		}
		if (type == CardTypes.POST || type == CardTypes.CLASSIFIED) {
			locationText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		JSONObject doc = new JSONObject();
		put(doc, "name_ft", nameText);
		put(doc, "description_ft", descriptionText);
		put(doc, "email", emailText);
		put(doc, "phone", phoneText);
		put(doc, "location", locationText);
		// Every field is offered here, but put drops the ones hidden in onCreate and the empty
		// ones. The doc therefore holds only fields the type uses and the user filled in.
		put(doc, "country_i", countryText);

		send(type, doc, new Runnable() {
			@Override
			public void run() {
				// The form closes only on the success callback; after a failure the activity stays
				// open with its input.
				finish();
			}
		});
	}

	/**
	 * Puts the trimmed text of a shown field, unless it is empty.
	 */
	static void put(JSONObject doc, String key, TextView view) {
		String text = view.getText().toString().trim();
		// Input made only of whitespace counts as empty, and a hidden field is skipped even when
		// it holds text.
		if (view.getVisibility() == View.VISIBLE && !text.isEmpty()) {
			// JSONObject.put throws only for a null key or a non-finite number, so with the
			// constant keys and string values used here this catch is not reached.
			try {
				doc.put(key, text);
			}
			catch (JSONException e) {
			}
		}
	}

	/**
	 * Sends doc as a new document of the type, posted under the display name. A doc without a
	 * name is not sent. The result is shown as a toast; onSent runs after a success.
	 */
	static boolean send(CardType type, JSONObject doc, final Runnable onSent) {
		// The check reads the doc, so a name made only of spaces, which put left out, also stops
		// the send.
		if (doc.optString("name_ft").isEmpty()) {
			AppUtils.showToast(AppContext.resources.getString(R.string.submit_name_required), false);
			return false;
		}

		// The doc travels as its JSON string together with the type's name and the account token.
		// The call returns at once, and its result arrives in the callback.
		Api.getBackendApi().postSubmission(
			AccountStore.buildToken(),
			null,
			"new",
			type.name,
			doc.toString(),
			AccountStore.getDisplayName(),
			new Callback<Response>() {
				@Override
				public void success(Response result, Response response) {
					AppUtils.showToast(AppContext.resources.getString(R.string.submit_sent), false);
					if (onSent != null) {
						onSent.run();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					AppUtils.showToast(AppContext.resources.getString(R.string.submit_failed) + " " + error.getMessage(), true);
				}
			});
		// True only means the request was made, not that it succeeded.
		return true;
	}
}
