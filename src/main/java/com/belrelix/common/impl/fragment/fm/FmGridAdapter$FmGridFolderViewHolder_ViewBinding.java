package com.belrelix.common.impl.fragment.fm;

import android.view.View;
import android.widget.ImageView;

import unnamed.iy;
import unnamed.iz;

public class FmGridAdapter$FmGridFolderViewHolder_ViewBinding<T extends FmGridAdapter.FmGridFolderViewHolder> extends FmGridAdapter$BaseGridFmEntityViewHolder_ViewBinding<T> {
  private View firstClickView;

  private View secondClickView;

  public FmGridAdapter$FmGridFolderViewHolder_ViewBinding(final T target, View source) {
    super(target, source);

    // Bound in the same order the holder lists them for preview slots. Preview entry i always
    // lands in image view i + 1.
    target.imageView1 = iz.b(source, R.id.image_view_1, "field 'imageView1'", ImageView.class);
    target.imageView2 = iz.b(source, R.id.image_view_2, "field 'imageView2'", ImageView.class);
    target.imageView3 = iz.b(source, R.id.image_view_3, "field 'imageView3'", ImageView.class);
    target.imageView4 = iz.b(source, R.id.image_view_4, "field 'imageView4'", ImageView.class);
    target.spaceTop = iz.a(source, R.id.space_top, "field 'spaceTop'");
    target.spaceBottom = iz.a(source, R.id.space_bottom, "field 'spaceBottom'");
    target.spaceHorizontal = iz.a(source, R.id.space_horizontal, "field 'spaceHorizontal'");

    // Both views call the same target.onClick(), so a tap on either is handled identically.
    View view;
    view = iz.a(source, 2131755321, "method 'onClick'");
    firstClickView = view;
    view.setOnClickListener(new iy() {
      @Override
      public void a(View clickedView) {
        target.onClick();
      }
    });
    view = iz.a(source, 2131755324, "method 'onClick'");
    secondClickView = view;
    view.setOnClickListener(new iy() {
      @Override
      public void a(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Read before super.unbind() so the image views and spacers can still be cleared afterwards.
    T target = this.target;
    super.unbind();

    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.imageView4 = null;
    target.spaceTop = null;
    target.spaceBottom = null;
    target.spaceHorizontal = null;

    // Both listeners are removed so neither view keeps calling into the released holder.
    firstClickView.setOnClickListener(null);
    firstClickView = null;
    secondClickView.setOnClickListener(null);
    secondClickView = null;
  }
}
