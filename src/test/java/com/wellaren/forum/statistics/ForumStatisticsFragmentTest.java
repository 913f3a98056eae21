/*
 * Robolectric tests of the forum statistics screen, opened through ForumStatisticsActivity for
 * module 1. Each test opens it with start(), which waits for background tasks to finish, then
 * reads the card's rows, where child 0 is the header. Tests change state held on the
 * ApplicationContext, such as the forum's URL or the app config. They make the change before
 * start() when creation must see it, or after start() and then trigger a refresh.
 */
package com.wellaren.forum.statistics;

import static com.wellaren.AppHost.finishTasks;
import static com.wellaren.AppHost.menu;
import static com.wellaren.AppHost.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.story.qss.R;
import com.wellaren.AppHost;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.ForumStatisticEntry;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest {
    private ApplicationContext app;

    @Before
    public void setUp() throws Exception {
        AppHost.startForum();
        // The application is kept so tests can reach its forumManager and configManager.
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    /**
     * Passes module id 1 as the ARG_MODULE_ID extra. setup() takes the activity through create,
     * start and resume. finishTasks() then lets the load begun there complete, so callers see
     * filled or empty views rather than a load still in progress.
     */
    private ForumStatisticsActivity start() throws Exception {
        Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        finishTasks();
        return activity;
    }

    /**
     * Returns the text of the value field in the card child at index row. Index 0 is the header,
     * so the first figure is row 1. An index past the last row gives a null child and a
     * NullPointerException.
     */
    private static String value(ViewGroup card, int row) {
        return ((TextView) card.getChildAt(row).findViewById(R.id.row_value)).getText().toString();
    }

    @Test
    public void showsTheForumsFiguresInOrderAndToastsATappedValue() throws Exception {
        ForumStatisticsActivity activity = start();
        assertEquals(asList("Statistics", "Threads", "Posts", "Members", "Online"),
                rows(activity, R.id.card_statistics_stats));
        ViewGroup card = activity.findViewById(R.id.card_statistics_stats);
        assertEquals("4", value(card, 1));
        // Posts are shown with a grouping separator, so 1659 reads as 1,659.
        assertEquals("1,659", value(card, 2));
        assertEquals("3", value(card, 3));
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        card.getChildAt(2).performClick();
        assertEquals("1,659", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedLoadShowsTheEmptyViewAndTheMessageAlsoOnRefresh() throws Exception {
        ForumStatisticsActivity activity = start();
        // Appending missing/ to the forum URL makes the next request GET /missing/statistics, and
        // the toast expected below is the server's 404 message for that path.
        app.forumManager.getForumDetails(1).url += "missing/";
        // The first load in start() succeeded, so this checks that a failed refresh still hides
        // the card and shows the empty view.
        menu(activity).performIdentifierAction(R.id.menu_refresh, 0);
        finishTasks();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
        assertEquals("No such page: GET /missing/statistics", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void valuesOverTwentyCharactersAreCut() throws Exception {
        ForumStatisticsActivity activity = start();
        ForumStatisticsFragment fragment = (ForumStatisticsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // StatisticsCard is an inner class, so it needs the fragment as its outer instance. Its
        // statistics list is filled before w() builds the card.
        ForumStatisticsFragment.StatisticsCard card = fragment.new StatisticsCard(activity);
        card.statistics = new ArrayList<ForumStatisticEntry>();
        for (String value : new String[] {"12345678901234567890", "123456789012345678901"}) {
            ForumStatisticEntry entry = new ForumStatisticEntry();
            entry.name = "Figure";
            entry.value = value;
            card.statistics.add(entry);
        }
        card.w();
        CardViewNative view = new CardViewNative(activity, null);
        view.setCard(card);
        // A value of twenty characters stays whole. The 21-character value keeps its first 19
        // characters and gains three dots, 22 characters in all.
        assertEquals("12345678901234567890", value(view, 1));
        assertEquals("1234567890123456789...", value(view, 2));
    }

    @Test
    public void darkThemeTakesDarkLayoutsAndALightBarBlackIcons() throws Exception {
        // The config is set before start() so the activity sees it while it is created. #EEEEEE is
        // a light colour, so the refresh icon is expected in black.
        app.configManager.appConfig.PrimaryBgColor = "DARK";
        app.configManager.appConfig.ActionBarBgColor = "#EEEEEE";
        ForumStatisticsActivity activity = start();
        ViewGroup card = activity.findViewById(R.id.card_statistics_stats);
        TextView title = card.getChildAt(0).findViewById(R.id.card_header_title);
        TextView label = card.getChildAt(1).findViewById(R.id.row_label);
        assertEquals(activity.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.theme_dark_text), label.getCurrentTextColor());
        assertEquals(R.drawable.ic_refresh_black_24dp,
                shadowOf(menu(activity).findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
    }
}
