/*
 * Grid adapter for a file-manager listing that creates a holder per view type, fills folder and
 * document cells from a SelectableCursorWrapper, and turns drag-and-drop gestures into calls on
 * the FmOperationListener. Folder cells read a comma-separated preview list from f_processed into
 * up to four image slots, while document cells show one thumbnail and a background chosen by their
 * nested count. During a drag in a non-zero directory, onDragStarted shows a header row at
 * position 0 and onDragEnded removes it; while it is shown, swapItems shifts positions by one
 * before moving items in the inner cursor. Moves and drops report _id values read from the cursor,
 * not adapter positions.
 */
package com.belrelix.common.impl.fragment.fm;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.belrelix.common.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrelix.common.core.widget.CounterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActionPair;
import unnamed.FmAdapterListener;
import unnamed.FmItemCallback;
import unnamed.FmOperationListener;
import unnamed.GridDocumentClearRunnable;
import unnamed.GridDocumentRefreshRunnable;
import unnamed.SelectableCursorWrapper;
import unnamed.ThumbnailTransformation;

/**
 * The adapter passes itself to each holder it creates as that holder's FmItemCallback.
 */
public class FmGridAdapter extends ScannerBaseFmAdapter implements FmAdapterListener {

    /**
     * The directoryId kept by the parent is what onDragStarted and onDragEnded test.
     */
    public FmGridAdapter(Context context, long directoryId, Cursor cursor, FmOperationListener operationListener) {
        super(context, directoryId, cursor, operationListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Maps view type to layout and holder: 1 folder, 2 document, 3 create-new-folder cell, 4
     * placeholder. Each holder's getEntityType returns one less than the view type that built it
     * (folder 1 gives 0, placeholder 4 gives 3), so the two numberings are not interchangeable.
     * Layouts inflate with attachToRoot false because RecyclerView attaches item views itself.
     */
    public FmViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        FmViewHolder viewHolder;
        switch (viewType) {
            case 1: {
                final View folderView = layoutInflater.inflate(R.layout.fm_entity_view_grid_folder, parent, false);
                viewHolder = new FmGridFolderViewHolder(folderView, this);
                break;
            }
            case 2: {
                final View documentView = layoutInflater.inflate(R.layout.fm_entity_view_grid_document, parent, false);
                viewHolder = new FmGridDocumentViewHolder(documentView, this);
                break;
            }
            case 3: {
                final View createNewFolderView = layoutInflater.inflate(R.layout.fm_entity_view_grid_create_new_folder, parent, false);
                viewHolder = new FmGridCreateFolderViewHolder(createNewFolderView, this);
                break;
            }
            case 4: {
                final View placeholderView = layoutInflater.inflate(R.layout.fm_entity_view_grid_placeholder, parent, false);
                viewHolder = new FmGridPlaceholderViewHolder(placeholderView, this);
                break;
            }
            default:
                // Any other view type, including 0, throws, so the item view types fed to this
                // method must stay within 1 to 4.
                throw new IllegalArgumentException("Unsupported view type");
        }
        return viewHolder;
    }

    @Override
    public void swapItems(int fromPosition, int toPosition) {
        Log.d("FmGridAdapter", "Move From " + fromPosition + " To " + toPosition);
        final SelectableCursorWrapper cursor = getSelectableCursor();
        cursor.moveToPosition(fromPosition);
        final long startId = cursor.getLong(cursor.getColumnIndex("_id"));
        cursor.moveToPosition(toPosition);
        final long endId = cursor.getLong(cursor.getColumnIndex("_id"));
        // While the header row is shown, inner cursor positions are shifted by one
        if (cursor.isHeaderShown()) {
            cursor.getInnerCursor().moveItem(fromPosition - 1, toPosition - 1);
        } else {
            cursor.getInnerCursor().moveItem(fromPosition, toPosition);
        }
        // Adapter positions include the header row, so the notification uses the unshifted values.
        notifyItemMoved(fromPosition, toPosition);
        operationListener.onRangeSelected(startId, endId);
    }

    @Override
    public void onItemMoved(FmViewHolder fromViewHolder, FmViewHolder toViewHolder) {
        final SelectableCursorWrapper cursor = getSelectableCursor();
        cursor.moveToPosition(fromViewHolder.getAdapterPosition());
        final long startId = cursor.getLong(cursor.getColumnIndex("_id"));
        final long startParentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
        cursor.moveToPosition(toViewHolder.getAdapterPosition());
        final long endId = cursor.getLong(cursor.getColumnIndex("_id"));
        // The target is told the drag has left it before the listener runs, which for a document
        // cell scales it back to 1 and returns its preview block.
        toViewHolder.onDropTargetLeft();
        operationListener.onItemsSelected(startId, endId, startParentId, toViewHolder.getEntityType());
    }

    @Override
    public void onDragStarted() {
        if (directoryId != 0) {
            getSelectableCursor().setHeaderShown(true);
            notifyItemInserted(0);
        }
    }

    @Override
    public void onDragEnded() {
        if (directoryId != 0) {
            getSelectableCursor().setHeaderShown(false);
            notifyItemRemoved(0);
        }
    }

    /**
     * Folder cell showing up to four preview images beside the nested-entity counter from the base
     * holder.
     */
    static class FmGridFolderViewHolder extends BaseGridFmEntityViewHolder {

        @BindView(R.id.image_view_1)
        ImageView imageView1;
        @BindView(R.id.image_view_2)
        ImageView imageView2;
        @BindView(R.id.image_view_3)
        ImageView imageView3;
        @BindView(R.id.image_view_4)
        ImageView imageView4;

        @BindView(R.id.space_top)
        View spaceTop;
        @BindView(R.id.space_bottom)
        View spaceBottom;
        @BindView(R.id.space_horizontal)
        View spaceHorizontal;

        /**
         * Slots in fixed order, imageView1 first, so preview entry i goes to slot i.
         */
        private final List<ImageView> imageViews;

        public FmGridFolderViewHolder(View itemView, FmItemCallback clickListener) {
            super(itemView, clickListener);
            // ButterKnife.bind must come first: before it the four image fields are null and the
            // list below would hold nulls.
            ButterKnife.bind(this, itemView);
            imageViews = new ArrayList<>(4);
            imageViews.addAll(Arrays.asList(imageView1, imageView2, imageView3, imageView4));
        }

        @Override
        public int getEntityType() {
            return 0;
        }

        @Override
        void bind(SelectableCursorWrapper cursor, List<Object> payloads) {
            super.bind(cursor, payloads);
            final String password = cursor.getString(cursor.getColumnIndex("password"));
            final boolean isLocked = !TextUtils.isEmpty(password);
            final String processed = cursor.getString(cursor.getColumnIndex("f_processed"));

            counterView.setCount(cursor.getInt(cursor.getColumnIndex("f_nested_entity_count")));

            if (!TextUtils.isEmpty(processed)) {
                final String[] preview = processed.split(",");
                for (int index = 0; index < preview.length; ++index) {
                    final ImageView imageView = imageViews.get(index);
                    // The pipe is escaped because split takes a regular expression, in which a
                    // bare | would split between every character.
                    final String[] splitPreviewData = preview[index].split("\\|");
                    // An entry with no pipe, or with nothing after it, splits to length 1 because
                    // split drops trailing empty strings, so only a non-empty flag triggers the
                    // transform by itself.
                    boolean needToBlur = isLocked || (splitPreviewData.length == 2 && !TextUtils.isEmpty(splitPreviewData[1]));
                    DrawableTypeRequest<String> builder = Glide.with(imageView.getContext()).load(splitPreviewData[0]);

                    if (needToBlur) {
                        builder.bitmapTransform(new ThumbnailTransformation(imageView.getContext(), splitPreviewData[0], true, true));
                        // The spacers are shared by all slots and set on each pass, so the last
                        // entry's needToBlur decides whether they end up shown or gone.
                        spaceTop.setVisibility(View.GONE);
                        spaceBottom.setVisibility(View.GONE);
                        spaceHorizontal.setVisibility(View.GONE);
                    } else {
                        spaceTop.setVisibility(View.VISIBLE);
                        spaceBottom.setVisibility(View.VISIBLE);
                        spaceHorizontal.setVisibility(View.VISIBLE);
                    }

                    // DiskCacheStrategy.NONE keeps these loads out of Glide's disk cache, so each
                    // bind decodes from the path again unless the memory cache holds it.
                    builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

                    imageView.setVisibility(View.VISIBLE);
                }
                // Unused slots become INVISIBLE rather than GONE, keeping their space in the
                // layout.
                for (int index = preview.length; index < 4; ++index) {
                    imageViews.get(index).setVisibility(View.INVISIBLE);
                }
            } else {
                // TextUtils.isEmpty covers both a null and an empty f_processed, so either hides
                // all four slots.
                for (int index = 0; index < 4; ++index) {
                    imageViews.get(index).setVisibility(View.INVISIBLE);
                }
            }
        }

        @OnClick({R.id.entity_preview, R.id.entity_title})
        void onClick() {
            // With no callback set, the click is ignored.
            if (callback != null) {
                callback.onItemClick(this);
            }
        }
    }

    /**
     * Document cell: one thumbnail, a stacked background chosen by the nested count, and a
     * drop-target animation that scales the preview block down toward its top-left.
     */
    public static class FmGridDocumentViewHolder extends BaseGridFmEntityViewHolder {

        @BindView(R.id.preview_block)
        View previewBlockView;
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.folder_background)
        ImageView folderBackgroundView;

        public FmGridDocumentViewHolder(View itemView, FmItemCallback clickListener) {
            super(itemView, clickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getEntityType() {
            return 1;
        }

        @Override
        void bind(SelectableCursorWrapper cursor, List<Object> payloads) {
            super.bind(cursor, payloads);
            final String password = cursor.getString(cursor.getColumnIndex("password"));
            final boolean isLocked = !TextUtils.isEmpty(password);
            final int documentCount = cursor.getInt(cursor.getColumnIndex("f_nested_entity_count"));

            final String thumbnailPath = cursor.getString(cursor.getColumnIndex("f_processed"));
            counterView.setCount(cursor.getInt(cursor.getColumnIndex("f_nested_entity_count")));

            switch (documentCount) {
                case 1:
                    previewBlockView.setBackgroundResource(R.drawable.document_grid_preview_background);
                    break;
                case 2:
                    previewBlockView.setBackgroundResource(R.drawable.document_grid_preview_background2);
                    break;
                default:
                    previewBlockView.setBackgroundResource(R.drawable.document_grid_preview_background3);
                    break;
            }

            DrawableTypeRequest<String> builder = Glide.with(imageView.getContext()).load(thumbnailPath);

            if (isLocked) {
                builder.bitmapTransform(new ThumbnailTransformation(imageView.getContext(), thumbnailPath, false, true));
            }

            builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }

        @Override
        public void onDropTargetEntered() {
            animateScaleWithActions(itemView, 1.1f, new ActionPair(GridDocumentRefreshRunnable.create(this), null));
            animatePreviewIn();
        }

        public void showFolderBackground() {
            folderBackgroundView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDropTargetLeft() {
            animateScaleWithActions(itemView, 1.f, new ActionPair(null, GridDocumentClearRunnable.create(this)));
            animatePreviewOut();
        }

        public void hideFolderBackground() {
            folderBackgroundView.setVisibility(View.GONE);
        }

        @OnClick({R.id.entity_preview, R.id.entity_title})
        void onClick() {
            if (callback == null) {
                return;
            }
            callback.onItemClick(this);
        }

        /**
         * Shrinks previewBlockView to half the free width and half the free height and offsets it
         * by the padding, over 250 ms. Example: itemView 200 px wide, paddingBottom 10, paddingHor
         * 8 gives width (200 - 10 - 16) / 2 = 87; preview height 160 and paddingTop 12 give height
         * (160 - 12 - 10 - 8) / 2 = 65. A 174 px wide block then gets scaleX 0.5. Integer division
         * drops any odd pixel before the float scale is taken.
         */
        private void animatePreviewIn() {
            final Resources resources = previewBlockView.getResources();
            final int folderViewHeight =  resources.getDimensionPixelSize(R.dimen.fm_grid_preview_height);
            final int paddingTop = resources.getDimensionPixelSize(R.dimen.fm_grid_preview_padding_top);

            final int paddingBottom = resources.getDimensionPixelSize(R.dimen.fm_grid_preview_padding_bottom);
            final int paddingHor = resources.getDimensionPixelSize(R.dimen.fm_grid_preview_padding_horizontal);

            final int width = (itemView.getWidth() - paddingBottom - paddingHor * 2) / 2;
            final int height = (folderViewHeight - paddingTop - paddingBottom - paddingHor) / 2;

            final int left = paddingHor + previewBlockView.getLeft();
            final int top = paddingTop + previewBlockView.getTop();

            // A block with zero width or height yields an infinite or NaN scale, since float
            // division does not throw.
            final float horScale = ((float) width) / previewBlockView.getWidth();
            final float verScale = ((float) height) / previewBlockView.getHeight();
            // Pivot at the top-left corner so scaling keeps that corner fixed and only the
            // translations move the block.
            previewBlockView.setPivotX(0f);
            previewBlockView.setPivotY(0f);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(previewBlockView, "scaleX", horScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(previewBlockView, "scaleY", verScale);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(previewBlockView, "translationX", left);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(previewBlockView, "translationY", top);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY, translationX, translationY);
            animatorSet.setDuration(250);
            animatorSet.start();
        }

        /**
         * Animates scale back to 1 and translation back to 0 over the same 250 ms; the pivot is
         * left at 0,0, which has no effect at scale 1.
         */
        private void animatePreviewOut() {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(previewBlockView, "scaleX", 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(previewBlockView, "scaleY", 1f);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(previewBlockView, "translationX", 0f);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(previewBlockView, "translationY", 0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY, translationX, translationY);
            animatorSet.setDuration(250);
            animatorSet.start();
        }
    }

    /**
     * Shared drag visuals for folder and document cells through animateScale: the cell scales to
     * 1.2 while dragged, 0.7 in drop state, and back to 1 when idle.
     */
    abstract static class BaseGridFmEntityViewHolder extends CommonFmViewHolder {

        @BindView(R.id.file_explorer_counter)
        CounterView counterView;

        public BaseGridFmEntityViewHolder(View itemView, FmItemCallback clickListener) {
            super(itemView, clickListener);
        }

        @Override
        public void showDragState() {
            animateScale(itemView, 1.2f);
        }

        @Override
        public void showIdleState() {
            animateScale(itemView, 1f);
        }

        @Override
        public void showDropState() {
            animateScale(itemView, 0.7f);
        }
    }

    /**
     * Placeholder cell for view type 4; it adds no views or click handling beyond the base holder.
     */
    static class FmGridPlaceholderViewHolder extends FmViewHolder {
        public FmGridPlaceholderViewHolder(View itemView, FmItemCallback clickListener) {
            super(itemView, clickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getEntityType() {
            return 3;
        }
    }

    /**
     * Cell for view type 3, reported as entity type 2.
     */
    static class FmGridCreateFolderViewHolder extends FmViewHolder {
        public FmGridCreateFolderViewHolder(View itemView, FmItemCallback clickListener) {
            super(itemView, clickListener);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getEntityType() {
            return 2;
        }

        /**
         * This click goes to callback.onCreateFolderClick(), not to onItemClick.
         */
        @OnClick(R.id.create_new_folder_view)
        void onCreateNewFolderClick() {
            callback.onCreateFolderClick();
        }
    }
}
