/*
 * Shows the user's contact list grouped by initial letter, with a letter side bar and a search
 * box. onCreate builds the views and adapter in initView, then setAddressList fetches contacts for
 * the cached user id. On success, filledData copies the results with sort letters, they are sorted
 * into mList with the pinyin comparator, and the adapter is notified. Touching a side-bar letter
 * scrolls to that section, and each text change in the search box rebuilds a filtered, sorted list
 * for the adapter through filterData.
 */
package net.galtenex.yanbaba.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.AddressListAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.VipBean;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.EditTextClears;
import net.galtenex.yanbaba.widget.CharacterParser;
import net.galtenex.yanbaba.widget.PinyinComparator;
import net.galtenex.yanbaba.widget.SideBar;

import service.SettingService;

/**
 * 通讯录
 * 
 */
public class AddressListActivity extends BaseActivity {
	
	
	
	private ListView lvAddress;
 
	 private SideBar lvAddressLetter;
    private TextView dialog;
    private AddressListAdapter adapter;
    private EditTextClears et_search;
    private ArrayList<VipBean> mList;
    private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		setTitle("", "", false, 0, null);
		
		// initView must run first, because the success callback writes into mList and notifies
		// adapter, both of which are created there.
		initView();
		setAddressList();
		
	}

	private void setAddressList() {
		RequestParams params = new RequestParams();
		
		// The request is keyed by the cached logged-in user's id.
		params.addQueryStringParameter("user_id", CacheManager.userInfo.get(context).getUserId());
		SettingService.me.setAddressList(context, params, new BaseService.AddressListCallBack(){

			@Override
			public void success(ArrayList<VipBean> VipList) {
				
				// mList is changed in place rather than reassigned, so the reference handed to the
				// adapter in initView stays the one being filled; clearing first keeps repeated
				// loads from duplicating entries.
				mList.clear();
				
				mList.addAll(filledData(VipList));
				Collections.sort(mList,pinyinComparator);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void faile(String failReason) {
				
				// On failure the list is left as it was and only the server's reason is shown.
				Toast.makeText(AddressListActivity.this, failReason, Toast.LENGTH_SHORT).show();
			}
			
		});
		
	}

	private void initView() {
		mList = new ArrayList<VipBean>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		dialog = (TextView) findViewById(R.id.dialog);
		lvAddressLetter = (SideBar) findViewById(R.id.lv_address_letter);
		
		et_search = (EditTextClears) findViewById(R.id.et_search);
		lvAddress = (ListView) findViewById(R.id.lv_address);
		mList = new ArrayList<VipBean>();
		adapter = new AddressListAdapter(this, mList);
		lvAddress.setAdapter(adapter);
		lvAddressLetter.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				 // A result of -1 is skipped, leaving the scroll position unchanged.
				 int position = adapter.getPositionForSection(s.charAt(0));
		         if (position != -1) {
		        	 lvAddress.setSelection(position);
		         }
				
			}
		});
		lvAddressLetter.setTextView(dialog);
		
		 //根据输入框输入值的改变来过滤搜索
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
            	 filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    
		
	}
	
	/**
	 * 为ListView填充数据
	 * @param filledData
	 * @return
	 */
	private ArrayList<VipBean> filledData(ArrayList<VipBean> filledData){
		ArrayList<VipBean> mSortList = new ArrayList<VipBean>();
		
		for(int i=0; i<filledData.size(); i++){
			VipBean sortModel = new VipBean();
			sortModel.setName(filledData.get(i).getName());
			sortModel.setContact_way(filledData.get(i).getContact_way());
			sortModel.setEmail(filledData.get(i).getEmail());
			sortModel.setGender(filledData.get(i).getGender());
			sortModel.setIcon(filledData.get(i).getIcon());
			sortModel.setId(filledData.get(i).getId());
			sortModel.setNickname(filledData.get(i).getNickname());
			sortModel.setOptist_id(filledData.get(i).getOptist_id());
			sortModel.setPositing(filledData.get(i).getPositing());
			sortModel.setMobile_phone(filledData.get(i).getMobile_phone());
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(filledData.get(i).getName());
			// When the converted spelling is empty, sort letters stay unset on the copy. Otherwise
			// its first character is uppercased: a spelling of "zhang" gives "Z", while one
			// starting with a digit or symbol, such as "3d", gives "#".
			if(!TextUtils.isEmpty(pinyin)&&pinyin!=null&&pinyin.length()>0){
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			} 
			}

			
			mSortList.add(sortModel);
		}
		return mSortList;

}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		ArrayList<VipBean> filterDateList = new ArrayList<VipBean>();
		
		// With an empty filter, the full mList itself is sorted and given to the adapter, not a
		// copy. Otherwise an entry is kept if its name contains the text or its converted spelling
		// starts with it; for example, the filter "Li" keeps the name "Lily" by containment.
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = mList;
		}else{
			filterDateList.clear();
			for(VipBean sortModel : mList){
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.setData(filterDateList);
	}
	
}
