/*
 * Copies the views of the subscribe-verify layout into the activity's bound fields, and clears
 * those fields again. bind looks up each id in source through the Finder and casts the view to its
 * field's type. unbind sets the same twelve fields back to null.
 */
package net.galtenex.yanbaba.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.widget.NoScrollGridView;

/**
 * ButterKnife finds this binder from the target class when ButterKnife.bind is called. Being
 * generic over T lets a subclass of the activity reuse it.
 */
public class SubscribeVerify2Activity$$ViewBinder<T extends net.galtenex.yanbaba.activity.SubscribeVerify2Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. A missing id makes the bind fail with the quoted field description
   * in the message, and a view of the wrong type fails the cast the same way. The lookups run in
   * layout-field order, so the first bad id is the one reported.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.rl_phone, "field 'rlPhone'");
    target.rlPhone = finder.castView(view, R.id.rl_phone, "field 'rlPhone'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.rl_time, "field 'rlTime'");
    target.rlTime = finder.castView(view, R.id.rl_time, "field 'rlTime'");
    view = finder.findRequiredView(source, R.id.gv_service_list, "field 'gvServiceList'");
    target.gvServiceList = finder.castView(view, R.id.gv_service_list, "field 'gvServiceList'");
    view = finder.findRequiredView(source, R.id.myxuqiu, "field 'myxuqiu'");
    target.myxuqiu = finder.castView(view, R.id.myxuqiu, "field 'myxuqiu'");
    view = finder.findRequiredView(source, R.id.tv_need, "field 'tvNeed'");
    target.tvNeed = finder.castView(view, R.id.tv_need, "field 'tvNeed'");
    view = finder.findRequiredView(source, R.id.et_moreservice, "field 'etMoreservice'");
    target.etMoreservice = finder.castView(view, R.id.et_moreservice, "field 'etMoreservice'");
    view = finder.findRequiredView(source, R.id.ll_more, "field 'llMore'");
    target.llMore = finder.castView(view, R.id.ll_more, "field 'llMore'");
    view = finder.findRequiredView(source, R.id.et_need_pay, "field 'etNeedPay'");
    target.etNeedPay = finder.castView(view, R.id.et_need_pay, "field 'etNeedPay'");
    view = finder.findRequiredView(source, R.id.et_need_describe, "field 'etNeedDescribe'");
    target.etNeedDescribe = finder.castView(view, R.id.et_need_describe, "field 'etNeedDescribe'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
  }

  /**
   * Nulls exactly the fields that bind set. After this, the activity's view fields are unusable
   * until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvName = null;
    target.rlPhone = null;
    target.tvTime = null;
    target.rlTime = null;
    target.gvServiceList = null;
    target.myxuqiu = null;
    target.tvNeed = null;
    target.etMoreservice = null;
    target.llMore = null;
    target.etNeedPay = null;
    target.etNeedDescribe = null;
    target.btnOk = null;
  }
}
