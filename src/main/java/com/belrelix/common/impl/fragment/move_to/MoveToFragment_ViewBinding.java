/*
 * Butter Knife binding for MoveToFragment. It stores the toolbar, list and move button in the
 * fragment and sends debounced clicks on the button to onMoveClick; unbind clears them and the
 * click listener.
 */
package com.belrelix.common.impl.fragment.move_to;

import com.belrelix.common.R;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MoveToFragment_ViewBinding<T extends MoveToFragment> implements Unbinder
{
  protected T target;

  private View moveView;

  public MoveToFragment_ViewBinding(final T target, View source)
  {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.folder_list, "field 'recycler'", RecyclerView.class);
    View view;
    // The button is looked up once as a required view, serving both the field and the click
    // handler. The optional lookup below searches that view itself and finds it, because it
    // carries the btn_move id.
    view = Utils.findRequiredView(source, R.id.btn_move, "field 'moveBtn' and method 'onMoveClick'");
    target.moveBtn = Utils.findOptionalViewAsType(view, R.id.btn_move, "field 'moveBtn'", Button.class);
    moveView = view;
    moveView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onMoveClick();
      }
    });
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recycler = null;
    target.moveBtn = null;

    moveView.setOnClickListener(null);
    moveView = null;

    this.target = null;
  }
}
