/*
 * Binds FmFragment's views and click handlers for Butter Knife after the base binding has run. The
 * constructor finds each required view in source, stores it in the fragment's field, and for
 * clickable views attaches a debouncing listener that calls the matching fragment method. Each
 * clickable view is also kept in a field here, so unbind can detach its listener after clearing
 * the fragment's fields.
 */
package com.belrelix.common.impl.fragment.fm;

import android.view.View;
import android.widget.ImageView;

import com.belrelix.common.impl.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FmFragment_ViewBinding<T extends FmFragment> extends BaseFmFragment_ViewBinding<T> {
  /**
   * These keep the views whose listeners were set, so unbind can remove the listeners even though
   * the fragment's own fields are already null.
   */
  private View createFolderClickView;
  private View setPasswordClickView;
  private View toggleViewModeClickView;
  private View exportClickView;
  private View moveClickView;
  private View mergeClickView;
  private View deleteClickView;
  private View overlayView2ClickView;

  /**
   * Butter Knife's findRequiredView throws when an id is missing from the layout. The description
   * string names the field and method in that error.
   */
  public FmFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.create_folder_view, "field 'createFolderView' and method 'onCreateNewFolderClick'");
    // Also checks the type: this fails if the view is not an ImageView.
    target.createFolderView = Utils.findRequiredViewAsType(view, R.id.create_folder_view, "field 'createFolderView'", ImageView.class);
    createFolderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateNewFolderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_folder_password, "field 'setPasswordView' and method 'onSetPasswordClick'");
    target.setPasswordView = Utils.findRequiredViewAsType(view, R.id.set_folder_password, "field 'setPasswordView'", ImageView.class);
    setPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_view_mode_view, "field 'toggleViewModeView' and method 'onChangeListPreviewClick'");
    target.toggleViewModeView = Utils.findRequiredViewAsType(view, R.id.toggle_view_mode_view, "field 'toggleViewModeView'", ImageView.class);
    toggleViewModeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeListPreviewClick();
      }
    });
    // The edit bar has no click handler, so only its field is set.
    target.bottomEditBarView = Utils.findRequiredView(source, R.id.bottom_edit_bar_view, "field 'bottomEditBarView'");
    view = Utils.findRequiredView(source, R.id.edit_btn_export, "field 'exportFromEditBtn' and method 'onExportClick'");
    // The field is typed View, so the found view is assigned as is, with no type check.
    target.exportFromEditBtn = view;
    exportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_btn_move, "field 'moveBtn' and method 'onMoveClick'");
    target.moveBtn = view;
    moveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_btn_merge, "field 'mergeBtn' and method 'onMergeClick'");
    target.mergeBtn = view;
    mergeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMergeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_btn_delete, "field 'deleteBtn' and method 'onDeleteClick'");
    target.deleteBtn = view;
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    view = Utils.findRequiredView(source, R.id.overlay_view2, "field 'overlayView2' and method 'onOverlay2Click'");
    target.overlayView2 = view;
    overlayView2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOverlay2Click();
      }
    });
    // These views take no clicks and are only looked up and stored.
    target.scanCameraImageView = Utils.findRequiredView(source, R.id.scanCameraImageView, "field 'scanCameraImageView'");
    target.scanCameraTextView = Utils.findRequiredView(source, R.id.scanCameraTextView, "field 'scanCameraTextView'");
    target.scanPhotoImageView = Utils.findRequiredView(source, R.id.scanPhotoImageView, "field 'scanPhotoImageView'");
    target.scanPhotoTextView = Utils.findRequiredView(source, R.id.scanPhotoTextView, "field 'scanPhotoTextView'");
    target.setPasswordImageView = Utils.findRequiredView(source, R.id.set_password_image_view, "field 'setPasswordImageView'");
    target.setPasswordTextView = Utils.findRequiredView(source, R.id.set_password_text_view, "field 'setPasswordTextView'");
  }

  @Override
  public void unbind() {
    // Keeps a local reference so the fragment's fields can still be cleared after the base unbind
    // runs.
    T target = this.target;
    super.unbind();

    target.createFolderView = null;
    target.setPasswordView = null;
    target.toggleViewModeView = null;
    target.bottomEditBarView = null;
    target.exportFromEditBtn = null;
    target.moveBtn = null;
    target.mergeBtn = null;
    target.deleteBtn = null;
    target.rootView = null;
    target.overlayView2 = null;
    target.scanCameraImageView = null;
    target.scanCameraTextView = null;
    target.scanPhotoImageView = null;
    target.scanPhotoTextView = null;
    target.setPasswordImageView = null;
    target.setPasswordTextView = null;

    // Each anonymous listener captures the fragment. Clearing the listeners drops the views'
    // references to it.
    createFolderClickView.setOnClickListener(null);
    createFolderClickView = null;
    setPasswordClickView.setOnClickListener(null);
    setPasswordClickView = null;
    toggleViewModeClickView.setOnClickListener(null);
    toggleViewModeClickView = null;
    exportClickView.setOnClickListener(null);
    exportClickView = null;
    moveClickView.setOnClickListener(null);
    moveClickView = null;
    mergeClickView.setOnClickListener(null);
    mergeClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
    overlayView2ClickView.setOnClickListener(null);
    overlayView2ClickView = null;
  }
}
