package com.belrelix.common.impl.fragment.image.base;

import com.belrelix.common.R;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import com.belrelix.common.core.widget.EditableToolbar;
import com.belrelix.common.core.widget.ProgressView;

import butterknife.internal.Utils;

/**
 * Binds the toolbar, pager and progress overlay that every pager screen has. Subclass bindings
 * call this first and clear their own fields through target before calling unbind here, which
 * throws on a second call.
 */
public class BasePagerFragment_ViewBinding<T extends BasePagerFragment> implements Unbinder {
  protected T target;

  public BasePagerFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", EditableToolbar.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", ProgressView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.pager = null;
    target.progressView = null;

    this.target = null;
  }
}
