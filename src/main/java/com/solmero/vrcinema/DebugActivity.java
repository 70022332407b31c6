/*
 * Hosts a DebugPresenter, passing itself as both constructor arguments.
 */
package com.solmero.vrcinema;

public class DebugActivity extends PresenterActivity {
	@Override
	protected Presenter createPresenter() {
		return new DebugPresenter(this, this);
	}
}
