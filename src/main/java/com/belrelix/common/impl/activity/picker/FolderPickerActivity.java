/*
 * Shows the device's image folders from the media store and opens the chosen one in an image
 * picker. initLoader queries each image's path and bucket name. onLoadFinished then passes the
 * cursor to populateFolders, which groups the paths by bucket and puts an all images entry first.
 * A click starts MultipleImagePickerActivity or ImagePickerActivity, depending on the multiple
 * extra. An OK result from that picker is passed back unchanged as this activity's own result.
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
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.FolderPickerItemClickListener;
import unnamed.DocumentFolderAdapter;
import unnamed.FolderInfo;

public class FolderPickerActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Package-visible so the generated binding can set these fields; they are valid between bind
     * in onCreate and unbind in onDestroy.
     */
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private DocumentFolderAdapter folderAdapter;
    private Unbinder unbinder;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        populateFolders(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_picker);
        unbinder = ButterKnife.bind(this);
        mToolbar.setTitle(R.string.photos);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        folderAdapter = new DocumentFolderAdapter(this);
        mListView.setAdapter(folderAdapter);

        // Set onItem click listener
        mListView.setOnItemClickListener(FolderPickerItemClickListener.create(this));

        // Loader id 0; initLoader reuses an existing loader with that id instead of querying
        // again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * The all images entry sends the all_images string as its folder name, and ImagePickerActivity
     * reads that as no folder filter.
     */
    public void onFolderClicked(AdapterView<?> parent, View view, int position, long id) {
        FolderInfo folder = (FolderInfo) folderAdapter.getItem(position);
        Intent intent;
        if (getIntent().getBooleanExtra("multiple", false)) {
            intent = new Intent(FolderPickerActivity.this, MultipleImagePickerActivity.class);
        } else {
            intent = new Intent(FolderPickerActivity.this, ImagePickerActivity.class);
        }
        intent.putExtra("folderName", folder.title);
        // Request code 32 is the one onActivityResult checks.
        startActivityForResult(intent, 32);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel, or any other code, leaves this list open so another folder can be picked.
        if (requestCode == 32 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sort images descending by creation time
        final String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
        // Because results are newest first, the first path collected for each folder is its newest
        // image, and that image becomes the folder's preview.
        final String[] projectionFolder = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionFolder, null, null, orderBy);
    }

    public void populateFolders(Loader<Cursor> loader, Cursor data) {
        // Cursor handling
        if (data != null && data.getCount() > 0) {
            data.moveToFirst();

            // A HashMap, so the folders after the all entry come in no set order.
            HashMap<String, ArrayList<String>> folders = new HashMap<>();
            // We can now extract the absolute path to the image
            // and the folder it is in
            int pathIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int folderNameIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            do {
                // Get the folder name
                String folderName = data.getString(folderNameIndex);

                // Get the absolute path to the image
                String absolutePathOfImage = data.getString(pathIndex);

                // See if we have something for this particular folder yet
                if (!folders.containsKey(folderName)) {
                    folders.put(folderName, new ArrayList<String>());
                }
                folders.get(folderName).add(absolutePathOfImage);
            } while (data.moveToNext());

            // Example: 3 images in one folder and 2 in another give three entries: all images with
            // count 5, then the folders with 3 and 2. The all entry's preview is the preview of
            // the first folder the loop visits.
            ArrayList<FolderInfo> folderInfos = new ArrayList<>();
            FolderInfo allFolder = new FolderInfo();
            allFolder.title = getString(R.string.all_images);
            allFolder.count = 0;
            // Construct folder infos
            for (String folderName : folders.keySet()) {
                // Create FolderInfo object
                ArrayList<String> paths = folders.get(folderName);
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.title = folderName;
                folderInfo.previewUrl = paths.get(0);
                folderInfo.count = paths.size();
                folderInfos.add(folderInfo);
                allFolder.count += folderInfo.count;
                if (allFolder.previewUrl == null) {
                    allFolder.previewUrl = folderInfo.previewUrl;
                }
            }

            folderInfos.add(0, allFolder);

            // Assign the object to our adapter
            folderAdapter.setItems(folderInfos);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            // Up navigation just finishes, leaving no result set.
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
