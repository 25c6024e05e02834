/*
 * Lists the companies whose top company is the description's company. onCreate resolves the
 * description and starts a GetCompanies thread, which loads the companies, the subcategory names
 * and the style parameters. It posts the list back through mHandler, where companyList is set and
 * the adapter notified. Until then getCount returns 0, so rows are only built after the thread has
 * written the style fields they use. Each row shows the icon, the name, the joined subcategory
 * names and, in some cases, a map button that opens PlanViewer. A row tap hands its company to
 * GSTools.loadCompanyLayout.
 */
package es.lanlelio.gsuframework.layouts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.DBParameters;
import es.lanlelio.gsu.db.Description;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsu.db.Subcategory;
import es.lanlelio.gsuframework.R;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;

import java.util.List;
import java.util.Locale;

/**
 * Layout con varias empresas en lista
 */
public class FrameCompany200 extends Fragment implements AdapterView.OnItemClickListener
{
	
	/**
	 * Must be set before onCreate, because the loading thread and initBody both read it. A
	 * recreated fragment reads it again from its "descriptionId" argument.
	 */
	public Description description;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it run there and may touch
	 * the list.
	 */
	private Handler mHandler;
	
	private ListView list;
	/**
	 * Null until the loader posts; it stays null if loading failed, which leaves the list empty.
	 */
	private List<Company> companyList;
	/**
	 * Written by the loader thread and read by getView to turn subcategory ids into names.
	 */
	private List<Subcategory> subcategoryList;
	
