/*
 * Fills a list view with ranked label/count rows, one listviews_top_entry row per LabelCount in
 * the given list, numbered from 1 in list order.
 */
package com.pelviza.game.arcade.launched.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelviza.game.arcade.launched.R;
import com.pelviza.game.arcade.launched.util.LabelCount;

import java.util.ArrayList;
import java.util.List;

public class Top50ScoreItemAdapter extends BaseAdapter {
	private Context mContext;
	private List mTop50;

	public Top50ScoreItemAdapter(Context context, List top50) {
		this.mContext = context;
		this.mTop50 = top50;
		// A null list becomes an empty one, so getCount() returns 0 instead of throwing.
		if (this.mTop50 == null) {
			this.mTop50 = new ArrayList();
		}
	}

	@Override
	public int getCount() {
		return mTop50.size();
	}

	@Override
	public Object getItem(int position) {
		return mTop50.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Reuses a recycled row when one is passed in and inflates a new row only otherwise.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listviews_top_entry, null);
		} else {
			view = convertView;
		}

		TextView sheepLabel = (TextView) view
				.findViewById(R.id.high_score_entry_sheep_name);
		TextView sheepCount = (TextView) view
				.findViewById(R.id.high_score_entry_score);
		// Every item must be a LabelCount; position 0 shows as "1. " followed by its label, with
		// the count in the second field.
		LabelCount labelCount = (LabelCount) mTop50.get(position);
		sheepLabel.setText((position + 1) + ". " + labelCount.getLabel());
		sheepCount.setText(String.valueOf(labelCount.getCount()));

		return view;
	}
}
