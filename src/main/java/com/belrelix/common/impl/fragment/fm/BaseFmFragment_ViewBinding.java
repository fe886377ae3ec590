/*
 * Connects the fragment's view fields and click handlers to the views of one inflated layout, and
 * undoes that on unbind. The constructor looks up each required id in source and stores the view
 * on the target. It also wires the sort, overlay, camera, gallery and search views to the target's
 * handler methods. unbind nulls the same fields, removes those listeners and then forgets the
 * target, so it can run only once per instance.
 */
package com.belrelix.common.impl.fragment.fm;

import com.belrelix.common.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.belrelix.common.core.widget.AppodealView;
import com.belrelix.common.core.widget.EditableToolbar;
import com.belrelix.common.core.widget.FabMenu;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseFmFragment_ViewBinding<T extends BaseFmFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null here as a sign of a second call.
     */
    protected T target;

    /**
     * Each of these five fields keeps a view that received a listener, so unbind can remove that
     * listener later; the constructor shows which id goes into which field.
     */
    private View view2131755286;
    private View view2131755285;
    private View view2131755319;
    private View view2131755289;
    private View view2131755288;

    public BaseFmFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A required lookup fails when the id is missing from source; the quoted text names the
        // field or method for that failure.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", EditableToolbar.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", FrameLayout.class);
        target.topControlPanelView = Utils.findRequiredView(source, R.id.top_panel, "field 'topControlPanelView'");
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.sort_btn, "field 'sortBtn' and method 'onSortByClick'");
        target.sortBtn = view;
        view2131755285 = view;
        // Clicks go through DebouncingOnClickListener, which ignores further clicks on bound views
        // until the current one has been handled, then calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSortByClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fabOverlay, "field 'overlayView' and method 'onOverlayClick'");
        target.overlayView = view;
        view2131755319 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOverlayClick();
            }
        });
        target.fabMenu = Utils.findRequiredViewAsType(source, R.id.fabMenu, "field 'fabMenu'", FabMenu.class);
        target.scanCameraImageView = Utils.findRequiredView(source, R.id.scanCameraImageView, "field 'scanCameraImageView'");
        target.scanCameraTextView = Utils.findRequiredView(source, R.id.scanCameraTextView, "field 'scanCameraTextView'");
        target.scanPhotoImageView = Utils.findRequiredView(source, R.id.scanPhotoImageView, "field 'scanPhotoImageView'");
        target.scanPhotoTextView = Utils.findRequiredView(source, R.id.scanPhotoTextView, "field 'scanPhotoTextView'");
        target.appodealBanner = Utils.findRequiredViewAsType(source, R.id.appodeal_banner, "field 'appodealBanner'", AppodealView.class);
        // fab_camera gets two listeners. A plain tap calls onNewDocFromCameraClick, and a long
        // press calls the camera-switching variant, whose true result keeps the long press from
        // also counting as a tap.
        view = Utils.findRequiredView(source, R.id.fab_camera, "method 'onNewDocFromCameraClick' and method 'onNewDocFromCameraClickWithSwitchingCameraApi'");
        view2131755289 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNewDocFromCameraClick();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.onNewDocFromCameraClickWithSwitchingCameraApi();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_gallery, "method 'onNewDocFromGalleryClick'");
        view2131755288 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNewDocFromGalleryClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_menu_btn, "method 'onSearchClick'");
        view2131755286 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the target into a local first. A null target means unbind already ran, so a second
        // call throws instead of touching cleared fields.
        T target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.toolbar = null;
        target.contentContainer = null;
        target.topControlPanelView = null;
        target.recycler = null;
        target.sortBtn = null;
        target.overlayView = null;
        target.fabMenu = null;
        target.scanCameraImageView = null;
        target.scanCameraTextView = null;
        target.scanPhotoImageView = null;
        target.scanPhotoTextView = null;
        target.appodealBanner = null;

        // Listeners are removed after the target's fields are cleared. This works because the
        // views are kept in this object, not read back from the target.
        view2131755285.setOnClickListener(null);
        view2131755285 = null;
        view2131755319.setOnClickListener(null);
        view2131755319 = null;
        view2131755289.setOnClickListener(null);
        view2131755289.setOnLongClickListener(null);
        view2131755289 = null;
        view2131755288.setOnClickListener(null);
        view2131755288 = null;
        view2131755286.setOnClickListener(null);
        view2131755286 = null;

        this.target = null;
    }
}
