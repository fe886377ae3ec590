/*
 * Shows a grid of image files from the media store, newest first, and returns the path of a tapped
 * image as its result. The grid covers the folder named by the folderName extra, or all images
 * when that name equals the all_images string. setupView wires up the layout, toolbar, adapter and
 * loader, and calls createAdapter as a hook that a subclass can replace. The loader's cursor flows
 * through onLoadFinished into populateImages and then the adapter. Cell size is worked out once
 * the grid has been laid out.
 */
package com.belrelix.common.impl.activity.picker;

import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.belrelix.common.R;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import unnamed.ImagePickerItemClickListener;
import unnamed.ImageGridAdapter;
import unnamed.ImageItem;

public class ImagePickerActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    @BindView(R.id.gridView)
    GridView mGridView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Protected so a subclass can put in another adapter through createAdapter and read items from
     * it.
     */
    protected ImageGridAdapter imageAdapter;
    protected String folderName;
    private Unbinder unbinder;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        populateImages(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    protected void setupView() {
        setContentView(R.layout.activity_image_picker);
        // Read before the loader starts, because onCreateLoader builds its filter from it.
        folderName = getIntent().getStringExtra("folderName");
        unbinder = ButterKnife.bind(this);
        mToolbar.setTitle(folderName);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        createAdapter();
        mGridView.setAdapter(imageAdapter);
        // Runs after the first layout, when the grid width is known; the listener removes itself
        // even when it set nothing.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (imageAdapter.getSpacing() == 0) {
                    int minSize = ImagePickerActivity.this.getResources().getDimensionPixelSize(R.dimen.picker_image_min_size);
                    int spacing = ImagePickerActivity.this.getResources().getDimensionPixelOffset(R.dimen.picker_image_spacing);
                    // Example: width 1080, minSize 300 and spacing 10 give 1080 / 310 = 3 columns
                    // (integer division, so floor changes nothing) and a cell height of 1080 / 3 -
                    // 10 = 350.
                    int columns = (int) Math.floor(mGridView.getWidth() / (minSize + spacing));
                    // A grid narrower than one cell plus spacing gives 0 columns, and sizing is
                    // skipped to avoid dividing by zero.
                    if (columns > 0) {
                        int height = mGridView.getWidth() / columns - spacing;
                        imageAdapter.setSpacing(spacing);
                        imageAdapter.setImageHeight(height);
                    }
                }
                mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Set onItem click listener
        mGridView.setOnItemClickListener(ImagePickerItemClickListener.create(this));

        // restartLoader drops any loader with id 0 and queries again with the current folderName.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    public void onImageClicked(AdapterView<?> parent, View view, int position, long id) {
        ImageItem image = (ImageItem) imageAdapter.getItem(position);
        ArrayList<String> images = new ArrayList<>();
        images.add(image.path);
        Intent intent = new Intent();
        // One path, as a String list under "images", the same key and type as the multi picker
        // uses.
        intent.putStringArrayListExtra("images", images);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    protected void createAdapter() {
        imageAdapter = new ImageGridAdapter(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] selectionArgs;
        // Sort images descending by creation time
        final String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
        final String[] projection = {MediaStore.Images.Media.DATA};
        String selection;
        // For the all images entry no bucket filter is applied, so every image is returned.
        if (!folderName.equals(getString(R.string.all_images))) {
            // Only get images in the selected folder
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
            selectionArgs = new String[]{folderName};
        } else {
            selection = null;
            selectionArgs = null;
        }

        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, orderBy);
    }

    public void populateImages(Loader<Cursor> loader, Cursor data) {
        // Cursor handling
        if (data != null && data.getCount() > 0) {
            data.moveToFirst();
            ArrayList<ImageItem> imageItems = new ArrayList<>();

            // We can now extract the absolute path to the image
            int pathIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            do {
                ImageItem imageItem = new ImageItem();
                imageItem.path = data.getString(pathIndex);

                imageItems.add(imageItem);
            } while (data.moveToNext());

            // Assign the object to our adapter
            imageAdapter.setItems(imageItems);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
