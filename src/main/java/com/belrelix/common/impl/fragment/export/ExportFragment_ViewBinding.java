/*
 * Wires the export dialog's layout to ExportFragment: the constructor looks up each required view
 * by id, stores the four field views on the target, and attaches a listener to each clickable view
 * that calls the matching target method. Each listened view is also kept in a field of its own so
 * unbind can detach its listener. unbind reverses all of this and then clears the target, so a
 * second call throws.
 */
package com.belrelix.common.impl.fragment.export;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.belrelix.common.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class ExportFragment_ViewBinding<T extends ExportFragment> implements Unbinder {
  /**
   * Stays non-null from construction until unbind; unbind uses it as the marker that bindings are
   * still live.
   */
  protected T target;

  /**
   * The views below are kept only so unbind can remove their listeners.
   */
  private View pdfRadioView;

  private View sendToEmailView;

  private View sendToMyselfView;

  private View galleryView;

  private View driveView;

  private View evernoteView;

  private View dropboxView;

  private View copyView;

  private View cutView;

  private View pasteView;

  private View printView;

  private View openInView;

  public ExportFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.fileTypeGroup = Utils.findRequiredViewAsType(source, R.id.fragment_export_file_type, "field 'fileTypeGroup'", RadioGroup.class);
    // A required lookup fails with an exception naming the field or method if the id is not in the
    // layout.
    view = Utils.findRequiredView(source, R.id.fragment_export_file_type_pdf, "field 'pdfRadio' and method 'onFileTypeChanged'");
    target.pdfRadio = Utils.castView(view, R.id.fragment_export_file_type_pdf, "field 'pdfRadio'", RadioButton.class);
    pdfRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // Runs on both checking and unchecking and ignores isChecked, so the target re-reads the
        // current state itself.
        @Override
        public void onCheckedChanged(
          CompoundButton button,
          boolean isChecked
        ) {
          target.onFileTypeChanged();
        }
    });
    target.topPager = Utils.findRequiredViewAsType(source, R.id.fragment_export_top_pager, "field 'topPager'", ViewPager.class);
    target.bottomPager = Utils.findRequiredViewAsType(source, R.id.fragment_export_bottom_pager, "field 'bottomPager'", ViewPager.class);
    // The click listeners from here on are DebouncingOnClickListener, which ignores further clicks
    // until the current one has been handled, so a fast double tap does not trigger an action
    // twice.
    view = Utils.findRequiredView(source, R.id.fragment_export_top_page_email, "method 'onSendToEmailClick'");
    sendToEmailView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendToEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_export_top_page_save, "method 'onSendToMyselfClick'");
    sendToMyselfView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendToMyselfClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_export_bottom_gallery, "method 'onGalleryClick'");
    galleryView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGalleryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_export_top_page_drive, "method 'onDriveClick'");
    driveView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDriveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_export_top_page_evernote, "method 'onEvernoteClick'");
    evernoteView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEvernoteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_export_top_page_dropbox, "method 'onDropboxClick'");
    dropboxView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDropboxClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_export_bottom_copy, "method 'onCopyClick'");
    copyView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_export_bottom_cut, "method 'onCutClick'");
    cutView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_export_bottom_paste, "method 'onPasteClick'");
    pasteView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_export_bottom_print, "method 'onPrintClick'");
    printView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrintClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_export_bottom_open_in, "method 'onOpenInClick'");
    openInView = view;
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenInClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this check and fails instead of clearing the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the fragment from holding views after its view is destroyed.
    target.fileTypeGroup = null;
    target.pdfRadio = null;
    target.topPager = null;
    target.bottomPager = null;

    ((CompoundButton) pdfRadioView).setOnCheckedChangeListener(null);
    pdfRadioView = null;
    sendToEmailView.setOnClickListener(null);
    sendToEmailView = null;
    sendToMyselfView.setOnClickListener(null);
    sendToMyselfView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
    driveView.setOnClickListener(null);
    driveView = null;
    evernoteView.setOnClickListener(null);
    evernoteView = null;
    dropboxView.setOnClickListener(null);
    dropboxView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    cutView.setOnClickListener(null);
    cutView = null;
    pasteView.setOnClickListener(null);
    pasteView = null;
    printView.setOnClickListener(null);
    printView = null;
    openInView.setOnClickListener(null);
    openInView = null;

    // Cleared last, so any later unbind call hits the check above.
    this.target = null;
  }
}
