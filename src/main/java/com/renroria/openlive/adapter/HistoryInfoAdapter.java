/*
 * Feeds a list of saved HistoryInfo entries, with each row showing a phone number and an avatar.
 * setData replaces the backing list and setCurrent picks the phone to highlight; both redraw the
 * list. getView reuses rows through a tag-held ViewHolder, shades the row whose phone matches
 * current, and shows a top cap on the first row and a bottom cap on the last. Tapping the delete
 * icon posts a DELETE_USER message and tapping the select area posts SELECT_USER, each carrying
 * the row's HistoryInfo through EventBusUtil.
 */
package com.renroria.openlive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renroria.common.CustomMessageConstant;
import com.renroria.common.ImageLoaderUtils;
import com.renroria.openlive.R;
import com.renroria.openlive.bean.HistoryInfo;
import com.renroria.openlive.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryInfoAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<HistoryInfo> arrayList;

    /**
     * The phone to highlight. getView calls current.equals, so setCurrent must be given a non-null
     * value before rows are drawn.
     */
    private String current;

    public HistoryInfoAdapter(Context context) {
        super();
        this.context = context;
        arrayList = new ArrayList<>();
    }

    public void setCurrent(String current) {
        this.current = current;
        notifyDataSetChanged();
    }

    public void setData(List<HistoryInfo> list) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not appear until setData runs again.
        arrayList.clear();
        arrayList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the position rather than the entry after
        // setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.history_info_item, null);
            holder = new ViewHolder();
            holder.delete = (ImageView) convertView.findViewById(R.id.user_delete);
            holder.header = (SimpleDraweeView) convertView.findViewById(R.id.user_head);
            holder.phone = (TextView) convertView.findViewById(R.id.user_phone);
            holder.mSelect = convertView.findViewById(R.id.input_phone_layout);
            holder.mItem = convertView.findViewById(R.id.list_item);
            holder.mHeadView = convertView.findViewById(R.id.head);
            holder.mFootView = convertView.findViewById(R.id.foot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HistoryInfo historyInfo = arrayList.get(position);
        holder.phone.setText(historyInfo.phone);
        // Both branches set a colour because a recycled row may still carry the highlight from an
        // earlier position.
        if(current.equals(historyInfo.phone)){
            holder.mItem.setBackgroundColor(Color.parseColor("#FFF5F6F7"));
        }else{
            holder.mItem.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // A null or empty head falls back to the default icon.
        if (TextUtils.isEmpty(historyInfo.head)) {
            holder.header.setImageResource(R.drawable.icon_head_default);
            holder.header.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            ImageLoaderUtils.setImage(holder.header, historyInfo.head);
        }

        // With three rows, position 0 shows only the head cap, 1 shows neither and 2 shows only
        // the foot cap; a single row shows both. Every branch sets both views because rows are
        // recycled.
        if (position == 0 && arrayList.size() == 1) {
            holder.mHeadView.setVisibility(View.VISIBLE);
            holder.mFootView.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            holder.mHeadView.setVisibility(View.VISIBLE);
            holder.mFootView.setVisibility(View.GONE);
        } else if (position == arrayList.size() - 1) {
            holder.mHeadView.setVisibility(View.GONE);
            holder.mFootView.setVisibility(View.VISIBLE);
        } else {
            holder.mHeadView.setVisibility(View.GONE);
            holder.mFootView.setVisibility(View.GONE);
        }

        // The listeners are rebound on every call so they capture this position's HistoryInfo
        // instead of the one a recycled row showed before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = CustomMessageConstant.DELETE_USER;
                msg.obj = historyInfo;
                EventBusUtil.sendMessage(msg);
            }
        });

        holder.mSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = CustomMessageConstant.SELECT_USER;
                msg.obj = historyInfo;
                EventBusUtil.sendMessage(msg);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        public View mFootView;
        public View mHeadView;
        public TextView phone;
        public ImageView delete;
        public View mItem;
        public View mSelect;
        public SimpleDraweeView header;
    }
}
