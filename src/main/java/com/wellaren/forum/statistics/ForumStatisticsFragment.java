/*
 * Shows a forum module's statistics as a card of labelled rows, picking dark or light layouts by
 * whether the app's primary background setting equals "DARK". When the activity is created, the
 * fragment reads the module id, looks up the forum details, hides both the card and the empty-text
 * view, then starts LoadStatisticsTask. The task shows a progress bar and fetches the statistics
 * in the background, loading the forum config first if it is missing. Back on the UI thread it
 * turns each present count into a formatted row and shows either the card or the empty view, then
 * fades the progress bar out. The refresh menu item and a return from request 111 rerun the same
 * task, and the refresh item does so only once the previous run has finished.
 */
package com.wellaren.forum.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.ForumStatisticEntry;
import com.wellaren.model.forum.ForumDetails;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.service.api.ServiceResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.story.qss.R;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.a_2.a_3;
import it.gmariotti.cardslib.library.prototypes.a_2.c_2;
import it.gmariotti.cardslib.library.prototypes.a_2.d_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    protected ApplicationContext applicationContext;
    /**
     * Set from the "ARG_MODULE_ID" argument in onActivityCreated; Bundle.getLong yields 0 if the
     * key is absent.
     */
    protected long moduleId;
    /**
     * Read by the background task, so it must be assigned in onActivityCreated before the task
     * starts.
     */
    private ForumDetails forumDetails;
    /**
     * Latest task started; the refresh handler checks its status to avoid overlapping loads.
     */
    private LoadStatisticsTask statisticsTask;

    private CardViewNative statisticsCard;
    private TextView emptyView;

    private final class LoadStatisticsTask extends BackgroundTask {
        @Override
        protected final Object doInBackground() {
            // Returns a ServiceResult or null, and onPostExecute casts the result back to that
            // type.
            return loadStatistics();
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
            // The view or the progress bar may not be reachable yet, so a failure is logged
            // instead of escaping onPreExecute.
            try {
                ((ProgressBar) getView().findViewById(R.id.progress))
                        .setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        private ServiceResult<ForumStatistics> loadStatistics() {
            try {
                // The config is fetched only when absent, and always before the statistics request
                // for the same module.
                if (forumDetails.forumConfig == null) {
                    applicationContext.forumManager.loadForumConfig(moduleId);
                }
                return applicationContext.forumManager.getForumStatistics(moduleId);

            } catch (Exception ex) {
                // Any exception, including one from missing forum details, becomes a null result,
                // which onPostExecute shows as the empty view without a toast.
                ErrorLogger.log(ex);
                return null;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object result) {
            ServiceResult<ForumStatistics> serviceResult = (ServiceResult<ForumStatistics>) result;
            // Once the fragment is detached, getString and getActivity can no longer be used, so
            // the result is dropped, and the progress bar is not faded either.
            if (!isAdded()) {
                return;
            }

            if (serviceResult != null && serviceResult.isSuccess && serviceResult.data != null) {
                // Uses the default locale's pattern, so for example 12345 becomes "12,345" in an
                // English locale.
                DecimalFormat formatter = new DecimalFormat();

                List<ForumStatisticEntry> list = new ArrayList<ForumStatisticEntry>();
                // Each of the six counts adds a row only when non-null, always in this fixed
                // order, so a missing field just drops its row.
                if (serviceResult.data.totalThreads != null) {
                    ForumStatisticEntry entry = new ForumStatisticEntry();
                    entry.name = getString(R.string.total_threads);
                    entry.value = formatter.format(serviceResult.data.totalThreads);
                    list.add(entry);
                }
                if (serviceResult.data.totalPosts != null) {
                    ForumStatisticEntry entry = new ForumStatisticEntry();
                    entry.name = getString(R.string.total_posts);
                    entry.value = formatter.format(serviceResult.data.totalPosts);
                    list.add(entry);
                }
                if (serviceResult.data.totalMembers != null) {
                    ForumStatisticEntry entry = new ForumStatisticEntry();
                    entry.name = getString(R.string.total_members);
                    entry.value = formatter.format(serviceResult.data.totalMembers);
                    list.add(entry);
                }
                if (serviceResult.data.activeMembers != null) {
                    ForumStatisticEntry entry = new ForumStatisticEntry();
                    entry.name = getString(R.string.active_members);
                    entry.value = formatter.format(serviceResult.data.activeMembers);
                    list.add(entry);
                }
                if (serviceResult.data.totalOnline != null) {
                    ForumStatisticEntry entry = new ForumStatisticEntry();
                    entry.name = getString(R.string.total_online);
                    entry.value = formatter.format(serviceResult.data.totalOnline);
                    list.add(entry);
                }
                if (serviceResult.data.guestOnline != null) {
                    ForumStatisticEntry entry = new ForumStatisticEntry();
                    entry.name = getString(R.string.guest_online);
                    entry.value = formatter.format(serviceResult.data.guestOnline);
                    list.add(entry);
                }
                // A successful response whose six counts are all null still ends in the empty
                // view.
                if (list.size() > 0) {
                    StatisticsCard card = new StatisticsCard(applicationContext);
                    card.statistics = list;
                    card.w();
                    // The first result sets the card on the view; later loads hand the new card to
                    // the view's a method instead.
                    if (statisticsCard.getCard() == null) {
                        statisticsCard.setCard(card);
                    } else {
                        statisticsCard.a(card);
                    }
                    statisticsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statisticsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                statisticsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                // A toast appears only for a non-empty message, so a null result or a blank
                // message fails silently apart from the empty view.
                if (serviceResult != null && serviceResult.message != null
                        && serviceResult.message.length() > 0) {
                    Toast.makeText(getActivity(), serviceResult.message,
                            Toast.LENGTH_LONG).show();
                }
            }

            // The bar is hidden by the listener after the fade ends rather than at once, and a
            // null view skips this step.
            try {
                if (getView() != null) {
                    ProgressBar progress = (ProgressBar) getView()
                            .findViewById(R.id.progress);
                    Animation animation = AnimationUtils.loadAnimation(
                            getActivity(), R.anim.fade_out_fast);
                    animation.setAnimationListener(new ProgressHideListener(
                            progress));
                    progress.startAnimation(animation);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        applicationContext = (ApplicationContext) getActivity()
                .getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The comparison is exact, so any value other than "DARK" gives the light layout.
        if (applicationContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_statistics_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.moduleId = getArguments().getLong("ARG_MODULE_ID");
        forumDetails = applicationContext.forumManager.getForumDetails(moduleId);

        // Both views are looked up in the activity's hierarchy, which holds the fragment's
        // inflated layout by this point.
        statisticsCard = (CardViewNative) getActivity().findViewById(
                R.id.card_statistics_stats);
        // Both views stay hidden until the first result decides which one to show.
        statisticsCard.setVisibility(View.GONE);

        emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        // Each activity creation starts a fresh load, independent of any earlier task.
        statisticsTask = new LoadStatisticsTask();
        statisticsTask.execute();

    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);
        try {
            // The refresh icon is white or black depending on which contrasts with the configured
            // action bar color; a parse failure or missing item is logged and the menu's own icon
            // stays.
            MenuItem item = menu.findItem(R.id.menu_refresh);
            int actionBarTextColor = ColorUtils.getContrastColor(Color
                    .parseColor(applicationContext.configManager.appConfig.ActionBarBgColor));
            if (actionBarTextColor == Color.WHITE) {
                item.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                item.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case R.id.menu_refresh:
            // Taps while a load is running are ignored; a new task starts only when none exists or
            // the last one has finished.
            if (statisticsTask == null
                    || statisticsTask.status == BackgroundTask.Status.FINISHED) {
                statisticsTask = new LoadStatisticsTask();
                statisticsTask.execute();
            }
            break;
        default:
            break;
        }
        // The superclass result is returned, so selecting refresh is not reported as consumed
        // here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the statistics when the activity started with request code 111 returns
        if (requestCode == 111) {
            // Unlike the refresh item, this starts a new task without checking whether one is
            // still running.
            statisticsTask = new LoadStatisticsTask();
            statisticsTask.execute();
        }
    }

    /**
     * Holds the bar from the moment the animation starts so it can be made GONE once the fade
     * completes.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }

    }

    public final class StatisticsCard extends a_2 {
        /**
         * Must be set before c() runs, because c() iterates it to build the rows.
         */
        List<ForumStatisticEntry> statistics;

        private List<c_2> cardItems;

        public StatisticsCard(Context context) {
            super(context);
        }

        @Override
        protected final i a() {
            // The header is built with the card's v field and titled with the statistics string.
            StatisticsHeaderCard header = new StatisticsHeaderCard(
                    this.v);
            header.A = getString(R.string.statistics);
            return header;
        }

        @Override
        protected final void b() {
            a(false);
        }

        @Override
        protected final List<c_2> c() {
            // Rebuilt on each call: one row per entry in list order, all sharing the same list
            // icon.
            cardItems = new ArrayList<c_2>();
            for (ForumStatisticEntry stat : statistics) {
                StatisticRowCard item = new StatisticRowCard(
                        this);
                item.label = stat.name;
                item.value = stat.value;
                item.iconResId = R.drawable.ic_view_list_grey600_18dp;

                cardItems.add(item);
            }
            return cardItems;
        }

        @Override
        public final View a(c_2 cardItem, View rowView) {
            TextView labelView = (TextView) rowView
                    .findViewById(R.id.row_label);
            TextView valueView = (TextView) rowView
                    .findViewById(R.id.row_value);
            ImageView iconView = (ImageView) rowView.findViewById(R.id.icon);

            StatisticRowCard item = (StatisticRowCard) cardItem;

            labelView.setText(item.label);
            // Values longer than 20 characters are cut to the first 19 plus "...", so a
            // 25-character value shows as 22 characters, while a 20-character value is shown
            // whole.
            if (item.value.length() > 20) {
                valueView.setText(item.value.substring(0, 19) + "...");
            } else {
                valueView.setText(item.value);
            }
            iconView.setImageResource(item.iconResId);
            // The icon gets a fixed semi-transparent tint regardless of theme.
            iconView.setColorFilter(Color.argb(200, 60, 178, 239));
            return rowView;
        }

        @Override
        public final int d() {
            // Row layout follows the same "DARK" check as the fragment layout.
            if (applicationContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_statistics_cardwithlist_item_dark;
            }
            return R.layout.forum_statistics_cardwithlist_item_light;
        }

        public final class StatisticRowCard extends a_3 {
            public int iconResId;
            public String label;
            public String value;

            public StatisticRowCard(b_2 parentCard) {
                super(parentCard);
                // Tapping a row toasts its full value, which shows text the row may have
                // truncated.
                a(new d_2() {
                    @Override
                    public final void a(c_2 cardItem) {
                        StatisticRowCard statisticRowCard = (StatisticRowCard) cardItem;
                        Toast.makeText(applicationContext, statisticRowCard.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        public final class StatisticsHeaderCard extends i {
            public String imageUrl;

            public StatisticsHeaderCard(Context context) {
                super(
                        context,
                        R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void a(View view) {
                // Returns early on a null view so neither the icon nor the title is touched.
                if (view == null)
                    return;
                SimpleDraweeView icon = (SimpleDraweeView) view
                        .findViewById(R.id.card_header_ico);
                if (icon != null) {

                    // A null or empty imageUrl hides the header icon.
                    if (TextUtils.isEmpty(imageUrl)) {
                        icon.setVisibility(View.GONE);
                    } else {
                        try {
                            // Any exception while building the image controller is logged and the
                            // icon keeps whatever it showed before.
                            icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                    .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(imageUrl)).a()).a(false)
                                    .a(icon.getController()).c());
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                }
                TextView title = (TextView) view
                        .findViewById(R.id.card_header_title);
                if (title != null) {
                    title.setText(A);

                    int textColor;
                    // The title color follows the theme, using the dark or light title color
                    // resource.
                    if (applicationContext.configManager.appConfig.PrimaryBgColor
                            .equals("DARK")) {
                        textColor = applicationContext.getResources()
                                .getColor(R.color.theme_dark_title);
                    } else {
                        textColor = applicationContext.getResources()
                                .getColor(R.color.theme_light_title);
                    }
                    title.setTextColor(textColor);
                }
            }
        }
    }
}
