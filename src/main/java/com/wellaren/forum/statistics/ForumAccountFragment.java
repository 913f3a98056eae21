/*
 * Shows a forum module's account screen as two cards, one of account actions and one of forum
 * links, with dark or light layouts picked from the config's PrimaryBgColor. onActivityCreated
 * reads the module id, fetches that module's ForumDetails, hides both card views and starts
 * CardsLoadTask. That task loads the forum config and the user off the main thread, then builds
 * fresh AccountMenuCard and ForumInfoCard objects, shows them and fades out the progress bar. Each
 * card's rows are chosen from the account's state when the card is built, and a row click opens
 * the matching forum activity with the module id as an extra. The options menu adds a search view
 * that passes submitted queries to the search activity, and a refresh item that reruns the load
 * task.
 */
package com.wellaren.forum.statistics;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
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

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumDetails;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.BackgroundTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.story.qss.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own search close and query listener, so onCreateOptionsMenu registers this
 * instance for both.
 */
public final class ForumAccountFragment extends BaseFragment implements
		SearchView.OnCloseListener, SearchView.OnQueryTextListener {

	/**
	 * Holds the most recently started load; the refresh item starts a new one only when this is
	 * null or finished.
	 */
	private CardsLoadTask loadTask;
	protected ApplicationContext appContext;
	private CardViewNative accountCard;
	private CardViewNative forumCard;

	/**
	 * Read from the arguments in onActivityCreated, passed to the forum manager's config, user and
	 * sign-out calls, and sent as ARG_MODULE_ID to every activity launched here.
	 */
	protected long moduleId;
	/**
	 * Details for this module, fetched once in onActivityCreated; the cards read its signed-in
	 * state, config and user, and the sign-out dialog clears its user.
	 */
	private ForumDetails account;

	private SearchView searchView;
	/**
	 * Kept so onQueryTextSubmit can collapse the search view after it launches a search.
	 */
	protected MenuItem searchItem = null;

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Let's indicate that we play to add items (menu items) to the action
		// bar
		setHasOptionsMenu(true);

		// Cast to the app's own context type, which holds the config, forum and credential
		// managers used throughout; it needs the fragment to be attached to an activity.
		this.appContext = (ApplicationContext) getActivity()
				.getApplicationContext();
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the exact string "DARK" selects the dark layout; any other value gets the light
		// one. Inflating with a null parent means no parent layout params are applied.
		if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs arguments to be set; if ARG_MODULE_ID is missing, getLong yields 0.
		this.moduleId = getArguments().getLong("ARG_MODULE_ID");
		this.account = this.appContext.forumManager.getForumDetails(moduleId);

		// Card views are looked up through the activity rather than this fragment's view, and they
		// stay hidden until CardsLoadTask fills them.
		accountCard = (CardViewNative) this.getActivity().findViewById(
				R.id.card_account);
		accountCard.setVisibility(View.GONE);

		forumCard = (CardViewNative) this.getActivity()
				.findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		// Started on every activity creation, without the finished-task check the refresh item
		// uses.
		loadTask = new CardsLoadTask();
		loadTask.execute();
	}

	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		try {
			MenuItem refreshitem = menu.findItem(R.id.menu_refresh);

			searchItem = menu.findItem(R.id.menu_search);
			// Search is hidden when the user is neither signed in nor allowed guest search, or
			// when the host is not MainActivity; for example, a signed-out user with guest search
			// off never sees it.
			if ((!this.account.isGuestSearchEnabled() && !this.account.isSignedIn()) || !(getActivity() instanceof MainActivity)) {
				searchItem.setVisible(false);
			} else {
				searchItem.setVisible(true);
				searchView = (SearchView) searchItem.getActionView();
				// A failure while setting up the search view is logged, and the icon tinting below
				// still runs.
				try {
					searchView.setIconifiedByDefault(true);
					searchView
							.setQueryHint(getString(R.string.search_hint));

					SearchManager searchManager = (SearchManager) appContext
							.getSystemService(Context.SEARCH_SERVICE);
					// Searchable info is looked up for the host activity's component.
					if (null != searchManager) {
						SearchableInfo searchableInfo = searchManager
								.getSearchableInfo(getActivity()
										.getComponentName());
						searchView.setSearchableInfo(searchableInfo);
					}
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				// Change icons color
				if (ColorUtils.getContrastColor(
						Color.parseColor(appContext.configManager.appConfig.ActionBarBgColor))
						 == Color.WHITE) {
					refreshitem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshitem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Taps while a load is still running are ignored; the item is then passed on to the
			// superclass.
			if (loadTask == null
					|| loadTask.status == BackgroundTask.Status.FINISHED) {
				loadTask = new CardsLoadTask();
				loadTask.execute();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 111 reloads the cards; any other code does nothing here.
		switch (requestCode) {
		case 111:
			loadTask = new CardsLoadTask();
			loadTask.execute();
			break;
		}
	}

	/**
	 * Signs out of the module in the background, then clears the manager's session cookies and
	 * token whatever signOut returned; signedOut keeps that result. It is started from the
	 * sign-out dialog.
	 */
	private final class AccountLoadTask extends BackgroundTask {
		private boolean signedOut;

		@Override
		protected final Object doInBackground() {
			signedOut = appContext.forumManager.signOut(moduleId);
			appContext.forumManager.sessionCookies = null;
			appContext.forumManager.sessionToken = null;
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			try {
				if (!isAdded())
					return;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

		}

		@Override
		protected final void onPreExecute() {
		}

		@Override
		protected final void onCancelled() {
		}
	}

	/**
	 * Hides the progress bar when its fade-out ends, because the animation itself does not change
	 * the view's visibility.
	 */
	final class FadeOutListener implements Animation.AnimationListener {

		private ProgressBar progressBar;

		public FadeOutListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		public final void onAnimationStart(Animation animation) {
		}

		public final void onAnimationRepeat(Animation animation) {
		}

		public final void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Loads config and user in doInBackground, then on the main thread rebuilds both cards from
	 * the updated account. onPostExecute builds the cards whether syncAccount returned true or
	 * false.
	 */
	private final class CardsLoadTask extends BackgroundTask {

		@Override
		protected final Object doInBackground() {
			return syncAccount();
		}

		@Override
		protected final void onPostExecute(Object result) {
			// Skips all UI work if the fragment was detached while loading.
			if (!isAdded())
				return;

			// New card objects are made on each run, so their rows reflect the account as it is
			// now.
			AccountMenuCard accountCard = new AccountMenuCard(appContext);
			accountCard.w();

			// The first run puts the card on an empty view; later runs hand the new card to a view
			// that already holds one.
			if (ForumAccountFragment.this.accountCard.getCard() == null) {
				ForumAccountFragment.this.accountCard.setCard(accountCard);
			} else {
				ForumAccountFragment.this.accountCard.a(accountCard);
			}
			ForumAccountFragment.this.accountCard.setVisibility(View.VISIBLE);

			ForumInfoCard forumCard = new ForumInfoCard(appContext);
			forumCard.w();

			if (ForumAccountFragment.this.forumCard.getCard() == null) {
				ForumAccountFragment.this.forumCard.setCard(forumCard);
			} else {
				ForumAccountFragment.this.forumCard.a(forumCard);
			}
			ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);

			try {
				// getView is null once the fragment's view is destroyed, and then the progress bar
				// is left untouched.
				if (getView() != null) {
					ProgressBar progress = (ProgressBar) getView().findViewById(
							R.id.progress);
					// The bar fades with fade_out_fast, and FadeOutListener sets it to GONE at the
					// end.
					Animation fadeout = AnimationUtils.loadAnimation(getActivity(),	R.anim.fade_out_fast);
					fadeout.setAnimationListener(new FadeOutListener(progress));
					progress.startAnimation(fadeout);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final void onPreExecute() {
			// Shows the progress bar before loading; an exception such as a null view is logged,
			// and the load continues.
			try {
				ProgressBar progress = (ProgressBar) getView().findViewById(
						R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final void onCancelled() {
		}

		/**
		 * Loads the forum config only if it is absent, and the user only if it is absent. With no
		 * session, it first signs in using the stored credentials. Any exception is logged and
		 * gives false, so a failed sign-in also skips loadUser. For example, with config loaded,
		 * user null and a live session, only loadUser runs.
		 */
		private Boolean syncAccount() {
			try {
				// Load info
				if (account.forumConfig == null) {
					appContext.forumManager.loadForumConfig(moduleId);
				}
				if (account.user == null) {
					if (!appContext.forumManager.isSignedIn()) {
						// Sign in with the stored credentials
						String username = appContext.credentialManager.getUserName(account);
						String password = appContext.credentialManager.getPassword(account);
						appContext.forumManager.signIn(username, password);
					}

					appContext.forumManager.loadUser(moduleId);
				}
				return true;

			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}
		}
	}

	/**
	 * Returning false leaves the search view's default close handling in place.
	 */
	public final boolean onClose() {
		return false;
	}

	/**
	 * Returning true marks the submit as handled, so the search view does not run its own default
	 * action after this activity is started.
	 */
	public final boolean onQueryTextSubmit(String query) {
		// Start search activity
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		searchItem.collapseActionView();
		return true;
	}

	/**
	 * Returning false leaves text changes to the search view's default handling.
	 */
	public final boolean onQueryTextChange(String newText) {
		return false;
	}

	/**
	 * Card of forum-wide links, with a Statistics row always present and a People row when it is
	 * allowed.
	 */
	public final class ForumInfoCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

		public ForumInfoCard(Context context) {
			super(context);
		}

		@Override
		protected final it.gmariotti.cardslib.library.a.i a() {
			ForumHeaderCard header = new ForumHeaderCard(v);
			header.A = getString(R.string.forum);
			return header;
		}

		@Override
		protected final void b() {
			a(false);
		}

		@Override
		protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			// The row list is created anew on each call rather than appended to.
			items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();

			// People
			if (account.forumConfig != null && !account.isMemberListDisabled()
					&& ((account.forumConfig.guestPeopleEnabled != null && account.forumConfig.guestPeopleEnabled.equals("1"))
							|| account.isSignedIn())) {
				ForumRowItem item = new ForumRowItem(this);
				item.label = getString(R.string.people);
				item.action = "PEOPLE";
				item.iconRes = R.drawable.ic_group_grey600_48dp;

				items.add(item);
			}

			// Stats
			{
				ForumRowItem item = new ForumRowItem(this);
				item.label = getString(R.string.statistics);
				item.action = "STATISTICS";
				item.iconRes = R.drawable.ic_view_list_grey600_18dp;

				items.add(item);
			}

			return items;
		}

		@Override
		public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardChild,
				View view) {
			// Binds a row view from its item. No item here sets value, so the value view gets null
			// text. Every icon gets the same tint at alpha 200 of 255.
			TextView rowlabel = (TextView) view.findViewById(R.id.row_label);
			TextView rowvalue = (TextView) view.findViewById(R.id.row_value);
			ImageView rowicon = (ImageView) view.findViewById(R.id.icon);

			ForumRowItem item = (ForumRowItem) cardChild;

			rowlabel.setText(item.label);
			rowvalue.setText(item.value);
			rowicon.setImageResource(item.iconRes);

			rowicon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public final int d() {
			// Row layout uses the same "DARK" test as the fragment layout.
			if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		/**
		 * Row data plus a click handler registered in the constructor; the handler dispatches on
		 * action, and any action it does not match does nothing.
		 */
		public final class ForumRowItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;
			public String value;
			public String action;
			public int iconRes;

			public ForumRowItem(it.gmariotti.cardslib.library.a.b_2 parent) {
				super(parent);

				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {

					@Override
					public final void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardChild) {
						ForumRowItem item = (ForumRowItem) cardChild;

						if (item.action.equals("STATISTICS")) {

							Intent intent = new Intent(appContext,
									ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);

						} else if (item.action.equals("PEOPLE")) {

							Intent intent = new Intent(appContext,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);

						}
					}
				});
			}
		}

		/**
		 * Binds the header view: a non-empty avatarUrl is loaded into the icon, otherwise the icon
		 * is hidden, and then the title is set with its theme color. ForumInfoCard does not set
		 * avatarUrl, so its icon is hidden.
		 */
		public final class ForumHeaderCard extends it.gmariotti.cardslib.library.a.i {
			public String avatarUrl;

			public ForumHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public final void a(View view) {
				if (view != null) {
					SimpleDraweeView cover = (SimpleDraweeView) view
							.findViewById(R.id.card_header_ico);
					if (cover != null) {
						// Any exception from parsing the URL or building the image controller is
						// logged, and the icon is left as it was.
						if (!TextUtils.isEmpty(avatarUrl)) {
							try {
								cover.setController(com.facebook.drawee.a.a.a_2.a
										.b()
										.a(com.facebook.imagepipeline.l.b_2
												.a(Uri.parse(avatarUrl)).a())
										.a(false).a(cover.getController())
										.c());
							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						} else {
							cover.setVisibility(View.GONE);
						}
					}

					TextView title = (TextView) view
							.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(A);

						if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
							title.setTextColor(appContext.getResources()
									.getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(appContext.getResources()
									.getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}
	}

	/**
	 * Card of account actions; its header and rows depend on whether the account is signed in.
	 */
	public final class AccountMenuCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

		public AccountMenuCard(Context context) {
			super(context);
		}

		@Override
		protected final it.gmariotti.cardslib.library.a.i a() {

			AccountHeaderCard header = new AccountHeaderCard(v);

			// The user's name and avatar show only when signed in with a non-empty user name;
			// otherwise the header uses the generic account title and no avatar URL. When
			// isSignedIn is true, account.user must be non-null.
			if (account.isSignedIn()
					&& !TextUtils.isEmpty(account.user.userName)) {
				header.A = account.user.userName;
				header.avatarUrl = account.user.avatarUrl;
			} else {
				header.A = getString(R.string.account);
			}

			return header;
		}

		@Override
		protected final void b() {
			a(false);
		}

		@Override
		protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			// Signed out gives Sign in, plus Sign up when signUpEnabled is "1". Signed in gives
			// Messages and Conversations when each is enabled, then Profile and Sign out. So a
			// signed-in user with both features off sees two rows, and a guest sees one or two.
			items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();

			if (!account.isSignedIn()) {
				AccountRowItem item = new AccountRowItem(this);
				item.label = getString(R.string.sign_in);
				item.action = "SIGNIN";
				item.iconRes = R.drawable.ic_person_grey600_18dp;

				items.add(item);
			}

			if (!account.isSignedIn() && account.forumConfig != null
					&& account.forumConfig.signUpEnabled != null
					&& account.forumConfig.signUpEnabled.equals("1")) {
				AccountRowItem item = new AccountRowItem(this);
				item.label = getString(R.string.sign_up);
				item.action = "SIGNUP";
				item.iconRes = R.drawable.ic_person_grey600_18dp;

				items.add(item);
			}

			if (account.isSignedIn() && account.isMessageEnabled()) {
				AccountRowItem item = new AccountRowItem(this);
				item.label = getString(R.string.messages);
				item.action = "MESSAGE";
				item.iconRes = R.drawable.ic_message_grey600_18dp;

				items.add(item);
			}

			if (account.isSignedIn() && account.isConversationEnabled()) {
				AccountRowItem item = new AccountRowItem(this);
				item.label = getString(R.string.conversations);
				item.action = "CONVERSATION";
				item.iconRes = R.drawable.ic_message_grey600_18dp;

				items.add(item);
			}

			if (account.isSignedIn()) {
				AccountRowItem item = new AccountRowItem(this);
				item.label = getString(R.string.profile);
				item.action = "PROFILE";

				item.iconRes = R.drawable.ic_account_circle_grey600_48dp;

				items.add(item);
			}

			if (account.isSignedIn()) {
				AccountRowItem item = new AccountRowItem(this);
				item.label = getString(R.string.sign_out);
				item.action = "SIGNOUT";
				item.iconRes = R.drawable.ic_person_grey600_18dp;

				items.add(item);
			}

			return items;
		}

		@Override
		public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardChild,
				View view) {
			TextView rowlabel = (TextView) view.findViewById(R.id.row_label);
			TextView rowvalue = (TextView) view.findViewById(R.id.row_value);
			ImageView rowicon = (ImageView) view.findViewById(R.id.icon);

			AccountRowItem item = (AccountRowItem) cardChild;

			rowlabel.setText(item.label);
			rowvalue.setText(item.value);
			rowicon.setImageResource(item.iconRes);

			rowicon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public final int d() {
			if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		public final class AccountRowItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;
			public String value;
			public String action;
			public int iconRes;

			public AccountRowItem(it.gmariotti.cardslib.library.a.b_2 parent) {
				super(parent);

				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {

					@Override
					public final void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardChild) {
						AccountRowItem item = (AccountRowItem) cardChild;

						// Dispatches on the action string set when the row was built; an action
						// with no matching branch does nothing.
						if (item.action.equals("MESSAGE")) {

							Intent intent = new Intent(appContext,
									ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);

						} else if (item.action.equals("CONVERSATION")) {

							Intent intent = new Intent(appContext,
									ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);

						} else if (item.action.equals("SETTINGS")) {

							Intent intent = new Intent(appContext,
									ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);

						} else if (item.action.equals("PEOPLE")) {

							Intent intent = new Intent(appContext,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);

						} else if (item.action.equals("PROFILE")) {

							// Sign-in is checked again at click time, because the row reflects the
							// state when the card was built; the profile's name and id come from
							// account.user.
							if (account.isSignedIn()) {
								Intent intent = new Intent(appContext,
										ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME",
										account.user.userName);
								intent.putExtra("ARG_USER_ID",
										account.user.userId);
								appContext.startActivity(intent);
							}

						} else if (item.action.equals("SIGNIN")) {

							Intent intent = new Intent(appContext,
									ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign-in and sign-up start through the host activity with request
							// codes 3 and 7, so their results go to that activity's
							// onActivityResult.
							getActivity().startActivityForResult(intent, 3);

						} else if (item.action.equals("SIGNUP")) {

							Intent intent = new Intent(appContext,
									ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);

						} else if (item.action.equals("SIGNOUT")) {

							// Sign-out asks for confirmation first; only the yes button acts, and
							// no just dismisses the dialog.
							new AlertDialog.Builder(getActivity())
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(
											getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Sign-out
													account.user = null;
													appContext.credentialManager.setUserName(
															account, null);
													appContext.credentialManager.setPassword(
															account, null);

													new AccountLoadTask().execute();

													// Reset menu
													if (getActivity() instanceof MainActivity) {
														((MainActivity) getActivity())
																.resetMenu();
													}

												}

											})
									.setNegativeButton(getString(R.string.no),
											null).show();

						}
					}
				});
			}
		}

		/**
		 * Like the forum header, but with no avatar URL it shows a bundled default avatar for the
		 * DARK or light theme instead of hiding the icon.
		 */
		public final class AccountHeaderCard extends it.gmariotti.cardslib.library.a.i {
			public String avatarUrl;

			public AccountHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public final void a(View view) {
				if (view != null) {
					SimpleDraweeView cover = (SimpleDraweeView) view
							.findViewById(R.id.card_header_ico);
					if (cover != null) {
						// The try also covers the default-avatar paths, so any load failure is
						// logged and the title below is still set.
						try {
							if (!TextUtils.isEmpty(avatarUrl)) {
								cover.setController(com.facebook.drawee.a.a.a_2.a
										.b()
										.a(com.facebook.imagepipeline.l.b_2
												.a(Uri.parse(avatarUrl)).a())
										.a(false).a(cover.getController())
										.c());

							} else {
								if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
									cover.setController(com.facebook.drawee.a.a.a_2.a
											.b()
											.a(com.facebook.imagepipeline.l.b_2
													.a(R.drawable.default_avatar_dark).a())
											.a(false).a(cover.getController())
											.c());
								} else {
									cover.setController(com.facebook.drawee.a.a.a_2.a
											.b()
											.a(com.facebook.imagepipeline.l.b_2
													.a(R.drawable.default_avatar_light).a())
											.a(false).a(cover.getController())
											.c());
								}
							}
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
					}

					TextView title = (TextView) view
							.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(A);

						if (appContext.configManager.appConfig.PrimaryBgColor.equals("DARK")) {
							title.setTextColor(appContext.getResources()
									.getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(appContext.getResources()
									.getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}
	}
}
