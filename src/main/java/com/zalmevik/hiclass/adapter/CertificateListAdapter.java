/*
 * Lists certificates, each as an image with rounded corners and a name, plus a tag that shows only
 * while the certificate has not been acquired. Rows reuse their views through a holder stored as
 * the row's tag.
 */
package com.zalmevik.hiclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zalmevik.hiclass.R;
import com.zalmevik.hiclass.model.CertificatesDataModel;

import java.util.List;

public class CertificateListAdapter extends BaseAdapter {
    private List<CertificatesDataModel.Certificates> mList;
    private Context mContext;

    public CertificateListAdapter(List<CertificatesDataModel.Certificates> list, Context context) {
        mList = list;
        mContext = context;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Child views are looked up only when a row is first inflated; recycled rows reuse the
            // holder kept in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_certificate_list_layout, null);
            holder = new ViewHolder();
            holder.mIvImage = convertView.findViewById(R.id.iv_certificate_list_image);
            holder.mTvText = convertView.findViewById(R.id.tv_certificate_list_text);
            holder.mTvTab = convertView.findViewById(R.id.tv_tab);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CertificatesDataModel.Certificates item = mList.get(position);
        // For a null item the recycled row keeps whatever it showed before.
        if (item != null) {
            String name = item.getName();
            String image = item.getUrl();
            // A null or empty name is shown as blank text.
            holder.mTvText.setText(TextUtils.isEmpty(name) ? "" : name);
            // The image is centre-cropped and then rounded with a radius read from a dimension
            // resource; the same placeholder shape appears while it loads and when loading fails.
            Glide.with(holder.mIvImage)
                    .load(image)
                    .transform(new CenterCrop(), new RoundedCorners(mContext.getResources().getDimensionPixelOffset(R.dimen.webdemen_4)))
                    .placeholder(R.drawable.shape_placeholder_bg)
                    .error(R.drawable.shape_placeholder_bg)
                    .into(holder.mIvImage);
            // An acquired value of 0 shows the tag; any other value hides it, which also resets a
            // tag shown on a recycled row.
            if (item.getAcquired() == 0) {
                holder.mTvTab.setVisibility(View.VISIBLE);
            } else {
                holder.mTvTab.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView mIvImage;
        TextView mTvText;
        TextView mTvTab;
    }
}
