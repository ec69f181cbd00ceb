/*
 * Fills grid cells of a caller-chosen layout with Avatar data: the name, the view, download and
 * favourite counts, and an image sized from the given item width. Each bind attaches new listeners
 * that hold the current Avatar. The setting button gets AvatarSettingListener with the download
 * label, the view button gets AvatarViewListener with the view label, and the favourite label gets
 * AvatarLikeListener. Because those listeners change the counters on the same Avatar object the
 * adapter holds, rebinding a cell after a request shows the updated totals.
 */
package vn.briveren.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import vn.briveren.media.bean.Avatar;
import vn.briveren.media.myavatar.R;
import vn.briveren.media.util.Constant;

public class GridAvatarAdapter extends ArrayAdapter {
    private static final String TAG = "GridAvatarAdapter";
    Context context;
    /**
     * resourceId is the cell layout to inflate. It must contain every id looked up in getView,
     * because each of those views is used without a null check.
     */
    private int resourceId;
    /**
     * itemWidth is the image width in pixels, applied on every bind. The image height is derived
     * from it.
     */
    private int itemWidth;

    public GridAvatarAdapter(Context context, int resourceId, List data, int itemWidth) {
        super(context, 0, data);
        this.context = context;
        this.resourceId = resourceId;
        this.itemWidth = itemWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textName = (TextView) row.findViewById(R.id.text_name);
            viewHolder.textView = (TextView) row.findViewById(R.id.text_view);
            viewHolder.textDown = (TextView) row.findViewById(R.id.text_down);
            viewHolder.textFavorite = (TextView) row.findViewById(R.id.text_favorite);
            viewHolder.imageView = (ImageView) row.findViewById(R.id.imageview);
            viewHolder.buttonSetting = row.findViewById(R.id.button_setting);
            viewHolder.buttonView = row.findViewById(R.id.button_view);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        // The image view's own LayoutParams are edited in place, so every bind resets both
        // dimensions, including on a recycled cell.
        ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
        // The height is the width times IMG_SCALE, so a width of 240 gives a 240x240 image.
        layoutParams.height = Math.round(itemWidth * Constant.IMG_SCALE);
        layoutParams.width = itemWidth;
        Avatar item = (Avatar) getItem(position);
        viewHolder.textName.setText(item.name);
        viewHolder.textView.setText("" + item.viewCounter);
        viewHolder.textDown.setText("" + item.downCounter);
        viewHolder.textFavorite.setText("" + item.favoriteCounter);
        ImageLoader.getInstance().displayImage(item.image, viewHolder.imageView);
        // setOnClickListener replaces the listener a recycled cell held, so a tap acts on the
        // avatar now bound to that cell rather than an earlier one.
        viewHolder.buttonSetting.setOnClickListener(new AvatarSettingListener(item, viewHolder.textDown));
        viewHolder.buttonView.setOnClickListener(new AvatarViewListener(item, viewHolder.textView));
        // The like listener is given no label because it writes the new count into the TextView
        // that was clicked, which is this favourite label.
        viewHolder.textFavorite.setOnClickListener(new AvatarLikeListener(item));
        // Own avatars hide the set and view buttons. INVISIBLE keeps their space, so the cell
        // layout does not shift; a recycled cell shows them again for other avatars.
        if (item.myAvatar) {
            viewHolder.buttonSetting.setVisibility(View.INVISIBLE);
            viewHolder.buttonView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.buttonSetting.setVisibility(View.VISIBLE);
            viewHolder.buttonView.setVisibility(View.VISIBLE);
        }
        return row;
    }

    class ViewHolder {
        TextView textName;
        ImageView imageView;
        TextView textView;
        TextView textDown;
        TextView textFavorite;
        View buttonSetting;
        View buttonView;
    }

}
