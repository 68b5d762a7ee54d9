/*
 * Drives the study-range tree screen under Robolectric by tapping rows by adapter position and
 * reading titles and tick state from the views the list has laid out. Adapter positions and child
 * indexes differ once rows scroll, so the helpers subtract the first visible position before
 * reaching a child view. One test checks row counts as grades and volumes open and close, and how
 * ticks are recorded. The other checks that a tick follows its unit and not the recycled row view.
 */
package com.android.ygd.fastmemory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyRangeActivityTest {

    /**
     * Each test assigns this before any helper runs, since every helper reads it.
     */
    private ListView tree;

    /** The row shown at this position, once the list has laid it out. */
    private View row(int position) {
        // The child index is the position minus the first visible position: position 4 with the
        // first visible row at 0 needs at least five laid-out children. On timeout waitFor gives
        // false, so the assertion fails here instead of getChildAt returning null.
        assertTrue(TestSupport.waitFor(() -> tree.getChildCount() > position - tree.getFirstVisiblePosition()));
        return tree.getChildAt(position - tree.getFirstVisiblePosition());
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.textview_study_range_title)).getText().toString();
    }

    private void tap(int position) {
        // Passing the row view, its position and its id sends the click to the list's item-click
        // listener, as a real tap would.
        tree.performItemClick(row(position), position, tree.getItemIdAtPosition(position));
    }

    /** Titles of the rows on screen that show ticked. */
    private List<String> ticked() {
        List<String> titles = new ArrayList<>();
        // Only rows currently laid out are scanned, so a ticked unit scrolled off screen is not
        // reported.
        for (int i = 0; i < tree.getChildCount(); i++) {
            View row = tree.getChildAt(i);
            // Tick state is read from the image view's selected flag, not from the activity's
            // list.
            if (row.findViewById(R.id.imageview_study_range_select).isSelected()) {
                titles.add(((TextView) row.findViewById(R.id.textview_study_range_title)).getText().toString());
            }
        }
        return titles;
    }

    // A tick stays with its unit when the rows are reused for other books.
    @Test
    public void aTickStaysWithItsUnit() {
        tree = (ListView) Robolectric.buildActivity(StudyRangeActivity.class).setup().get().findViewById(R.id.id_tree);
        tap(1);
        // Position 1 opens 7年级 with 上册 at 2 and 下册 at 3; tapping 3 opens 下册, so its first unit
        // lands at position 4.
        tap(3);
        assertEquals("1单元", title(4));
        row(4).findViewById(R.id.linearlayout_study_range_select).performClick();

        // 7年级 closed, 8年级 上册 open: its units reuse the rows.
        tap(1);
        tap(2);
        tap(3);
        assertEquals("1单元", title(4));
        // The row view that showed the ticked unit now shows a unit of 8年级, and it must not carry
        // the tick over.
        assertEquals(Arrays.asList(), ticked());

        // Closing 8年级 and reopening 7年级's 下册 puts the ticked unit back at position 4, where it
        // must show ticked again.
        tap(2);
        tap(1);
        tap(3);
        assertEquals("1单元", title(4));
        assertEquals(Arrays.asList("1单元"), ticked());
    }

    @Test
    public void expandTickAndCollapseTheTree() {
        StudyRangeActivity activity = Robolectric.buildActivity(StudyRangeActivity.class).setup().get();
        tree = (ListView) activity.findViewById(R.id.id_tree);
        // Before anything opens there are four rows, and 7年级 sits at position 1.
        assertEquals(4, tree.getCount());
        assertEquals("7年级", title(1));

        // Expand 7年级, then its 上册: the volumes, then the twelve units, open under their parents.
        tap(1);
        // Opening 7年级 adds its two volume rows: 4 + 2 = 6.
        assertEquals(6, tree.getCount());
        assertEquals("上册", title(2));
        assertEquals("下册", title(3));
        tap(2);
        // Opening 上册 adds its twelve unit rows: 6 + 12 = 18.
        assertEquals(18, tree.getCount());
        assertEquals("1单元", title(3));

        // Only unit rows can be ticked; a tick is recorded once, a second tap takes it back.
        assertEquals(View.INVISIBLE, row(2).findViewById(R.id.linearlayout_study_range_select).getVisibility());
        View unit1 = row(3);
        View tick = unit1.findViewById(R.id.linearlayout_study_range_select);
        tick.performClick();
        assertTrue(unit1.findViewById(R.id.imageview_study_range_select).isSelected());
        // The toast carries the unit's key in the same form that is stored in the selected list.
        assertEquals("选中:7#1#1", ShadowToast.getTextOfLatestToast());
        row(4).findViewById(R.id.linearlayout_study_range_select).performClick();
        // The private list is read once by reflection and checked again after the untick, so this
        // relies on the activity editing that same list object.
        List<String> selected = ReflectionHelpers.getField(activity, "mSelectedIndexList");
        assertEquals(Arrays.asList("7#1#1", "7#1#2"), selected);
        tick.performClick();
        assertFalse(unit1.findViewById(R.id.imageview_study_range_select).isSelected());
        assertEquals(Arrays.asList("7#1#2"), selected);

        // Collapsing 7年级 also takes away the open 上册's units; reopening shows the volumes closed.
        tap(1);
        // Collapsing 7年级 removes its two volumes and the twelve open units: 18 − 14 = 4.
        assertEquals(4, tree.getCount());
        assertEquals("8年级", title(2));
        tap(1);
        // Reopening gives 6 rows, not 18, so 上册 comes back closed.
        assertEquals(6, tree.getCount());
        assertEquals("下册", title(3));
    }
}
