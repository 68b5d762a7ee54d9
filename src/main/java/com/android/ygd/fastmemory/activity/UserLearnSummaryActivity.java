/*
 * Shows the learning summary layout and does nothing else.
 */
package com.android.ygd.fastmemory.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.ygd.fastmemory.R;

public class UserLearnSummaryActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_learn_summary);
    }
}
