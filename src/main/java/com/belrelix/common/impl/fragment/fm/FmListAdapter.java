/*
 * Builds list-mode file-manager rows over a selectable cursor. createFmViewHolder maps view types
 * to folder, document, create-folder and move-up holders, and each content holder's bind reads its
 * row from the cursor to set counts and load thumbnails through Glide. Drag and drop runs through
 * the FmAdapterListener callbacks: a drag inside a folder shows a header row, swapItems reorders
 * rows in the inner cursor, and onItemMoved reports a drop onto another holder to the operation
 * listener. Holders report an entity type number that the drop path passes on, and scale
 * animations mark the drag, idle and drop states.
 */
package com.belrelix.common.impl.fragment.fm;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.DrawableTypeRequest;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.FmAdapterListener;
import unnamed.FmItemCallback;
import unnamed.FmOperationListener;
import unnamed.ListDocumentClearRunnable;
import unnamed.ListDocumentRefreshRunnable;
import unnamed.SelectableCursorWrapper;
import unnamed.ThumbnailTransformation;
import unnamed.ActionPair;

/**
 * Each holder is constructed with this adapter as its FmItemCallback, so holder clicks and
 * callbacks come back here.
 */
public class FmListAdapter extends ScannerBaseFmAdapter implements FmAdapterListener {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFmViewHolder(parent, viewType);
    }

    public FmListAdapter(Context context, long parentId, Cursor cursor, FmOperationListener operationListener) {
        super(context, parentId, cursor, operationListener);
    }

    public ScannerBaseFmAdapter.FmViewHolder createFmViewHolder(ViewGroup parent, int viewType) {
        ScannerBaseFmAdapter.FmViewHolder holder;

        // View types here run 1 to 4 (folder, document, create folder, move up), while
        // getEntityType on the same holders returns 0 to 3 in that order. The two numberings are
        // separate and must not be mixed, and any other view type throws.
        switch (viewType) {

            case 1:
                // Inflated with attachToRoot false so RecyclerView attaches the row itself.
                View folderView = inflater.inflate(R.layout.fm_entity_view_list_folder, parent, false);
                holder = new FmListFolderViewHolder(folderView, this);
                break;

            case 2:
                View documentView = inflater.inflate(R.layout.fm_entity_view_list_document, parent, false);
                holder = new FmListDocumentViewHolder(documentView, this);
                break;

            case 3:
                View createView = inflater.inflate(R.layout.fm_entity_view_list_create_new_folder, parent, false);
                holder = new FmListCreateFolderViewHolder(createView, this);
                break;

            case 4:
                View moveUpView = inflater.inflate(R.layout.fm_entity_view_list_move_up, parent, false);
                holder = new FmListMoveUpViewHolder(moveUpView, this);
                break;

            default:
                throw new IllegalArgumentException("Unsupported view type");
        }

        return holder;
    }

    @Override
    public void swapItems(int fromPosition, int toPosition) {
        Log.d("FmListAdapter", "Move From " + fromPosition + " To " + toPosition);
        SelectableCursorWrapper cursor = getCursorWrapper();
        // Both ids are read before moveItem, so they name the rows that sat at the two positions
        // before the reorder; for example, dragging position 2 onto 5 reports the id that was at 2
        // and the one that was at 5.
        cursor.moveToPosition(fromPosition);
        long fromId = cursor.getLong(cursor.getColumnIndex("_id"));
        cursor.moveToPosition(toPosition);
        long toId = cursor.getLong(cursor.getColumnIndex("_id"));
        // the inner cursor has no row for the header, so positions shift by one while it is shown
        if (cursor.isHeaderShown()) {
            cursor.getInnerCursor().moveItem(fromPosition - 1, toPosition - 1);
        } else {
            cursor.getInnerCursor().moveItem(fromPosition, toPosition);
        }
        // notifyItemMoved takes adapter positions, header included, while moveItem above used the
        // shifted inner positions.
        notifyItemMoved(fromPosition, toPosition);
        operationListener.onRangeSelected(fromId, toId);
    }

    @Override
    public void onItemMoved(ScannerBaseFmAdapter.FmViewHolder fromHolder, ScannerBaseFmAdapter.FmViewHolder toHolder) {
        SelectableCursorWrapper cursor = getCursorWrapper();
        // Positions come from the holders at drop time, so the cursor is read at whatever adapter
        // positions the drag has left them in.
        cursor.moveToPosition(fromHolder.getAdapterPosition());
        long fromId = cursor.getLong(cursor.getColumnIndex("_id"));
        long fromParentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
        cursor.moveToPosition(toHolder.getAdapterPosition());
        long toId = cursor.getLong(cursor.getColumnIndex("_id"));
        // The drop target's entered-state visuals are undone before the listener runs.
        toHolder.onDropTargetLeft();
        // The target holder's entity type (0 folder, 1 document, 2 create folder, 3 move up) tells
        // the listener what kind of row received the drop. fromParentId is the dragged row's own
        // parent_id.
        operationListener.onItemsSelected(fromId, toId, fromParentId, toHolder.getEntityType());
    }

    @Override
    public void onDragStarted() {
        // At the root (parentId 0) no header is added. Inside a folder the header becomes position
        // 0, so notifyItemInserted(0) shifts every visible row down by one, in step with the
        // cursor wrapper.
        if (parentId != 0) {
            getCursorWrapper().setHeaderShown(true);
            notifyItemInserted(0);
        }
    }

    @Override
    public void onDragEnded() {
        // Uses the same parentId test as onDragStarted, so the header is removed only where it was
        // added.
        if (parentId != 0) {
            getCursorWrapper().setHeaderShown(false);
            notifyItemRemoved(0);
        }
    }

    /**
     * Move-up row: binds only its preview root and gives it the same width as the content rows.
     * Entering it as a drop target changes nothing visually.
     */
    static class FmListMoveUpViewHolder extends FmViewHolder {
        @BindView(R.id.preview_root_view) View previewRoot;

        public FmListMoveUpViewHolder(View view, FmItemCallback callback) {
            super(view, callback);
            ButterKnife.bind(this, view);
            Resources resources = view.getResources();
            // Same width rule as BaseListFmEntityViewHolder.bind: the grid preview width divided
            // by 1.27, minus a list offset. For example, 254 px with a 20 px offset gives 254 /
            // 1.27 = 200, minus 20 = 180 px. It is set once here because this class has no bind
            // override.
            previewRoot.getLayoutParams().width = (int) (resources.getDimensionPixelSize(R.dimen.fm_entity_view_preview_width) / 1.27F) -
                                                  resources.getDimensionPixelSize(R.dimen.fm_list_preview_width_offset);
        }

        @Override
        public int getEntityType() {
            return 3;
        }

        @Override
        public void onDropTargetEntered() {

        }
    }

    /**
     * Create-folder row: it has no bound fields of its own, only a click on row_view that goes
     * straight to the callback.
     */
    static class FmListCreateFolderViewHolder extends FmViewHolder {

        public FmListCreateFolderViewHolder(View view, FmItemCallback callback) {
            super(view, callback);
            ButterKnife.bind(this, view);
        }

        @Override
        public int getEntityType() {
            return 2;
        }

        @OnClick(R.id.row_view) void onCreateNewFolderClick() {
            callback.onCreateFolderClick();
        }
    }

    /**
     * Document row: shows a page count, a thumbnail of the processed image and a background whose
     * variant follows the page count. As a drop target it shrinks its preview block, and it
     * restores the block when the drag leaves.
     */
    public static class FmListDocumentViewHolder extends BaseListFmEntityViewHolder {

        @BindView(R.id.image_view) ImageView imageView;
        @BindView(R.id.folder_background) ImageView folderBackgroundView;
        @BindView(R.id.background_view) View previewBlockView;

        public FmListDocumentViewHolder(View view, FmItemCallback callback) {
            super(view, callback);
            ButterKnife.bind(this, view);
        }

        @Override
        void bind(SelectableCursorWrapper cursor, List<Object> payloads) {
            super.bind(cursor, payloads);
            // A non-empty password column marks the document encrypted; TextUtils.isEmpty treats
            // both null and empty as not encrypted.
            boolean isEncrypted = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("password")));
            String imagePath = cursor.getString(cursor.getColumnIndex("f_processed"));
            int nestedEntityCount = cursor.getInt(cursor.getColumnIndex("f_nested_entity_count"));

            // The count both picks the plural form and fills the number into the string.
            countView.setText(
                countView.getResources().getQuantityString(R.plurals.document_pages, nestedEntityCount, nestedEntityCount)
            );

            // One page gets the first background, two pages the second, and every other count,
            // including 0 and anything above 2, gets the third.
            switch (nestedEntityCount) {
                case 1:
                    previewBlockView.setBackgroundResource(R.drawable.document_front_preview_background);
                    break;
                case 2:
                    previewBlockView.setBackgroundResource(R.drawable.document_front_preview_background2);
                    break;
                default:
                    previewBlockView.setBackgroundResource(R.drawable.document_front_preview_background3);
                    break;
            }
            
            // Encrypted documents get the thumbnail transformation with both flags false, and
            // plain ones load the path directly. The disk cache is off in both cases, so Glide
            // writes nothing to its disk cache for these loads.
            DrawableTypeRequest<String> request = Glide.with(imageView.getContext()).load(imagePath);
            if (isEncrypted) {
                request.bitmapTransform(new ThumbnailTransformation(imageView.getContext(), imagePath, false, false));
            }
            request.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);


        }

        @Override
        public void onDropTargetEntered() {
            // Animates the row back to scale 1.0 with the refresh runnable in the action pair's
            // first slot, while the preview block shrinks at the same time.
            animateScaleWithActions(itemView, 1.0F,
                    new ActionPair(ListDocumentRefreshRunnable.create(this), null));
            shrinkPreview();
        }

        @Override
        public void onDropTargetLeft() {
            // The leave path puts the clear runnable in the pair's second slot and animates the
            // preview block back to full size at its origin.
            animateScaleWithActions(itemView, 1.0F,
                    new ActionPair(null, ListDocumentClearRunnable.create(this)));
            restorePreview();
        }

        public void showFolderBackground() {
            folderBackgroundView.setVisibility(View.VISIBLE);
        }

        public void hideFolderBackground() {
            folderBackgroundView.setVisibility(View.GONE);
        }

        /**
         * Both click areas route here, and a null callback makes the click a no-op.
         */
        @OnClick({R.id.entity_preview, R.id.background_root_view}) void onClick() {
            if (callback != null) {
                callback.onItemClick(this);
            }
        }

        private void shrinkPreview() {
            Resources resources = previewBlockView.getResources();
            int size = resources.getDimensionPixelSize(R.dimen.stubs_offset);
            int verticalMargin = resources.getDimensionPixelSize(R.dimen.preview_bottom_margin);
            int horizontalMargin = resources.getDimensionPixelSize(R.dimen.fm_list_preview_margin);
            // For example, width 200, height 300, stubs_offset 10, bottom margin 20 and list
            // margin 8 give a target width of (200 - 10 - 16) / 2 = 87 and a height of (300 - 20 -
            // 10 - 8) / 2 = 131. That is a scale of about 0.435 by 0.437.
            int targetWidth = (previewBlockView.getWidth() - size - 2*horizontalMargin) / 2;
            int targetHeight = (previewBlockView.getHeight() - verticalMargin - size - horizontalMargin) / 2;
            // The offsets add the view's own left and top, so they depend on where it sits inside
            // its parent when the drag enters.
            int dx = horizontalMargin + previewBlockView.getLeft();
            int dy = verticalMargin + previewBlockView.getTop();

            float scaleX = targetWidth / (float)previewBlockView.getWidth();
            float scaleY = targetHeight / (float)previewBlockView.getHeight();

            // With the pivot at the top-left corner, the scale shrinks toward that corner and the
            // translation alone sets where the block lands. All four animations run together for
            // 250 ms.
            previewBlockView.setPivotX(0f);
            previewBlockView.setPivotY(0f);

            ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(previewBlockView, "scaleX", scaleX);
            ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(previewBlockView, "scaleY", scaleY);
            ObjectAnimator scaleAnimYTranslationY = ObjectAnimator.ofFloat(previewBlockView, "translationX", dx);
            ObjectAnimator scaleAnimXTranslationX = ObjectAnimator.ofFloat(previewBlockView, "translationY", dy);

            AnimatorSet scaleAnim = new AnimatorSet();
            scaleAnim.playTogether(scaleAnimX, scaleAnimY, scaleAnimYTranslationY, scaleAnimXTranslationX);
            scaleAnim.setDuration(250);
            scaleAnim.start();    }

        private void restorePreview() {
            // Returns to scale 1 and zero translation, the neutral values that shrinkPreview moved
            // away from. The pivot stays at 0,0.
            ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(previewBlockView, "scaleX", 1f);
            ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(previewBlockView, "scaleY", 1f);
            ObjectAnimator scaleAnimYTranslationY = ObjectAnimator.ofFloat(previewBlockView, "translationX", 0f);
            ObjectAnimator scaleAnimXTranslationX = ObjectAnimator.ofFloat(previewBlockView, "translationY", 0f);

            AnimatorSet scaleAnim = new AnimatorSet();
            scaleAnim.playTogether(scaleAnimX, scaleAnimY, scaleAnimYTranslationY, scaleAnimXTranslationX);
            scaleAnim.setDuration(250);
            scaleAnim.start();
        }

        @Override
        public int getEntityType() {
            return 1;
        }


    }

    /**
     * Folder row: shows an item count and up to four preview thumbnails taken from a
     * comma-separated list.
     */
    static class FmListFolderViewHolder extends BaseListFmEntityViewHolder {

        /**
         * Holds the four image slots in index order 0 to 3, so bind can address them by preview
         * position.
         */
        private final List<ImageView> previewImages = new ArrayList<>(4);

        @BindView(R.id.image_view_1) ImageView imageView1;
        @BindView(R.id.image_view_2) ImageView imageView2;
        @BindView(R.id.image_view_3) ImageView imageView3;
        @BindView(R.id.image_view_4) ImageView imageView4;

        @BindView(R.id.space_top) View spaceTop;
        @BindView(R.id.space_bottom) View spaceBottom;
        @BindView(R.id.space_horizontal) View spaceHorizontal;

        public FmListFolderViewHolder(View view, FmItemCallback callback) {
            super(view, callback);
            ButterKnife.bind(this, view);
            // Filled after ButterKnife.bind because the slot fields are null until then.
            previewImages.addAll(Arrays.asList(imageView1, imageView2, imageView3, imageView4));
        }

        @Override
        public int getEntityType() {
            return 0;
        }

        @Override
        void bind(SelectableCursorWrapper cursor, List<Object> payloads) {
            super.bind(cursor, payloads);
            boolean isEncrypted = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("password")));
            String processed = cursor.getString(cursor.getColumnIndex("f_processed"));
            int nestedEntityCount = cursor.getInt(cursor.getColumnIndex("f_nested_entity_count"));

            countView.setText(
                    countView.getResources().getQuantityString(R.plurals.folder_items, nestedEntityCount, nestedEntityCount)
            );

            // i is declared outside the loop because the second loop continues from where the
            // first stopped and hides the slots no preview filled.
            int i;
            if (!TextUtils.isEmpty(processed)) {
                String[] encryptionInfo;
                // processed holds comma-separated previews, each a path optionally followed by a
                // pipe and a marker. For example, "a.jpg,b.jpg|x" fills slot 0 with a.jpg and slot
                // 1 with b.jpg, the second treated as encrypted because its marker is non-empty,
                // and slots 2 and 3 are then hidden.
                String[] previewPaths = processed.split(",");
                for (i=0; i<previewPaths.length; i++) {
                    ImageView imageView = previewImages.get(i);
                    encryptionInfo = previewPaths[i].split("\\|");
                    // A preview is encrypted if the folder itself has a password or its own marker
                    // is non-empty. A path with no pipe, or with an empty marker, counts as plain
                    // unless the folder is encrypted.
                    boolean previewEncrypted = isEncrypted || (encryptionInfo.length == 2 && !TextUtils.isEmpty(encryptionInfo[1]));
                    DrawableTypeRequest<String> request = Glide.with(imageView.getContext()).load(encryptionInfo[0]);
                    if (previewEncrypted) {
                        request.bitmapTransform(new ThumbnailTransformation(imageView.getContext(), encryptionInfo[0], true, false));
                        // Each pass rewrites the three spacers, so after the loop their visibility
                        // follows the last preview handled: hidden if it was encrypted, shown
                        // otherwise.
                        spaceTop.setVisibility(View.GONE);
                        spaceBottom.setVisibility(View.GONE);
                        spaceHorizontal.setVisibility(View.GONE);
                    } else {
                        spaceTop.setVisibility(View.VISIBLE);
                        spaceBottom.setVisibility(View.VISIBLE);
                        spaceHorizontal.setVisibility(View.VISIBLE);
                    }
                    request.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    // Made visible again because a recycled holder may have hidden this slot for
                    // an earlier folder with fewer previews.
                    imageView.setVisibility(View.VISIBLE);

                }
            } else {
                // With no previews, the loop below hides all four slots.
                i = 0;
            }

            for (; i<4; i++) {
                // INVISIBLE rather than GONE keeps the empty slots holding their place in the
                // layout.
                previewImages.get(i).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onDropTargetEntered() {
        }

        @OnClick({R.id.entity_preview, R.id.background_root_view}) void onClick() {
            if (callback != null) {
                callback.onItemClick(this);
            }
        }
    }

    /**
     * Shared base for document and folder rows: sets the preview width on each bind and drives the
     * drag, idle and drop scale states of the whole row.
     */
    abstract static class BaseListFmEntityViewHolder extends CommonFmViewHolder {
        @BindView(R.id.count_items) TextView countView;
        @BindView(R.id.preview_root_view) View previewRoot;

        public BaseListFmEntityViewHolder(View view, FmItemCallback callback) {
            super(view, callback);
        }

        @Override
        void bind(SelectableCursorWrapper cursor, List<Object> payloads) {
            super.bind(cursor, payloads);
            Resources resources = itemView.getResources();
            // Recomputed on every bind with the same formula as the move-up row, so all list rows
            // share one preview width.
            previewRoot.getLayoutParams().width = (int) (resources.getDimensionPixelSize(R.dimen.fm_entity_view_preview_width) / 1.27F) -
                    resources.getDimensionPixelSize(R.dimen.fm_list_preview_width_offset);
        }

        @Override
        public void showDragState() {
            // The pivot sits at half the preview's measured width (integer division) plus the
            // selection margin. For example, a 181 px preview with a 12 px margin gives 90 + 12 =
            // 102, so the 1.05 scale grows around that point rather than around the row's centre.
            itemView.setPivotX(previewRoot.getMeasuredWidth()/2 + itemView.getResources().getDimensionPixelSize(R.dimen.selection_margin));
            animateScale(itemView, 1.05F);
        }

        @Override
        public void showIdleState() {
            animateScale(itemView, 1.0F);
        }

        @Override
        public void showDropState() {
            // The drop state shrinks the row to 70 %, and showIdleState returns it to 1.0.
            animateScale(itemView, 0.7F);
        }
    }

}
