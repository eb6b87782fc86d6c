/*
 * Binds the eight view fields of MyNeed2Activity to their layout views and clears them again,
 * through Butter Knife's ViewBinder interface.
 */
package net.galtenex.yanbaba.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.widget.NoScrollGridView;

public class MyNeed2Activity$$ViewBinder<T extends MyNeed2Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each view by id in source with findRequiredView, then casts it to the field's type
   * with castView and stores it on target. The quoted field name in each call is only used in the
   * error message when a required view cannot be found. The reused local view holds each lookup
   * just long enough for its cast.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_need, "field 'tvNeed'");
    target.tvNeed = finder.castView(view, R.id.tv_need, "field 'tvNeed'");
    view = finder.findRequiredView(source, R.id.et_moreservice, "field 'etMoreservice'");
    target.etMoreservice = finder.castView(view, R.id.et_moreservice, "field 'etMoreservice'");
    view = finder.findRequiredView(source, R.id.ll_more, "field 'llMore'");
    target.llMore = finder.castView(view, R.id.ll_more, "field 'llMore'");
    view = finder.findRequiredView(source, R.id.et_need_pay, "field 'etNeedPay'");
    target.etNeedPay = finder.castView(view, R.id.et_need_pay, "field 'etNeedPay'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.et_need_describe, "field 'etNeedDescribe'");
    target.etNeedDescribe = finder.castView(view, R.id.et_need_describe, "field 'etNeedDescribe'");
    view = finder.findRequiredView(source, R.id.gv_service_list, "field 'gvServiceList'");
    target.gvServiceList = finder.castView(view, R.id.gv_service_list, "field 'gvServiceList'");
    view = finder.findRequiredView(source, R.id.myxuqiu, "field 'myxuqiu'");
    target.myxuqiu = finder.castView(view, R.id.myxuqiu, "field 'myxuqiu'");
  }

  /**
   * Sets every field assigned in bind back to null, so the activity no longer holds references to
   * its views after unbinding; the eight fields match bind one for one.
   */
  @Override
  public void unbind(T target) {
    target.tvNeed = null;
    target.etMoreservice = null;
    target.llMore = null;
    target.etNeedPay = null;
    target.tvTime = null;
    target.etNeedDescribe = null;
    target.gvServiceList = null;
    target.myxuqiu = null;
  }
}
