/*
 * The two states that PresenterActivity.setViewState switches between.
 */
package com.solmero.vrcinema;

public enum ViewState {
	LOADING,
	CONTENT
}
