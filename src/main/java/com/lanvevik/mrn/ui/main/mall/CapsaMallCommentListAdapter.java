/*
 * Binds product comment records to list rows. getConvertView inflates a row and caches its six
 * child views in the holder, and setItem then fills those cached views from one
 * ProductCommentInfo, so setItem depends on getConvertView having run first on the same holder.
 * Avatar, user name, time, score and text come from each item, while the product name is the
 * single value given to the constructor.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.jsondata.ProductCommentInfo;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CapsaMallCommentListAdapter extends CapsaAdapter<ProductCommentInfo, CapsaMallCommentListAdapter.ViewHolder>
{
    private final String TAG = CapsaMallCommentAdapter.class.getSimpleName();
    
    /**
     * Set once in the constructor and written into every row, whatever the item.
     */
    private String productName;
    
    public CapsaMallCommentListAdapter(Context context, int resource, String name, List<ProductCommentInfo> objects, ICapsaAdapterCallback<ProductCommentInfo> callback)
    {
        super(context, resource, objects, callback);
        productName = name;
    }
    
    final class ViewHolder extends CapsaViewHolder<ProductCommentInfo>
    {
        private ImageView mAvatar;
        
        private TextView mUserName;
        
        private TextView mCommentTime;
        
        private RatingBar mRatingBar;
        
        private TextView mProductName;
        
        private TextView mContent;
        
        @Override
        public void setItem(int position, ProductCommentInfo item)
        {
            // The avatar URL is the configured base string joined directly to the item's icon
            // path, with no separator added; the bundled avatar icon shows while loading and also
            // replaces a failed load.
            Picasso.with(CapsaMallCommentListAdapter.this.getContext()).load(TspConfig.getAvatarUrl() + item.getIconUrl()).error(R.drawable.avatar_icon).placeholder(R.drawable.avatar_icon).into(mAvatar);
            mUserName.setText(item.getAppraisalName());
            mCommentTime.setText(item.getCreateTimeStr());
            // The score arrives as a string; Float.parseFloat turns "4" into 4.0f for the rating
            // bar, and a null or non-numeric score makes it throw.
            mRatingBar.setRating(Float.parseFloat(item.getScore()));
            mProductName.setText(productName);
            mContent.setText(item.getContent());
        }
        
        @Override
        public View getConvertView(ProductCommentInfo item)
        {
            // Inflated with a null parent, so the row is not attached to any parent here and is
            // only returned.
            View convertView = LayoutInflater.from(CapsaMallCommentListAdapter.this.getContext()).inflate(R.layout.layout_mall_comment_list_item, null);
            mAvatar = (ImageView) convertView.findViewById(R.id.mall_comment_item_avatar);
            mUserName = (TextView) convertView.findViewById(R.id.mall_comment_item_username);
            mRatingBar = (RatingBar) convertView.findViewById(R.id.mall_comment_item_ratingbar);
            mProductName = (TextView) convertView.findViewById(R.id.mall_comment_item_name);
            mCommentTime = (TextView) convertView.findViewById(R.id.mall_comment_item_time);
            mContent = (TextView) convertView.findViewById(R.id.mall_comment_content);
            return convertView;
        }
        
    }
}
