/*
 * Shows chat messages as rows in two layouts: outgoing messages use the sender layout and sender
 * name, and incoming ones use the receiver layout and receiver name. Each row's avatar is the
 * message image, taken from the cache or loaded into it, or else a round tile with one letter. The
 * title, message text and formatted time fill the rest of the row.
 */
package com.miletra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.miletra.R;
import com.miletra.model.ChatMessage;
import com.miletra.utils.AppUtils;
import com.miletra.utils.ImageLoadTask;

import java.util.ArrayList;

public class MessageAdapter extends ArrayAdapter<ChatMessage> {
    private Context context;
    /**
     * The same list the base adapter holds; getView and getItemViewType index it by position.
     */
    private ArrayList<ChatMessage> messages;
    private LruCache<String, Bitmap> imageCache;

    public MessageAdapter(Context context, ArrayList<ChatMessage> messages,
                          LruCache<String, Bitmap> cache) {
        super(context, R.layout.layout_message_sender, messages);
        this.context = context;
        this.messages = messages;
        this.imageCache = cache;
    }

    @Override
    public int getItemViewType(int position) {
        // Outgoing is type 0 and incoming is 1; getViewTypeCount returns 2 to cover both.
        return this.messages.get(position).isOutgoing() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int type = this.getItemViewType(position);

        ChatMessage message = this.messages.get(position);

        String strUserName;

        if (type == 0) {
            // A fresh view is inflated on every call, so nothing from a recycled view is reused.
            convertView = inflater.inflate(R.layout.layout_message_sender, parent, false);
            strUserName = message.getSenderName();
        } else {
            convertView = inflater.inflate(R.layout.layout_message_reciever, parent, false);
            strUserName = message.getReceiverName();
        }

        ImageView imageUser = (ImageView) convertView.findViewById(R.id.image_user);
        TextView txtViewTitle = (TextView) convertView.findViewById(R.id.textTitle);
        TextView txtViewMessage = (TextView) convertView.findViewById(R.id.textMesasge);
        TextView txtViewTime = (TextView) convertView.findViewById(R.id.textTime);

        // Null and empty image URLs both fall through to the letter avatar.
        if (message.getImageUrl() != null && message.getImageUrl().length() > 0) {
            Bitmap bm = this.imageCache.get(message.getImageUrl());

            if (bm != null) {
                imageUser.setImageBitmap(bm);
            } else {
                // On a cache miss the image is loaded in the background and stored in the cache
                // for later rows.
                new ImageLoadTask(imageUser, this.imageCache, true).execute(message.getImageUrl());
            }
        } else {
            // round avatar with the first letter of the user name
            int color = colorGenerator.getRandomColor();

            // An empty user name gets an avatar with no letter.
            TextDrawable drawable = TextDrawable.builder().buildRound(strUserName.isEmpty() ? "" : strUserName.substring(0, 1), color);

            imageUser.setImageDrawable(drawable);
        }

        txtViewTitle.setText(strUserName);
        txtViewMessage.setText(message.getMessage());
        // The raw message time is turned into display text by AppUtils.formatDateTime.
        txtViewTime.setText(AppUtils.formatDateTime(message.getTime()));

        return convertView;
    }

    /**
     * Material palette. Each getRandomColor call picks a color anew, so a letter avatar's color is
     * not tied to the user. The field is set during construction, before any getView call.
     */
    private ColorGenerator colorGenerator = ColorGenerator.MATERIAL;
}
