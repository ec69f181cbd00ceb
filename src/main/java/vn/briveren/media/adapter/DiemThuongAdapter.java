/*
 * Binds a list of Avatar entries to rows of the item_diem_thuong layout, showing each entry's
 * name, point value, date and image. Rows are recycled through a ViewHolder stored as the row's
 * tag, so the child views are looked up only when a row is first inflated.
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

public class DiemThuongAdapter extends ArrayAdapter {
    private static final String TAG = "DiemThuongAdapter";
    Context context;

    public DiemThuongAdapter(Context context, List data) {
        // A layout id of 0 works because getView inflates its own layout. The list must hold
        // Avatar objects, since getView casts each item to Avatar.
        super(context, 0, data);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_diem_thuong, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textName = (TextView) row.findViewById(R.id.item_name);
            viewHolder.textPoint = (TextView) row.findViewById(R.id.item_point);
            viewHolder.imageView = (ImageView) row.findViewById(R.id.item_image);
            viewHolder.textDate = (TextView) row.findViewById(R.id.item_date);
            // A recycled convertView comes from rows this method built, so the getTag cast below
            // finds this holder.
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }
        Avatar item = (Avatar) getItem(position);
        viewHolder.textName.setText(item.name);
        // Each label combines a resource string with a value. For example, a point resource of
        // "Point" and a point of 50 give "Point : 50".
        viewHolder.textPoint.setText(context.getString(R.string.point) + " : " + item.point);
        viewHolder.textDate.setText(context.getString(R.string.date) + " : " + item.date);
        // Universal Image Loader loads item.image asynchronously into the reused ImageView,
        // replacing whatever image the recycled row showed before.
        ImageLoader.getInstance().displayImage(item.image, viewHolder.imageView);

        return row;
    }

    class ViewHolder {
        TextView textName;
        TextView textDate;
        ImageView imageView;
        TextView textPoint;
    }

}
