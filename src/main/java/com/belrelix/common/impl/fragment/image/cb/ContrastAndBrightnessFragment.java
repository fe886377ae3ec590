/*
 * Lets the user pick a colour preset and adjust two levels on vertical seek bars for a copy of a
 * page, and saves through ColorSchemePresenter when done is clicked. newInstance drops a cached
 * warp result and puts the copy in the arguments, and createModule builds the presenter from it.
 * onCreateView loads the page image into resizableImageView. Once that image is sized,
 * onSizeChanged shows its container and posts BrightnessRunnable, and showPreview later replaces
 * the image with the presenter's Mat in imagePreview. Seek bar and preset changes go to the
 * presenter, and each seek bar change keeps contrast at or below brightness.
 */
package com.belrelix.common.impl.fragment.image.cb;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.belrelix.common.R;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.common.core.pojo.ImageProcParams;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.widget.MatPhotoView;
import com.belrelix.common.core.widget.ProgressView;
import com.belrelix.common.core.widget.ResizableImageView;
import com.belrelix.common.impl.application.App;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

import org.opencv.core.Mat;

import unnamed.BasePageMatTask;
import unnamed.BaseDialogFragment;
import unnamed.BrightnessRunnable;
import unnamed.ColorSchemePresenter;
import unnamed.ColorSchemeView;
import unnamed.ContrastRunnable;
import unnamed.ViewModule;
import unnamed.ViewUtils;
import unnamed.WarpPageTask;

