/*
 * Feeds a ListView with users and shows a letter header above the first user of each first-letter
 * group. getView reuses rows through a ViewHolder kept in the view tag, and calls
 * getPositionForSection to decide whether a row starts a group. The list must already be sorted by
 * first letter so that each letter forms one run.
 */
package com.android.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.service.R;
import com.android.service.model.User;

import java.util.List;

/**
 * 按首字母分组显示用户的列表适配器
 *
 */
public class SortAdapter extends BaseAdapter {
	private List<User> list = null;
	private Context mContext;
	
	public SortAdapter(Context mContext, List<User> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final User mContent = list.get(position);
		// A row is inflated only when no recycled view is given, and the holder is stored in the
		// tag so later calls skip findViewById.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(list.get(position).getFirstLetter())){
			// Example: first letters a, a, b show header "A" at position 0, no header at 1, and
			// header "B" at 2.
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(mContent.getFirstLetter().toUpperCase());
		}else{
			viewHolder.catalog.setVisibility(View.GONE);
		}
		viewHolder.name.setText(this.list.get(position).getName());
		return view;
		
	}



	final static class ViewHolder {
		/**
		 * 首字母
		 */
		TextView catalog;
		/**
		 * 名字
		 */
		TextView name;
	}


	/**
	 * 返回首字母与给定字母相同（忽略大小写）的第一项的位置，没有则返回-1
	 */
	public int getPositionForSection(String firstLetter) {

		// Scans from the top on every call, so each getView costs up to one pass over the list.
		for (int i = 0; i < getCount(); i++) {
			if(firstLetter.equalsIgnoreCase(list.get(i).getFirstLetter())){
				return i;
			}
		}

		return -1;
	}



}
