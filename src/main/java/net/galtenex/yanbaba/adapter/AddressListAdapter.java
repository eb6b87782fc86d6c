/*
 * Lists VipBean contacts with a letter header above the first contact of each initial. letterOf
 * reduces a contact's sort letters to an upper-case initial, or '#'. getPositionForSection finds
 * the first row with a given initial, and getView shows the header only on that row. This relies
 * on the list already being grouped by initial. Tapping a row opens AddressListDetailActivity with
 * the contact's fields as extras.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.AddressListDetailActivity;
import net.galtenex.yanbaba.bean.VipBean;
import net.galtenex.yanbaba.widget.CircleImageView;

/**
 * 通讯录列表的适配器，按首字母分组
 */
public class AddressListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<VipBean> mList;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.default_icon)
			.showImageOnFail(R.mipmap.default_icon)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();

	public AddressListAdapter(Context context, ArrayList<VipBean> mList) {
		this.context = context;
		this.mList = mList;
	}

	/**
	 * The list reference is replaced, not copied; a null list is allowed and shows no rows.
	 */
	public void setData(ArrayList<VipBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 某个首字母第一次出现的位置，没有返回-1
	 */
	public int getPositionForSection(int section) {
		// This is a linear scan from the top, and getView calls it for every row it binds.
		for (int i = 0; i < getCount(); i++) {
			// section is compared as a character code, so passing 'A' (65) matches contacts whose
			// initial is A.
			if (letterOf(mList.get(i)) == section) {
				return i;
			}
		}
		return -1;
	}

	private char letterOf(VipBean bean) {
		String letters = bean.getSortLetters();
		// Missing or empty sort letters group under '#'; for example, "zhang" gives 'Z'.
		return letters == null || letters.length() == 0 ? '#' : letters.toUpperCase().charAt(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address_list, null);
			holder = new ViewHolder();
			holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VipBean bean = mList.get(position);
		// 每组第一个联系人上方显示字母
		if (getPositionForSection(letterOf(bean)) == position) {
			// The header shows the same initial used for the lookup, so the header and the
			// grouping always agree.
			holder.tv_letter.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(String.valueOf(letterOf(bean)));
		} else {
			holder.tv_letter.setVisibility(View.GONE);
		}
		holder.tv_name.setText(bean.getName());
		ImageLoader.getInstance().displayImage(bean.getIcon(), holder.iv_icon, options);
		// The listener is set again on every bind, so a recycled row opens the contact it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddressListDetailActivity.class);
				intent.putExtra("name", bean.getName());
				intent.putExtra("nickname", bean.getNickname());
				intent.putExtra("contact_way", bean.getContact_way());
				intent.putExtra("avatar", bean.getIcon());
				intent.putExtra("positing", bean.getPositing());
				intent.putExtra("optist_id", bean.getOptist_id());
				intent.putExtra("email", bean.getEmail());
				// A null gender is sent as an empty string, while the other fields are passed as
				// the bean returns them.
				intent.putExtra("gender", bean.getGender() == null ? "" : bean.getGender());
				// 聊天账号即验光师的手机号
				intent.putExtra("contacts_id", bean.getMobile_phone());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_letter, tv_name;
		CircleImageView iv_icon;
	}
}
