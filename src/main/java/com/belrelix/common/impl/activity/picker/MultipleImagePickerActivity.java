/*
 * Turns the single image picker into a multi-select one. A tap toggles the cell's checkbox and
 * records the path in selectedPaths, a set shared with the checkable adapter, and the toolbar
 * shows how many are chosen. The done menu item returns all chosen paths under images, or shows a
 * toast when none are chosen.
 */
package com.belrelix.common.impl.activity.picker;

import com.belrelix.common.R;

import android.content.Intent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

import unnamed.MultiImagePickerItemClickListener;
import unnamed.CheckableImageGridAdapter;
import unnamed.ImageItem;

public class MultipleImagePickerActivity extends ImagePickerActivity {
    private HashSet<String> selectedPaths;
    private Unbinder unbinder2;

    @Override
    protected void setupView() {
        super.setupView();
        unbinder2 = ButterKnife.bind(this);
        updateTitle();

        // Replaces the listener that super.setupView installed, so a tap toggles instead of
        // returning at once.
        mGridView.setOnItemClickListener(MultiImagePickerItemClickListener.create(this));
    }

    public void onImageToggled(AdapterView<?> parent, View view, int position, long id) {
        // The checkbox state in the tapped cell decides whether the path is removed or added, and
        // the overlay follows it.
        ImageItem image = (ImageItem) imageAdapter.getItem(position);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        View overlay = view.findViewById(R.id.checkBoxOverlay);

        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            selectedPaths.remove(image.path);
            overlay.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setChecked(true);
            selectedPaths.add(image.path);
            overlay.setVisibility(View.VISIBLE);
        }
        updateTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder2.unbind();
    }

    @Override
    protected void createAdapter() {
        // super.setupView calls this before updateTitle runs, so selectedPaths exists when the
        // title is first set; the adapter is given this same set.
        selectedPaths = new LinkedHashSet<>();
        imageAdapter = new CheckableImageGridAdapter(this, selectedPaths);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_picker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.done) {
            // An empty selection keeps the picker open.
            if (selectedPaths.size() > 0) {
                Intent intent = new Intent();
                // Built from a LinkedHashSet, so paths are unique and in the order they were picked.
                intent.putStringArrayListExtra("images", new ArrayList<>(selectedPaths));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast toast = Toast.makeText(this, R.string.choose_at_least_one_image, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void updateTitle() {
        // Example: with two chosen paths, n_selected is formatted with 2.
        mToolbar.setTitle(getString(R.string.n_selected, selectedPaths.size()));
    }
}
