/*
 * Shows a list of maps in a spinner-style widget. Each map's "info" string is the text of both the
 * closed view and the drop-down row, and the drop-down row also shows the map's "img" bitmap as a
 * left icon. The base ArrayAdapter inflates rows from the given resource, which must be a TextView
 * because both views are cast to one.
 */
package com.dranovan.alpha.android.baby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

public class IconListAdapter extends ArrayAdapter<Map<String, Object>> {
	private ArrayList<Map<String, Object>> itemList;
	static final String IMGE_KEY = "img";
	static final String INFO_KEY = "info";

	// 构建适配器
	public IconListAdapter(Context context, int textViewResourceId, ArrayList<Map<String, Object>> objects) {
		super(context, textViewResourceId, objects);
		// The same list object is given to the base class. getCount and getItem read it directly.
		itemList = objects;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids move when items are inserted or removed.
		return position;
	}

	// 设置选中和未选中的显示样式
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		TextView item = (TextView) v;
		// A non-String value under "info" throws a ClassCastException here.
		item.setText((String) itemList.get(position).get(INFO_KEY));
		return v;
	}

	// 设置下拉列表的显示样式
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = super.getDropDownView(position, convertView, parent);
		Bitmap img = (Bitmap) itemList.get(position).get(IMGE_KEY);
		TextView item = (TextView) v;
		// The icon is drawn left of the text at the bitmap's own pixel size. With no bitmap, the
		// row shows no icon.
		if (img != null) {
			Drawable lfIcon = new BitmapDrawable(img);
			lfIcon.setBounds(0, 0, img.getWidth(), img.getHeight());
			item.setCompoundDrawables(lfIcon, null, null, null);
		} else {
			// A recycled row may still hold another item's icon.
			item.setCompoundDrawables(null, null, null, null);
		}
		item.setText((String) itemList.get(position).get(INFO_KEY));
		return v;
	}
}
