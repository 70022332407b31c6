/*
 * Robolectric tests of FindMoreFragment, whose grid shows the stored favourite links as tiles
 * followed by a "+" tile. setUp empties the LinkDao, stores one favourite through LocalDataSource
 * and attaches the fragment to a bare Activity. tiles() waits for the load and reads the titles,
 * and fill() completes the latest add or edit dialog. The tests click tiles and check the started
 * WebActivity, the toast, whether the dialog stays open and the rows left in the store.
 */
package com.evvetia.moonplayer_gvr_2d.list.findmore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvetia.moonplayer.dataservice.DaoUtils;
import com.evvetia.moonplayer.dataservice.model.Link;
import com.evvetia.moonplayer.dataservice.model.LinkDao;
import com.evvetia.moonplayer_gvr_2d.R;
import com.evvetia.moonplayer_gvr_2d.data.local.LocalDataSource;
import com.evvetia.moonplayer_gvr_2d.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindMoreFragmentTest {
    private Activity mActivity;
    private RecyclerView mGrid;
    private LinkDao mDao;

    @Before
    public void setUp() {
        DaoUtils.init(RuntimeEnvironment.getApplication());
        mDao = DaoUtils.getInstance().getLinkDao();
        mDao.deleteAll();
        // One favourite, so every test begins with Films at position 1.
        LocalDataSource.getInstance().addFavorite(new Link("Films", "http://127.0.0.1/films", null));
        mActivity = Robolectric.setupActivity(Activity.class);
        mActivity.getFragmentManager().beginTransaction().add(android.R.id.content, FindMoreFragment.newInstance()).commitNow();
        mGrid = (RecyclerView) mActivity.findViewById(R.id.contents);
    }

    @After
    public void tearDown() {
        mDao.deleteAll();
    }

    private View tile(int position) {
        // Only holders the grid has laid out are found; any other position gives null and this
        // line throws.
        return mGrid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tiles' titles once the stored links have loaded; the "+" tile shows "+". */
    private List<String> tiles() throws Exception {
        // About a second of 10 ms sleeps, with the main looper run after each, so a load that
        // finishes later still reaches the grid.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> tiles = new ArrayList<>();
        // Position 0 is skipped; the tiles begin at 1. A tile with an empty title is read by its
        // letter instead, which is how the "+" tile reads as "+".
        for (int i = 1; i < mGrid.getAdapter().getItemCount(); i++) {
            TextView title = (TextView) tile(i).findViewById(R.id.tv_title);
            TextView letter = (TextView) tile(i).findViewById(R.id.tv_letter);
            tiles.add(title.getText().length() > 0 ? title.getText().toString() : letter.getText().toString());
        }
        return tiles;
    }

    private static Dialog fill(String title, String url) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_1)).setText(title);
        ((TextView) dialog.findViewById(R.id.input_2)).setText(url);
        dialog.findViewById(R.id.buttonDefaultPositive).performClick();
        // Returned so a test can check whether the positive click closed the dialog.
        return dialog;
    }

    @Test
    public void tabListsFavouritesPlusAddTileAndTileOpensItsPage() throws Exception {
        assertEquals("[Films, +]", tiles().toString());
        tile(1).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("TYPE", 0));
        assertEquals("http://127.0.0.1/films", intent.getStringExtra("URL"));
    }

    @Test
    public void addDialogKeepsInvalidUrlOpenAndStoresValidOne() throws Exception {
        tiles();
        tile(2).performClick();
        // An invalid URL keeps the dialog open, shows the uri_illegal toast and stores nothing, so
        // the count stays at Films' one row.
        Dialog dialog = fill("Bad", "not a link");
        assertTrue(dialog.isShowing());
        assertEquals(mActivity.getString(R.string.uri_illegal), ShadowToast.getTextOfLatestToast());
        assertEquals(1, mDao.count());

        // Refilled in the same dialog. A valid link closes it, and its tile goes before "+".
        fill("Clips", "http://127.0.0.1/clips");
        assertFalse(dialog.isShowing());
        assertEquals("[Films, Clips, +]", tiles().toString());
        assertEquals(2, mDao.count());

        // Removed elsewhere: on the next visit the "+" tile, in the holder Clips had, edits nothing.
        LocalDataSource.getInstance().deleteFavorite(mDao.loadAll().get(1));
        // Setting the visible hint again makes the fragment reload from the store, as on a new
        // visit.
        mActivity.getFragmentManager().findFragmentById(android.R.id.content).setUserVisibleHint(true);
        assertEquals("[Films, +]", tiles().toString());
        assertFalse(tile(2).performLongClick());
    }

    @Test
    public void editAndDeleteChangeTheGridAndTheStore() throws Exception {
        tiles();
        tile(1).performLongClick();
        // In the long-click dialog the negative button leads to the edit dialog and the positive
        // one deletes, as the two halves of this test show.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDefaultNegative).performClick();
        fill("Open films", "http://127.0.0.1/open");
        assertEquals("[Open films, +]", tiles().toString());
        assertEquals("http://127.0.0.1/open", mDao.loadAll().get(0).getUrl());

        tile(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDefaultPositive).performClick();
        assertEquals("[+]", tiles().toString());
        assertEquals(0, mDao.count());
    }
}
