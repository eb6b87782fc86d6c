/*
 * Binds SetPaycodeActivity's five view fields to the views found in source by resource id. Taps on
 * the return control and the commit text both go to the activity's single onClick handler. bind
 * must run after the layout is in place, because every lookup is required. unbind only nulls the
 * fields and leaves the listeners on the views.
 */
package net.galtenex.yanbaba.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.galtenex.yanbaba.R;

public class SetPaycodeActivity$$ViewBinder<T extends net.galtenex.yanbaba.activity.SetPaycodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so the error the Finder reports for a
    // missing view points at both.
    view = finder.findRequiredView(source, R.id.iv_return, "field 'mIvReturn' and method 'onClick'");
    target.mIvReturn = (LinearLayout) finder.castView(view, R.id.iv_return, "field 'mIvReturn'");
    // DebouncingOnClickListener ignores a rapid repeat tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_title, "field 'mRlTitle'");
    target.mRlTitle = (RelativeLayout) finder.castView(view, R.id.rl_title, "field 'mRlTitle'");
    view = finder.findRequiredView(source, R.id.et_paycodeone, "field 'mEtPaycodeone'");
    target.mEtPaycodeone = (EditText) finder.castView(view, R.id.et_paycodeone, "field 'mEtPaycodeone'");
    view = finder.findRequiredView(source, R.id.et_paycodetwo, "field 'mEtPaycodetwo'");
    target.mEtPaycodetwo = (EditText) finder.castView(view, R.id.et_paycodetwo, "field 'mEtPaycodetwo'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = (TextView) finder.castView(view, R.id.tv_commit, "field 'mTvCommit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mIvReturn = null;
    target.mRlTitle = null;
    target.mEtPaycodeone = null;
    target.mEtPaycodetwo = null;
    target.mTvCommit = null;
  }
}
