package com.belrelix.common.impl.fragment.move_to;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.iy;
import unnamed.iz;

/**
 * Binds the holder's three views and routes clicks on item_container to onItemClick. unbind undoes
 * both.
 */
public class MoveToAdapter$MoveToViewHolder_ViewBinding<T extends MoveToAdapter.MoveToViewHolder> implements Unbinder
{
  protected T target;

  private View itemView;

  public MoveToAdapter$MoveToViewHolder_ViewBinding(final T target, View source)
  {
    this.target = target;

    target.iconView = iz.b(source, R.id.icon_iv, "field 'iconView'", ImageView.class);
    target.titleView = iz.b(source, R.id.title_tv, "field 'titleView'", TextView.class);
    target.checkedView = iz.b(source, R.id.folder_checked_iv, "field 'checkedView'", ImageView.class);
    itemView = iz.a(source, R.id.item_container, "method 'onItemClick'");
    itemView.setOnClickListener(new iy()
    {
      @Override
      public void a(View p0)
      {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // unbind works once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iconView = null;
    target.titleView = null;
    target.checkedView = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    itemView.setOnClickListener(null);
    itemView = null;

    this.target = null;
  }
}
