/*
 * Supplies the rows of a navigation drawer list, each showing one of the given strings beside an
 * icon chosen by the row's position. getView inflates main_drawer_item only when no recycled view
 * is passed in. It keeps the title and icon views in a ViewHolder stored as the view's tag, then
 * fills them for the requested position.
 */
package com.zalsazo.alentandoriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsazo.alentandoriver.R;

public class ListMainDrawerAdapter extends ArrayAdapter<String>{

	Context context;
	private String[] listStrings;

	public ListMainDrawerAdapter (Context ctx, String[] listStrings) {
		super(ctx, R.layout.main_drawer_item, listStrings);
		this.listStrings = listStrings;
		this.context = ctx;
	}

	@Override
	public View getView(int position, View vw, ViewGroup parent){

		View rowView = vw;

		ViewHolder holder = new ViewHolder();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

		// A recycled row already carries its ViewHolder tag, so the lookups by id run only for
		// freshly inflated rows.
		if (rowView == null) {
			rowView = inflater.inflate (R.layout.main_drawer_item, null);

			holder.drawerOptionTitle = (TextView) rowView.findViewById (R.id.txt_drawer_item);
			holder.drawerOptionImage = (ImageView) rowView.findViewById(R.id.img_drawer_item);
			
			rowView.setTag (holder);

		} 
		holder = (ViewHolder) rowView.getTag();

		holder.drawerOptionTitle.setText(listStrings[position]);
		
		// Positions 0 and 1 share the headphones icon, and 5 and 6 share the about icon. Positions
		// past 6 keep whatever icon the layout or a recycled row already had.
		switch (position) {
		case 0:
			holder.drawerOptionImage.setImageResource(R.drawable.ic_hardware_headphones);
			break;
		case 1:
			holder.drawerOptionImage.setImageResource(R.drawable.ic_hardware_headphones);
			break;
			
		case 2:
			holder.drawerOptionImage.setImageResource(R.drawable.ic_download);
			break;
			
		case 3:
			holder.drawerOptionImage.setImageResource(R.drawable.ic_mediaplayer);
			break;
			
		case 4:
			holder.drawerOptionImage.setImageResource(R.drawable.ic_social_share);
			break;
			
		case 5:
			holder.drawerOptionImage.setImageResource(R.drawable.ic_action_about);
			
		case 6:
			holder.drawerOptionImage.setImageResource(R.drawable.ic_action_about);
			break;			

		default:
			break;
		}

		
		return rowView;

	}

	static class ViewHolder {
		public TextView drawerOptionTitle;
		public ImageView drawerOptionImage;
	}
}
