package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** Opened from the account page; the forum pages hold no screen of its own. */
public class ForumSearchActivity extends AppCompatActivity {
}
