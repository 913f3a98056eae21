/*
 * Launches the account page for the first forum module in the settings and hosts it. showFragment
 * is shared with other pages: it sets the layout, paints the action bar in the settings' colour
 * and, only on a first creation, adds the given fragment with the module id as its ARG_MODULE_ID
 * argument. Results of the sign-in and sign-up pages come back here. They rebuild the options menu
 * and are passed on to the fragment in the container.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.story.qss.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.statistics.ForumAccountFragment;

/** The launcher: shows the account page of the settings' forum module. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContext appContext = (ApplicationContext) getApplication();
        // Takes the first module of the settings, so a settings file with no modules throws
        // IndexOutOfBoundsException here.
        showFragment(this, new ForumAccountFragment(), appContext.configManager.forums.get(0).moduleId,
                savedInstanceState);
    }

    /** Shows the page for the module under an action bar of the settings' colour. */
    public static void showFragment(AppCompatActivity activity, Fragment fragment, long moduleId,
            Bundle savedInstanceState) {
        activity.setContentView(R.layout.activity_main);
        String color = ((ApplicationContext) activity.getApplication()).configManager.appConfig.ActionBarBgColor;
        // Color.parseColor throws IllegalArgumentException for a colour string it can't read;
        // "#FFFFFF" is one form it accepts.
        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
        // On recreation the fragment manager restores the earlier fragment itself, so adding it
        // again would stack a second copy in the container.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putLong("ARG_MODULE_ID", moduleId);
            fragment.setArguments(arguments);
            activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    public void resetMenu() {
        supportInvalidateOptionsMenu();
    }

    /** The account page starts sign-in (3) and sign-up (7) from here; their results reload it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 || requestCode == 7) {
            resetMenu();
            // The result code is passed on as is, even when it is not RESULT_OK, but the request
            // code is replaced with 111 before the fragment sees it.
            getSupportFragmentManager().findFragmentById(R.id.container)
                    .onActivityResult(111, resultCode, data);
        }
    }
}
