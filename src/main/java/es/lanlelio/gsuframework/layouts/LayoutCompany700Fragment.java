/*
 * Shows one company's detail screen: a title band with the name, the subcategory list and an icon,
 * above a swipeable pager with one page per company description. onCreate loads the company, its
 * description ids and its title styling from the database. When the fragment is restored, it takes
 * the companyId from the saved state instead of the arguments. The views are filled in onResume
 * only once per created view, by initTitle and then initBody. The inner adapter uses the same
 * description id array to count the pages and to build each page's fragment.
 */
package es.lanlelio.gsuframework.layouts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import es.lanlelio.gsuframework.interfaces.FragmentName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LayoutCompany700Fragment extends Fragment implements View.OnTouchListener {

	private Company company;

	private ViewPager mViewPager;
	
	private Bundle data;

	private SectionsPagerAdapter mSectionsPagerAdapter;
	
	/**
	 * Page titles in the same order as descritions. initBody fills this list and getPageTitle
	 * reads it.
	 */
	private List<String> names;
	
	private long[] descritions;

	/**
	 * True once the current view has been filled. onDestroyView clears it, so a rebuilt view is
	 * filled again on the next onResume.
	 */
	private boolean created=false;

	private GuiParams params_company=null;
	private GuiParams params=null;
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) { 
		// Saving the id lets onCreate read it back from the saved state when the fragment is
		// recreated.
		savedInstanceState.putLong("companyId", data.getLong("companyId"));
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		created=false;
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layoutcompany700, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		data=getArguments();
		
		// A restored fragment takes its companyId from the saved state rather than from the
		// arguments; a missing key reads as 0.
		if (savedInstanceState!=null)
			data=savedInstanceState;
		
		Long companyId=data.getLong("companyId");
		
		company=DBCompanies.getCompany(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, companyId);

		// If no company is found, descritions stays null and initBody builds no pager.
		if (company!=null) {
			descritions=DBCompanies.getDescriptions(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, company.getId(),Locale.getDefault().getLanguage(),GSSettings.DEFAULTLANGUAGE);
			params_company=DBCompanies.getCompanyGuiParams(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, company.getId(), GSSettings.TITLE);
			params=DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.TITLE);
		}
	}
	
	@Override
	public void onResume() {
		// Filling the views here only once avoids repeating the database reads and the pager setup
		// each time the screen resumes.
		if (created==false) {
			created=true;
			initTitle();
			initBody();
		}
		super.onResume();
	}

	private void initTitle() {

		RelativeLayout ly_title=(RelativeLayout) getView().findViewById(R.id.ly_title);
		GSTools.setCompanyBackgroundColor(ly_title, GSSettings.TITLE, company.getId(), 0, getActivity().getAssets());

		TextView tv_name = (TextView) getView().findViewById(R.id.tv_name);
		GSTools.formatCompanyTextView(tv_name, params_company, null, params, getActivity().getAssets());
		tv_name.setText(company.getName());

		// A 16-character name gives 28-(6)/2 = 25. A 30-character name gives 18, which is raised
		// to the floor of 20.
		int name_size=30;
		
		// Long names get a smaller font
		if (company.getName().length()>10)
			name_size=28-(company.getName().length()-10)/2;

		tv_name.setTextSize(name_size<20 ? 20 : name_size);

		TextView tv_subcategories = (TextView) getView().findViewById(R.id.tv_subcategories);
		GSTools.formatCompanyTextView(tv_subcategories, params_company, null, params, getActivity().getAssets());

		String details="";
		try {
			for (int subcategoryId:company.getSubcategoriesId()) {

				if (details.length()>0)
					details=details+", ";
				
				details=details+DBParameters.getSubcategory(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, subcategoryId, Locale.getDefault().getLanguage()).getName();
			}

			tv_subcategories.setText(details);
		}
		catch (Exception e) {}

		// The subcategory size ends at 20 in every case. subcategories_size is never above 20, the
		// smaller of the two sizes is taken, and the result is then raised to 20. For example, 50
		// characters of details give 20-(30)/3 = 10, which is lifted to 20. tv_name keeps the size
		// it already got.
		int subcategories_size=20;

		if (details.length()>20)
			subcategories_size=20-(details.length()-20)/3;

		if (name_size>subcategories_size)
			name_size=subcategories_size;

		if (name_size<20)
			name_size=20;

		tv_subcategories.setTextSize(name_size);
		
		ImageView iv=(ImageView) getView().findViewById(R.id.iv_icon);
		iv.setImageBitmap(null);
		// A null icon throws when its length is read and lands in the catch. Bytes that
		// BitmapFactory can't decode give a null bitmap. Either way the icon is left empty.
		try {
			byte[] icon=company.getIcon();
			Bitmap bitmapicon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
			iv.setImageBitmap(bitmapicon);
		}
		catch (Exception e) {
			iv.setImageBitmap(null);
		}
	}

	private void initBody() {
		
		if (descritions!=null) {
			// The titles are read once here for the tab strip. Each page's fragment reads its
			// description again by id when the adapter asks for it.
			names=new ArrayList<String>();
			for (long d:descritions) {
				Description temp=DBCompanies.getDescriptionById(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, d, Locale.getDefault().getLanguage(), GSSettings.DEFAULTLANGUAGE, false);
				names.add(temp.getTitle());
			}
			
			// The child fragment manager ties the pages to this fragment, since the pager sits
			// inside this fragment's view.
			mSectionsPagerAdapter=new SectionsPagerAdapter(getChildFragmentManager());
			mViewPager = (ViewPager)getView().findViewById(R.id.pager);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			mViewPager.refreshDrawableState();
			// onTouch returns false, so the pager still handles every swipe itself.
			mViewPager.setOnTouchListener(this);
		
			PagerTabStrip pagerTabStrip=((PagerTabStrip) getView().findViewById(R.id.pager_title_strip));
			pagerTabStrip.setDrawFullUnderline(true);
			GSTools.setCompanyBackgroundColor(pagerTabStrip, GSSettings.TITLE, company.getId(), 0, getActivity().getAssets());

			GuiParams main_params=DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BAR);
			// A missing bar style or a colour string that can't be parsed throws, and the strip
			// keeps its default colours.
			try {
				pagerTabStrip.setTabIndicatorColor(Color.parseColor(main_params.getTextcolor()));
				pagerTabStrip.setTextColor(Color.parseColor(main_params.getTextcolor()));
			}
			catch (Exception e) {}
		}
	}
	
	/**
	 * Builds pages on demand from descritions; the page count and positions follow that array's
	 * order.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			Description temp=DBCompanies.getDescriptionById(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, descritions[position], Locale.getDefault().getLanguage(), GSSettings.DEFAULTLANGUAGE, false);
			
			Fragment fragment=null;
			
			try {
				int pos=-1;
				// The frame code's index in FRAME_COMPANY_CODE selects the class name at the same
				// index in FRAME_COMPANY_CLASS. That class needs a no-argument constructor and
				// must implement FragmentName; otherwise the catch below takes over.
				for (int i=0;i<GSSettings.FRAME_COMPANY_CODE.length;i++)
					if (GSSettings.FRAME_COMPANY_CODE[i]==temp.getFrame()) {
						pos=i;
						break;
					}

				Class<?> clazz=Class.forName(GSSettings.FRAME_COMPANY_CLASS[pos]);

				fragment=(Fragment) clazz.newInstance();
				((FragmentName) fragment).setName(temp.getTitle());

				Bundle bundle=new Bundle();
				bundle.putLong("descriptionId", temp.getId());
				fragment.setArguments(bundle);
			}
			catch (Exception e) {
				// A frame code not in the table, or a class that can't be made, gives an empty page.
				fragment=new Fragment();
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return descritions.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String name="";
			// A null list or an out-of-range position gives an empty title.
			try {
				name=names.get(position);
			}
			catch (Exception e) {}

			return name;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
