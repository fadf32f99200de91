/*
 * Connects a search field to SearchPresenter and keeps a history list under it. Every text change
 * rebuilds the list from a new SearchHistory for the trimmed text. The search button, the
 * keyboard's search or done action, and each history row all start a search.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search field with the recent queries below it. The list is narrowed to the typed prefix, and a
 * tapped query is searched again.
 */
public class SearchCard extends Card2 implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {
	private EditTextEx searchText;
	private LinearLayout historyList;
	/**
	 * Replaced by a new SearchHistory each time the list is rebuilt.
	 */
	SearchHistory history;

	public SearchCard(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.cardType = CardTypes.SEARCH;

		inflate(getContext(), R.layout.card_search, this);

		searchText = (EditTextEx) findViewById(R.id.search_text);
		searchText.setOnEditorActionListener(this);
		searchText.addTextChangedListener(this);
		findViewById(R.id.search_button).setOnClickListener(this);
		historyList = (LinearLayout) findViewById(R.id.history_list);

		loadHistory("");
	}

	/**
	 * Rebuilds the list of recent queries starting with prefix; each row searches its query.
	 */
	private void loadHistory(String prefix) {
		// The prefix is trimmed, so " ab " filters the same as "ab". All rows are removed and
		// rebuilt each time, with 16 dp padding at the sides and 8 dp at the top and bottom.
		history = new SearchHistory(this, prefix.trim());
		historyList.removeAllViews();
		for (final String query : history.queries) {
			TextViewEx row = new TextViewEx(getContext());
			row.setText(query);
			row.setPadding(AppUtils.dpToPx(16), AppUtils.dpToPx(8), AppUtils.dpToPx(16), AppUtils.dpToPx(8));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new SearchPresenter(query);
				}
			});
			historyList.addView(row);
		}
	}

	@Override
	public void setCard(CardItem card) {
		super.setCard(card);
		// a reused view shows the queries saved since it was built
		loadHistory(searchText.getText().toString());
	}

	@Override
	public void onClick(View view) {
		// a blank query starts nothing
		new SearchPresenter(searchText.getText().toString());
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Only search and done are handled and reported as consumed; other actions return false,
		// which leaves them to the default handling, such as moving focus.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
			new SearchPresenter(searchText.getText().toString());
			return true;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, whether typed or set in code, so the list follows the field as it
		// changes.
		loadHistory(s.toString());
	}
}
