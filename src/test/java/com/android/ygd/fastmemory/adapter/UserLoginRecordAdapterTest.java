/*
 * Checks that the login-record adapter shows each record as a numbered row with its two times and
 * a duration. Five records are parsed with Gson and bound through a RecyclerView in a Robolectric
 * activity. The test waits until every row exists, then reads each row's three text views. All
 * records share one login time, so only the sign-out time changes the duration.
 */
package com.android.ygd.fastmemory.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.TestSupport;
import com.android.ygd.fastmemory.model.UserLoginRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLoginRecordAdapterTest {

    @Test
    public void rowsShowIndexTimesAndDuration() {
        // Records as the backend would send them.
        List<UserLoginRecord> records = new Gson().fromJson("["
                + "{loginTime:'2019年03月01日 08:30:00',signOutTime:'2019年03月04日 09:00:00'},"
                + "{loginTime:'2019年03月01日 08:30:00',signOutTime:'2019年03月01日 10:45:10'},"
                + "{loginTime:'2019年03月01日 08:30:00',signOutTime:'2019年03月01日 08:35:59'},"
                + "{loginTime:'2019年03月01日 08:30:00',signOutTime:'2019年03月01日 08:30:45'},"
                + "{loginTime:'2019年03月01日 08:30:00',signOutTime:'2019年03月01日 08:30:00'}]",
                new TypeToken<List<UserLoginRecord>>() { }.getType());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new UserLoginRecordAdapter(activity, records));
        // The list becomes the content view so it is measured and laid out. Without this the
        // adapter creates no rows and the wait below times out.
        activity.setContentView(list);
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == records.size()));

        // Traced from the sign-out times: 3 days 30 minutes shows only 3天, and 2 h 15 min 10 s
        // shows only 2小时. 5 min 59 s shows 5分钟, with no rounding up; 45 s shows 45秒, and equal
        // times show empty text.
        String[] durations = {"3天", "2小时", "5分钟", "45秒", ""};
        for (int i = 0; i < durations.length; i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // this relies on all five rows being present, which the wait above confirms.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(String.valueOf(i + 1), text(row, R.id.textview_user_login_record_item_index));
            assertEquals(records.get(i).getLoginTime() + "\n" + records.get(i).getSignOutTime(),
                    text(row, R.id.textview_user_login_record_item_time));
            assertEquals(durations[i], text(row, R.id.textview_user_login_record_item_duration));
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
