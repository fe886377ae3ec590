/*
 * Butter Knife binding for a MoveToViewHolder. The constructor finds the icon, title and
 * check-mark views in the item view, stores them in the holder, and sends debounced clicks on the
 * item container to the holder's onItemClick. unbind clears those fields and the click listener.
 */
package com.belrelix.common.impl.fragment.move_to;

import com.belrelix.common.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MoveToAdapter$MoveToViewHolder_ViewBinding<T extends MoveToAdapter.MoveToViewHolder> implements Unbinder
{
  protected T target;

  private View itemView;

  public MoveToAdapter$MoveToViewHolder_ViewBinding(final T target, View source)
  {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleView'", TextView.class);
    target.checkedView = Utils.findRequiredViewAsType(source, R.id.folder_checked_iv, "field 'checkedView'", ImageView.class);
    // The container is kept in a field so unbind can detach its click listener.
    itemView = Utils.findRequiredView(source, R.id.item_container, "method 'onItemClick'");
    itemView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind call fails here, because target was set to null by the first, so cleared
    // views are never touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iconView = null;
    target.titleView = null;
    target.checkedView = null;

    itemView.setOnClickListener(null);
    itemView = null;

    this.target = null;
  }
}
