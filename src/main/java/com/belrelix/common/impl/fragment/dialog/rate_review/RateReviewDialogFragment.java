/*
 * Shows a rate-and-review prompt. Its texts, button visibility and style come from a config passed
 * in the arguments, along with a logo name and version. When the config asks for an alert, a
 * standard AlertDialog with title, message, review and cancel buttons is built. Otherwise a custom
 * layout is inflated, bound, filled with localized texts and shown with a logo fetched by Glide.
 * Rating marks the prompt as rated through the presenter before dismissing, while later and cancel
 * only dismiss.
 */
package com.belrelix.common.impl.fragment.dialog.rate_review;

import com.bumptech.glide.signature.StringSignature;

import com.belrelix.common.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.common.core.pojo.RateReviewConfigPart;
import com.belrelix.common.impl.application.App;

import java.util.Locale;

import unnamed.AppHelper;
import unnamed.BaseDialogFragment;
import com.bumptech.glide.Glide;
import unnamed.BaseUrls;
import android.support.v4.util.ArrayMap;
import unnamed.RateReviewClickListener;
import unnamed.RateReviewClickListener2;
import unnamed.RateReviewPresenter;
import unnamed.RateReviewView;
import unnamed.ViewModule;

public class RateReviewDialogFragment extends BaseDialogFragment<RateReviewView, RateReviewPresenter>
        implements RateReviewView {

    @BindView(R.id.logo)
    ImageView logoView;

    @BindView(R.id.rate_title)
    TextView titleView;

    @BindView(R.id.rate_text)
    TextView textView;

    @BindView(R.id.rate)
    Button rateBtn;

    @BindView(R.id.later)
    Button laterBtn;

    @BindView(R.id.cancel)
    View closeView;


    /**
     * Read from the arguments in onCreate and dereferenced in onCreateDialog, so the fragment must
     * be created through newInstance.
     */
    private RateReviewConfigPart config;

    private String logoUrl;

    /**
     * Used only as the Glide cache signature, so a new version makes Glide treat an image with the
     * same name as a different cached entry.
     */
    private int logoVersion;

    private Unbinder unbinder;

    public static RateReviewDialogFragment newInstance(String imageName, int imageVersion, RateReviewConfigPart config) {
        RateReviewDialogFragment fragment = new RateReviewDialogFragment();
        Bundle args = new Bundle();

        args.putString("logoUrl", imageName);
        args.putInt("logoVersion", imageVersion);
        args.putParcelable("config", config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = getArguments().getParcelable("config");
        logoUrl = getArguments().getString("logoUrl");
        logoVersion = getArguments().getInt("logoVersion");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Turns off dismissal by back press and outside touch, so only the buttons close the
        // dialog.
        setCancelable(false);
        boolean isLargeDevice = getResources().getBoolean(R.bool.is_large_device);
        AlertDialog.Builder builder;
        if (config.alert) {
            builder = new AlertDialog.Builder(getContext());

            builder.setTitle(getLocalizedText(config.title))
                    .setMessage(getLocalizedText(config.message))
                    .setPositiveButton(R.string.review, RateReviewClickListener.create(this))
                    .setNegativeButton(R.string.cancel, RateReviewClickListener2.create(this));
        } else {
            // A theme id of 0 makes AlertDialog.Builder use the context's default dialog theme on
            // large devices; other devices get the full-screen theme.
            builder = new AlertDialog.Builder(getContext(), isLargeDevice ? 0 : R.style.FullScreenDialogTheme);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rate_review, null, false);
            if (!isLargeDevice) {
                // Stretches the content to at least the screen height reported by the system
                // display metrics.
                view.setMinimumHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
            }
            // Views are bound only in this branch, so unbinder stays null in alert mode.
            unbinder = ButterKnife.bind(this, view);

            titleView.setText(getLocalizedText(config.title));
            textView.setText(getLocalizedText(config.message));
            rateBtn.setText(getLocalizedText(config.rateButtonTitle));
            laterBtn.setText(getLocalizedText(config.laterButtonTitle));

            // Each button is shown or removed (GONE, taking no space) by its own config flag.
            rateBtn.setVisibility(config.rateButtonEnabled ? View.VISIBLE : View.GONE);
            laterBtn.setVisibility(config.laterButtonEnabled ? View.VISIBLE : View.GONE);
            closeView.setVisibility(config.cancelButtonEnabled ? View.VISIBLE : View.GONE);

            Glide.with(getContext())
                    .load(BaseUrls.resolve("http://assets.example/scanner/android/1-3/ratereview/" + logoUrl))
                    .signature(new StringSignature(String.valueOf(logoVersion)))
                    .into(logoView);
            builder.setView(view);
        }
        return builder.create();
    }

    /**
     * Same effect as onRateClick, but with the DialogInterface signature used by alert button
     * listeners.
     */
    public void onPositiveClick(DialogInterface dialog, int which) {
        getPresenter().markAsRated();
        dismiss();
    }

    public void onNegativeClick(DialogInterface dialog, int which) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the alert branch was used, since nothing was bound then.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected ViewModule createModule() {
        return new ViewModule(this, new RateReviewPresenter(getBaseActivity()));
    }

    @OnClick(R.id.rate)
    void onRateClick() {
        getPresenter().markAsRated();
        dismiss();
    }

    @OnClick(R.id.cancel)
    void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.later)
    void onLaterClick() {
        dismiss();
    }

    /**
     * Looks up the text for the current language under its upper-cased code and falls back to the
     * "EN" entry; it returns null when neither key is present.
     */
    private String getLocalizedText(ArrayMap<String, String> messages) {
        // Upper-casing with Locale.ENGLISH makes the key independent of the device locale: a code
        // such as "it" becomes "IT" even on a Turkish-locale device.
        String lang = AppHelper.getLanguageCode(App.get()).toUpperCase(Locale.ENGLISH);
        String text;
        if ((text = messages.get(lang))== null){
            text = messages.get("EN");
        }
        return text;
    }

}
