/*
 * Builds a bottom-anchored export dialog with a PDF/JPG choice and two horizontal pagers of action
 * buttons, and sends each press either straight to ExportPresenter or first to ExportPermissions
 * for a permission request. Callers open it through show, whose argument bundle createModule reads
 * back to build the presenter. The presenter then drives the dialog through the ExportView
 * methods, while public methods such as performAction, sendExport and completeTask let outside
 * code re-enter it. One Handler holds delayed messages and is emptied when progress is dismissed
 * or the view is destroyed. The pager adapters inflate nothing: they return buttons already
 * present in the inflated layout.
 */
package com.belrelix.common.impl.fragment.export;

import org.greenrobot.eventbus.EventBus;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.common.R;

import java.util.ArrayList;

import unnamed.BaseDialogFragment;
import unnamed.BuildConfig;
import unnamed.ExportRunnable;
import unnamed.ExportPermissions;
import unnamed.ExportPresenter;
import unnamed.TextOption;
import unnamed.ExportView;
import unnamed.LookUtils;
import unnamed.RationaleRequest;
import unnamed.ViewModule;
import unnamed.ProgressDialogFragment;
import unnamed.ThemeColorUtils;

public class ExportFragment extends BaseDialogFragment<ExportView, ExportPresenter> implements ExportView{

    @BindView(R.id.fragment_export_file_type) RadioGroup fileTypeGroup;
    @BindView(R.id.fragment_export_file_type_pdf) RadioButton pdfRadio;
    @BindView(R.id.fragment_export_top_pager) ViewPager topPager;
    @BindView(R.id.fragment_export_bottom_pager) ViewPager bottomPager;

    /**
     * Bound to the looper of the thread that constructs the fragment, so runnables posted here run
     * on that thread; it carries only the delayed messages from showMessageResId.
     */
    private final Handler handler = new Handler();
    /**
     * Set in onCreateDialog and released in onDestroyView; unbinding a second time makes the
     * binding class throw.
     */
    private Unbinder unbinder;

