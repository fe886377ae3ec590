/*
 * Shows one page of the crop pager. It creates a CroppingView in code, loads the page's original
 * bitmap into it with Glide, and asks the crop presenter for the image info. It finds that
 * presenter through the parent BasePagerFragment. When the info arrives, the page's CropPoints
 * come from the presenter and a copy of their current points goes to the view. Border drags write
 * back through onPointsChanged, and EventBus events re-apply the points. The fragment is
 * registered on the default EventBus from onViewCreated to onDestroyView. It nulls croppingView on
 * teardown, and the callbacks check for that.
 */
package com.belrelix.common.impl.fragment.image.crop.page;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belrelix.common.R;
import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.widget.CroppingView;
import com.belrelix.common.impl.fragment.image.base.BasePagerFragment;

import java.util.ArrayList;

import unnamed.CropPagePresenter;
import unnamed.IntSize;
import unnamed.LoadMatInfoTask;
import unnamed.ViewUtils;

/**
 * One page of the crop screen: the page's original image in a CroppingView with its borders.
 * The points live in the crop presenter's CropPoints for the page; dragging a border stores the
 * user's points there, and a toggle from the toolbar moves the borders to the new current points.
 */
public class CropPageFragment extends Fragment implements CroppingView.CroppingViewListener {

    private CroppingView croppingView;
    private CropPoints cropPoints;
    /**
     * Set together with cropPoints in the success callback, so a non-null cropPoints means the
     * width and height here are present.
     */
    private LoadMatInfoTask.ImageInfo imageInfo;

    /**
     * Only the index is stored; the Page is looked up from the presenter whenever it is needed.
     */
    public static CropPageFragment newInstance(int position) {
        CropPageFragment fragment = new CropPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    CropPagePresenter getCropPresenter() {
        // Works only while attached under a BasePagerFragment whose presenter is a
        // CropPagePresenter; otherwise a cast fails.
        return (CropPagePresenter) ((BasePagerFragment) getParentFragment()).getPresenter();
    }

    Page getPage() {
        return getCropPresenter().getPage(getArguments().getInt("position"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        // The padding leaves room for the handles, which are centred on the image's edges.
        int padding = ViewUtils.dpToPx(16);
        root.setPadding(padding, padding, padding, padding);
        croppingView = new CroppingView(getContext());
        root.addView(croppingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        croppingView.setCroppingViewListener(this);
        // Paired with the unregister in onDestroyView; the default EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
        final Page page = getPage();
        // The view needs a bitmap; the lens magnifies it.
        Glide.with(this).load(page.original).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(croppingView.getFillImageView());
        // The result comes back through infoCallback below.
        getCropPresenter().loadImageInfo(page, infoCallback);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // A null view tells the late callbacks and events that the view is gone.
        croppingView = null;
        super.onDestroyView();
    }

    private final RequestListener<LoadMatInfoTask.ImageInfo> infoCallback = new RequestListener<LoadMatInfoTask.ImageInfo>() {
        @Override
        public void onRequestSuccess(LoadMatInfoTask.ImageInfo info) {
            // The request can finish after the view was destroyed.
            if (croppingView == null) {
                return;
            }
            imageInfo = info;
            cropPoints = getCropPresenter().obtainCropPoints(getPage(), info.drawPoints);
            // The view gets its own list, though the point objects are shared, so edits come back
            // only through onPointsChanged.
            croppingView.setCroppingPoints(new CroppingView.CroppingData(
                    info.width, info.height, copyOf(cropPoints.getCurrentPoints()), false));
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            if (croppingView == null) {
                return;
            }
            Toast.makeText(getContext(), R.string.error_import, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * A toggle on the shown page moves its borders to the new current points.
     */
    @Subscribe
    public void onCropStateChanged(IntSize cropState) {
        // The event's value is unused. Only the fragment whose Page is the very object the
        // presenter reports as current updates, so off-screen pages keep their borders. A null
        // cropPoints means the info has not loaded yet.
        if (croppingView != null && cropPoints != null && getPage() == getCropPresenter().getCurrentPage()) {
            croppingView.setCroppingPoints(new CroppingView.CroppingData(
                    imageInfo.width, imageInfo.height, copyOf(cropPoints.getCurrentPoints()), true));
        }
    }

    @Override
    public void onCropStart() {
    }

    @Override
    public void onPointsChanged(ArrayList<MatData.DrawPoint> points) {
        // Changes made before the image info arrived are dropped.
        if (cropPoints != null) {
            cropPoints.setPoints(points);
        }
    }

    /**
     * A shallow copy: a new list holding the same DrawPoint objects.
     */
    private static ArrayList<MatData.DrawPoint> copyOf(ArrayList<MatData.DrawPoint> points) {
        return new ArrayList<>(points);
    }
}
