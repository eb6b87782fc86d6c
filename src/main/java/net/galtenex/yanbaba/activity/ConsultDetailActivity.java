/*
 * Shows one consultation post with its author, text, up to six pictures and a paged list of
 * comments, and lets the user add a comment. onCreate reads the post from Intent extras in
 * initView, then setCommentList loads comment page 1 into mList, which the adapter displays. A
 * pull-down resets page to 1 and reloads, a pull-up advances page while it stays within maxPage,
 * and a failed load takes page back. Posting picks the plain or one-to-one request from the
 * inquiry id held on UserBean.me, appends the returned comment to mList and raises commentNumber.
 * Tapping a picture opens ImagePagerActivity at that picture's index in imageUrls.
 */
package net.galtenex.yanbaba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.adapter.ConsultDetailAadapter;
import net.galtenex.yanbaba.base.BaseActivity;
import net.galtenex.yanbaba.base.BaseService;
import net.galtenex.yanbaba.bean.ConsultDetailBean;
import net.galtenex.yanbaba.bean.UserBean;
import net.galtenex.yanbaba.util.CacheManager;
import net.galtenex.yanbaba.util.SoftManagerUtils;
import net.galtenex.yanbaba.widget.CircleImageView;
import net.galtenex.yanbaba.widget.NoScrollListView;

import service.SettingService;

/**
 * 提问 详情 界面
 *
 */
