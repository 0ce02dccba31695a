package com.application.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.application.beans.MgtDashContentConfig;
import com.application.beans.ResponseListener;
import com.application.utils.ApplicationLoader;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kotak.bemore.R;

import unnamed.ActivityUtils;
import unnamed.AppUtils;
import unnamed.BroadcastCommentManager;
import unnamed.ContentDashboardOverviewFragment;
import unnamed.ContentDashboardSummaryFragment;
import unnamed.Logger;
import unnamed.ThemeHelper;
import unnamed.ViewPagerAdapter;

public class ContentDashboardActivity extends BaseFontActivity {

	public static final String TAG = "ContentDashboardActivity";

	//Toolbar
	public Toolbar toolbar;
	public ImageView backIcon;

	//Content Dashboard Activity
	public String moduleId = "0", title = "";

	//ViewPager Related
	public TabLayout tabLayout;
	public ViewPager viewPager;
	public ViewPagerAdapter pagerAdapter;

	/* THIS METHOD APPLIES THE THEME TO THE TOOLBAR */
	public final void setupToolbarHelper() {
		try {
			ThemeHelper themehelper = ThemeHelper.getInstance(this);
			themehelper.applyThemeToToolbarOnly(this, this, toolbar);
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
	}

	/**
	 * This Method fetches the content for this sections
	 */
	public final void fetchContent() {
		try {
			// The user id goes into the path and the body is an empty JSON object, so the server
			// picks the content by the URL alone.
			String url = "https://content.example/api/content-dashboard/" + ApplicationLoader.getInstance().getPreferences().getUserId();
			JsonObject jsonObject = new JsonObject();
			String paramsJson = jsonObject.toString();
			BroadcastCommentManager.getInstance().sendRequest(this, 0, url, paramsJson, true, "", new ResponseListener() {
				@Override
				public void onFailureResponse(String responseString) {
					setupToolbarHelper();
					setupBackButton();
					ActivityUtils.showMessage(ContentDashboardActivity.this, AppUtils.getErrorMessage(responseString));
				}

				@Override
				public void onSuccessResponse(String responseString) {
					AppUtils.handleResponseSuccess();
					// The dashboard is built only here, on a success response. A failure response
					// shows the error and sets the toolbar theming and back button, leaving the
					// ViewPager unset.
					JsonObject jsonObject1 = JsonParser.parseString(responseString).getAsJsonObject();
					JsonObject dataObject = new JsonObject();
					// dataObject replaces the empty object only when the "data" member passes all
					// three checks. Otherwise the config is built from an empty object.
					if (jsonObject1.has("data") && !jsonObject1.get("data").isJsonNull() && jsonObject1.get("data").isJsonObject()) {
						dataObject = jsonObject1.get("data").getAsJsonObject();
					}
					// This runs even when "data" was missing, so the dashboard shows whatever
					// MgtDashContentConfig does with an empty object.
					populateDashboard(dataObject);
				}
			});


		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
	}

	/**
	 * This method reads the Intent Data if present
	 */
	public final void readIntentExtras() {
		try {
			if (getIntent().hasExtra("moduleId")) {
				this.moduleId = getIntent().getStringExtra("moduleId");
			}
			if (getIntent().hasExtra("title")) {
				this.title = getIntent().getStringExtra("title");
			}
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
	}

	public final void setupToolbar() {
		try {
			toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
			AppCompatTextView toolbarTitleTx = (AppCompatTextView) findViewById(R.id.toolbarTitleTv);
			backIcon = (ImageView) findViewById(R.id.toolbarBackIv);
			// A non-empty "title" extra wins. A missing or empty one falls back to the module
			// title for moduleId, which defaults to "0".
			String toolbarTitle = !TextUtils.isEmpty(title) ? title : AppUtils.getModuleTitle(this.moduleId);
			toolbarTitleTx.setText(toolbarTitle);
			toolbarTitleTx.setTextColor(getResources().getColor(R.color.toolbar_title_textcolor));
			setSupportActionBar(toolbar);
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
	}

	/**
	 * This Method Initializes the TabLayout and the ViewPager
	 */
	public final void setupViewPager(MgtDashContentConfig config) {
		try {
			this.viewPager = (ViewPager) findViewById(R.id.content_dashboard_pager);
			this.pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

			//This Bundle is passed to fragments
			Bundle bundle = new Bundle();
			bundle.putString("moduleId", moduleId);
			bundle.putString("title", title);
			bundle.putParcelable("DashContentConfig", config);

			//Setting up the Summary Fragment
			int tab = 0;
			if (config.getShowSummaryScreen()) {
				Fragment fragment = new ContentDashboardSummaryFragment();
				fragment.setArguments(bundle);
				this.pagerAdapter.addFragment(fragment, config.getSummaryScreenTitle());
				tab++;
			}

			//Setting up the Overview Fragment
			if (config.getShowOverviewScreen()) {
				Fragment fragment = new ContentDashboardOverviewFragment();
				fragment.setArguments(bundle);
				this.pagerAdapter.addFragment(fragment, config.getOverviewScreenTitle());
				tab++;
			}
			// The adapter is attached before setupWithViewPager so the tabs can be built from the
			// pages it holds.
			this.viewPager.setAdapter(pagerAdapter);

			//Setting up the tablayout
			this.tabLayout = (TabLayout) findViewById(R.id.content_dashboard_tabLayout);
			this.tabLayout.setupWithViewPager(viewPager);
			// With fewer than two pages the tab strip is hidden. For example, summary only gives
			// tab = 1, and the strip is GONE.
			if (tab < 2) {
				tabLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
	}

	/**
	 * This Function converts the data to a Content Config and Populates the Dashboard
	 *
	 * @param data
	 */
	public final void populateDashboard(JsonObject data) {
		//Converting JsonObject to ContentConfig
		MgtDashContentConfig contentConfig = new MgtDashContentConfig();
		contentConfig.dataSetter(data);

		//Setting Up the ViewPager
		setupViewPager(contentConfig);

		//Setting Up the Toolbar Theming and the Back button functionality
		setupToolbarHelper();
		// backIcon is bound in setupToolbar during onCreate, so this call depends on that having
		// run first.
		setupBackButton();
	}

	/**
	 * This Method Configures the Back Button
	 */
	public final void setupBackButton() {
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		ActivityUtils.applyExitTransition(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_content_dashboard);
		initBaseActivity();
		// Extras are read before the toolbar is set up so the title and moduleId are known when
		// the toolbar title is chosen.
		this.readIntentExtras();
		this.setupToolbar();
		this.fetchContent();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
