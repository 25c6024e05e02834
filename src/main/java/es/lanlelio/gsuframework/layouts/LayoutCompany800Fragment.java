/*
 * Shows one company's detail screen as a title band over a host with two tabs. The information tab
 * holds the fragment chosen by the company description's frame, and the services tab holds a
 * FrameCompany200. onCreate loads the company and its title styling, taking the companyId from the
 * saved state in preference to the arguments. onCreateView builds the title and the tabs for every
 * new view and selects the tab remembered in onPause. setTabColor runs at setup and after each tab
 * change, so only the selected tab shows the company's colours.
 */
package es.lanlelio.gsuframework.layouts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.Description;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsuframework.R;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;

import java.util.Locale;

public class LayoutCompany800Fragment extends Fragment implements TabHost.OnTabChangeListener {

	private Company company;
	/**
	 * Replaced in onCreate by either the arguments or the saved state.
	 */
	private Bundle data=new Bundle();
	/**
	 * Index of the selected tab. onPause saves it and onCreateView applies it again, so it
	 * survives view rebuilds, but it is never written to the saved state.
	 */
	private int tab=0;
	private GuiParams params_company=null;
	private GuiParams params=null;
	
	private TabHost tabs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view=inflater.inflate(R.layout.layoutcompany800, container, false);
		initTitle(view);
		initBody(view);
		tabs.setCurrentTab(tab);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		data=getArguments();

		// On recreation, the saved companyId takes precedence over the original arguments.
		if (savedInstanceState!=null)
			data=savedInstanceState;

		company=DBCompanies.getCompany(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, data.getLong("companyId"));
		params_company=DBCompanies.getCompanyGuiParams(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, company.getId(), GSSettings.TITLE);
		params=DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.TITLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initTitle(View view) {

		RelativeLayout ly_main=(RelativeLayout) view.findViewById(R.id.ly_title);
		GSTools.setCompanyBackgroundColor(ly_main, GSSettings.TITLE, company.getId(), 0, getActivity().getAssets());
		
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		GSTools.formatCompanyTextView(tv_name, params_company, null, params, getActivity().getAssets());
		tv_name.setText(company.getName());

		// A 20-character name gives 28-(10)/2 = 23. Names of 28 or more characters fall below 20
		// and are raised to 20.
		int name_size=30;
		
		// Long names get a smaller font
		if (company.getName().length()>10)
			name_size=28-(company.getName().length()-10)/2;

		tv_name.setTextSize(name_size<20 ? 20 : name_size);

		TextView tv_subcategories = (TextView) view.findViewById(R.id.tv_subcategories);
		GSTools.formatCompanyTextView(tv_subcategories, params_company, null, params, getActivity().getAssets());

		String details="";
		// If a subcategory lookup throws, the label stays unset, but the partial text still counts
		// toward the size below.
		try {
			for (int subcategoryId:company.getSubcategoriesId()) {

				if (details.length()>0)
					details=details+", ";
				
				details=details+DBParameters.getSubcategory(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, subcategoryId, Locale.getDefault().getLanguage()).getName();
			}

			tv_subcategories.setText(details);
		}
		catch (Exception e) {}

		// Taking the smaller of name_size and subcategories_size (which is at most 20) and then
		// raising it to 20 always gives 20. For example, 40 characters give 20-(20)/3 = 14, which
		// is lifted to 20.
		int subcategories_size=20;

		if (details.length()>20)
			subcategories_size=20-(details.length()-20)/3;

		if (name_size>subcategories_size)
			name_size=subcategories_size;

		if (name_size<20)
			name_size=20;

		tv_subcategories.setTextSize(name_size);

		ImageView iv=(ImageView) view.findViewById(R.id.iv_icon);
		iv.setImageBitmap(null);
		
		// A null icon throws when its length is read, and undecodable bytes give a null bitmap;
		// both cases leave the image empty.
		try {
			byte[] icon=company.getIcon();
			Bitmap bitmapicon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
			iv.setImageBitmap(bitmapicon);
		}
		catch (Exception e) {
			iv.setImageBitmap(null);
		}
	}
	
