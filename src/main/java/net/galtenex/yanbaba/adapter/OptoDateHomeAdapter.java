/*
 * Lists OptoDataBean records as rows showing a name, a time and a review-state label, and opens a
 * popup under a row's evaluate button when it is tapped. getView binds the row and sets a click
 * listener. The click first calls showAppraise, which builds a new PopupWindow into the shared pop
 * field, and only then shows it, so that order must hold. The popup's two entries dismiss it and
 * start either OptoAppraiseActivity with the whole bean or RewardActivity with the optometrist id.
 */
package net.galtenex.yanbaba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.OptoAppraiseActivity;
import net.galtenex.yanbaba.activity.RewardActivity;
import net.galtenex.yanbaba.bean.OptoDataBean;

/**
 * @函数功能：测光验光师历史订单界面适配器
 */
public class OptoDateHomeAdapter extends BaseAdapter {
	private ArrayList<OptoDataBean> mList;
	private Context context;

	/**
	 * Holds the popup built by the latest showAppraise call; the click handlers and the touch
	 * listener act on this field, and it is null until the first evaluate tap.
	 */
	private PopupWindow pop;

	public OptoDateHomeAdapter(ArrayList<OptoDataBean> mList, Context context) {
		this.mList = mList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_lv_data, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tvState = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.tvEvaluate = (TextView) convertView
					.findViewById(R.id.tv_evaluate);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.rlCard = (RelativeLayout) convertView.findViewById(R.id.rl_card);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		OptoDataBean bean = mList.get(position);
		
		// State must be non-null: "0" shows 审核中 and "1" shows 审核通过, both in ssBlack, and other
		// values leave the label as it was.
		if (bean.getState().equals("0")) {
			holder.tvState.setText("审核中");
			holder.tvState.setTextColor(parent.getContext().getResources().getColor(R.color.ssBlack));
		}else if(bean.getState().equals("1")){
			holder.tvState.setText("审核通过");
			holder.tvState.setTextColor(parent.getContext().getResources().getColor(R.color.ssBlack));
		}
		holder.tvTime.setText(bean.getUp_date());
		holder.tvName.setText(bean.getName());
		int[] location = new int[2];
		holder.tvEvaluate.getLocationOnScreen(location);
		// The final position is captured on each bind, so a recycled row's listener refers to its
		// current item.
		holder.tvEvaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAppraise(position);
				// The popup is anchored below the tapped view and shifted 40 pixels upward.
				pop.showAsDropDown(v, 0, -40);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvState, tvName, tvTime, tvEvaluate;
		ImageView ivIcon;
		RelativeLayout rlCard;
	}
	/**
	 * 点击评价界面，弹出窗口显示
	 * 
	 * @param position
	 */
	private void showAppraise(final int position) {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.pop_opto_apppraise, null);
		TextView tv_appraise = (TextView) view.findViewById(R.id.tv_appraise);
		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_appraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				Intent intent = new Intent(context, OptoAppraiseActivity.class);
				// The whole bean travels as an extra, which compiles only because OptoDataBean
				// fits one of the Serializable or Parcelable putExtra overloads.
				intent.putExtra("bean", mList.get(position));
				context.startActivity(intent);
			}
		});
		tv_money.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				Intent intent = new Intent(context, RewardActivity.class);
				intent.putExtra("optist_id",
						mList.get(position).getOptometrist_id());
				context.startActivity(intent);
			}
		});
		// The width is then widened to MATCH_PARENT so the popup spans the screen. Each call
		// replaces the previous popup held in pop.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		// Every touch on the popup's own view is consumed. On finger-up, a y coordinate above the
		// top of pop_layout dismisses the popup: if pop_layout starts at y 200, a release at y 150
		// closes it and one at 250 does not.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				int height = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) ev.getY();
				int action = ev.getAction();
				if (action == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
	}
}
