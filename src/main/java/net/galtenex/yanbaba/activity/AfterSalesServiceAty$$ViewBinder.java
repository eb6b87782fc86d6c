/*
 * Connects the four view fields of the feedback screen to their layout views and clears them
 * again. bind looks up each id as a required view and casts it into the matching field, using the
 * quoted field description in any error; unbind sets all four fields back to null.
 */
package net.galtenex.yanbaba.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.galtenex.yanbaba.R;

public class AfterSalesServiceAty$$ViewBinder<T extends AfterSalesServiceAty> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
    target.etPhoneNumber = finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    view = finder.findRequiredView(source, R.id.tousunum, "field 'tousunum'");
    target.tousunum = finder.castView(view, R.id.tousunum, "field 'tousunum'");
  }

  /**
   * Drops the view references so the activity no longer holds them after unbinding.
   */
  @Override public void unbind(T target) {
    target.etContent = null;
    target.etPhoneNumber = null;
    target.tvCommit = null;
    target.tousunum = null;
  }
}
