/*
 * Shows one company description: onCreateView loads the description named by the "descriptionId"
 * argument, then its company and three sets of body style parameters, and init fills the inflated
 * view from them. init sets the background, the company icon, the description text, and an address
 * block built from address, complementary address and telephone. It also wires an options button
 * that opens the activity's menu and a picture gallery whose taps open PictureViewer. The gallery
 * adapter is given this fragment as its PictureUpdater. updating shows the pb_loading bar, and
 * updatePicture refreshes the gallery and hides the bar.
 */
package es.lanlelio.gsuframework.layouts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.Description;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsuframework.R;
import es.lanlelio.gsuframework.helper.DescriptionGalleryImageAdapter;
import es.lanlelio.gsuframework.helper.GSSettings;
import es.lanlelio.gsuframework.helper.GSTools;
import es.lanlelio.gsuframework.interfaces.FragmentName;
import es.lanlelio.gsuframework.interfaces.MainLayout;
import es.lanlelio.gsuframework.interfaces.PictureUpdater;

import java.util.Locale;

/**
 * Layout con descripción y fotos
 */
public class FrameCompany150 extends Fragment implements View.OnClickListener,PictureUpdater,FragmentName {

	/**
	 * Arrives empty from the constructor and is not read; onCreateView takes "descriptionId" from the arguments.
	 */
	private Bundle data;
	/**
	 * Set in onCreateView and read later by the gallery click listener and by onClick, so it must
	 * outlive init.
	 */
	private Description description;
	private BaseAdapter adapter;
	private Gallery image;
	private Company company;
	/**
	 * Starts empty and changes only through setName.
	 */
	private String name="";
	
	private GuiParams params_description = null;
	private GuiParams params_company = null;
	/**
	 * App-wide body style, passed to formatCompanyTextView together with the description and
	 * company styles.
	 */
	private GuiParams params = null;
	
	public FrameCompany150()
	{
		data=new Bundle();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View rootView = inflater.inflate(R.layout.framecompany150, container, false);
		 
		//Descripción
		 description=DBCompanies.getDescriptionById(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, getArguments().getLong("descriptionId"),Locale.getDefault().getLanguage(),"es",false);
		 
		 // The company comes from the description's own company id, so the description has to be
		 // loaded first.
		 company=DBCompanies.getCompany(GSSettings.APP_PATH+GSSettings.DB_PATH,GSSettings.DBCODE, description.getCompanyId());
		 
		 // Styles come from the description and its company.
		 params_description = DBCompanies.getDescriptionGuiParams(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, description.getId());
		 params_company = DBCompanies.getCompanyGuiParams(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, description.getCompanyId(),GSSettings.BODY);
		 params = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
		 
		init(rootView);
		
		return rootView;
	}
	
	void init(View view)
	{
		// Any exception below ends init silently and leaves the remaining views unfilled.
		try
		{
		// The screen height is passed to the gallery adapter.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
	      int height = display.getHeight();
	      
		ScrollView ly_main=(ScrollView)view.findViewById(R.id.ly_main);
		GSTools.setCompanyBackgroundColor(ly_main, GSSettings.BODY, company.getId(), description.getId(), getActivity().getAssets());
	
		try
		{
			ImageView iv_icon=(ImageView)view.findViewById(R.id.iv_icon);
			// The icon is cleared first, so a failed lookup or decode leaves no image, and the
			// inner catch lets init carry on.
			iv_icon.setImageBitmap(null);
			
			
			// The icon bytes come from a fresh lookup of the same company id, not from the company
			// field.
			byte[] icon=DBCompanies.getCompany(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, company.getId()).getIcon();
			Bitmap bitmapicon=BitmapFactory.decodeByteArray(icon, 0, icon.length);
			iv_icon.setImageBitmap(bitmapicon);
			
		}catch(Exception e){
		}
		
	
		TextView tv_description=(TextView)view.findViewById(R.id.tv_description); 
		GSTools.formatCompanyTextView(tv_description, params_company, params_description, params, getActivity().getAssets());
		if (description==null)
		{
			tv_description.setText(R.string.nodescription);
		}
		else
			tv_description.setText(description.getText());
		
		TextView tv_address=(TextView)view.findViewById(R.id.tv_address);
		GSTools.formatCompanyTextView(tv_address, params_company, params_description, params, getActivity().getAssets());
		// Each part is added only when it is non-null and non-empty, and a newline goes in only
		// between parts that are present; address "Calle 1" with no complement and telephone "555"
		// gives "Calle 1\nTel: 555".
		String addres="";
		if (company.getAddress()!=null && company.getAddress().length()>0)
			addres+=company.getAddress();
		if (company.getAddressComplementary()!=null && company.getAddressComplementary().length()>0)
		{
			if (addres.length()>0)
				addres+="\n";
			addres+=company.getAddressComplementary();
		}
		if (company.getTelephone()!=null && company.getTelephone().length()>0)
		{
			if (addres.length()>0)
				addres+="\n";
			addres+="Tel: "+company.getTelephone();
		}
		tv_address.setText(addres);
		
	
		ImageView iv_options=(ImageView)view.findViewById(R.id.iv_options);
		// A tap on the options icon goes to onClick.
		iv_options.setOnClickListener(this);
		//imagenes
				image=(Gallery)view.findViewById(R.id.ga_image);
				adapter = new DescriptionGalleryImageAdapter(this.getActivity().getApplicationContext(),description.getId(),this,height);
				image.setAdapter(adapter);
				image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        		// Picture files are numbered from 1 while gallery positions start at 0;
		        		// position 0 of company 7 at level 2 gives PICTURE_PATH + "/" + DBCODE +
		        		// "-7-2-1.jpg".
		        		String picturePath=GSSettings.PICTURE_PATH+ "/"+GSSettings.DBCODE+"-"+description.getCompanyId()+"-"+description.getLevel()+"-"+(position+1)+ ".jpg";
		        		
		        		Bundle bundle=new Bundle();
		        		bundle.putString("picturepath", picturePath);
		        		bundle.putInt("descriptionid", description.getId());
		        		bundle.putInt("companyid", description.getCompanyId());
		        		Intent intent = new Intent(getActivity(), PictureViewer.class);
		        		intent.putExtras(bundle);
		        		getActivity().startActivity(intent);
		        	}
					
		        });
				image.invalidate();
		
		
				
		}catch (Exception e)
		{
		}
	}

	/**
	 * Loads this description into the activity's menu before showing it, and casts the activity to
	 * MainLayout.
	 */
	@Override
	public void onClick(View v) {
		((MainLayout)getActivity()).updateMenu(description);
		((MainLayout)getActivity()).getMenu().showMenu();
		
	}
	
	
	@Override
	public void updatePicture() {
		// Exceptions are swallowed, for example when getView() returns null because the view is
		// gone.
		try
		{
		adapter.notifyDataSetChanged();
		((ProgressBar)getView().findViewById(R.id.pb_loading)).setVisibility(View.GONE);
		}catch(Exception e){}
		
	}

	@Override
	public void updating() {
		// Shows the loading bar; a missing view is ignored here too.
		try
		{
		((ProgressBar)getView().findViewById(R.id.pb_loading)).setVisibility(View.VISIBLE);
		}catch(Exception e){}
	}

	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name=name;
	}

}
