/*
 * Main screen: a ViewPager of five named fragments under a tab strip styled from the BAR GUI
 * parameters, plus a sliding menu, an ad banner and Parse push handling. Whether the layout has
 * frame_right sets the menu side and screen orientation, and enables a settings-driven right pane.
 * The static update dialog is shared with LoadingApp: onResume shows a new DBUpdate unless
 * GSSettings.toCheck was cleared for the first resume or one is already showing. It then reads a
 * push payload from the launch intent. Company and comercial screens are opened through GSTools,
 * and a result from the comercial screen opens its company.
 */
package es.lanlelio.gsuframework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;
import com.slidingmenu.lib.SlidingMenu;

import es.lanlelio.gsu.db.Comercial;
import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBComercial;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.DBTools;
import es.lanlelio.gsu.db.Description;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsu.db.Params;
import es.lanlelio.gsu.db.Tools;
import es.lanlelio.gsuframework.helper.CompanyOptions;
import es.lanlelio.gsuframework.helper.DBUpdate;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;
import es.lanlelio.gsuframework.interfaces.FragmentName;
import es.lanlelio.gsuframework.interfaces.MainLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements MainLayout  {

    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    /**
     * Set through setDescription or updateMenu and returned by getDescription.
     */
    private Description description;
    public SlidingMenu menu;
    /**
     * Static and rebuilt on every onCreate; capacity and entry sizes are both in kilobytes.
     */
    public static LruCache<String, Bitmap> mMemoryCache;
    /**
     * Shared with LoadingApp, which shows it while loading. It is set to null after the exit
     * confirmation so a later launch creates a new one.
     */
    public static DBUpdate update;
    private AdView adView;
    Intent intent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        memoryCache();

        // List order is tab order, and the SETTINGSINITTAB value indexes it: 0 Tools, 1 Category,
        // 2 company search, 3 comercial search, 4 About.
        List<Fragment> fragments = new ArrayList<Fragment>();

        Fragment fragment = new ToolsFragment();
        ((FragmentName) fragment).setName(getString(R.string.tools));
        fragments.add(fragment);

        fragment = new CategoryFragment();
        ((FragmentName) fragment).setName(getString(R.string.category));
        fragments.add(fragment);

        fragment = new SearchCompanyFragment();
        ((FragmentName) fragment).setName(getString(R.string.searchcompanies));
        fragments.add(fragment);

        fragment = new SearchComercialFragment();
        ((FragmentName) fragment).setName(getString(R.string.searchcomercials));
        fragments.add(fragment);

        fragment = new AboutFragment();
        ((FragmentName) fragment).setName(getString(R.string.about));
        fragments.add(fragment);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        Params initTabParam = DBApp.getParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.SETTINGSINITTAB);

        // A missing parameter or a non-numeric value throws, and the pager stays on its first tab.
        try {
            mViewPager.setCurrentItem(Integer.parseInt(initTabParam.getValue()));
        } catch (Exception e) {

        }

        mViewPager.refreshDrawableState();

        GuiParams main_params = DBApp.getGuiParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BAR);

        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_title_strip);

        pagerTabStrip.setDrawFullUnderline(true);

        // Colours are parsed with Color.parseColor, which throws on unknown strings. The separate
        // try blocks mean a bad background colour does not stop the indicator colour and text
        // formatting.
        try {
            pagerTabStrip.setBackgroundColor(Color.parseColor(main_params.getBackgroundcolor()));

        } catch (Exception e) {

        }

        try {
            pagerTabStrip.setTabIndicatorColor(Color.parseColor(main_params.getTextcolor()));

            // Only TextView children, the tab titles, get the BAR font and colour formatting.
            for (int i = 0; i < pagerTabStrip.getChildCount(); ++i) {
                View nextChild = pagerTabStrip.getChildAt(i);
                if (nextChild instanceof TextView) {
                    TextView textViewToConvert = (TextView) nextChild;
                    GSTools.formatHMITextView(textViewToConvert, main_params, getAssets());
                }
            }

        } catch (Exception e) {

        }

        // Created but not shown here; onResume decides whether to show it.
        update = new DBUpdate(this);

        initInitialTab();

        initMenu();

        initParse();

        intent = getIntent();

        // Look up the AdView as a resource and load a request.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


    }

    /**
     * Handles a push opened through Parse, whose payload is the JSON string in the
     * "com.parse.Data" extra. The intent is the one captured in onCreate; its extras are cleared
     * once read, so the resume after Back from the comercial does not open it again.
     */
    private void proccessNotification() {
        Bundle extras = intent.getExtras();
        intent.replaceExtras((Bundle) null);

        if (extras != null) {
            JSONObject json;
            try {
                json = new JSONObject(extras.getString("com.parse.Data"));

                String action = json.getString(GSSettings.parseAction);

                // Only the comercial action is handled. It switches the global DBCODE to the
                // payload's database, which changes every later database path and lookup.
                if (action.equals(GSSettings.parseActionComercial)){
                    GSSettings.DBCODE = json.getString(GSSettings.parsedb);
                    int comercialId = Integer.parseInt(json.getString(GSSettings.parseValue));
                    Comercial comercial = DBComercial.getComercial(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, comercialId, Locale.getDefault().getLanguage(), "es",  false);

                    GSTools.loadComercialLayout(MainActivity.this, comercial);
                }

                json.getString(GSSettings.parseURL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subscribes this installation to a push channel named by the current DBCODE; tapped pushes
     * open MainActivity.
     */
    private void initParse() {
        Parse.initialize(this, GSSettings.parseApplicationID, GSSettings.parseClientKey);

        ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
        currentInstallation.saveInBackground();

        PushService.subscribe(this, GSSettings.DBCODE, MainActivity.class);
    }

    /**
     * Serves a fixed list; position i maps to fragments.get(i) and to its FragmentName title.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public SectionsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((FragmentName) fragments.get(position)).getName();
        }
    }

    /**
     * Runs only in the layout that has frame_right. The setting selects weather, the tool list for
     * a stored tool id, or, for any other positive value, a company whose layout is opened.
     * Otherwise, and for a value that can't be used, About is shown.
     */
    private void initInitialTab() {
        View menuFrame = findViewById(R.id.frame_right);
        if (menuFrame != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            Fragment fragment = new AboutFragment();

            Params initialTabParam = DBApp.getParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.SETTINGSINITIALTAB);

            try {
                // Example: a value of 12 that matches neither tool constant looks up company 12.
                // If it exists, its layout opens and nothing is committed; if not, About is
                // committed. A value of 0 or less also commits About, and a non-numeric value,
                // missing parameter or missing tool reaches the catch.
                int option = Integer.parseInt(initialTabParam.getValue());

                if (option == GSSettings.TOOLSWEATHER) {
                    fragment = new WeatherFragment();
                } else if (option == GSSettings.TOOLSCHEMISTS) {
                    Params initialToolId = DBApp.getParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.SETTINGSINITIALTABTOOLID);

                    Tools tool = DBTools.getTool(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, Integer.parseInt(initialToolId.getValue()));

                    fragment = new ToolListFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("tableName", tool.getTableName());

                    fragment.setArguments(bundle);
                } else if (option > 0) {
                    Company company = DBCompanies.getCompany(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, option);
                    if (company != null) {
                        GSTools.loadCompanyLayout(this, company);
                        fragment = null;
                    }
                }

                if(fragment != null) {
                    fragmentTransaction.replace(R.id.frame_right, fragment);

                    fragmentTransaction.commit();
                }
            }catch (Exception e) {
                fragment = new AboutFragment();

                fragmentTransaction.replace(R.id.frame_right, fragment);

                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Example: a 64 MB heap gives maxMemory 65536 KB and a cache of 8192 KB. A 100×100 ARGB_8888
     * bitmap has 400 row bytes, so sizeOf returns 400×100/1024 = 39. Bitmaps under 1 KB count as
     * 0.
     */
    private void memoryCache() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {

        // An open menu is closed first. At the root of the back stack an exit confirmation is
        // shown; otherwise Back pops the fragment stack.
        if (this.menu.isMenuShowing()) {
            menu.showContent();
        } else {

            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        this);
                alert.setMessage(getString(R.string.exitquestion)).setCancelable(
                        false).setPositiveButton(getString(R.string.positivebutton),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                MainActivity.this.finish();
                                // Clearing the shared dialog lets the next LoadingApp resume
                                // create and show a new one.
                                update = null;
                            }
                        }).setNegativeButton(getString(R.string.negativebutton), null).show();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void initMenu() {
        menu = new SlidingMenu(this);
        // With no touch mode the menu opens only from code, never by swiping.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setFadeDegree(0.35f);

        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        menu.setMenu(R.layout.fragmentmenu);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        View layout = findViewById(R.id.frame_right);

        // The behind offset is how much content stays visible when the menu is open. Example: in a
        // 1280 px wide frame_right layout the offset is 960, so the right-side menu is 320 px. In
        // a 720 px phone layout it is 180, so the left-side menu is 540 px.
        if (layout != null) {
            menu.setMode(SlidingMenu.RIGHT);
            menu.setBehindOffset(width * 3 / 4);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            menu.setMode(SlidingMenu.LEFT);
            menu.setBehindOffset(width * 1 / 4);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // toCheck is false only on the first resume after LoadingApp; every later resume shows a
        // DBUpdate unless one is already showing.
        if (GSSettings.toCheck && (update == null || !update.isShowing())) {
            update = new DBUpdate(this);
            update.show();
        }

        GSSettings.toCheck = true;

        adView.resume();
        // The intent's extras are cleared on the first call, so a payload is handled once even
        // though this runs on every resume.
        proccessNotification();
    }

    /** The comercial screen's "go" returns its advertiser, which opens here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result opens a company; an absent companyId looks up id 0.
        if (resultCode == RESULT_OK)
            GSTools.loadCompanyLayout(this, DBCompanies.getCompany(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, data.getIntExtra("companyId", 0)));
    }

    @Override
    protected void onPause()
    {

        // The banner is paused before the superclass's onPause.
        adView.pause();
        super.onPause();


    }



    @Override
    public SlidingMenu getMenu() {
        return menu;
    }

    @Override
    public Description getDescription() {
        return description;
    }

    @Override
    public void setDescription(Description description) {
        this.description = description;
    }

    @Override
    public void disableHorizontalScroll(){

    }

    @Override
	public void updateMenu(Description desc) {
	        	
	    // The description is stored before the transaction is committed; commit runs
	    // asynchronously, so the value is already set when CompanyOptions starts.
	    this.description = desc;
	
	    Fragment fragment = new CompanyOptions();

	    getSupportFragmentManager().beginTransaction()
	        .replace(R.id.menu_frame, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // The null check covers the case where onCreate did not reach the AdView lookup.
        if (adView != null) {
            adView.destroy();
        }
    }
}
