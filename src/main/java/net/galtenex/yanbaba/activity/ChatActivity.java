/*
 * Opens a chat screen by adding an EaseChatFragment to R.id.container. The intent extras are
 * passed on as the fragment's arguments: "nickname" becomes the title and "contacts_id" becomes
 * the userId, together with avatar, name and userAvatar. chatType is always 1.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.easemob.easeui.ui.EaseChatFragment;

import net.galtenex.yanbaba.R;

public class ChatActivity extends FragmentActivity {

	private String toChatUsername;

	private String avatar;

	private String userAvatar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chats);
		initView();
	}

	private void initView() {
		 Intent intent = getIntent();
		 toChatUsername = intent.getStringExtra("nickname");
		 String contacts_id=intent.getStringExtra("contacts_id");
		 String name=intent.getStringExtra("name");
		 avatar=intent.getStringExtra("avatar");
		 userAvatar=intent.getStringExtra("userAvatar");

		 EaseChatFragment chatFragment = new EaseChatFragment();
		 Bundle bundle=new Bundle();
		 // The chat type is a constant 1 and does not depend on the intent.
		 bundle.putInt("chatType", 1);
		 bundle.putString("userId", contacts_id);
		 bundle.putString("title", toChatUsername);
		 bundle.putString("avatar", avatar);
		 bundle.putString("name", name);
		 bundle.putString("userAvatar", userAvatar);
		 // Arguments must be attached before the fragment is added, so the fragment can read them
		 // when it is created.
		 chatFragment.setArguments(bundle);
		 //将ChatFragment添加到Activity中
		 getSupportFragmentManager().beginTransaction().add(R.id.container,chatFragment).commit();
	}

}
