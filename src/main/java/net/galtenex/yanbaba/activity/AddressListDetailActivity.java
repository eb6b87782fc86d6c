/*
 * Shows one contact's details passed in by Intent extras and offers two actions. initView copies
 * the extras into fields, binds the views, picks the gender icon and fills each text or image only
 * when its extra is present. The click listener then reuses those fields to open the optometrist
 * detail screen or a chat with this contact.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.widget.CircleImageView;

/**
 * 通讯录详情
 * 
 * 
 */
public class AddressListDetailActivity extends BaseActivity {

	private String name;
	private String nickname;
	private String contact_way;
	private String avatar;
	private String positing;
	private String optist_id;
	private String email;
	private String gender;
	private String contacts_id;
	

	private CircleImageView iv_icon;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private TextView tv_address;
	private TextView tv_age;
	private TextView tv_email;
	private TextView tv_name;
	private TextView tv_nickname;
	private TextView tv_phone;
	private TextView tv_tab_message;
	private TextView tv_opto_intro_detail;
	private ImageView iv_user_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list_detail);
		setTitle("", "", false, 0, null);

		initView();
	}

	private void initView() {
		Intent intent = getIntent();

		// Any of these extras is null if the launching Intent did not supply it.
		name = intent.getStringExtra("name");
		nickname = intent.getStringExtra("nickname");
		contact_way = intent.getStringExtra("contact_way");
		avatar = intent.getStringExtra("avatar");
		positing = intent.getStringExtra("positing");
		optist_id = intent.getStringExtra("optist_id");
		email = intent.getStringExtra("email");
		gender = intent.getStringExtra("gender");
		contacts_id =intent.getStringExtra("contacts_id");

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_nickname = (TextView) findViewById(R.id.tv_name1);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_tab_message = (TextView) findViewById(R.id.tv_tab_message);
		tv_opto_intro_detail = (TextView) findViewById(R.id.tv_opto_intro_detail);
		iv_icon = (CircleImageView) findViewById(R.id.iv_icon);
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);

		// A gender of "0" shows the boy icon; any other value shows the other icon.
		if (gender.equals("0")) {
			iv_user_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_boy));
		} else {
			iv_user_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_grill));
		}
		
		tv_opto_intro_detail.setOnClickListener(onClickListener);
		tv_tab_message.setOnClickListener(onClickListener);
		
		// Each null extra below is skipped, leaving that view with whatever the layout gave it.
		if (nickname!=null) {
			tv_nickname.setText("" + nickname + ")");
		}
		tv_name.setText(name);
		
		if (!(contact_way==null)) {
			tv_phone.setText(contact_way);
		}
		if (!(email==null)) {
			tv_email.setText(email);
		}
		
		
		
		
		if (!(positing==null)) {
			tv_address.setText(positing);
		}
		

		if (!(avatar==null)) {
			imageLoader.displayImage(avatar, iv_icon);

		}

	}

	/**
	 * Created by a field initializer, which runs when the activity is constructed and before
	 * onCreate, so it is already set when initView attaches it to both views.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			
			case R.id.tv_opto_intro_detail :
				//跳转到验光师详情
				Intent intent = new Intent(context, OptistDeatilTwoActivity.class);
				// The contact's optist_id is sent under the key optometrist_id.
				intent.putExtra("optometrist_id", optist_id);
				startActivity(intent);
				
				break;
			case R.id.tv_tab_message :
				//跳回到聊天界面进行聊天
				Intent intent2 = new Intent(context, ChatActivity.class);
				// The chat screen receives the contact's nickname, id and avatar, plus the
				// logged-in user's own nickname as name and photo as userAvatar from the cache.
				intent2.putExtra("nickname", nickname);
				intent2.putExtra("contacts_id", contacts_id);
				intent2.putExtra("avatar", avatar);
				intent2.putExtra("name", CacheManager.userInfo.get(context).getNickname());
				intent2.putExtra("userAvatar", CacheManager.userInfo.get(context).getPhoto());
				startActivity(intent2);
				break;
			}
			
		}
	};

}
