/*
 * Binds each guest book attachment to a list row that shows its name, a thumbnail and a delete
 * button. Picasso loads image attachments and falls back to a fixed icon; recordings always get
 * the record icon. The delete button hands the row's item to the base adapter's deleteItem.
 */
package com.lanvevik.mrn.ui.guestbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.common.CapsaAdapter;
import com.lanvevik.mrn.ui.common.CapsaViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * ListView附件适配器
 */
public class CapsaGuestBookAdapter extends CapsaAdapter<CapsaGuestBookFile, CapsaGuestBookAdapter.ViewHolder> {

    public CapsaGuestBookAdapter(Context context, int resId, List<CapsaGuestBookFile> datas
            , ICapsaAdapterCallback<CapsaGuestBookFile> callback) {
        super(context, resId, datas, callback);
    }

    /**
     * getConvertView inflates the row and caches its three views in this holder, so it must run
     * before setItem fills them.
     */
    class ViewHolder extends CapsaViewHolder<CapsaGuestBookFile> {
        private ImageView thumbnailView;
        private TextView fileNameView;
        private ImageView deleteView;

        @Override
        public void setItem(int position, final CapsaGuestBookFile item) {
            fileNameView.setText(item.getName());
            if (item.getType() == CapsaGuestBookFile.Type.IMAGE) {
                Picasso.with(getContext()).load(item)
                        .placeholder(R.drawable.guestbook_image_icon)
                        .error(R.drawable.guestbook_image_icon)
                        .into(thumbnailView);
            } else if (item.getType() == CapsaGuestBookFile.Type.RECORD){
                thumbnailView.setBackgroundResource(R.drawable.guestbook_record_icon);
            }
            // The listener is replaced on every bind, so a reused row deletes the item it
            // currently shows.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(item);
                }
            });
        }

        @Override
        public View getConvertView(CapsaGuestBookFile item) {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.guestbook_attachment_item, null);
            thumbnailView = (ImageView) convertView.findViewById(R.id.guestbook_item_image);
            fileNameView = (TextView) convertView.findViewById(R.id.guestbook_item_text);
            deleteView = (ImageView) convertView.findViewById(R.id.guestbook_item_delele_image);
            return convertView;
        }
    }
}
