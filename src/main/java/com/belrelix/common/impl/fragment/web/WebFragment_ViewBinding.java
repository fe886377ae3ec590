/*
 * Butter Knife binding for WebFragment that finds the toolbar and web view in the given root and
 * assigns them to the fragment; unbind sets them to null and throws if called a second time.
 */
package com.belrelix.common.impl.fragment.web;

import com.belrelix.common.R;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class WebFragment_ViewBinding<T extends WebFragment> implements Unbinder
{
  protected T target;

  public WebFragment_ViewBinding(T target, View source)
  {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.webView = null;

    this.target = null;
  }
}
