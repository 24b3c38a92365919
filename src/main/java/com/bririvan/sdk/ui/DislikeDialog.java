/*
 * Shows a cancellable list of dislike reasons taken from an AdConfig. Show, cancel and item
 * choices are forwarded to a DislikeAdListener through three small listener classes that read this
 * dialog's public fields. Layout and view ids are looked up by resource name at runtime. The
 * reasons list is built in onCreate, so the adapter and the item listener rely on it being filled
 * before the list is touched.
 */
package com.bririvan.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvan.sdk.common.base.BaseDialog;
import com.bririvan.sdk.config.AdConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DislikeDialog extends BaseDialog {


    /**
     * May be null; each forwarding listener checks it before calling.
     */
    public DMTemplateAd.DislikeAdListener listener;
    public ListView listView;

    /**
     * Reason texts in list order; the position passed on an item click indexes into this list.
     */
    public List<String> reasons;

    public AdConfig reasonSource;

    public DislikeDialog(Activity activity, AdConfig reasonSource, DMTemplateAd.DislikeAdListener listener) {
        super(activity);
        this.reasonSource = reasonSource;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog or pressing back cancels it, which fires
        // DislikeCancelListener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(PlatformUtils.getLayoutId(mContext, "dm_ads_dislike_dialog"));
        listView = (ListView) findViewById(PlatformUtils.getIdId("dm_ads_dislike_dialog_listview"));
        Map<Integer, String> dislikeMap = reasonSource.getDislikeMap();
        List<Integer> keys = new ArrayList<>(dislikeMap.keySet());
        // 使用Collections的sort方法来对List进行排序
        Collections.sort(keys);
        PlatformUtils.logDebug("DislikeM列表 = " + dislikeMap);
        // Reasons follow the iteration order of the map's values. The index in this list, not the
        // map key, is what an item click reports.
        reasons = new ArrayList<>(dislikeMap.values());
        listView.setAdapter(new DislikeAdapter());
        // Asks parent views not to intercept touches, so the list keeps its own scroll gestures.
        listView.requestDisallowInterceptTouchEvent(true);
        listView.setOnItemClickListener(new DislikeItemClickListener(this));
        setOnCancelListener(new DislikeCancelListener(this));
        setOnShowListener(new DislikeShowListener(this));
    }


    /**
     * <p>类功能： 不喜欢Dislike适配器</p>
     */
    public class DislikeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows until onCreate fills the reasons.
            return reasons != null ? reasons.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and tagged with its holder once, and later
            // reuse only rebinds the text.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(PlatformUtils.getLayoutId(mContext, "dm_ads_dislike_listview_item"), parent, false);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(PlatformUtils.getIdId("dm_ads_dislike_listview_item_text"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String reason = reasons.get(position);
            holder.text.setText(reason);
            return convertView;
        }

        public class ViewHolder {
            public TextView text;
        }
    }
}
