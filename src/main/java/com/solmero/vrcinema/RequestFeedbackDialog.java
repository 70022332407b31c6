/*
 * Builds an alert with rate-now and no-thanks buttons and reports the outcome to the host
 * activity. The positive button calls onRateNow and the negative button calls onFeedbackDeclined.
 * Back or a touch outside the dialog calls onRatingDismissed.
 */
package com.solmero.vrcinema;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks to rate the app; answers its activity (a RatingDialogListener): rate now, no thanks, or
 * cancelled.
 */
public class RequestFeedbackDialog extends DialogFragment {
	private RatingDialogListener listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement RatingDialogListener, or attaching throws
		// ClassCastException.
		listener = (RatingDialogListener) context;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.cinema_rating_title)
				.setMessage(R.string.cinema_rating_message)
				.setPositiveButton(R.string.cinema_rating_rate_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onRateNow(RequestFeedbackDialog.this);
					}
				})
				.setNegativeButton(R.string.cinema_rating_no_thanks, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onFeedbackDeclined(RequestFeedbackDialog.this);
					}
				})
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Button taps dismiss rather than cancel, so only leaving the dialog without an answer
		// reaches here.
		listener.onRatingDismissed(this);
	}
}