	private void initBody(View view) {

		// 30dp converted to pixels for each tab indicator's height, for example 60 pixels on a
		// screen with density 2.0.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());

		tabs = (TabHost) view.findViewById(android.R.id.tabhost);

		TabHost.TabSpec spec;
		
		// setup() must run before adding tabs to a TabHost that was found by id rather than hosted
		// by a TabActivity.
		tabs.setup();
		tabs.setOnTabChangedListener(this);

		// A TabHost that already has tabs is left unchanged, so tabs and their content fragments
		// are never added twice.
		if (tabs.getTabWidget().getTabCount()==0) {

			//Pestaña de resumen.
			spec = tabs.newTabSpec("mitab1");
			spec.setContent(R.id.tab_1);
			spec.setIndicator(getString(R.string.tab_info), null);
			tabs.addTab(spec);

			// Each indicator is sized and styled right after it is added, because getChildAt(n)
			// only exists once tab n is in the widget.
			tabs.getTabWidget().getChildAt(0).getLayoutParams().height = height;
			GSTools.formatCompanyTextView((TextView) tabs.getTabWidget().getChildAt(0).findViewById(android.R.id.title), params_company, null, params, getActivity().getAssets());
			
			//Pestaña de servicios.
			spec = tabs.newTabSpec("mitab2");
			spec.setContent(R.id.tab_2);
			spec.setIndicator(getString(R.string.tab_services), null);
			tabs.addTab(spec);

			tabs.getTabWidget().getChildAt(1).getLayoutParams().height = height;
			GSTools.formatCompanyTextView((TextView) tabs.getTabWidget().getChildAt(1).findViewById(android.R.id.title), params_company, null, params, getActivity().getAssets());
			
			setTabColor(tabs);
			
			// Tab content lives in this fragment's view, so it goes through the child manager, with
			// both replacements in one transaction.
			FragmentManager fm=getChildFragmentManager();
			FragmentTransaction fragmentTransaction=fm.beginTransaction();

			// The company's description drives both tabs. A null result leaves tab_1 with its
			// layout content and gives tab_2 a null description with an empty bundle.
			Description description=DBCompanies.getDescriptionByCompanyId(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, data.getLong("companyId"), Locale.getDefault().getLanguage(), GSSettings.DEFAULTLANGUAGE, false);
			Bundle bundle=new Bundle();
			if (description!=null) {
				try {
					bundle.putLong("descriptionId", description.getId());
					
					// An unknown frame code, or a class that can't be built, skips the tab_1
					// replacement. The id already put in bundle still reaches tab_2.
					int pos=-1;
					for (int i=0;i<GSSettings.FRAME_COMPANY_CODE.length;i++)
						if (GSSettings.FRAME_COMPANY_CODE[i]==description.getFrame()) {
							pos=i;
							break;
						}

					Class<?> clazz=Class.forName(GSSettings.FRAME_COMPANY_CLASS[pos]);

					Fragment fragment=(Fragment) clazz.newInstance();
					bundle=new Bundle();
					bundle.putLong("descriptionId", description.getId());
					fragment.setArguments(bundle);
					fragmentTransaction.replace(R.id.tab_1, fragment);
				}
				catch (Exception e) {}
			}
			
			// FrameCompany200 gets the description object directly as well as the descriptionId
			// argument.
			Fragment fragment=new FrameCompany200();
			((FrameCompany200)fragment).description=description;
			fragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.tab_2, fragment);
			fragmentTransaction.commit();
			
			tabs.setCurrentTab(tab);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putLong("companyId", data.getLong("companyId"));
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onTabChanged(String tabId) {
		setTabColor(tabs);
	}

	/**
	 * All indicators are first reset to grey with white text. Then only the current one is
	 * repainted with the company's title colours, so the previous selection loses its highlight.
	 */
	public void setTabColor(TabHost tabhost) {

		for (int i=0;i<tabhost.getTabWidget().getChildCount();i++) {
			tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#778899")); //set unselected tabs to gray
			((TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setTextColor(Color.parseColor("#ffffff"));
		}

		GSTools.setCompanyBackgroundColor(tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()), GSSettings.TITLE, company.getId(), 0, getActivity().getAssets());
		GSTools.formatCompanyTextView((TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(android.R.id.title), params_company, null, params, getActivity().getAssets());
	}

	@Override
	public void onPause() {
		// Remembering the tab here lets the next onCreateView select it again when the view is
		// rebuilt.
		tab=tabs.getCurrentTab();
		super.onPause();
	}
}
