/*
 * A list adapter that shows one row per ToolItems entry, with the owning company's icon and name
 * and the item's info text. Each row is bound by looking the company up in the app's company
 * database with the item's company id. Name and detail texts take the body GUI parameters, which
 * are read once when the adapter is built. The adapter shows whatever list is in services at the
 * time, so the owner replaces that list and then calls notifyDataSetChanged for the rows to
 * refresh.
 */
package es.lanlelio.gsuframework.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.lanlelio.gsu.db.Company;
import es.lanlelio.gsu.db.DBApp;
import es.lanlelio.gsu.db.DBCompanies;
import es.lanlelio.gsu.db.GuiParams;
import es.lanlelio.gsu.db.ToolItems;
import es.lanlelio.gsuframework.R;

import java.util.List;

/**
 * Rows of a tool list (e.g. chemists on duty): the company's icon and name, and the item's info.
 * The owner sets services and then notifies the change.
 */
public class ToolListAdapter extends BaseAdapter {
	public List<ToolItems> services;
	private Context context;
	private LayoutInflater mInflater;
	private GuiParams params;

	public ToolListAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The body GUI parameters are read from the database once here and reused for every row
		// that gets inflated.
		params = DBApp.getGuiParam(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, GSSettings.BODY);
	}

	@Override
	public int getCount() {
		// A services list that is still null counts as empty, so the list can be attached before
		// any data exists.
		return services == null ? 0 : services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position, so it only stays stable while the services list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already holds its looked-up views in its tag, so the inflation and text
		// formatting run only for new rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.companylistitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			// Only the name and detail texts get the GUI font and colours; the distance text keeps
			// the layout's own style.
			GSTools.formatHMITextView(holder.name, params, context.getAssets());
			holder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
			GSTools.formatHMITextView(holder.detail, params, context.getAssets());
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ToolItems item = services.get(position);
		// The company is queried for each row that is bound, so scrolling repeats the database
		// lookup.
		Company company = DBCompanies.getCompany(GSSettings.APP_PATH + GSSettings.DB_PATH, GSSettings.DBCODE, item.getCompanyid());

		// Tool rows never show a distance, so the recycled text is always cleared.
		holder.distance.setText("");
		try {
			// If the company lookup found nothing, getName throws and the row shows an empty name
			// rather than failing.
			holder.name.setText(company.getName());
		} catch (Exception e) {
			holder.name.setText("");
		}
		try {
			// A missing company or icon throws here and leaves the row with no image. An icon that
			// cannot be decoded makes decodeByteArray return null, which also clears the image.
			byte[] icon = company.getIcon();
			Bitmap bitmapicon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
			holder.iv.setImageBitmap(bitmapicon);
		} catch (Exception e) {
			holder.iv.setImageBitmap(null);
		}
		// Info is optional; null shows as an empty detail line instead of the text "null".
		holder.detail.setText(item.getInfo() == null ? "" : item.getInfo());

		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView name;
		TextView detail;
		TextView distance;
	}
}
