/*
 * Fragment page for one company description. onCreate loads the Description named by the
 * descriptionId argument, its Company, and the description, company and app-wide body GUI
 * parameters; onCreateView then uses them through init to build the screen. init sets the
 * background, a multi-line address block, the HTML description, an options icon and, when there
 * are pictures, a gallery whose clicks open PictureViewer. The gallery adapter receives this
 * fragment as its PictureUpdater and calls updating and updatePicture to show and hide the
 * progress bar. Touches report to the host: the gallery asks the parent fragment to stop
 * horizontal scrolling, and other touches refresh the host activity's menu.
 */
package es.lanlelio.gsuframework.layouts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public class FrameCompany100 extends Fragment implements View.OnClickListener,PictureUpdater,FragmentName,View.OnTouchListener { 
    private Company company;
    private Description description;
    /**
     * Stays empty until setName is called; getName returns it unchanged.
     */
    private String name = "";
    private BaseAdapter adapter;
    private Gallery galery;
    private GuiParams params_description = null;
    private GuiParams params_company = null;
    /**
     * Body parameters for the whole app; together with the company and description sets they are
     * passed to formatCompanyTextView for each text view.
     */
    private GuiParams params = null;
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requires a descriptionId argument; the company and both GUI lookups below read ids from
        // this description, so it must load first.
        description=DBCompanies.getDescriptionById(GSSettings.APP_PATH+GSSettings.DB_PATH,GSSettings.DBCODE,getArguments().getLong("descriptionId"),Locale.getDefault().getLanguage(),"es",false);
        company=DBCompanies.getCompany(GSSettings.APP_PATH+GSSettings.DB_PATH,GSSettings.DBCODE,description.getCompanyId());
        params_description = DBCompanies.getDescriptionGuiParams(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, description.getId());
        params_company = DBCompanies.getCompanyGuiParams(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, description.getCompanyId(),GSSettings.BODY);
        params = DBApp.getGuiParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.framecompany100, container, false);
        init(view);
        return view;
    }
    
    void init(View view) {
        // The screen height is handed to the gallery adapter below.
        Display display = getActivity().getWindowManager().getDefaultDisplay(); 
        int height = display.getHeight();
        ScrollView ly_main =  (ScrollView)view.findViewById(R.id.ly_main);
        // Any failure while setting the background is swallowed, so the page still shows, just
        // without that background.
        try {
            ly_main.setOnTouchListener(this);
            GSTools.setCompanyBackgroundColor(ly_main, GSSettings.BODY, company.getId(), description.getId(), getActivity().getAssets());
            // The background picture key is <description id>-<level>, e.g. 12-3.
            Bitmap bitmap = GSTools.getBackgroundPicture(getActivity(), description.getBackground(), description.getId() + "-" + description.getLevel());
            if (bitmap != null) {
                ly_main.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
        catch (Exception e) {}

        // Place the location data
        TextView tv_address=(TextView)view.findViewById(R.id.tv_address);
        GSTools.formatCompanyTextView(tv_address, params_company, params_description, params, getActivity().getAssets());

        // Builds the address one field per line, skipping null or empty fields; the city joins the
        // postal code line after a space, so address A, postal code P, city C and telephone T give
        // A\nP C\nTel: T.
        String addres="";
        if (company.getAddress()!=null && company.getAddress().length()>0) {
            addres+=company.getAddress();
        }
        if (company.getAddressComplementary()!=null && company.getAddressComplementary().length()>0) {
            if (addres.length()>0) {
                addres+="\n";
            }
            addres+=company.getAddressComplementary();
        }
        if (company.getPostalCode()!=null && company.getPostalCode().length()>0) {
            if (addres.length()>0) {
                addres+="\n";
            }
            addres+=company.getPostalCode();
        }
        if (company.getCity()!=null && company.getCity().length()>0) {
            if (addres.length()>0) {
                if (company.getPostalCode()!=null && company.getPostalCode().length()>0) {
                    addres+=" ";
                }
                else {
                    addres+="\n";
                }
            }
            addres+=company.getCity();
        }
        if (company.getTelephone()!=null && company.getTelephone().length()>0) {
            if (addres.length()>0) {
                addres+="\n";
            }
            addres+="Tel: "+company.getTelephone();
        }
        // With no field at all, the text stays unset and the view background is made transparent.
        if (addres.length()>0) {
            tv_address.setText(addres);
        }
        else {
            tv_address.setBackgroundColor(Color.TRANSPARENT);
        }

        // Place description text
        TextView tv_description=(TextView)view.findViewById(R.id.tv_description);
        GSTools.formatCompanyTextView(tv_description, params_company, params_description, params, getActivity().getAssets());
        if (description==null) {
            tv_description.setText(R.string.nodescription);
        }
        else {
            // The description text is adapted by GSTools with its id before Html.fromHtml renders
            // it.
            tv_description.setText(Html.fromHtml(GSTools.adaptHTMLDescription(description.getText(),description.getId())));
        }
        
        // Options menu
        ImageView iv_options=(ImageView)view.findViewById(R.id.iv_options);
        // Touches on the icon always refresh the menu, but the click that opens it is wired only
        // when options exist; otherwise the icon image is removed.
        iv_options.setOnTouchListener(this);
        if (GSTools.getOptions(getActivity(),company,description).size()>0) {
            iv_options.setOnClickListener(this);
        }
        else {
            // No options
            iv_options.setImageBitmap(null);
        }
        
        // Images
        if (description.getPictures()>0) {
            // The description has pictures so we place pictures
            galery=(Gallery)view.findViewById(R.id.ga_image);
            // The adapter receives this fragment as its PictureUpdater, plus the screen height;
            // without pictures, no adapter or gallery is set up.
            adapter=new DescriptionGalleryImageAdapter(getActivity().getApplicationContext(),description.getId(),this,height);
            galery.setAdapter(adapter);
            galery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                        int position, long id) {
                    // Gallery positions start at 0 and picture numbers at 1, so the first item
                    // opens <dbcode>-<company>-<level>-1.jpg in PICTURE_PATH.
                    String picturePath=GSSettings.PICTURE_PATH+"/"+GSSettings.DBCODE+"-"+description.getCompanyId()+"-"+description.getLevel()+"-"+(position+1)+".jpg";
                    Bundle bundle=new Bundle();
                    bundle.putString("picturepath",picturePath);
                    bundle.putInt("descriptionid",description.getId());
                    bundle.putInt("companyid",description.getCompanyId());
                    Intent intent=new Intent(getActivity(),PictureViewer.class);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            });
            galery.invalidate();
            // Touches on the gallery reach onTouch, which asks the parent fragment to stop
            // horizontal scrolling.
            galery.setOnTouchListener(this);
        }
    }
     
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onClick(View v) {
        ((MainLayout)getActivity()).updateMenu(description);
        ((MainLayout)getActivity()).getMenu().showMenu();
    }
    
    @Override
    public void updatePicture() {
        // Called by the adapter when a picture is ready: refreshes the gallery and hides the
        // progress bar; errors, e.g. no view after onDestroyView, are ignored.
        try {
            adapter.notifyDataSetChanged();
            ((ProgressBar)getView().findViewById(R.id.pb_loading)).setVisibility(View.GONE);
        }
        catch (Exception e) {}
    }

    @Override
    public void updating() {
        // Shows the progress bar while the adapter loads a picture; errors are ignored, as in
        // updatePicture.
        try {
            ((ProgressBar)getView().findViewById(R.id.pb_loading)).setVisibility(View.VISIBLE);
        }
        catch (Exception e) {}
    }
    
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name=name;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gallery touches go to the parent fragment cast to MainLayout, and a failing cast is
        // ignored; touches on the page or the options icon refresh the host menu.
        if (v.getId()==R.id.ga_image) {
            try {
                // Method to indicate to the MainFragment that you want to use gallery and don't horizontal scroll
                ((MainLayout)getParentFragment()).disableHorizontalScroll();
            }
            catch (Exception e) {}
        }
        else if (v.getId()==R.id.ly_main | v.getId()==R.id.iv_options) {
            ((MainLayout)getActivity()).updateMenu(description);
        }
        // Returning false leaves the touch to the scroll view, the gallery and click handling.
        return false;
    }
}
