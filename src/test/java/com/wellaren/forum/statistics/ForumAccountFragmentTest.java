/*
 * Robolectric tests of the account page inside MainActivity, against a local forum server that
 * AppHost.startForum launches before each test. Each test stores credentials, or none, builds the
 * activity, and then calls finishTasks. finishTasks waits for the background loads and runs what
 * they post to the main thread before the cards are read back through rows. The tests share the
 * app's managers and module 1's ForumDetails. They change its loaded forumConfig flags and rebuild
 * the page with refresh or resetMenu, then check rows, menu items, started intents, stored
 * credentials and session fields.
 */
package com.wellaren.forum.statistics;

import static com.wellaren.AppHost.finishTasks;
import static com.wellaren.AppHost.menu;
import static com.wellaren.AppHost.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.story.qss.R;
import com.wellaren.AppHost;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.*;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {
    private ApplicationContext app;
    private ForumDetails forum;

    @Before
    public void setUp() throws Exception {
        AppHost.startForum();
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // Besides fetching module 1, this lookup selects it in ForumManager, so every forum call
        // in these tests goes to module 1.
        forum = app.forumManager.getForumDetails(1);
    }

    /**
     * Credentials go in before the activity is built, so the page's first load can sign in with
     * them; passing null removes them, which makes the test a guest.
     */
    private MainActivity start(String userName, String password) throws Exception {
        app.credentialManager.setUserName(forum, userName);
        app.credentialManager.setPassword(forum, password);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this step the loads would still be on the background thread and the cards would
        // not be filled yet.
        finishTasks();
        return activity;
    }

    /** Taps Refresh in the action bar and waits for the reload. */
    private static void refresh(Activity activity) throws Exception {
        menu(activity).performIdentifierAction(R.id.menu_refresh, 0);
        finishTasks();
    }

    private static void tap(Activity activity, int cardId, String label) {
        ViewGroup card = activity.findViewById(cardId);
        // rows lists the card's children in order, header first, so a label's index is its child
        // index; a missing label gives index -1, getChildAt returns null, and performClick throws.
        card.getChildAt(rows(activity, cardId).indexOf(label)).performClick();
    }

    private void assertOpened(Intent intent, Class<?> page) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // Every page opened from the account page must carry module 1 as ARG_MODULE_ID.
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
    }

    @Test
    public void guestSeesSignInAndSignUpAndTheProgressBarGoes() throws Exception {
        MainActivity activity = start(null, null);
        assertEquals(asList("Account", "Sign in", "Sign up"), rows(activity, R.id.card_account));
        assertEquals(asList("Forum", "People", "Statistics"), rows(activity, R.id.card_forum));
        // Advances the main looper by one second, so anything the page has delayed has run before
        // the progress bar is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void storedCredentialsSignInAndShowTheMemberInTheDarkTheme() throws Exception {
        // Only the page reads the "DARK" value; MainActivity parses ActionBarBgColor alone, so
        // this string is never passed to Color.parseColor.
        app.configManager.appConfig.PrimaryBgColor = "DARK";
        MainActivity activity = start("bob", "builder42");
        assertEquals(asList("bob", "Messages", "Profile", "Sign out"), rows(activity, R.id.card_account));
        assertEquals(asList("Forum", "People", "Statistics"), rows(activity, R.id.card_forum));
        ViewGroup card = activity.findViewById(R.id.card_account);
        TextView title = card.getChildAt(0).findViewById(R.id.card_header_title);
        TextView label = card.getChildAt(1).findViewById(R.id.row_label);
        assertEquals(activity.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.theme_dark_text), label.getCurrentTextColor());
    }

    @Test
    public void refreshRebuildsTheRowsBySignInStateAndFlags() throws Exception {
        MainActivity activity = start(null, null);
        // The flags are changed in memory on the already loaded config, and the refresh below is
        // expected to build the rows from them.
        forum.forumConfig.signUpEnabled = "0";
        forum.forumConfig.guestPeopleEnabled = "0";
        refresh(activity);
        assertEquals(asList("Account", "Sign in"), rows(activity, R.id.card_account));
        assertEquals(asList("Forum", "Statistics"), rows(activity, R.id.card_forum));

        // Storing credentials between two refreshes checks that a refresh alone, without
        // restarting the activity, signs the user in.
        app.credentialManager.setUserName(forum, "bob");
        app.credentialManager.setPassword(forum, "builder42");
        forum.forumConfig.messageEnabled = "0";
        forum.forumConfig.conversationEnabled = "1";
        forum.forumConfig.memberListDisabled = "1";
        refresh(activity);
        // messageEnabled "0" removes Messages, conversationEnabled "1" adds Conversations, and
        // memberListDisabled "1" removes People from the forum card.
        assertEquals(asList("bob", "Conversations", "Profile", "Sign out"), rows(activity, R.id.card_account));
        assertEquals(asList("Forum", "Statistics"), rows(activity, R.id.card_forum));
    }

    @Test
    public void rowsOpenTheirPagesWithTheModule() throws Exception {
        MainActivity activity = start(null, null);
        tap(activity, R.id.card_account, "Sign in");
        // peek reads the request code without consuming the intent; the get on the next line
        // consumes it, so the next tap's intent comes first.
        assertEquals(3, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        assertOpened(shadowOf(activity).getNextStartedActivityForResult().intent, ForumSignInActivity.class);
        tap(activity, R.id.card_account, "Sign up");
        assertEquals(7, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        assertOpened(shadowOf(activity).getNextStartedActivityForResult().intent, ForumSignUpActivity.class);
        tap(activity, R.id.card_forum, "People");
        // People and Statistics are started without a request for a result, so their intents are
        // read from the application's shadow, not the activity's.
        assertOpened(shadowOf(app).getNextStartedActivity(), ForumPeopleActivity.class);
        tap(activity, R.id.card_forum, "Statistics");
        assertOpened(shadowOf(app).getNextStartedActivity(), ForumStatisticsActivity.class);

        app.credentialManager.setUserName(forum, "bob");
        app.credentialManager.setPassword(forum, "builder42");
        // Only Conversations is switched on here; Messages keeps the loaded flag, so both rows are
        // tapped.
        forum.forumConfig.conversationEnabled = "1";
        refresh(activity);
        tap(activity, R.id.card_account, "Messages");
        assertOpened(shadowOf(app).getNextStartedActivity(), ForumMessageActivity.class);
        tap(activity, R.id.card_account, "Conversations");
        assertOpened(shadowOf(app).getNextStartedActivity(), ForumConversationActivity.class);
        tap(activity, R.id.card_account, "Profile");
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertOpened(profile, ForumProfileActivity.class);
        assertEquals("bob", profile.getStringExtra("ARG_USER_NAME"));
        // The profile intent has to carry the name and id of the member that loadUser stored.
        assertEquals(2L, profile.getLongExtra("ARG_USER_ID", 0));
    }

    @Test
    public void signInStoresTheCredentialsAndReloadsTheCards() throws Exception {
        MainActivity activity = start(null, null);
        tap(activity, R.id.card_account, "Sign in");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The sign-in page is built from the intent the account page sent, so it finds module 1
        // from that intent's ARG_MODULE_ID.
        ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, request).setup().get();
        ((TextView) signIn.findViewById(R.id.user_name)).setText("bob");
        ((TextView) signIn.findViewById(R.id.password)).setText("wrong");
        signIn.findViewById(R.id.sign_in).performClick();
        finishTasks();
        // A refused sign-in shows the forum's own message and keeps the form open.
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());

        ((TextView) signIn.findViewById(R.id.password)).setText("builder42");
        signIn.findViewById(R.id.sign_in).performClick();
        finishTasks();
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("bob", app.credentialManager.getUserName(forum));
        assertEquals("builder42", app.credentialManager.getPassword(forum));

        // Delivering the result runs MainActivity.onActivityResult with request code 3, which
        // reloads the cards for the user who has just signed in.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        finishTasks();
        assertEquals(asList("bob", "Messages", "Profile", "Sign out"), rows(activity, R.id.card_account));
    }

    @Test
    public void signOutAsksThenEndsTheSessionEverywhere() throws Exception {
        MainActivity activity = start("bob", "builder42");
        // The menu is rebuilt only after the sign-in load, so the search item reflects the
        // signed-in state.
        activity.resetMenu();
        finishTasks();
        assertTrue(menu(activity).findItem(R.id.menu_search).isVisible());
        // The session values are saved so the old session can be replayed after sign-out.
        String cookies = app.forumManager.sessionCookies;
        String token = app.forumManager.sessionToken;
        tap(activity, R.id.card_account, "Sign out");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to sign out?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishTasks();
        assertNull(forum.user);
        assertNull(app.credentialManager.getUserName(forum));
        assertNull(app.credentialManager.getPassword(forum));
        assertNull(app.forumManager.sessionCookies);
        assertNull(app.forumManager.sessionToken);
        assertFalse(menu(activity).findItem(R.id.menu_search).isVisible());
        app.forumManager.sessionCookies = cookies;
        app.forumManager.sessionToken = token;
        // Replaying the saved cookie and token shows that the forum has ended the session itself,
        // not only the app's copy of it.
        assertFalse(app.forumManager.loadUser(1).isSuccess);
    }

    @Test
    public void signOutUnderAnotherHostEndsTheSession() throws Exception {
        app.credentialManager.setUserName(forum, "bob");
        app.credentialManager.setPassword(forum, "builder42");
        // A plain AppCompatActivity hosts the page here, so sign-out must work without
        // MainActivity or its onActivityResult.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainActivity.showFragment(host, new ForumAccountFragment(), 1, null);
        // Runs the committed fragment transaction, so the page starts its loads before finishTasks
        // waits for them.
        shadowOf(Looper.getMainLooper()).idle();
        finishTasks();
        tap(host, R.id.card_account, "Sign out");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishTasks();
        assertNull(forum.user);
        assertNull(app.forumManager.sessionToken);
    }

    @Test
    public void searchShowsWhenAllowedAndOpensTheSearchPage() throws Exception {
        // A white action bar has brightness 255, which is not under 128, so the menu icons are
        // expected in their black variants.
        app.configManager.appConfig.ActionBarBgColor = "#FFFFFF";
        MainActivity activity = start(null, null);
        // For a guest, search stays hidden until guestSearchEnabled is "1" and the menu is
        // rebuilt.
        assertFalse(menu(activity).findItem(R.id.menu_search).isVisible());
        forum.forumConfig.guestSearchEnabled = "1";
        activity.resetMenu();
        finishTasks();
        MenuItem search = menu(activity).findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_refresh_black_24dp,
                shadowOf(menu(activity).findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());

        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("welcome", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertOpened(intent, ForumSearchActivity.class);
        assertEquals("welcome", intent.getStringExtra("ARG_SEARCH_QUERY"));
        assertFalse(search.isActionViewExpanded());
    }
}
