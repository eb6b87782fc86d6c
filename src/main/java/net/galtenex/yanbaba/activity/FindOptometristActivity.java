/*
 * Searches optometrists by name and opens the details of the one the user picks. Typing shows the
 * commit button, and commit hides the keyboard and asks HomeService for matches. The results
 * refill the list that the adapter shows. A tapped row and a scanned code from CaptureActivity
 * both open OptistDeatilTwoActivity with an optometrist_id extra. Each resume brings the keyboard
 * up on the search box.
 */
package net.galtenex.yanbaba.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.FindOptoHistoryAdapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.CreatBean;
import net.galtenex.yanbaba.bean.FindOptistBean;
import net.galtenex.yanbaba.util.EditTextClears;
import net.galtenex.yanbaba.util.SoftManagerUtils;
import net.galtenex.yanbaba.zxing.activity.CaptureActivity;

import service.HomeService;

public class FindOptometristActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 搜索框
     */
    private EditTextClears etSearch;
    private ListView lvHistory;
    private TextView tv_commit;
    private Context context;
    /**
     * Created with the activity on the main thread; it only delays showing the keyboard.
     */
    private Handler handler = new Handler();
    private View v_info, v_info2;
    /**
     * Shared with the adapter, so results are cleared and added in place and followed by
     * notifyDataSetChanged, never by assigning a new list.
     */
    private ArrayList<CreatBean> list;
    private RequestParams params;
    private FindOptistBean findOptistBean;

    //历史纪录的适配器
    private FindOptoHistoryAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_optometrist);
        setTitle("找验光师", "", false, R.mipmap.iconfont_appsaoyisao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(FindOptometristActivity.this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
            }
        });
        initView();
    }

    private void initView() {
        list = new ArrayList<>();
        context = this;
        etSearch = (EditTextClears) findViewById(R.id.et_search);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        v_info2 = findViewById(R.id.v_info2);
        v_info = findViewById(R.id.v_info);

        adapter = new FindOptoHistoryAdapter(context, list);
        lvHistory.setAdapter(adapter);
        lvHistory.setOnItemClickListener(this);

        tv_commit.setOnClickListener(this);
        // The list has just been created empty, so the info views always start hidden.
        if (list.size() == 0 || list == null) {
            v_info.setVisibility(View.GONE);
            v_info2.setVisibility(View.GONE);
        }


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                // Any character, even a space, shows the button, although getFindOptist trims the
                // name, so a search of only spaces sends an empty name.
                if (temp.length() > 0) {
                    tv_commit.setVisibility(View.VISIBLE);
                } else {
                    tv_commit.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                //隐藏键盘
                InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(etSearch.getWindowToken(),0);

                getFindOptist();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the keyboard 100 ms after each resume, rather than inside onResume itself.
        handler.postDelayed(new Runnable() {
            public void run() {
                SoftManagerUtils.showSoftMethod(FindOptometristActivity.this, etSearch);
            }
        }, 100);
    }

    //获取验光师列表
    private void getFindOptist() {
        params = new RequestParams();
        String name = etSearch.getText().toString().trim();

        // The trimmed text is sent as the "name" query parameter; "  Li " is sent as "Li".
        params.addQueryStringParameter("name", name);
        HomeService.me.getFindOptist(context, params, new BaseService.FindOptistCallBack<FindOptistBean>() {

            @Override
            public void success(FindOptistBean findOptistBean) {
                FindOptometristActivity.this.findOptistBean = findOptistBean;
                // The list is replaced only when succeed is non-zero; a refused search reaches
                // faile instead.
                if (findOptistBean.getSucceed() != 0) {
                    list.clear();
                    list.addAll(findOptistBean.getCreat());
                }
                // The info views show only while there are results.
                if (list != null && list.size() != 0) {
                    // With no results, both info views are hidden again.
                    v_info.setVisibility(View.VISIBLE);
                    v_info2.setVisibility(View.VISIBLE);
                } else {
                    v_info.setVisibility(View.GONE);
                    v_info2.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void faile(String failReason) {
                // A refused search leaves no results of the previous name on screen.
                list.clear();
                adapter.notifyDataSetChanged();
                v_info.setVisibility(View.GONE);
                v_info2.setVisibility(View.GONE);
                Toast.makeText(context, failReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(FindOptometristActivity.this, OptistDeatilTwoActivity.class);
        // The numeric id is turned into a String so that this extra has the same type as the
        // scanned one; an id of 15 is sent as "15".
        intent.putExtra("optometrist_id", "" + list.get(position).getId());

        startActivity(intent);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is read as a scan, whatever the request code; a cancelled scan does
        // nothing.
        if (resultCode == RESULT_OK) {
            // The scanned text is passed unchanged as optometrist_id.
            String uid = data.getExtras().getString("result");

            Intent intent = new Intent(FindOptometristActivity.this, OptistDeatilTwoActivity.class);
            intent.putExtra("optometrist_id", uid);
            startActivity(intent);
        }
    }
}
