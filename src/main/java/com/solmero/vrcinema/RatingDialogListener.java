/*
 * Callbacks for the rating dialog's three outcomes; each receives the dialog that produced it.
 */
package com.solmero.vrcinema;

import android.app.DialogFragment;

/**
 * The answers of RequestFeedbackDialog.
 */
public interface RatingDialogListener {
	void onRateNow(DialogFragment dialog);

	void onFeedbackDeclined(DialogFragment dialog);

	void onRatingDismissed(DialogFragment dialog);
}
