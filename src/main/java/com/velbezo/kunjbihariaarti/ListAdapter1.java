/*
 * Adapter that shows each string of a given array as one row, putting its text in the row layout's
 * name view. The row count equals the array length.
 */
package com.velbezo.kunjbihariaarti;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ListAdapter1 extends BaseAdapter {
	private LayoutInflater inflater = null;
	
	private Activity activity;
    private final String[] settingList;
	
	public ListAdapter1(Activity a, String[] settingValues) {
		activity = a;
		settingList = settingValues;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return settingList.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list passes one and inflates only otherwise. The text
		// is set every time because a reused row still holds an earlier string.
		View vi = convertView;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.setting_row, null);
		}
		
		TextView  name = (TextView) vi.findViewById(R.id.name);
		name.setText(settingList[position]);
		
		return vi;
	}
}
