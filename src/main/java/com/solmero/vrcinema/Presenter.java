package com.solmero.vrcinema;

import android.view.ViewGroup;

/**
 * A screen's behaviour; PresenterActivity hands it its lifecycle.
 */
public abstract class Presenter {
	/**
	 * Builds the screen inside the activity's content frame.
	 */
	public abstract void onCreate(ViewGroup content);

	public void onResume() {
	}

	public void onPause() {
	}
}