public class ConsultDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private LinearLayout picone, pictwo;
    private ImageView zero, one, two, three, four, five;
    /**
     * Picture URLs from the extras with_maps0 to with_maps5, where null or empty means no picture
     * in that slot; the click listeners check them again before opening the pager.
     */
    private String with_maps0, with_maps1, with_maps2, with_maps3, with_maps4, with_maps5;
    private String user_id;
    private CircleImageView iv_icon;
    private TextView tv_comment, tv_commit, tv_time, tv_user_name;

    private NoScrollListView lv_chat_detail;
    private ConsultDetailAadapter adapter;
    private String id;
    private EditText et_content;
    /**
     * Header values copied from the Intent; comment_numebr is also parsed into commentNumber,
     * which drives the count label after each post.
     */
    private String update_at, problem, avatar, nicknam, comment_numebr;
    private ImageView iv_content;
    private TextView tv_content;
    private LinearLayout mllAsk;
    private ArrayList<ConsultDetailBean> mList;
    private PullToRefreshScrollView pull_to_refresh_text;// 上下拉的控件
    /**
     * maxPage is read from a page-1 response, page is the page last requested (starting at 1), and
     * first stays 1 only until the first successful load.
     */
    private int maxPage;
    private int page = 1;
    private int first = 1;
    private int commentNumber;
    ImageView iv_hard_large;
    PopupWindow pop;
    DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Main-thread handler used to delay hiding the keyboard and scrolling by 200 ms.
     */
    private Handler handler = new Handler();
    /**
     * Handed to ImagePagerActivity, with the tapped slot number as the index, so the nlist extra
     * has to list pictures in the same order as with_maps0 to with_maps5; it stays null if the
     * extra is absent.
     */
    private ArrayList<String> imageUrls = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_detail);
        setTitle("详情", "", false, 0, null);
        // Avatar options: default_icon replaces an empty URL or a failed load, and images are
        // cached in memory and on disk; only the avatar call passes these options.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.default_icon).showImageOnFail(R.mipmap.default_icon).cacheInMemory(true).cacheOnDisc(true)
                .build();
        // initView has to run first because it reads id from the Intent and creates mList and the
        // adapter, all of which setCommentList uses.
        initView();
        setCommentList();

    }

    private void initView() {
        mList = new ArrayList<ConsultDetailBean>();
        iv_icon = (CircleImageView) findViewById(R.id.iv_icon);
        tv_comment = (TextView) findViewById(R.id.tv_comment);// 评论次数
        tv_commit = (TextView) findViewById(R.id.tv_commit);// 发表评论btn
        tv_time = (TextView) findViewById(R.id.tv_time);// 修改时间
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);// 用户名
        lv_chat_detail = (NoScrollListView) findViewById(R.id.lv_chat_detail);// 评论内容的listview
        et_content = (EditText) findViewById(R.id.et_content);// 评论输入框
        iv_content = (ImageView) findViewById(R.id.iv_content);// 单张图
        tv_content = (TextView) findViewById(R.id.tv_content);// 中心内容
        mllAsk = (LinearLayout) findViewById(R.id.ll_ask);

        picone = (LinearLayout) findViewById(R.id.ll_picone);// 多图1-3
        pictwo = (LinearLayout) findViewById(R.id.ll_pictwo);// 多图3-6
        zero = (ImageView) findViewById(R.id.iv_zero);// 第0张图
        one = (ImageView) findViewById(R.id.iv_one);// 第1张图
        two = (ImageView) findViewById(R.id.iv_two);// 第2张图
        three = (ImageView) findViewById(R.id.iv_three);// 第3张图
        four = (ImageView) findViewById(R.id.iv_four);// 第4张图
        five = (ImageView) findViewById(R.id.iv_five);// 第5张图

        Intent intent = getIntent();
        id = intent.getStringExtra("id");// 列表id
        user_id = intent.getStringExtra("user_id");// 用户id
        update_at = intent.getStringExtra("update_at");
        problem = intent.getStringExtra("problem");// 内容
        avatar = intent.getStringExtra("avatar");// 头像
        nicknam = intent.getStringExtra("nicknam");// 用户名

        comment_numebr = intent.getStringExtra("comment_numebr");// 评论条数
        // comment_numebr must be a decimal integer string; parseInt throws NumberFormatException
        // on null or any other text, which ends onCreate.
        commentNumber = Integer.parseInt(comment_numebr);

        with_maps0 = intent.getStringExtra("with_maps0");// 六张图片中第零张
        with_maps1 = intent.getStringExtra("with_maps1");// 第一张
        with_maps2 = intent.getStringExtra("with_maps2");// 第二张
        with_maps3 = intent.getStringExtra("with_maps3");// 第三张
        with_maps4 = intent.getStringExtra("with_maps4");// 第四张
        with_maps5 = intent.getStringExtra("with_maps5");// 第五张
        imageUrls = intent.getStringArrayListExtra("nlist");// 图片集合，传递给大图

        //六张
        if (with_maps5 != null && !with_maps5.equals("")) {
            iv_content.setVisibility(View.GONE);
            picone.setVisibility(View.VISIBLE);
            pictwo.setVisibility(View.VISIBLE);
            zero.setVisibility(View.VISIBLE);
            one.setVisibility(View.VISIBLE);
            two.setVisibility(View.VISIBLE);
            three.setVisibility(View.VISIBLE);
            four.setVisibility(View.VISIBLE);
            five.setVisibility(View.VISIBLE);
            imageLoader.displayImage(with_maps0, zero);
            imageLoader.displayImage(with_maps1, one);
            imageLoader.displayImage(with_maps2, two);
            imageLoader.displayImage(with_maps3, three);
            imageLoader.displayImage(with_maps4, four);
            imageLoader.displayImage(with_maps5, five);
        } else if (with_maps4 != null && !with_maps4.equals("")) {//五张
            iv_content.setVisibility(View.GONE);
            picone.setVisibility(View.VISIBLE);
            pictwo.setVisibility(View.VISIBLE);
            zero.setVisibility(View.VISIBLE);
            one.setVisibility(View.VISIBLE);
            two.setVisibility(View.VISIBLE);
            three.setVisibility(View.VISIBLE);
            four.setVisibility(View.VISIBLE);
            imageLoader.displayImage(with_maps0, zero);
            imageLoader.displayImage(with_maps1, one);
            imageLoader.displayImage(with_maps2, two);
            imageLoader.displayImage(with_maps3, three);
            imageLoader.displayImage(with_maps4, four);
        } else if (with_maps3 != null && !with_maps3.equals("")) {//四张
            iv_content.setVisibility(View.GONE);
            picone.setVisibility(View.VISIBLE);
            pictwo.setVisibility(View.VISIBLE);
            zero.setVisibility(View.VISIBLE);
            one.setVisibility(View.VISIBLE);
            two.setVisibility(View.VISIBLE);
            three.setVisibility(View.VISIBLE);
            imageLoader.displayImage(with_maps0, zero);
            imageLoader.displayImage(with_maps1, one);
            imageLoader.displayImage(with_maps2, two);
            imageLoader.displayImage(with_maps3, three);
        } else if (with_maps2 != null && !with_maps2.equals("")) {//三张
            iv_content.setVisibility(View.GONE);
            picone.setVisibility(View.VISIBLE);
            // Three or fewer pictures fit in the first row, so the second row is hidden.
            pictwo.setVisibility(View.GONE);
            zero.setVisibility(View.VISIBLE);
            one.setVisibility(View.VISIBLE);
            two.setVisibility(View.VISIBLE);
            imageLoader.displayImage(with_maps0, zero);
            imageLoader.displayImage(with_maps1, one);
            imageLoader.displayImage(with_maps2, two);
        } else if (with_maps1 != null && !with_maps1.equals("")) {//两张
            iv_content.setVisibility(View.GONE);
            picone.setVisibility(View.VISIBLE);
            pictwo.setVisibility(View.GONE);
            zero.setVisibility(View.VISIBLE);
            one.setVisibility(View.VISIBLE);
            imageLoader.displayImage(with_maps0, zero);
            imageLoader.displayImage(with_maps1, one);
        } else if (with_maps0 != null && !with_maps0.equals("")) {//单张
            iv_content.setVisibility(View.VISIBLE);
            picone.setVisibility(View.GONE);
            pictwo.setVisibility(View.GONE);
            imageLoader.displayImage(with_maps0, iv_content);
        } else {//没有图片
            iv_content.setVisibility(View.GONE);
            picone.setVisibility(View.GONE);
            pictwo.setVisibility(View.GONE);
        }

        // Each picture view opens the pager at its own slot index, and the guard makes a tap on an
        // empty slot do nothing.
        iv_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (with_maps0 != null && !with_maps0.equals("")) {
                    imageBrower(0, imageUrls);
                }
            }
        });

        zero.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (with_maps0 != null && !with_maps0.equals("")) {
                    imageBrower(0, imageUrls);
                }
            }
        });

        one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (with_maps1 != null && !with_maps1.equals("")) {
                    imageBrower(1, imageUrls);
                }
            }
        });
        two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (with_maps2 != null && !with_maps2.equals("")) {
                    imageBrower(2, imageUrls);
                }
            }
        });
        three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (with_maps3 != null && !with_maps3.equals("")) {
                    imageBrower(3, imageUrls);
                }
            }
        });
        four.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (with_maps4 != null && !with_maps4.equals("")) {
                    imageBrower(4, imageUrls);
                }
            }
        });
        five.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (with_maps5 != null && !with_maps5.equals("")) {
                    imageBrower(5, imageUrls);
                }
            }
        });

        // ll_ask stays visible only when the cached logged-in user posted this item; user_id must
        // be non-null here or equals throws.
        if (!user_id.equals(CacheManager.userInfo.get(context).getUserId())) {
            mllAsk.setVisibility(View.GONE);
        }

        pull_to_refresh_text = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh_text);
        // BOTH enables the header, which triggers onPullDownToRefresh, and the footer, which
        // triggers onPullUpToRefresh; getLoadingLayoutProxy(true, false) addresses the header and
        // (false, true) the footer.
        pull_to_refresh_text.setMode(PullToRefreshBase.Mode.BOTH); // 设置Mode.BOTH，用来同时支持上拉下拉
        // 下拉刷新的时候显示的文本
        pull_to_refresh_text.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        pull_to_refresh_text.getLoadingLayoutProxy(true, false).setRefreshingLabel("数据刷新中");
        pull_to_refresh_text.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        // 滑动到底部，重新加载
        pull_to_refresh_text.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据");
        pull_to_refresh_text.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多数据中...");
        pull_to_refresh_text.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载");

        // The activity itself receives both refresh callbacks through OnRefreshListener2.
        pull_to_refresh_text.setOnRefreshListener(this);

        tv_time.setText(update_at);
        tv_content.setText(problem);
        tv_user_name.setText(nicknam);

        // Shows the extra's text unchanged; after a post the label is rewritten from commentNumber
        // with a trailing space.
        tv_comment.setText(comment_numebr);

        imageLoader.displayImage(avatar, iv_icon, options);

        // 输入框的监听事件
        tv_user_name.setFocusable(true);
        // Giving the name label focus at start means the comment EditText is not the view focused
        // when the screen opens.
        tv_user_name.setFocusableInTouchMode(true);
        tv_user_name.requestFocus();
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length counts untrimmed text, so spaces alone enable the button, while both
                // posting methods send the trimmed text.
                String temp = s.toString();
                // 输入框中有数据 就显示可点击状态
                if (temp.length() > 0) {
                    tv_commit.setClickable(true);
                    tv_commit.setTextColor(getResources().getColor(R.color.textGreen));
                } else {
                    tv_commit.setClickable(false);
                    tv_commit.setTextColor(getResources().getColor(R.color.textGray));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard 200 ms later on the main thread, while the request below
                // starts at once without waiting for it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftManagerUtils.hideSoftMethod(context, et_content);
                    }
                }, 200);
                // 获取发表综合评论传回来的inquiry_id
                String inquiry_id = UserBean.me.getInquiry_id();
                // An inquiry id left on the shared UserBean.me selects the one-to-one post;
                // setAskComment clears it only on success, so after a failure the next tap takes
                // the same path again.
                if (inquiry_id == null || "".equals(inquiry_id)) {
                    setUserComment();
                } else {
                    setAskComment(inquiry_id);
                }

            }
        });
        // Registering the listener made the button clickable; it stays so only while there is text.
        tv_commit.setClickable(false);

        // Created after mList exists; the request callbacks change mList and then call
        // notifyDataSetChanged on this adapter so the list redraws.
        adapter = new ConsultDetailAadapter(this, mList, et_content, user_id);
        lv_chat_detail.setAdapter(adapter);



    }


    private void showLargeImage(String uri) {
        View view = LayoutInflater.from(this).inflate(R.layout.head_photo, null);
        // Full-screen, focusable popup holding the large image view from head_photo, with outside
        // touches allowed.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        iv_hard_large = (ImageView) view.findViewById(R.id.iv_hard_large);
        imageLoader.displayImage(uri, iv_hard_large);
        // 点击大图关闭弹窗
        iv_hard_large.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the image and its background dismiss the popup; the null check and reset
                // keep a second tap from dismissing a popup already cleared.
                if (pop != null) {
                    pop.dismiss();
                    pop = null;
                }

            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop != null) {

                    pop.dismiss();
                    pop = null;
                }
            }
        });
    }

    /**
     * 得到 评论列表
     */
    private void setCommentList() {
        // Requests whatever page currently holds for this post's id, so callers set page before
        // calling.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("advisory_id", id);// 列表id
        params.addQueryStringParameter("page", page + "");

        SettingService.me.setCommentList(context, params, new BaseService.CommentListCallBack() {

            @Override
            public void success(ArrayList<ConsultDetailBean> result) {
                // first is a one-shot flag. The first successful response and every page-1
                // response (a pull-down reload) clear mList and read maxPage from
                // ConsultDetailBean.getPage_num(). Later pages are appended.
                if (first == 1 || page == 1) {
                    mList.clear();
                    // first drops to 0 after the first pass and keeps falling on later page-1
                    // loads, so from then on only page == 1 makes the test true.
                    first--;
                    // page_num is read from a static on ConsultDetailBean rather than from result,
                    // and it must parse as an int.
                    maxPage = Integer.parseInt(ConsultDetailBean.getPage_num());// 得到分页的最大页数
                }
                // On pages after 1 the new rows go after the existing ones, in the order the pages
                // arrive.
                mList.addAll(result);
                adapter.notifyDataSetChanged();
                // Ends the header or footer refresh that started this load.
                pull_to_refresh_text.onRefreshComplete();// 刷新完成
            }

            @Override
            public void faile(String failReason) {
                Toast.makeText(context, failReason, Toast.LENGTH_SHORT).show();
                pull_to_refresh_text.onRefreshComplete();
                // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                // same page again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });

    }

    /**
     * @return 判断当前登陆用户是否是 文章发布者
     */
    public boolean ismine() {
        // Same comparison that hides ll_ask in initView, and it likewise throws if user_id is
        // null.
        return user_id.equals(CacheManager.userInfo.get(context).getUserId());
    }

    /**
     * 普通的发表评论方法（没有inquiry_id,无一对一问答）
     */
    private void setUserComment() {

        String comment = et_content.getText().toString().trim();// 评论输入框
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("advisory_id", id);// 列表id
        params.addQueryStringParameter("user_reviews", CacheManager.userInfo.get(context).getUserId());// 用户id
        params.addQueryStringParameter("comment", comment);// 评论
        // An empty inquiry_id marks a plain comment; setAskComment sends the same request through
        // the same service call with a real id.
        params.addQueryStringParameter("inquiry_id", "");

        SettingService.me.setUserComment(context, params, new BaseService.UserCommentCallBack() {

            @Override
            public void success(ConsultDetailBean result) {
                // Implicit broadcast identified only by its action string, so receivers must
                // register for exactly CONSULT_CENTER.
                Intent intent = new Intent("CONSULT_CENTER");//刷新问答列表
                sendBroadcast(intent);
                // Runs after this callback returns, by which time the lines below have added the
                // new row and notified the adapter, so the bottom includes it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftManagerUtils.hideSoftMethod(context, et_content);
                        ScrollView scrollView = pull_to_refresh_text.getRefreshableView();
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);// 将scrollview 滚动到底端
                    }
                }, 200);
                // 评论成功后清空 输入框数据
                et_content.setText("");
                // The returned comment is appended locally with no reload, so page and maxPage
                // stay as they were.
                mList.add(result);
                adapter.notifyDataSetChanged();
                // 评论数量+1
                commentNumber++;
                // Counts up from the Intent value, e.g. an extra of "5" shows "6 " after one post.
                tv_comment.setText(commentNumber + " ");
                // 提示评论成功
                Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void faile(String failReason) {
                // The input text is kept on failure, so the same comment can be sent again.
                Toast.makeText(context, failReason, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 一对一问答的发表评论方法
     */
    private void setAskComment(String inquiry_id) {
        String comment = et_content.getText().toString().trim();// 评论输入框
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("advisory_id", id);// 列表id
        params.addQueryStringParameter("user_reviews", CacheManager.userInfo.get(context).getUserId());// 用户id
        params.addQueryStringParameter("comment", comment);// 评论
        params.addQueryStringParameter("inquiry_id", inquiry_id);

        // Same service method and callback type as setUserComment; only the inquiry_id parameter
        // differs.
        SettingService.me.setUserComment(context, params, new BaseService.UserCommentCallBack() {

            @Override
            public void success(ConsultDetailBean result) {
                Intent intent = new Intent("CONSULT_CENTER");//刷新问答列表
                sendBroadcast(intent);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftManagerUtils.hideSoftMethod(context, et_content);
                        ScrollView scrollView = pull_to_refresh_text.getRefreshableView();
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);// 将scrollview 滚动到底端

                    }
                }, 200);

                // 评论成功后清空 输入框数据
                et_content.setText("");
                mList.add(result);
                adapter.notifyDataSetChanged();
                // 评论数量+1
                commentNumber++;
                tv_comment.setText(commentNumber + " ");
                // 提示评论成功
                Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                // Clearing the shared id sends the next comment from this screen down the plain
                // path in the click handler.
                UserBean.me.setInquiry_id("");

            }

            @Override
            public void faile(String failReason) {
                Toast.makeText(context, failReason, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 以下均为上下拉刷新

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The list is replaced when page 1 arrives, so it stays as it was if the request fails.
        page = 1;
        // With page at 1 the success callback clears mList and rereads maxPage.
        setCommentList();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // page is raised before the check. With maxPage 3, successive pulls request pages 2 and 3,
        // then page 4 shows the toast without a request. Each further pull keeps raising page
        // until a pull-down resets it to 1. A failed load takes it back.
        page++;
        if (page <= maxPage) {
            setCommentList();
        } else {
            Toast.makeText(context, "已加载全部数据了", Toast.LENGTH_SHORT).show();
            // No request is made in this branch, so the footer refresh is ended here after one
            // second.
            pull_to_refresh_text.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pull_to_refresh_text.onRefreshComplete();
                }
            }, 1000);
        }

    }

    /**
     * Starts the pager through the context field, passing the whole list as image_urls and the
     * tapped slot as image_index.
     */
    protected void imageBrower(int position, ArrayList<String> imageUrls2) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

}
