/*
 * Builds a company screen from a title area and a body filled by a child fragment. onCreate reads
 * "companyId" from saved state or the arguments and loads the company and its title styles. The
 * views are filled on the first onResume after each view is created. initTitle sets the
 * background, the name and subcategory text with sizes scaled to their length, and the icon.
 * initBody looks up the company's description, updates the activity menu, and picks a fragment
 * class by the description's frame code, passing it "descriptionId". onSaveInstanceState keeps
 * "companyId" so a recreated fragment loads the same company.
 */
package es.lanlelio.gsuframework.layouts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import es.lanlelio.gsuframework.interfaces.MainLayout;
import es.lanlelio.gsuframework.interfaces.PictureUpdater;

import java.util.Locale;

public class LayoutCompany100Fragment extends Fragment implements PictureUpdater {
	
	private Bundle data;
	private Company company;
	private BaseAdapter adapter;
	/**
	 * Ensures the title and body are built once per view; it is reset in onDestroyView so a new
	 * view gets built again.
	 */
	private boolean created=false;
	
	private GuiParams params_company = null;
	private GuiParams params = null;

	  @Override
	  public void onDestroyView() {
	    created=false;
	    super.onDestroyView();
	  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.layoutcompany100, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		data=this.getArguments();
		if (savedInstanceState!=null)
		{
			// Saved state replaces the arguments, and both carry the same "companyId" key.
			data=savedInstanceState;
		}
		
		long companyId=data.getLong("companyId");
		
		company=DBCompanies.getCompany(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, companyId);
		if (company!=null)
		{
			params_company = DBCompanies.getCompanyGuiParams(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, company.getId(),GSSettings.TITLE);
			// Style parameters stay null when no company was found.
			params = DBApp.getGuiParam(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.TITLE);
		}
	} 
	

	private void initBody()
	{
		 // The body lives in this fragment's view, so it goes through the child manager.
		 FragmentManager fm = getChildFragmentManager();
         FragmentTransaction fragmentTransaction = fm.beginTransaction();
         
         //Descripción
        Description description=DBCompanies.getDescriptionByCompanyId(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, company.getId(),Locale.getDefault().getLanguage(),"es",false);
        ((MainLayout)getActivity()).updateMenu(description);
        try
        {
        	 // pos stays -1 when no code matches; indexing with it throws, the catch swallows it,
        	 // and the body stays empty.
        	 int pos=-1;
        	 for (int i=0;i<GSSettings.FRAME_COMPANY_CODE.length; i++)
        	 {
        		 if (GSSettings.FRAME_COMPANY_CODE[i]==description.getFrame())
        		 {
        			 pos=i;
        			 break;
        		 }
        	 }

        	 // FRAME_COMPANY_CLASS is read at the same index as the matching code, and newInstance
        	 // needs a public no-argument constructor.
        	 Class<?> myFragmentClass=Class.forName(GSSettings.FRAME_COMPANY_CLASS[pos]);
        	
         Fragment fragment = (Fragment) myFragmentClass.newInstance();
         Bundle bundle = new Bundle();
          bundle.putLong("descriptionId", description.getId());
         fragment.setArguments(bundle);
         // The body fragment goes into ly_body through the child manager.
         fragmentTransaction.replace(R.id.ly_body, fragment);
         fragmentTransaction.commit();
        }catch (Exception e)
        {
        	
        }
	}
	
	private void initTitle()
	{
		//Fondo título
		 RelativeLayout ly_main=(RelativeLayout)getView().findViewById(R.id.ly_title);
		GSTools.setCompanyBackgroundColor(ly_main, GSSettings.TITLE, company.getId(), 0, getActivity().getAssets());
		
		//Nombre
		TextView tv_name=(TextView)getView().findViewById(R.id.tv_name);
		GSTools.formatCompanyTextView(tv_name, params_company, null, params, getActivity().getAssets());
		
		tv_name.setText(company.getName());
		
		// Names up to 10 characters get 30; longer ones get 28 minus half the excess, using
		// integer division. 16 characters give 28-3=25, and 30 characters give 18, which is shown
		// as 20.
		int name_size=30;
	        if (company.getName().length()>10)
	         name_size=28-(company.getName().length()-10)/2;
        tv_name.setTextSize(name_size<20 ? 20 : name_size);

        //Subcategorías
        TextView tv_subcategories=(TextView)getView().findViewById(R.id.tv_subcategories);
		GSTools.formatCompanyTextView(tv_subcategories, params_company, null, params, getActivity().getAssets());
        String details = "";
		try
		{
			for (int subcategory:company.getSubcategoriesId()){
				if (details.length()>0)
				details+=", ";
				details+= DBParameters.getSubcategory(GSSettings.APP_PATH+GSSettings.DB_PATH, GSSettings.DBCODE, subcategory,Locale.getDefault().getLanguage()).getName();
			}
			tv_subcategories.setText(details);
		}catch(Exception e)
		{
			
		}
		// Details up to 20 characters give 20; longer ones give 20 minus a third of the excess.
		// name_size is then lowered to that value and raised back to 20, so the subcategory size
		// comes out at 20; for example 16-character name 25 drops to 20, then stays 20.
		int subcategories_size=20;
	        if (details.length()>20)
	        	subcategories_size=20-(details.length()-20)/3;
	        if (name_size>subcategories_size)
	            name_size=subcategories_size;
	        if (name_size<20)
	        	name_size=20;
	        tv_subcategories.setTextSize(name_size);

		
		
		//Icono
  			ImageView iv=(ImageView)getView().findViewById(R.id.iv_icon);
			iv.setImageBitmap(null);

			try
			{
				byte[] icon=company.getIcon();
				Bitmap bitmapicon=BitmapFactory.decodeByteArray(icon, 0, icon.length);
				iv.setImageBitmap(bitmapicon);
			}catch (Exception e){iv.setImageBitmap(null);}
		
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
			// data holds either the arguments or the previous saved state, so the id carries over.
			savedInstanceState.putLong("companyId", data.getLong("companyId"));
		
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void updatePicture() {
		// This layout has no gallery of its own, so adapter is null.
		if (adapter!=null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void updating() {
		
	}

	@Override
	public void onResume() {
		// Building waits for onResume because initTitle and initBody need getView(), which is not
		// there yet in onCreate.
		if (!created){
			created=true;
			initTitle();
			initBody();
		}
		super.onResume();
	}
	
	
}
