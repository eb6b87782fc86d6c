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
	private OptoDataBean beans;
	private NoScrollGridView scrollGridView;
	private GridviewAdapter adapter;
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
		// Reads the record put under "bean" by OptoDataActivity. Every line below dereferences it.
		beans = (OptoDataBean) getIntent().getSerializableExtra("bean");
		imageLoader.displayImage(beans.getAvatar(), iv_user_icon, options);
		tv_user_name.setText(beans.getName());
		tv_indent_number.setText("验光编号：" + beans.getSerial_number());
		// Assumes up_date starts with a 10-character "YYYY-MM-DD"-style date. The shown range runs
		// from that date to the same month and day one year later, with the first four characters
		// parsed and incremented. A shorter string throws StringIndexOutOfBoundsException, and a
		// non-numeric year throws NumberFormatException.
		String s = beans.getUp_date().substring(0, 4); // 获取年份
		String ss = beans.getUp_date().substring(4, 10); // 获取年份之后的月日部分
		String sss = beans.getUp_date().substring(0, 10); // 获取完整日期
		StringBuffer sb = new StringBuffer();
		tv_new_time.setText("有效期限：" + sss + "至"
				+ sb.append(Integer.parseInt(s) + 1).append(ss));
		// Splits on each single space, so two spaces in a row yield an empty entry in the service
		// list.
		service_names = beans.getService_name().split(" ");
		
		tv_name1.setText(beans.getUser_name());
		if (beans.getSex() != null) {
			// "0" shows male. Any other non-null value, including an empty string, shows female.
			if (beans.getSex().equals("0")) {
				tvSex.setText("男");
			} else {
				tvSex.setText("女");
			}
		}
		if (beans.getAge() != null) {
			// Age is a bracket code from 0 to 4. Any other number leaves the layout's text
			// unchanged, and non-digits throw NumberFormatException.
			int age = Integer.parseInt(beans.getAge());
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
		if (beans.getSerial_number() != null) {
			tvNum.setText(beans.getSerial_number());
		}
		if (beans.getProfession() != null) {
			// Profession is a code from 0 to 5. Other numbers leave the text unchanged.
			int profession = Integer.parseInt(beans.getProfession());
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
		if (beans.getMain_eye() != null && !"".equals(beans.getMain_eye())) {
			if (beans.getMain_eye().equals("0")) {
				tvMainEye.setText("左眼");
			} else {
				tvMainEye.setText("右眼");
			}
		}
		if (beans.getGlasses() != null && !"".equals(beans.getGlasses())) {
			if (beans.getGlasses().equals("0")) {
				tvAim.setText("看远清晰");
			} else {
				tvAim.setText("看近清晰");
			}
		}
		if (beans.getEye_history() != null && !"".equals(beans.getEye_history())) {
			if (beans.getEye_history().equals("0")) {
				tvMedicalHistory.setText("无");
			} else {
				tvMedicalHistory.setText("有");
			}
		}
		// "0" (no history) shows the naked-eye row and hides the prescription table, while any
		// other value shows the table. A null or empty value changes neither view, so the layout
		// defaults apply.
		if (beans.getOpticians() != null && !"".equals(beans.getOpticians())) {
			if (beans.getOpticians().equals("0")) {
				tvOptoHistory.setText("无");
				ll_data_lv.setVisibility(View.VISIBLE);
				v_line.setVisibility(View.VISIBLE);
				tv_luo_left.setText(beans.getNaked_eye_l());
				tv_luo_right.setText(beans.getNaked_eye_r());
				tb_optometry.setVisibility(View.GONE);
			} else {
				tvOptoHistory.setText("有");
				tb_optometry.setVisibility(View.VISIBLE);
			}
		}

		// 验光师图片
		if (beans.getOptist_pic0() != null && !"".equals(beans.getOptist_pic0())) {
			// Pictures are collected in order 0 to 5, skipping empty ones. A grid position is
			// therefore an index into mlist, not a picture number: with only pic1 and pic3 set,
			// position 1 is pic3.
			mlist.add(beans.getOptist_pic0());
		}
		if (beans.getOptist_pic1() != null && !"".equals(beans.getOptist_pic1())) {
			mlist.add(beans.getOptist_pic1());
		}
		if (beans.getOptist_pic2() != null && !"".equals(beans.getOptist_pic2())) {
			mlist.add(beans.getOptist_pic2());
		}
		if (beans.getOptist_pic3() != null && !"".equals(beans.getOptist_pic3())) {
			mlist.add(beans.getOptist_pic3());
		}
		if (beans.getOptist_pic4() != null && !"".equals(beans.getOptist_pic4())) {
			mlist.add(beans.getOptist_pic4());
		}
		if (beans.getOptist_pic5() != null && !"".equals(beans.getOptist_pic5())) {
			mlist.add(beans.getOptist_pic5());
		}
		// Hides the grid when no picture URL was collected.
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
				// Opens the pager on the full list, starting at the tapped image.
				imageBrower(position, mlist); // 大图
			}
		});
		tvSphL.setText(beans.getOd_spherical_l() + " ");
		tvSphR.setText(beans.getOd_spherical_r() + " ");
		tvCylL.setText(beans.getOd_lenticular_l() + " ");
		tvCylR.setText(beans.getOd_lenticular_r() + " ");
		tvAxL.setText(beans.getOd_axial_l() + " ");
		tvAxR.setText(beans.getOd_axial_r() + " ");
		tvCvaL.setText(beans.getOd_redress_l() + " ");
		tvCvaR.setText(beans.getOd_redress_r() + " ");
		tvDSphL.setText(beans.getLun_spherical_l() + " ");
		tvDSphR.setText(beans.getLun_spherical_r() + " ");
		tvDCylL.setText(beans.getLun_lenticular_l() + " ");
		tvDCylR.setText(beans.getLun_lenticular_r() + " ");
		tvDAxL.setText(beans.getLun_axial_l() + " ");
		tvDAxR.setText(beans.getLun_axial_r() + " ");
		tvPdL.setText(beans.getLun_ipd_l() + " ");
		tvPdR.setText(beans.getLun_ipd_r() + " ");
		tvDCvaL.setText(beans.getLun_redress_l() + " ");
		tvDCvaR.setText(beans.getLun_redress_r() + " ");

		// This local adapter shadows the field, which still holds the picture grid's adapter.
		OptoServiceNameAdapter adapter = new OptoServiceNameAdapter(
				service_names, this);
		lv_opto.setAdapter(adapter);

		ll_update_ui.setOnClickListener(this); // 查看验光师详情
	}

	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(getBaseContext(), ImagePagerActivity.class);
		// The list goes as a Serializable extra under "image_urls", with the start index under
		// "image_index".
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_update_ui:
			Intent intent = new Intent(this, OptistDeatilTwoActivity.class);
			intent.putExtra("optometrist_id", beans.getOptometrist_id());
			startActivity(intent);
			break;
		case R.id.iv_return:
			finish();
			break;
		}
	}
}
