/*
 * Renders one optometry record received in the "bean" extra: a user header, a one-year validity
 * period, coded profile fields turned into Chinese labels, two tables of per-eye values,
 * optometrist pictures in a grid and service names in a list. All of the filling happens in
 * initView during onCreate. The bean field is kept so that onClick can open the optometrist screen
 * with its id. mlist is kept so that a grid tap can hand every picture URL and the tapped index to
 * ImagePagerActivity. Coded fields that are null or match no case keep whatever text the layout
 * gives them.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.GridviewAdapter;
import net.galtenex.yanbaba.adapter.OptoServiceNameAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.bean.OptoDataBean;
import net.galtenex.yanbaba.widget.CircleImageView;
import net.galtenex.yanbaba.widget.NoScrollGridView;
import net.galtenex.yanbaba.widget.NoScrollListView;

public class OptoDataDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvSex;
	private TextView tvAge;

	private TextView tvNum;
	private TextView tvProfession;
	private TextView tvMainEye;
	private TextView tvAim;
	private TextView tvMedicalHistory;
	private TextView tvOptoHistory;

	private TextView tvSphL;
	private TextView tvSphR;
	private TextView tvCylL;
	private TextView tvCylR;
	private TextView tvAxL;
	private TextView tvAxR;
	private TextView tvCvaL;
	private TextView tvCvaR;
	private TextView tvDSphL;
	private TextView tvDSphR;
	private TextView tvDCylL;
	private TextView tvDCylR;
	private TextView tvDAxL;
	private TextView tvDAxR;
	private TextView tvPdL;
	private TextView tvPdR;
	private TextView tvDCvaL;
	private TextView tvDCvaR;
	private RelativeLayout rlDateTitle;
	private LinearLayout ivReturn;
	private LinearLayout llDataDetail;
	private LinearLayout ll_update_ui;
	private View v_line;
	private TableLayout tb_optometry;
	private CircleImageView iv_user_icon;
	private TextView tv_user_name;
	private TextView tv_indent_number;
	private TextView tv_new_time;
	private NoScrollListView lv_opto;
	private String[] service_names;
	private OptoDataBean bean;
	private NoScrollGridView scrollGridView;
	private GridviewAdapter adapter;
	/**
	 * Picture URLs in the order pic0 to pic5, with null or empty ones skipped; a grid position is
	 * therefore the index into this list and is passed on unchanged.
	 */
	ArrayList<String> mlist = new ArrayList<String>();
	private LinearLayout ll_data_lv;
	private TextView tv_luo_left; // 裸眼左
	private TextView tv_luo_right; // 裸眼右
	private TextView tv_name1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opto_data_detail);
		initView();
	}

	private void initView() {
		ivReturn = (LinearLayout) findViewById(R.id.iv_return);
		rlDateTitle = (RelativeLayout) findViewById(R.id.rl_date_title);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvNum = (TextView) findViewById(R.id.tv_num);
		tvProfession = (TextView) findViewById(R.id.tv_profession);
		tvMainEye = (TextView) findViewById(R.id.tv_main_eye);
		tvAim = (TextView) findViewById(R.id.tv_aim);
		tvMedicalHistory = (TextView) findViewById(R.id.tv_medical_history);
		tvOptoHistory = (TextView) findViewById(R.id.tv_opto_history);

		tvSphL = (TextView) findViewById(R.id.tv_sph_l);
		tvSphR = (TextView) findViewById(R.id.tv_sph_r);
		tvCylL = (TextView) findViewById(R.id.tv_cyl_l);
		tvCylR = (TextView) findViewById(R.id.tv_cyl_r);
		tvAxL = (TextView) findViewById(R.id.tv_ax_l);
		tvAxR = (TextView) findViewById(R.id.tv_ax_r);
		tvCvaL = (TextView) findViewById(R.id.tv_cva_l);
		tvCvaR = (TextView) findViewById(R.id.tv_cva_r);
		tvDSphL = (TextView) findViewById(R.id.tv_d_sph_l);
		tvDSphR = (TextView) findViewById(R.id.tv_d_sph_r);
		tvDCylL = (TextView) findViewById(R.id.tv_d_cyl_l);
		tvDCylR = (TextView) findViewById(R.id.tv_d_cyl_r);
		tvDAxL = (TextView) findViewById(R.id.tv_d_ax_l);
		tvDAxR = (TextView) findViewById(R.id.tv_d_ax_r);
		tvPdL = (TextView) findViewById(R.id.tv_pd_l);
		tvPdR = (TextView) findViewById(R.id.tv_pd_r);
		tvDCvaL = (TextView) findViewById(R.id.tv_d_cva_l);
		tvDCvaR = (TextView) findViewById(R.id.tv_d_cva_r);
		llDataDetail = (LinearLayout) findViewById(R.id.ll_data_detail);

		ll_update_ui = (LinearLayout) findViewById(R.id.ll_update_ui);
		iv_user_icon = (CircleImageView) findViewById(R.id.iv_user_icon);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_indent_number = (TextView) findViewById(R.id.tv_indent_number);
		tv_new_time = (TextView) findViewById(R.id.tv_new_time);
		lv_opto = (NoScrollListView) findViewById(R.id.lv_opto);
		tv_name1 = (TextView) findViewById(R.id.tv_name1);
		tv_luo_left = (TextView) findViewById(R.id.tv_luo_left);
		tv_luo_right = (TextView) findViewById(R.id.tv_luo_right);
		ll_data_lv = (LinearLayout) findViewById(R.id.ll_data_lv);
		v_line = findViewById(R.id.v_line);
		tb_optometry = (TableLayout) findViewById(R.id.tb_optometry);
		scrollGridView = (NoScrollGridView) findViewById(R.id.optp_info_ima);

		ivReturn.setOnClickListener(this);
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.default_icon)
				.showImageOnFail(R.mipmap.default_icon).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// The extra must be present, since every following line dereferences bean.
		bean = (OptoDataBean) getIntent().getSerializableExtra("bean");
		imageLoader.displayImage(bean.getAvatar(), iv_user_icon, options);
		tv_user_name.setText(bean.getName());
		tv_indent_number.setText("验光编号：" + bean.getSerial_number());
		// up_date is read as text whose first four characters are the year and whose first ten are
		// the full date; a string shorter than ten characters makes substring throw.
		String year = bean.getUp_date().substring(0, 4); // 获取年份
		String monthDay = bean.getUp_date().substring(4, 10); // 获取年份之后的月日部分
		String date = bean.getUp_date().substring(0, 10); // 获取完整日期
		StringBuffer sb = new StringBuffer();
		// The end date is the year parsed as an int plus one, followed by the unchanged month-day
		// slice, so a four-digit year Y with slice S prints the range date to (Y+1)S.
		tv_new_time.setText("有效期限：" + date + "至"
				+ sb.append(Integer.parseInt(year) + 1).append(monthDay));
		// Split on single spaces; each piece becomes one row of lv_opto through
		// OptoServiceNameAdapter.
		service_names = bean.getService_name().split(" ");
		
		tv_name1.setText(bean.getUser_name());
		// "0" shows male and any other non-null value shows female; null leaves the layout text.
		if (bean.getSex() != null) {
			if (bean.getSex().equals("0")) {
				tvSex.setText("男");
			} else {
				tvSex.setText("女");
			}
		}
		if (bean.getAge() != null) {
			// age is a bracket code from 0 to 4, not a number of years; other codes leave the text
			// unchanged, and non-numeric text throws NumberFormatException.
			int age = Integer.parseInt(bean.getAge());
			switch (age) {
			case 0:
				tvAge.setText("0-13岁");
				break;
			case 1:
				tvAge.setText("14-24岁");
				break;
			case 2:
				tvAge.setText("25-35岁");
				break;
			case 3:
				tvAge.setText("36-45岁");
				break;
			case 4:
				tvAge.setText("45岁以上");
				break;
			}
		}
		if (bean.getSerial_number() != null) {
			tvNum.setText(bean.getSerial_number());
		}
		if (bean.getProfession() != null) {
			// The profession code is read the same way, with cases 0 to 5; unmatched codes set
			// nothing.
			int profession = Integer.parseInt(bean.getProfession());
			switch (profession) {
			case 0:
				tvProfession.setText("医生教师");
				break;
			case 1:
				tvProfession.setText("学生");
				break;
			case 2:
				tvProfession.setText("商务人士");
				break;
			case 3:
				tvProfession.setText("驾驶员");
				break;
			case 4:
				tvProfession.setText("高工作业者");
				break;
			case 5:
				tvProfession.setText("其他");
				break;
			}
		}
		// This and the next three fields share a rule: null or empty is skipped, "0" selects the
		// first label, and anything else selects the second.
		if (bean.getMain_eye() != null && !"".equals(bean.getMain_eye())) {
			if (bean.getMain_eye().equals("0")) {
				tvMainEye.setText("左眼");
			} else {
				tvMainEye.setText("右眼");
			}
		}
		if (bean.getGlasses() != null && !"".equals(bean.getGlasses())) {
			if (bean.getGlasses().equals("0")) {
				tvAim.setText("看远清晰");
			} else {
				tvAim.setText("看近清晰");
			}
		}
		if (bean.getEye_history() != null && !"".equals(bean.getEye_history())) {
			if (bean.getEye_history().equals("0")) {
				tvMedicalHistory.setText("无");
			} else {
				tvMedicalHistory.setText("有");
			}
		}
		// When opticians is "0" (no optometry history), the naked-eye row and its divider are
		// shown with the left and right values and the refraction table is hidden. Any other value
		// shows the table. Null or empty changes neither visibility, so the layout defaults apply.
		if (bean.getOpticians() != null && !"".equals(bean.getOpticians())) {
			if (bean.getOpticians().equals("0")) {
				tvOptoHistory.setText("无");
				ll_data_lv.setVisibility(View.VISIBLE);
				v_line.setVisibility(View.VISIBLE);
				tv_luo_left.setText(bean.getNaked_eye_l());
				tv_luo_right.setText(bean.getNaked_eye_r());
				tb_optometry.setVisibility(View.GONE);
			} else {
				tvOptoHistory.setText("有");
				tb_optometry.setVisibility(View.VISIBLE);
			}
		}

		// 验光师图片
		if (bean.getOptist_pic0() != null && !"".equals(bean.getOptist_pic0())) {
			mlist.add(bean.getOptist_pic0());
		}
		if (bean.getOptist_pic1() != null && !"".equals(bean.getOptist_pic1())) {
			mlist.add(bean.getOptist_pic1());
		}
		if (bean.getOptist_pic2() != null && !"".equals(bean.getOptist_pic2())) {
			mlist.add(bean.getOptist_pic2());
		}
		if (bean.getOptist_pic3() != null && !"".equals(bean.getOptist_pic3())) {
			mlist.add(bean.getOptist_pic3());
		}
		if (bean.getOptist_pic4() != null && !"".equals(bean.getOptist_pic4())) {
			mlist.add(bean.getOptist_pic4());
		}
		if (bean.getOptist_pic5() != null && !"".equals(bean.getOptist_pic5())) {
			mlist.add(bean.getOptist_pic5());
		}
		// The grid is hidden when none of the six picture fields had a value, but it still gets an
		// adapter and a click listener.
		if (mlist.size() == 0 || mlist == null) {
			scrollGridView.setVisibility(View.GONE);
		} else {
			scrollGridView.setVisibility(View.VISIBLE);
		}
		adapter = new GridviewAdapter(this, mlist);
		scrollGridView.setAdapter(adapter);
		scrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				// position is used as the starting page and the whole mlist is sent so the pager
				// can swipe through all pictures.
				imageBrower(position, mlist); // 大图
			}
		});
		// Each value is joined with a trailing space, so a null object value prints as the word
		// null instead of throwing; od_ getters fill the first table and lun_ getters the second,
		// left then right.
		tvSphL.setText(bean.getOd_spherical_l() + " ");
		tvSphR.setText(bean.getOd_spherical_r() + " ");
		tvCylL.setText(bean.getOd_lenticular_l() + " ");
		tvCylR.setText(bean.getOd_lenticular_r() + " ");
		tvAxL.setText(bean.getOd_axial_l() + " ");
		tvAxR.setText(bean.getOd_axial_r() + " ");
		tvCvaL.setText(bean.getOd_redress_l() + " ");
		tvCvaR.setText(bean.getOd_redress_r() + " ");
		tvDSphL.setText(bean.getLun_spherical_l() + " ");
		tvDSphR.setText(bean.getLun_spherical_r() + " ");
		tvDCylL.setText(bean.getLun_lenticular_l() + " ");
		tvDCylR.setText(bean.getLun_lenticular_r() + " ");
		tvDAxL.setText(bean.getLun_axial_l() + " ");
		tvDAxR.setText(bean.getLun_axial_r() + " ");
		tvPdL.setText(bean.getLun_ipd_l() + " ");
		tvPdR.setText(bean.getLun_ipd_r() + " ");
		tvDCvaL.setText(bean.getLun_redress_l() + " ");
		tvDCvaR.setText(bean.getLun_redress_r() + " ");

		// This local adapter shadows the field, which keeps holding the grid's GridviewAdapter.
		OptoServiceNameAdapter adapter = new OptoServiceNameAdapter(
				service_names, this);
		lv_opto.setAdapter(adapter);

		ll_update_ui.setOnClickListener(this); // 查看验光师详情
	}

	protected void imageBrower(int position, ArrayList<String> urls2) {
		// The extras "image_urls" and "image_index" carry the URL list and the start position.
		Intent intent = new Intent(getBaseContext(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		// ll_update_ui opens the optometrist screen with the bean's optometrist_id, and iv_return
		// closes this screen; any other id is ignored.
		switch (v.getId()) {
		case R.id.ll_update_ui:
			Intent intent = new Intent(this, OptistDeatilTwoActivity.class);
			intent.putExtra("optometrist_id", bean.getOptometrist_id());
			startActivity(intent);
			break;
		case R.id.iv_return:
			finish();
			break;
		}
	}
}
