/*
 * Exercises the teaching video screen, opened in MainActivity with flag 3 or 4, whose drop-down
 * menu filters videos by grade, subject and unit. open builds the activity and stores it, the menu
 * and the video list in fields. The tab, pick, choose and assertVideos helpers read those fields,
 * so every test calls open first. The helpers reach tabs and popup lists by fixed child positions
 * inside the drop-down view, so a change to its layout moves them. Choices are stored per video
 * category and come back when the screen opens again.
 */
package com.android.ygd.fastmemory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.TestSupport;
import com.android.ygd.fastmemory.activity.MainActivity;
import com.android.ygd.fastmemory.activity.SuperPlayerActivity;
import com.android.ygd.fastmemory.model.TeachingVideoBasicInfo;
import com.android.ygd.fastmemory.model.custom.CustomTeachingVideo;
import com.android.ygd.fastmemory.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TeachingVideoFragmentTest {
    /**
     * Positions of the three drop-downs, used both for the tab index and for the popup child
     * index.
     */
    private static final int GRADE = 0, SUBJECT = 1, UNIT = 2;

    private Application app;
    private MainActivity activity;
    private ViewGroup menu;
    private RecyclerView videos;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        SPUtils.putCurrentUserId(app, 1L); // demo, as after the login
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /** Flag 3 is 基础知识 (video category 1), flag 4 拓展提高 (category 2); waits for the first list. */
    private void open(int flag, int videoCount) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("flag", flag);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        menu = (ViewGroup) activity.findViewById(R.id.dropDownMenu);
        videos = (RecyclerView) activity.findViewById(R.id.recyclerview_teaching_video_drop_down_menu_content);
        assertVideos(videoCount);
    }

    private void assertVideos(int count) {
        // Besides the item count, waits until no adapter update is pending and until the list has
        // children exactly when count is above zero. A count of zero is thus checked against an
        // empty list, not one still showing old rows.
        assertTrue(TestSupport.waitFor(() -> videos.getAdapter().getItemCount() == count
                && !videos.hasPendingAdapterUpdates() && (count == 0) == (videos.getChildCount() == 0)));
    }

    private String videoTitle(int position) {
        return ((TextView) videos.getChildAt(position).findViewById(R.id.textview_item_teaching_video_title)).getText().toString();
    }

    /** The tab of a drop-down (tabs sit at even places of the tab row, dividers between). */
    private TextView tab(int which) {
        // Drop-downs 0, 1 and 2 sit at children 0, 2 and 4 of the tab row.
        return (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(which * 2);
    }

    /** Opens a drop-down by its tab and picks a row of its list. */
    private void pick(int which, int position) {
        tab(which).performClick();
        choose(which, position);
    }

    /** Picks a row of the open drop-down's list. */
    private void choose(int which, int position) {
        // Child 2 of the menu holds the popup container, whose children are the popups in
        // drop-down order.
        View popup = ((ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2)).getChildAt(which);
        // The grade popup is a layout that holds its own list and the book radio buttons used in
        // choicesAreKeptPerCategory. The subject and unit popups are list views themselves.
        ListView list = which == GRADE ? (ListView) popup.findViewById(R.id.item_drop_down_menu_header_listview_grade) : (ListView) popup;
        // Rows exist only after the popup lays out, so the test waits until the wanted row is
        // there.
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() > position));
        // The position is passed again as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void filtersNarrowTheListAndAVideoOpensThePlayer() {
        open(3, 6);

        // A unit is refused while no grade is chosen.
        pick(UNIT, 2);
        assertEquals("请先选择年级！", ShadowToast.getTextOfLatestToast());
        assertEquals("单元", tab(UNIT).getText().toString());
        // The refused pick leaves the stored unit index for category 1 at 0.
        assertEquals(0, SPUtils.getSelectedTeachingViedoUnitIndex(app, 1));

        pick(GRADE, 0);
        assertEquals("七年级上册", tab(GRADE).getText().toString());
        // The first grade narrows 6 videos to 3. Subject row 1 then leaves 1, unit row 2 leaves
        // none, and unit row 1 brings the one video back.
        assertVideos(3);

        pick(SUBJECT, 1);
        assertEquals("数学", tab(SUBJECT).getText().toString());
        assertVideos(1);
        assertEquals("七年级上册数学 第一单元 有理数", videoTitle(0));

        pick(UNIT, 2);
        assertEquals("2单元", tab(UNIT).getText().toString());
        assertVideos(0);
        pick(UNIT, 1);
        assertVideos(1);

        // Tapping the card starts SuperPlayerActivity with the video's file id, app id and title
        // as extras.
        videos.getChildAt(0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("standin-video-1002", player.getStringExtra("fileId"));
        assertEquals(1000, player.getIntExtra("appId", 0));
        assertEquals("七年级上册数学 第一单元 有理数", player.getStringExtra("title"));
    }

    // A card bound again to a video without a cover shows the placeholder, not the cover it showed.
    @Test
    public void aCardForAVideoWithoutACoverShowsThePlaceholder() {
        open(3, 6);
        // Reads the middle pixel of the decoded placeholder drawable, to compare with what a
        // card's image view shows.
        int placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.image_temp).getPixel(24, 24);
        // The image loader hands out loaded images 100 ms late, so the clock runs while waiting.
        assertTrue(TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Loops until a loaded cover replaces the placeholder on card 0, so the later check
            // shows that the placeholder comes back.
            return coverPixel(0) != placeholder;
        }));

        TeachingVideoBasicInfo noCover = new TeachingVideoBasicInfo();
        noCover.title = "no cover";
        CustomTeachingVideo result = new CustomTeachingVideo();
        result.setTeachingVideoList(Collections.singletonList(noCover));
        ((TeachingVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.framelayout_container))
                .onCustomTeachingVideoResult(result);
        // Delivering a result with one video that has no cover rebinds card 0, which must drop the
        // cover it showed before.
        assertVideos(1);
        assertEquals(placeholder, coverPixel(0));
    }

    /** The middle pixel of a card's cover image. */
    private int coverPixel(int position) {
        ImageView cover = (ImageView) videos.getChildAt(position).findViewById(R.id.networkimageview_item_teaching_video_cover_pic);
        // Assumes the image view holds a BitmapDrawable at least 25 pixels on each side.
        return ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(24, 24);
    }

    // A view made again on the same fragment has one set of drop-downs and units.
    @Test
    public void aViewMadeAgainHasOneSetOfDropDowns() {
        open(3, 6);
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.framelayout_container);
        // Detaching and attaching with commitNow destroys and recreates the fragment's view at
        // once, while the fragment itself stays.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();

        // The menu is read again from the new view, because the one in the field belongs to the
        // destroyed view.
        menu = (ViewGroup) fragment.getView().findViewById(R.id.dropDownMenu);
        ViewGroup popups = (ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2);
        // Three popups and 13 unit rows mean the recreated view did not add the drop-downs or the
        // units a second time.
        assertEquals(3, popups.getChildCount());
        assertEquals(13, ((ListView) popups.getChildAt(UNIT)).getAdapter().getCount());
    }

    @Test
    public void choicesAreKeptPerCategory() {
        open(4, 3);
        tab(GRADE).performClick();
        // Selecting the second book before choosing row 1 is what makes the grade 八年级下册.
        menu.findViewById(R.id.radiobutton_teaching_video_drop_down_menu_header_book_second).performClick();
        choose(GRADE, 1);
        assertEquals("八年级下册", tab(GRADE).getText().toString());
        assertVideos(1);
        assertEquals("八年级下册英语 第一单元 习题讲解", videoTitle(0));
        pick(SUBJECT, 2);

        // Opened again, 拓展提高 comes back with its grade, book and subject, and its list filtered.
        open(4, 1);
        assertEquals("八年级下册", tab(GRADE).getText().toString());
        assertEquals("英语", tab(SUBJECT).getText().toString());
        assertEquals("八年级下册英语 第一单元 习题讲解", videoTitle(0));

        // 基础知识 keeps its own (none).
        open(3, 6);
        // Category 1 holds no choice, so its grade tab shows the default label and all 6 videos.
        assertEquals("年级", tab(GRADE).getText().toString());
    }
}
