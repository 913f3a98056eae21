/*
 * Shows the statistics page of a module through MainActivity.showFragment, so it gets the same
 * layout, action-bar colour and ARG_MODULE_ID argument; a missing extra gives module id 0.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.activity.MainActivity;
import com.wellaren.forum.statistics.ForumStatisticsFragment;

/** Shows the statistics page of its intent's ARG_MODULE_ID. */
public class ForumStatisticsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.showFragment(this, new ForumStatisticsFragment(),
                getIntent().getLongExtra("ARG_MODULE_ID", 0), savedInstanceState);
    }
}
