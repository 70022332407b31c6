/*
 * Robolectric tests of MoonDialog, built through its Builder on a plain Activity and shown. They
 * drive the dialog's exposed views directly (the two inputs, the positive button, the list view)
 * and record what the callbacks receive in mResult.
 */
package com.evvetia.moonplayer_gvr_2d.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Checkable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoonDialogTest {
    private final Activity mActivity = Robolectric.setupActivity(Activity.class);
    /**
     * Slots the callbacks write into; a slot stays null until its callback has run.
     */
    private final String[] mResult = new String[3];

    @Test
    public void addSiteDialogEnablesPositiveOnceBothFieldsHoldTextAndHandsOnTrimmedTexts() {
        MoonDialog dialog = new MoonDialog.Builder(mActivity).layoutType(MoonDialog.Builder.LAYOUT_TYPE_EDITABLE_INPUT)
                .input1Hint(android.R.string.untitled).input2Hint(android.R.string.untitled)
                .positiveText("Add").negativeText("Cancel")
                .onPositive(new MoonDialog.SingleInputButtonCallback() {
                    @Override
                    public void onClick(MoonDialog d, int which, String input1, String input2) {
                        mResult[0] = input1;
                        mResult[1] = input2;
                    }
                }).show();
        assertTrue(dialog.isShowing());
        // Both inputs are empty, so the positive button starts disabled.
        assertFalse(dialog.positiveButton.isEnabled());
        dialog.input_1.setText(" Moon ");
        // Text in only the first input keeps it disabled; both need text.
        assertFalse(dialog.positiveButton.isEnabled());
        dialog.input_2.setText("http://127.0.0.1/a ");
        assertTrue(dialog.positiveButton.isEnabled());

        dialog.positiveButton.performClick();
        // Inputs are trimmed before the callback: " Moon " arrives as "Moon" and the trailing
        // space is dropped from the URL.
        assertEquals("Moon", mResult[0]);
        assertEquals("http://127.0.0.1/a", mResult[1]);
        // After the positive click the dialog reports itself as cancelled.
        assertTrue(dialog.isCancelled());
    }

    @Test
    public void singleChoiceListMarksAndReportsThePickedRow() {
        MoonDialog dialog = new MoonDialog.Builder(mActivity).items("A", "B", "C").positiveText("OK")
                .itemsCallBackSingleChoice(0, new MoonDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MoonDialog d, View view, int which, CharSequence text) {
                        mResult[0] = String.valueOf(which);
                        mResult[1] = String.valueOf(text);
                        return true;
                    }
                }).show();
        // Clicking row 2 only marks it; the callback waits for the positive button, so mResult[0]
        // is still null.
        dialog.listView.performItemClick(null, 2, 2);
        assertEquals(null, mResult[0]);
        // Row 2 is now checked and row 0, the initial choice, no longer is.
        assertTrue(((Checkable) dialog.listView.getAdapter().getView(2, null, dialog.listView)).isChecked());
        assertFalse(((Checkable) dialog.listView.getAdapter().getView(0, null, dialog.listView)).isChecked());

        dialog.positiveButton.performClick();
        assertEquals("2", mResult[0]);
        assertEquals("C", mResult[1]);
        // The dialog keeps the picked index after the callback.
        assertEquals(2, dialog.getSelectedIndex());
    }
}
