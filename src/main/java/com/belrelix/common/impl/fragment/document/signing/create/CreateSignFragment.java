/*
 * Lets the user create a signature for a page in a landscape dialog, either by drawing on a pad or
 * by typing text shown in a bundled font, in a chosen pen colour. A SignaturePresenter keeps the
 * state: the fragment forwards the mode, the colour index and the typed text to it. In the other
 * direction, showSignature pushes saved state back in, and the radio and spinner callbacks then
 * re-apply mode and colour. The Next button and the pause path both call getSignatureBounds, which
 * syncs the typed text, stores a valid drawn bitmap and measures the signature.
 * updateButtonsEnabled keeps Next and Clear in step with the current input.
 */
package com.belrelix.common.impl.fragment.document.signing.create;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.Unbinder;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.widget.ProgressView;
import com.belrelix.common.core.widget.SignatureDrawView;
import com.belrelix.common.R;

import unnamed.BaseDialogFragment;
import unnamed.SignFragmentRefreshRunnable;
import unnamed.Bounds;
import unnamed.SignatureStorage;
import unnamed.SignatureView;
import unnamed.SignaturePresenter;
import unnamed.ViewModule;
import unnamed.ViewUtils;

public class CreateSignFragment
        extends BaseDialogFragment<SignatureView, SignaturePresenter>
        implements TextWatcher, SignatureDrawView.OnSignatureValidChangeListener, SignatureView {

    /**
     * The page travels as a parcelable argument, so createModule can read it back after the
     * fragment is recreated.
     */
    public static CreateSignFragment newInstance(Page page) {
        CreateSignFragment signFragment = new CreateSignFragment();
        Bundle args = new Bundle();
        args.putParcelable("page", page);
        signFragment.setArguments(args);
        return signFragment;
    }

    @BindView(R.id.action_bar)
    Toolbar toolbar;
    @BindView(R.id.signature_pad)
    SignatureDrawView signaturePad;
    @BindView(R.id.typed_sign_edit_text)
    EditText typedSignEditText;
    @BindView(R.id.color_spinner)
    Spinner colorSpinner;
    @BindView(R.id.sign_mode_radio_group)
    RadioGroup signModeRadioGroup;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.clear_button)
    Button clearButton;
    @BindView(R.id.rotate_button)
    Button rotateButton;
    @BindView(R.id.progress_view)
    ProgressView progressView;

    private Unbinder unbinder;

    @Override
    protected ViewModule createModule() {
        // Requires newInstance to have put the page in the arguments; the presenter gets the base
        // activity and that page.
        Page page = getArguments().getParcelable("page");
        return new ViewModule(this, new SignaturePresenter(getBaseActivity(), page));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Landscape is requested each time the view is created, before inflation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        View root = inflater.inflate(R.layout.dialog_create_sign, container, false);
        unbinder = ButterKnife.bind(this, root);

        // The typeface is loaded from the app assets on each view creation and is used only for
        // the typed signature field.
        Typeface typeface = Typeface.createFromAsset(
                getActivity().getAssets(), "fonts/CIRPNOVA_D.ttf");
        typedSignEditText.setTypeface(typeface);

        signaturePad.setOnSignatureValidChangeListener(this);

        // The dialog's own toolbar becomes the activity's support action bar, whose themed context
        // then styles the colour spinner.
        getBaseActivity().setSupportActionBar(toolbar);

        ActionBar toolbarActionBar = getBaseActivity().getSupportActionBar();
        assert toolbarActionBar != null;
        // Entries come from the signature_colors array; an entry's position is the colour index
        // passed to the presenter and to SignatureStorage.
        SignColorAdapter colorAdapter = new SignColorAdapter(toolbarActionBar.getThemedContext(),
                R.layout.list_item_signature_color, getResources().getStringArray(R.array.signature_colors));
        colorAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        colorSpinner.setAdapter(colorAdapter);

        return root;
    }

    @Override
    public void onPause() {
        // Skipped once the page is signed, and during a configuration change such as rotation,
        // where the fragment comes back with its state. The returned bounds are not used here.
        if (!getPresenter().isSigned() && !getActivity().isChangingConfigurations()) {
            // hands the typed text over to the presenter
            getSignatureBounds();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before unbind nulls the pad and the text field, since those fields
        // are needed to reach the listeners.
        super.onDestroyView();
        signaturePad.setOnSignatureValidChangeListener(null);
        typedSignEditText.removeTextChangedListener(this);
        unbinder.unbind();
    }

    @OnClick(R.id.cancel_button)
    void onCancelClick() {
        // Cancel goes through the activity's back handling instead of closing the dialog directly.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.clear_button)
    void onClearClick() {
        signaturePad.clear();
    }

    @OnClick(R.id.rotate_button)
    void onRotateClick() {
        signaturePad.rotate();
    }

    @OnClick(R.id.next_button)
    void onNextClick() {
        // The keyboard is hidden before the presenter starts adding the signature.
        ViewUtils.hideKeyboard(typedSignEditText);
        getPresenter().addDrawnSignature(getSignatureBounds());
    }

    @OnCheckedChanged({R.id.radio_draw, R.id.radio_text})
    void onTypeChange(RadioButton button, boolean checked) {
        // Checking one radio unchecks the other, so each switch fires twice; only the call with
        // checked set acts.
        if (checked) {
            switch (button.getId()) {
                case R.id.radio_draw: {
                    setSignMode(true);
                    break;
                }
                case R.id.radio_text: {
                    setSignMode(false);
                    break;
                }
            }
        }
    }

    @OnItemSelected(R.id.color_spinner)
    void onColorChanged(AdapterView<?> parent, View view, int position, long id) {
        // The index is stored in the presenter and applied to both the pad and the text field, so
        // switching mode keeps the colour.
        getPresenter().setSignatureColor(position);
        applyPenColor(position);
    }

    @Override
    public void showSignature(boolean drawSign, String typedSignature, int colorIndex) {
        // These calls go through the same listeners as user input, so a changed colour or mode is
        // re-applied by onColorChanged and onTypeChange.
        colorSpinner.setSelection(colorIndex);
        signModeRadioGroup.check(drawSign ? R.id.radio_draw : R.id.radio_text);

        // The field is cleared and then filled with the restored text. The text watcher is
        // attached only after that, so the restore itself does not trigger onTextChanged.
        typedSignEditText.setText("");
        typedSignEditText.append(typedSignature);
        updateButtonsEnabled(drawSign);
        typedSignEditText.addTextChangedListener(this);
    }

    @Override
    public void showProgress() {
        progressView.show(getString(R.string.msg_creating_signature), true, false);
    }

    @Override
    public void hideProgress() {
        progressView.hide();
    }

    @Override
    public void refreshNextState() {
        // Public hook that recomputes the button states from whichever mode radio is currently
        // checked.
        updateButtonsEnabled(signModeRadioGroup.getCheckedRadioButtonId() == R.id.radio_draw);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit of the typed field re-evaluates Next; in text mode, typing only spaces keeps
        // it disabled.
        updateButtonsEnabled(signModeRadioGroup.getCheckedRadioButtonId() == R.id.radio_draw);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void setSignMode(boolean drawSign) {
        getPresenter().setDrawSign(drawSign);
        updateInputVisibility(drawSign);
        updateButtonsEnabled(drawSign);
        // Clear and Rotate act on the pad only, so they are hidden in text mode. INVISIBLE keeps
        // their layout space, so the row does not shift.
        clearButton.setVisibility(drawSign ? View.VISIBLE : View.INVISIBLE);
        rotateButton.setVisibility(drawSign ? View.VISIBLE : View.INVISIBLE);
    }

    private void applyPenColor(int colorIndex) {
        // SignatureStorage maps the spinner index to a colour; the same colour is used for drawn
        // strokes and for typed text.
        int penColor = SignatureStorage.getSignatureColor(getContext(), colorIndex);
        signaturePad.setPenColor(penColor);
        typedSignEditText.setTextColor(penColor);
    }

    private void updateInputVisibility(boolean drawSign) {
        signaturePad.setVisibility(drawSign ? View.VISIBLE : View.INVISIBLE);
        typedSignEditText.setVisibility(drawSign ? View.INVISIBLE : View.VISIBLE);
        // Drawing mode drops focus and hides the keyboard; text mode schedules a runnable 150ms
        // later, after the field has been made visible.
        if (drawSign) {
            typedSignEditText.clearFocus();
            ViewUtils.hideKeyboard(typedSignEditText);
        } else {
            typedSignEditText.postDelayed(SignFragmentRefreshRunnable.create(this), 150);
        }
    }

    public void focusTypedInput() {
        // The null check covers a call that arrives after unbind has cleared the field, as a
        // delayed runnable can.
        if (typedSignEditText != null) {
            typedSignEditText.requestFocus();
            ViewUtils.showKeyboard(typedSignEditText);
        }
    }

    private void updateButtonsEnabled(boolean drawSign) {
        // In draw mode, Next and Clear need a valid signature on the pad. In text mode, Next needs
        // non-blank text (a field of only spaces counts as blank), and Clear is left unchanged
        // because it is hidden.
        if (drawSign) {
            nextButton.setEnabled(signaturePad.isSignatureValid());
            clearButton.setEnabled(signaturePad.isSignatureValid());
        } else {
            nextButton.setEnabled(typedSignEditText.getText().toString().trim().length() > 0);
        }
    }

    private Bounds getSignatureBounds() {
        // The typed text is pushed to the presenter in both modes, so it is kept even when drawing
        // is chosen.
        getPresenter().setTypedSignature(typedSignEditText.getText().toString());

        Bounds bounds;
        if (getPresenter().isDrawSign()) {
            // Drawn mode measures the strokes on the pad; the bitmap is saved only when the pad
            // reports a valid signature.
            bounds = signaturePad.getSignatureBounds();
            // The drawn strokes, trimmed to their bounds, are what PageSignatureTask places on the
            // page.
            if (signaturePad.isSignatureValid()) {
                SignatureStorage.saveSignature(getContext(), signaturePad.getTransparentSignatureBitmap(true));
            }
        } else {
            // Text mode renders the typed signature only to measure it. The bounds start at 0,0
            // and take the bitmap's width and height, so a 400x120 render gives 0, 0, 400, 120.
            // The bitmap is recycled right after.
            Bitmap bitmap = SignatureStorage.renderTypedSignature();
            bounds = new Bounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            bitmap.recycle();
        }

        return bounds;
    }

    /**
     * Shows each colour as a ring icon: the closed spinner shows only the icon, and the dropdown
     * shows the icon plus its label.
     */
    static class SignColorAdapter extends ArrayAdapter<String> {

        public SignColorAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getView(position, convertView, parent);
            // The label is removed, so the closed spinner shows just the colour ring.
            textView.setText(null);
            setColorIcon(position, textView);
            return textView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
            // Dropdown rows keep their label, drawn in black, next to the ring.
            textView.setTextColor(Color.BLACK);
            setColorIcon(position, textView);
            return textView;
        }

        private static void setColorIcon(int position, TextView textView) {
            // Positions 0, 1 and 2 get the black, blue and red ring; any other position gets no
            // ring set here.
            switch (position) {
                case 0: {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_ring_black, 0, 0, 0);
                    break;
                }
                case 1: {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_ring_blue, 0, 0, 0);
                    break;
                }
                case 2: {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_ring_red, 0, 0, 0);
                    break;
                }
            }
            // An 8dp gap separates the ring from any label.
            textView.setCompoundDrawablePadding(ViewUtils.dpToPx(8));
        }
    }
}
