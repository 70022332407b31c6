/*
 * Inflates a shared layout, asks the subclass for a Presenter and hands it the content frame, then
 * relays resume and pause to it. setViewState switches between the loading indicator and the
 * content frame, and showMessage reveals the message line.
 */
package com.solmero.vrcinema;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The base of the cinema screens: a message line, a loading indicator and a content frame that the
 * presenter fills.
 */
public abstract class PresenterActivity extends Activity {
	private Presenter presenter;

	protected abstract Presenter createPresenter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinema_presenter_activity);
		// The presenter exists only from here on, so resume and pause come after it has built its
		// screen.
		presenter = createPresenter();
		presenter.onCreate((ViewGroup) findViewById(R.id.content));
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.onResume();
	}

	@Override
	protected void onPause() {
		// The presenter pauses before the activity does, the reverse of the order on resume.
		presenter.onPause();
		super.onPause();
	}

	public void setViewState(ViewState state) {
		// Exactly one of the two is visible, since the enum has only LOADING and CONTENT. The
		// message line is left as it is.
		findViewById(R.id.loading).setVisibility(state == ViewState.LOADING ? View.VISIBLE : View.GONE);
		findViewById(R.id.content).setVisibility(state == ViewState.CONTENT ? View.VISIBLE : View.GONE);
	}

	public void showMessage(String message) {
		TextView view = (TextView) findViewById(R.id.message);
		view.setText(message);
		view.setVisibility(View.VISIBLE);
	}
}