	private GuiParams params_description = null;
	private GuiParams params_company = null;
	private GuiParams params = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.framecompany200, container, false);
		// init attaches an adapter with no rows yet; initBody needs description, which onCreate
		// has already set.
		init(rootView);
		initBody(rootView);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		if (description==null)
			description=DBCompanies.getDescriptionById(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, getArguments().getLong("descriptionId"), Locale.getDefault().getLanguage(), GSSettings.DEFAULTLANGUAGE, false);
		// The thread reads description, so the description is resolved before the thread starts.
		GetCompanies threadgetcompanies= new GetCompanies();
		threadgetcompanies.start();

	}
	
	private void init(View view){
		list = (ListView)(view.findViewById(R.id.list));
		
		list.setOnItemClickListener(this);
		
		Adapter adapter = new Adapter();
		list.setAdapter(adapter);
	}
	
	private void initBody(View view)
	{
		RelativeLayout ly_main=(RelativeLayout)view.findViewById(R.id.rl_background);
		GSTools.setCompanyBackgroundColor(ly_main, GSSettings.BODY, description.getCompanyId(), description.getId(),getActivity().getAssets());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes companyList directly, the same way getView does.
		GSTools.loadCompanyLayout(getActivity(), companyList.get(position));
		
	}
	
	
	
	
	public class Adapter extends BaseAdapter implements View.OnClickListener{

		private LayoutInflater mInflater;
		public Adapter() 
		{
			mInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return companyList==null? 0:companyList.size();
		}

		@Override
		public Object getItem(int position) {
			// The adapter does not expose items; onItemClick reads companyList by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Inflation and text styling happen only for a new row view; a recycled view reuses
			// the holder kept in its tag.
			if (convertView == null) {
				//No existe
				convertView = mInflater.inflate(R.layout.companylistitem, null);
				
				holder = new ViewHolder();
				holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
				// Company styles are used when the description has a company id or an id above 0;
				// otherwise only the app style is applied.
				if (description.getCompanyId()>0 || description.getId()>0)
				GSTools.formatCompanyTextView(holder.distance, params_company, params_description, params, getActivity().getAssets());
				else
				{
					GSTools.formatHMITextView(holder.distance,params, getActivity().getAssets());
				}
				holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_name);
				if (description.getCompanyId()>0 || description.getId()>0)
				GSTools.formatCompanyTextView(holder.tv_list_title, params_company, params_description, params, getActivity().getAssets());
				else
					GSTools.formatHMITextView(holder.tv_list_title,params, getActivity().getAssets());
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
				if (description.getCompanyId()>0 || description.getId()>0)
				GSTools.formatCompanyTextView(holder.detail, params_company, params_description, params, getActivity().getAssets());
				else
					GSTools.formatHMITextView(holder.detail,params, getActivity().getAssets());
				holder.map = (ImageView)convertView.findViewById(R.id.ib_map);
				// Map taps go to this adapter's onClick, which reads the company id from the
				// button tag.
				holder.map.setOnClickListener(this);
				
				convertView.setTag(holder);
				
			} else {
				//Existe
				holder = (ViewHolder) convertView.getTag();
			}
			Company company=companyList.get(position);
			
			
			
			// Distance is always blank.
			holder.distance.setText("");
			try
			{
				// A missing or undecodable icon throws, and the catch clears the image so a
				// recycled row doesn't keep the previous company's picture.
				byte[] icon=company.getIcon();
				Bitmap bitmapicon=BitmapFactory.decodeByteArray(icon, 0, icon.length);
				holder.iv.setImageBitmap(bitmapicon);
			}catch (Exception e){holder.iv.setImageBitmap(null);}
			
			
			try
			{
				holder.tv_list_title.setText(company.getName());
			}catch (Exception e){holder.tv_list_title.setText("");}
			
			try
			{
				// Names are joined with ", "; ids 3 and 5 named "Bar" and "Cafe" give "Bar, Cafe".
				// Any failed lookup blanks the whole line.
				String details = "";
				
				for (int subcategory:company.getSubcategoriesId())
				{
					if (details.length()>0)
						details+=", ";
					details+= Subcategory.getSubcategory(subcategoryList,subcategory).getName();
				}
				
				holder.detail.setText(details);
			}catch(Exception e)
			{
				holder.detail.setText("");
			}
			
			// The map button appears only for a company with topmap above 0 under a description
			// whose id is above 0; INVISIBLE keeps its space in the row.
			if (company.getTopmap()>0 && description.getId()>0)
			{
				holder.map.setVisibility(View.VISIBLE);
				// A focusable child in a ListView row keeps the row itself from receiving item
				// clicks.
				holder.map.setFocusable(false);
				holder.map.setTag(company.getId());
			}
			else
			{
				holder.map.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			
			Bundle bundle=new Bundle();
			bundle.putLong("topcompany", description.getCompanyId());
			// The tag holds the company id that getView boxed as an Integer; the cast then widens
			// it to long.
			bundle.putLong("companyid", (Integer) v.getTag());
	        Intent intent = new Intent(getActivity(), PlanViewer.class);
	        intent.putExtras(bundle);
	        getActivity().startActivity(intent);
			
		}
	}
		
	/**
	 * Clase para mantener datos en la lista
	 */
	static class ViewHolder {
		ImageView iv;
		TextView distance;
		TextView tv_list_title;
		TextView detail;
		ImageView map;
	}
	
	private class GetCompanies extends  Thread
	{
		public GetCompanies(){}
		
		public void run() {
			//Lista de empresas
			List<Company> companies=null;
			try
			{
			// All loads share one try, so an exception leaves the later fields unset and companies
			// null; the post below still runs and the list stays empty.
			companies=DBCompanies.getCompaniesByTop(GSSettings.APP_PATH+ GSSettings.DB_PATH, GSSettings.DBCODE, description.getCompanyId());
			subcategoryList=DBParameters.getSubcategoryList(GSSettings.APP_PATH+GSSettings.DB_PATH,GSSettings.DBCODE,Locale.getDefault().getLanguage());
			


			 params_description = DBCompanies.getDescriptionGuiParams(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, description.getId());
			 params_company = DBCompanies.getCompanyGuiParams(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, description.getCompanyId(),GSSettings.BODY);
			 params = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
			 
			 
			}catch(Exception e)
			{
			}

			// The list is handed to the adapter and the adapter notified on the main thread, so the
			// refresh is posted through mHandler.
			final List<Company> loaded=companies;
			// companyList is assigned inside the posted runnable, so getCount and getView see it
			// only on the main thread.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					companyList=loaded;
					((BaseAdapter)list.getAdapter()).notifyDataSetChanged();
					
					
				}
			});
			
			// Thread.run with no Runnable target does nothing.
			super.run();
		}
	}

}
