/*
 * A Toolbar whose title switches between a read-only TextView and an EditText used for renaming,
 * with an optional underline beneath the read-only title. The child views come from the inflated
 * layout and are bound in onFinishInflate, so methods that touch them need inflation to be
 * finished first. setEditMode moves text between the two views and toggles their visibility. The
 * edit-mode and underline flags are kept across instance-state saving through SavedState. getTitle
 * reads the EditText, not the shown title.
 */
package com.belrelix.common.core.widget;

import com.belrelix.common.R;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.AbsSavedState;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import unnamed.ViewUtils;
import unnamed.NameValidator;

public class EditableToolbar extends Toolbar {

  @BindView(R.id.editText) EditText inputView;
  @BindView(R.id.titleView) TextView titleView;
  @BindView(R.id.underline) View underlineView;
  private boolean editMode;
  private boolean underlined;
  /**
   * Drops any inserted text that NameValidator.isAllowed refuses.
   */
  private final InputFilter inputFilter;

  public EditableToolbar(Context context) {
    super(context);
    inputFilter = EditableToolbar::filterInput;
    setFocusable(true);
  }

  public EditableToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    inputFilter = EditableToolbar::filterInput;
    setFocusable(true);
  }

  public EditableToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inputFilter = EditableToolbar::filterInput;
    setFocusable(true);
  }

  /**
   * InputFilter contract: returning null accepts the inserted text unchanged, and returning an
   * empty string discards it. The whole source is checked, not only the start to end range.
   */
  public static CharSequence filterInput(CharSequence source, int start, int end, Spanned dest,
      int dstart, int dend) {
    return NameValidator.isAllowed(source) ? null : "";
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding happens here, not in the constructors, because the child views exist only after
    // inflation finishes.
    ButterKnife.bind(this, this);
    titleView.setVisibility(editMode ? View.GONE : View.VISIBLE);
    inputView.setVisibility(editMode ? View.VISIBLE : View.GONE);
    // setFilters replaces any filters the layout gave the EditText, including a maxLength limit.
    inputView.setFilters(new InputFilter[] { inputFilter });
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Re-derived on every layout pass: the underline shows only when underlined is true and edit
    // mode is off.
    underlineView.setVisibility((editMode || !underlined) ? View.GONE : View.VISIBLE);
  }

  @Override protected Parcelable onSaveInstanceState() {
    SavedState savedState = new SavedState(super.onSaveInstanceState());
    savedState.editMode = editMode;
    savedState.underlined = underlined;
    return savedState;
  }

  @Override protected void onRestoreInstanceState(Parcelable state) {
    // The cast assumes the state came from onSaveInstanceState above. Only the fields are restored
    // here; onLayout applies the underline flag on its next pass.
    SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    editMode = savedState.editMode;
    underlined = savedState.underlined;
  }

  @Override public void setTitle(int titleRes) {
    titleView.setText(getContext().getText(titleRes));
    // In edit mode the text also goes into the EditText, so the field being edited matches the new
    // title.
    if (editMode) {
      inputView.setText(getContext().getText(titleRes));
    }
  }

  @Override public void setTitle(CharSequence title) {
    titleView.setText(title);
    if (editMode) {
      inputView.setText(title);
    }
  }

  @Override public String getTitle() {
    // setEditMode(false) empties the EditText, so outside edit mode this is usually an empty
    // string.
    return inputView.getText().toString();
  }

  @Override protected void onDetachedFromWindow() {
    // The keyboard is hidden first, while the view is still attached.
    ViewUtils.hideKeyboard(inputView);
    super.onDetachedFromWindow();
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
    if (this.editMode) {
      underlineView.setVisibility(View.GONE);
      titleView.setVisibility(View.GONE);
      // Entering edit mode seeds the EditText with the current title.
      inputView.setText(titleView.getText().toString());
      inputView.setVisibility(View.VISIBLE);
      // Focus and keyboard are requested 300 ms after the input is made visible.
      inputView.postDelayed(this::focusInput, 300);
    } else {
      ViewUtils.hideKeyboard(inputView);
      underlineView.setVisibility(this.underlined ? View.VISIBLE : View.GONE);
      String text = inputView.getText().toString();
      // An empty input keeps the old title, so clearing the field never blanks the shown title.
      if (!TextUtils.isEmpty(text)) {
        titleView.setText(text);
      }
      // The input is cleared; the next setEditMode(true) refills it from the title.
      inputView.setText("");
      titleView.setVisibility(View.VISIBLE);
      // The input stays visible for 300 ms before hideInput removes it.
      inputView.postDelayed(this::hideInput, 300);
    }
  }

  public void focusInput() {
    inputView.requestFocus();
    ViewUtils.focusEditText(inputView, true);
  }

  public void hideInput() {
    inputView.setVisibility(View.GONE);
  }

  public void addTextWatcher(TextWatcher watcher) {
    inputView.addTextChangedListener(watcher);
  }

  public void removeTextWatcher(TextWatcher watcher) {
    inputView.removeTextChangedListener(watcher);
  }

  public EditText getEditText() {
    return inputView;
  }

  public void setUnderlined(boolean underlined) {
    // Only records the flag and redraws; the underline's visibility is then applied by onLayout or
    // setEditMode(false).
    this.underlined = underlined;
    invalidate();
  }

  public TextView getTextView() {
    return titleView;
  }

  /**
   * A clickable title (one that can be renamed) is shown underlined.
   */
  public void setTitleClickable(boolean clickable) {
    titleView.setClickable(clickable);
    setUnderlined(clickable);
  }

  /**
   * Parcels editMode and underlined as ints, 1 for true, after the superclass state. The Parcel
   * constructor must read them back in the same order that writeToParcel writes them.
   */
  static class SavedState extends AbsSavedState {
    /**
     * This creator passes a ClassLoader through to AbsSavedState, so the superclass state can be
     * read back.
     */
    public static final Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {
      @Override public SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new SavedState(in, loader);
      }

      @Override public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    });
    boolean editMode;
    boolean underlined;

    public SavedState(Parcelable superState) {
      super(superState);
    }

    public SavedState(Parcel in, ClassLoader loader) {
      super(in, loader);
      this.editMode = in.readInt() != 0;
      this.underlined = in.readInt() != 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(editMode ? 1 : 0);
      dest.writeInt(underlined ? 1 : 0);
    }
  }
}
