/*
 * Grid adapter that keeps its own list of images and loads each cell's image from its file path
 * with Glide, center-cropped. setItems and setImageHeight each trigger a redraw, and getView
 * applies the height to every cell it returns. Spacing is only stored, for the picker to read
 * back. Subclasses change the cell layout through getItemLayout and add cell state through
 * bindItem.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrelix.common.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Images of the picker grid. The picker sets the spacing and the cell height once the grid width
 * is known; until then cells keep the layout's height.
 */
public class ImageGridAdapter extends BaseAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * setItems clears and refills this list, so later changes to the caller's list do not reach
     * the grid.
     */
    private final List<ImageItem> items = new ArrayList<>();
    private int spacing;
    /**
     * Zero until setImageHeight is called; zero or less leaves the layout's height.
     */
    private int imageHeight;

    public ImageGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
        notifyDataSetChanged();
    }

    public void setItems(List<ImageItem> images) {
        items.clear();
        items.addAll(images);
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
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    protected int getItemLayout() {
        return R.layout.item_picker_image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(getItemLayout(), parent, false);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // Layout params change only when the height differs, so recycled cells that already have
        // the right size skip a relayout.
        if (imageHeight > 0 && image.getLayoutParams().height != imageHeight) {
            image.getLayoutParams().height = imageHeight;
            image.requestLayout();
        }
        Glide.with(context).load(new File(items.get(position).path)).centerCrop().into(image);
        bindItem(view, items.get(position));
        return view;
    }

    /**
     * Extra state of a cell; nothing in the single picker.
     */
    protected void bindItem(View view, ImageItem item) {
    }
}
