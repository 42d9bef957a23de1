package com.lanlalor.madvaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.util.Item;

import java.util.ArrayList;

/**
 * Rows of the voice and mood lists, each showing its item's title.
 */
public class VoiceListAdapter extends ArrayAdapter<Item> {
	int layoutId;
	/** True for the voice list, false for the mood list. */
	boolean isVoiceList;

	public VoiceListAdapter(Context context, int layoutId, ArrayList<Item> items, boolean isVoiceList) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
		this.isVoiceList = isVoiceList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		TextView title = (TextView) row.findViewById(R.id.voiceItemData);
		title.setText(getItem(position).getTitle());
		return row;
	}
}
