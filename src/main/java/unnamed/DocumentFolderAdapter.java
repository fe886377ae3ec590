/*
 * Backs the folder picker list. setItems replaces the adapter's own copy and notifies the view.
 * getView fills an inflated or recycled row from the FolderInfo at that position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrelix.common.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the folder picker: preview image, folder name and image count.
 */
public class DocumentFolderAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The adapter's own copy; later changes to the caller's list show only after setItems runs
     * again.
     */
    private final List<FolderInfo> items = new ArrayList<>();

    public DocumentFolderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<FolderInfo> folders) {
        items.clear();
        items.addAll(folders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id, so ids are not stable across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_picker_folder, parent, false);
        // The count goes through String.valueOf because setText with an int would look it up as a
        // string resource id.
        FolderInfo folder = items.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(folder.title);
        ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(folder.count));
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // Clearing the image when there is no preview keeps a recycled row from showing the
        // previous folder's picture.
        if (folder.previewUrl != null) {
            Glide.with(context).load(new File(folder.previewUrl)).centerCrop().into(image);
        } else {
            image.setImageDrawable(null);
        }
        return view;
    }
}