public class ContrastAndBrightnessFragment extends BaseDialogFragment<ColorSchemeView, ColorSchemePresenter> implements
        RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        ResizableImageView.SizeChangeListener,
        ColorSchemeView {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.progressView)
    ProgressView progressView;
    @BindView(R.id.imageContainer)
    View imageContainer;
    @BindView(R.id.image)
    ResizableImageView resizableImageView;
    @BindView(R.id.imagePreview)
    MatPhotoView imagePreview;
    @BindView(R.id.presetsGroup)
    RadioGroup presetsGroup;
    @BindView(R.id.contrastSeekBar)
    VerticalSeekBar contrastSeekBar;

    @BindView(R.id.brightnessSeekBar)
    VerticalSeekBar brightnessSeekBar;

    @BindView(R.id.contrastSeekBarContainer)
    View contrastSeekBarContainer;

    @BindView(R.id.brightnessSeekBarContainer)
    View brightnessSeekBarContainer;

    /**
     * left and top hold the offsets that centre resizableImageView inside imagePreview, while
     * right and bottom hold its width and height rather than edge coordinates. showPreview turns
     * these values into padding.
     */
    private final Rect previewRect = new Rect();

    private Unbinder unbinder;

    public static ContrastAndBrightnessFragment newInstance(Page page) {
        // Clears the cached MatPair stored under WarpPageTask.TAG before the fragment is created,
        // so this screen does not start from a cached result left by an earlier run.
        App.get().getComponent().getParser().removeDataFromCache(BasePageMatTask.MatPair.class, WarpPageTask.TAG);
        ContrastAndBrightnessFragment pageFragment = new ContrastAndBrightnessFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("page", page.copy());
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override protected ViewModule createModule() {
        Page page = getArguments().getParcelable("page");
        return new ViewModule(this, new ColorSchemePresenter(getBaseActivity(), page));
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.fragment_color_scheme_cb, container, false);
        unbinder = ButterKnife.bind(this, root);
        imagePreview.setZoomable(false);
        toolbar.setTitle(R.string.title_enhancing_contrast_brightness);
        getBaseActivity().setSupportActionBar(toolbar);
        ActionBar supportActionBar = getBaseActivity().getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        resizableImageView.setSizeChangeListener(this);
        Glide.with(this).load(((ColorSchemePresenter) getPresenter()).getPage().processed)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(resizableImageView);
        // In colour mode 2, a preset is checked only if both scaled values are valid. For example,
        // a preset index of 40 scales to round(40 * 255 / 100.0) = 102. In every other mode, a
        // preset is always checked and both seek bars are hidden.
        if (((ColorSchemePresenter) getPresenter()).getPage().imageParams.getColorMode() == 2) {
            int presetLevel = Math.round(((ColorSchemePresenter) getPresenter()).getPresetIndex() * 255 / 100.0F); //adjust value
            if (ImageProcParams.isValidPreset(presetLevel) &&
                    ImageProcParams.isValidBrightness(Math.round(((ColorSchemePresenter) getPresenter()).getScheme() * 255 / 100.0F))) {
                presetsGroup.check(getPresetButtonId());
            }
        } else {
            presetsGroup.check(getPresetButtonId());
            contrastSeekBarContainer.setVisibility(View.GONE);
            brightnessSeekBarContainer.setVisibility(View.GONE);
        }
        // No preset listener has been set at this point, so the check above does not reach
        // setPreset; attachPresetListener installs the listener later.
        presetsGroup.post(ContrastRunnable.create(this));
        contrastSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        // The first argument sets contrastSeekBar and the second sets brightnessSeekBar. Since the
        // listeners are already attached, these programmatic changes arrive with fromUser false
        // and are ignored.
        setContrastAndBrightness(((ColorSchemePresenter) getPresenter()).getPresetIndex(), ((ColorSchemePresenter) getPresenter()).getScheme());

        return root;
    }

    public void attachPresetListener() {
        presetsGroup.setOnCheckedChangeListener(this);
    }

    /**
     * This is the inverse of the mapping in onCheckedChanged. Any tint outside 0, 1, 3 and 4,
     * including 2, selects Daguerreotype.
     */
    private int getPresetButtonId() {
        int result;
        switch (((ColorSchemePresenter) getPresenter()).getTint()) {
            case 0:
                result = R.id.presetDefault;
                break;
            case 1:
                result = R.id.presetGrayscale;
                break;
            case 4:
                result = R.id.presetFade;
                break;
            case 3:
                result = R.id.presetChrome;
                break;
            default:
                result = R.id.presetDaguerreotype;
                break;
        }
        return result;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The listeners are detached before unbind, because unbind nulls these fields.
        contrastSeekBar.setOnSeekBarChangeListener(null);
        brightnessSeekBar.setOnSeekBarChangeListener(null);
        presetsGroup.setOnCheckedChangeListener(null);
        unbinder.unbind();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading(boolean show) {
        // Only the slow colour modes ask for the loader.
        if (show) {
            // A false argument does nothing; only hideProgress hides the loader.
            progressView.show(getString(R.string.dialog_loading_data), true, true);
        }
    }

    @Override
    public void hideProgress() {
        progressView.hide();
    }

    @Override public void showPreview(Mat mat) {
        // Pads the preview so the Mat is drawn where resizableImageView sat, using the same
        // horizontal inset on both sides and a top inset 24dp smaller than the bottom one.
        imagePreview.setPadding(previewRect.left,
                previewRect.top - ViewUtils.dpToPx(24),
                previewRect.left,
                previewRect.top);
        imagePreview.setImageMat(mat);
        // Hides the Glide image and releases its request, so only the Mat preview stays on screen.
        imageContainer.setVisibility(View.INVISIBLE);
        Glide.clear(resizableImageView);
    }

    @Override public void setContrastAndBrightness(int brightness, int contrast) {
        contrastSeekBar.setProgress(brightness);
        brightnessSeekBar.setProgress(contrast);
    }

    @Override public void onSizeChanged() {
        ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageContainer.setLayoutParams(layoutParams);
        imageContainer.setVisibility(View.VISIBLE);
        // Posting puts the runnable on the view's message queue instead of running it here.
        resizableImageView.post(BrightnessRunnable.create(this));
    }

    public void updatePreviewRect() {
        // For example, an imagePreview 1080 wide with an image 900 wide gives left = 90, an inset
        // of 90 on each side.
        int left = (imagePreview.getWidth() - resizableImageView.getWidth()) / 2;
        int top = (imagePreview.getHeight() - resizableImageView.getHeight()) / 2;
        previewRect.set(left, top, resizableImageView.getWidth(), resizableImageView.getHeight());
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids outside these five, such as the -1 that clearCheck reports, change nothing.
        switch (checkedId) {
            case R.id.presetDefault:
                ((ColorSchemePresenter) getPresenter()).setPreset(0);
                break;
            case R.id.presetGrayscale:
                ((ColorSchemePresenter) getPresenter()).setPreset(1);
                break;
            case R.id.presetDaguerreotype:
                ((ColorSchemePresenter) getPresenter()).setPreset(2);
                break;
            case R.id.presetChrome:
                ((ColorSchemePresenter) getPresenter()).setPreset(3);
                break;
            case R.id.presetFade:
                ((ColorSchemePresenter) getPresenter()).setPreset(4);
                break;
        }
    }

    /**
     * ContrastAndBrightnessFragment_ViewBinding attaches this method to doneImageButton.
     */
    @OnClick void onDoneClick() {
        ((ColorSchemePresenter) getPresenter()).saveAndExit();
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are handled, so setProgress on the other bar (fromUser false)
        // does not loop back here.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.contrastSeekBar:
                    // Contrast may not exceed brightness. For example, with brightness at 60,
                    // dragging contrast to 70 raises brightness to 70 and sends 70 for both.
                    if (progress > brightnessSeekBar.getProgress()) {
                        brightnessSeekBar.setProgress(progress);
                        ((ColorSchemePresenter) getPresenter()).setContrastAndBrightness(progress, progress);
                    } else {
                        ((ColorSchemePresenter) getPresenter()).setContrast(progress);
                    }
                    if (presetsGroup.getCheckedRadioButtonId() != View.NO_ID) {
                        // The presenter's value is read after the update: 50 keeps the checked
                        // preset, while 55 clears the check.
                        if (((ColorSchemePresenter) getPresenter()).getPresetIndex() % 25 != 0) {
                            resetPresetsCheck();
                        }
                    }
                    break;
                case R.id.brightnessSeekBar:
                    // Brightness may not fall below contrast. Going under it pulls contrast down
                    // to the same value and sends that value for both.
                    if (progress < contrastSeekBar.getProgress()) {
                        contrastSeekBar.setProgress(progress);
                        ((ColorSchemePresenter) getPresenter()).setContrastAndBrightness(progress, progress);
                    } else {
                        ((ColorSchemePresenter) getPresenter()).setBrightness(progress);
                    }
                    if (presetsGroup.getCheckedRadioButtonId() != View.NO_ID) {
                        if (((ColorSchemePresenter) getPresenter()).getScheme() % 25 != 0) {
                            resetPresetsCheck();
                        }
                    }
                    break;
            }
        }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        //no need
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        //no need
    }

    private void resetPresetsCheck() {
        // The listener is removed while the check is cleared, so clearing does not go through
        // onCheckedChanged. Reattaching it afterwards installs the listener even if
        // attachPresetListener has not run yet.
        presetsGroup.setOnCheckedChangeListener(null);
        presetsGroup.clearCheck();
        presetsGroup.setOnCheckedChangeListener(this);
    }

}