    /**
     * Passes everything through the arguments bundle, so a fragment recreated by the system keeps
     * it; the keys must match the ones createModule reads.
     */
    public static void show(FragmentManager fm, long documentId, long parentId, boolean isFileIds, ArrayList<Long> entities){
        ExportFragment fragment = new ExportFragment();
        Bundle args = new Bundle();
        args.putLong("parentId", parentId);
        args.putLong("documentId", documentId);
        args.putBoolean("isFileIds", isFileIds);
        args.putSerializable("entities", entities);
        fragment.setArguments(args);
        fragment.show(fm, "ExportFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog below becomes the view's container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_export, null, false);
        unbinder = ButterKnife.bind(this, view);
        //top tabs
        TopPagerAdapter topPagerAdapter = new TopPagerAdapter();
        if (!BuildConfig.DARK_UI_THEME_ENABLED && LookUtils.isNewScreenModelSeven()) {
            ThemeColorUtils.processThemeColors(topPager);
        }
        topPager.setAdapter(topPagerAdapter);
        //bottom tabs
        BottomPagerAdapter bottomPagerAdapter = new BottomPagerAdapter();
        // The count depends on the presenter's print and paste checks, so it is taken once here,
        // and the listener below uses the same value.
        final int count = bottomPagerAdapter.getCount();
        // With fewer than five items the pager is narrowed so each item matches a top item's width
        // of one fifth. Example: count 3 and width 1000 give a pager of 600 and pages of 1/3 each,
        // 200 pixels, the same as 1000 / 5 on top.
        if (count < 5){
            bottomPagerAdapter.setPageWidth(1f / count);
            bottomPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed before resizing, so the width is changed only once and the new
                    // layout cannot shrink it again on the next draw.
                    bottomPager.getViewTreeObserver().removeOnPreDrawListener(this);
                    int width = bottomPager.getWidth();
                    bottomPager.getLayoutParams().width = (int) (width / 5f * count);
                    return true;
                }
            });
        }
        bottomPager.setAdapter(bottomPagerAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.ExportDialog);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Applied to the created dialog's window, so the dialog spans the screen width, is as tall
        // as its content and sits at the bottom.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Drops queued messages before the view goes away, so a delayed runnable cannot reach a
        // destroyed view; the bindings are cleared only after super has run.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected ViewModule createModule() {
        long documentId = getArguments().getLong("documentId");
        long parentId = getArguments().getLong("parentId");
        boolean isFileIds = getArguments().getBoolean("isFileIds");
        // Unchecked cast; show always stores an ArrayList<Long> under this key.
        ArrayList<Long> entities = (ArrayList<Long>) getArguments().getSerializable("entities");
        return new ViewModule(this,
                new ExportPresenter(getBaseActivity(), documentId, parentId, isFileIds, entities));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the base class has seen the result, so ExportPermissions can act on the grant
        // for this fragment.
        ExportPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void showMessageResId(int messageResId) {
        // Shows the message 250 ms later; dismissProgress within that window removes it, so it
        // never appears.
        handler.postDelayed(ExportRunnable.create(this, messageResId), 250);
    }

    public void showErrorMessage(int error) {
        // Shows the error text in the progress dialog instead of a separate message.
        ProgressDialogFragment.showProgress(getString(error), getFragmentManager(), false);
    }

    @Override
    public void dismissProgress() {
        // Also cancels any message still waiting in the handler, so it does not show after the
        // progress ends.
        handler.removeCallbacksAndMessages(null);
        ProgressDialogFragment.dismissProgress(getFragmentManager());
    }

    @Override
    public void showMessageText(String message) {
        showDialog(true, message);
    }

    @Override
    public void showDialog(boolean isSuccess, String message) {
        // Nothing is shown here: the message and success flag go out on the default EventBus, and
        // subscribers decide how to display them.
        EventBus.getDefault().post(new TextOption(message, isSuccess));
    }

    @Override
    public void dismissDialog() {
        // Unlike dismiss, this does not throw if the activity state has already been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void setFileType(int exportType) {
        // Any value other than 0 selects JPG. If this changes the PDF button's state, its
        // checked-change listener runs and calls the presenter back through onFileTypeChanged.
        fileTypeGroup.check(exportType == 0 ?
                R.id.fragment_export_file_type_pdf : R.id.fragment_export_file_type_jpg);
    }

    @OnClick(R.id.fragment_export_top_page_email)
    void onSendToEmailClick(){
        getPresenter().share(getFileType(), 0);
    }

    @OnClick(R.id.fragment_export_top_page_save)
    void onSendToMyselfClick(){
        getPresenter().sendToMyself(getFileType());
    }

    @OnClick(R.id.fragment_export_bottom_gallery)
    void onGalleryClick(){
        ExportPermissions.requestJobPermission(this);
    }

    @OnClick(R.id.fragment_export_top_page_drive)
    void onDriveClick(){
        // The second argument is an action code: 0 here, 1 for the evernote button and 2 for the
        // dropbox button.
        ExportPermissions.requestWriteWithRetry(this, 0, getFileType());
    }

    @OnClick(R.id.fragment_export_top_page_evernote)
    void onEvernoteClick(){
        ExportPermissions.requestWriteWithRetry(this, 1, getFileType());
    }

    @OnClick(R.id.fragment_export_top_page_dropbox)
    void onDropboxClick(){
        ExportPermissions.requestWriteWithRetry(this, 2, getFileType());
    }

    /**
     * Passes on the same action codes the drive, evernote and dropbox buttons hand to
     * requestWriteWithRetry.
     */
    public void performAction(int actionType, int exportType) {
        getPresenter().exportToService(actionType, exportType);
    }

    @OnClick(R.id.fragment_export_bottom_copy)
    void onCopyClick(){
        getPresenter().copy();
    }

    @OnClick(R.id.fragment_export_bottom_cut)
    void onCutClick(){
        getPresenter().cut();
    }

    @OnClick(R.id.fragment_export_bottom_paste)
    void onPasteClick(){
        getPresenter().paste();
    }

    @OnClick(R.id.fragment_export_bottom_print)
    void onPrintClick(){
        getPresenter().print();
    }

    @OnClick(R.id.fragment_export_bottom_open_in)
    void onOpenInClick(){
        ExportPermissions.requestSettingsPermission(this);
    }

    public void sendExport() {
        // Calls getFileType twice: PDF (0) shares with mode 3, JPG (1) with mode 2.
        getPresenter().share(getFileType(), getFileType() == 0 ? 3 : 2);
    }

    public void resetSelection() {
        getPresenter().resetSelection();
    }

    public void completeTask(RationaleRequest task) {
        task.proceed();
    }

    public void showToast() {
        Toast.makeText(getContext(), R.string.permission_storage_denied, Toast.LENGTH_SHORT).show();
    }

    // 0 - pdf, 1 - jpg
    private int getFileType(){
        return pdfRadio.isChecked() ? 0 : 1;
    }

    @OnCheckedChanged(R.id.fragment_export_file_type_pdf)
    void onFileTypeChanged(){
        // Only the PDF button is bound, but selecting JPG unchecks it, so this fires for both
        // choices.
        getPresenter().onFileTypeChanged(getFileType());
    }

    /**
     * Five fixed pages, one per top button, all visible at once because each is one fifth of the
     * width.
     */
    class TopPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns a view that already exists in the container, found by id, instead of
            // creating one; position 0 and any position not listed fall back to the email button.
            View scrollView;
            switch (position){
                case 1:
                    scrollView = container.findViewById(R.id.fragment_export_top_page_save);
                    break;
                case 2:
                    scrollView = container.findViewById(R.id.fragment_export_top_page_dropbox);
                    break;
                case 3:
                    scrollView = container.findViewById(R.id.fragment_export_top_page_drive);
                    break;
                case 4:
                    scrollView = container.findViewById(R.id.fragment_export_top_page_evernote);
                    break;
                default: //case 0:
                    scrollView = container.findViewById(R.id.fragment_export_top_page_email);
                    break;
            }
            return scrollView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public float getPageWidth(int position) {
            return 1f / 5;
        }
    }

    class BottomPagerAdapter extends PagerAdapter {

        /**
         * One fifth by default, matching the top row; onCreateDialog widens it to 1/count when
         * there are fewer than five items.
         */
        private float pageWidth = 1f / 5;

        @Override
        public int getCount() {
            // Two or four base items, plus one each for print and paste, so the count ranges from
            // 2 to 6.
            int count = LookUtils.isNewScreenModelSeven() ? 4 : 2;
            if (getPresenter().isPrintAvailable()){
                count += 1;
            }
            if (getPresenter().isPasteAvailable()){
                count += 1;
            }
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View scrollView;
            switch (position){
                case 1:
                    scrollView = container.findViewById(R.id.fragment_export_bottom_open_in);
                    break;
                case 2:
                    // With print available, positions 2 to 5 show print, copy, cut and paste;
                    // without it, positions 2 to 4 show copy, cut and paste.
                    scrollView = container.findViewById(getPresenter().isPrintAvailable() ?
                            R.id.fragment_export_bottom_print : R.id.fragment_export_bottom_copy);
                    break;
                case 3:
                    scrollView = container.findViewById(getPresenter().isPrintAvailable() ?
                            R.id.fragment_export_bottom_copy : R.id.fragment_export_bottom_cut);
                    break;
                case 4:
                    scrollView = container.findViewById(!getPresenter().isPrintAvailable() ?
                            R.id.fragment_export_bottom_paste : R.id.fragment_export_bottom_cut);
                    break;
                case 5:
                    scrollView = container.findViewById(R.id.fragment_export_bottom_paste);
                    break;
                default: //case 0:
                    scrollView = container.findViewById(R.id.fragment_export_bottom_gallery);
                    break;
            }
            return scrollView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public float getPageWidth(int position) {
            return pageWidth;
        }

        public void setPageWidth(float pageWidth) {
            this.pageWidth = pageWidth;
        }
    }
}
