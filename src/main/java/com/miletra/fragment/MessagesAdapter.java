/*
 * Turns each message JSON object into a list row. The sender's picture comes from the owner's
 * image cache or a background ImageLoadTask; without one, a round letter avatar is built. The row
 * then gets the sender, a formatted time, the subject, the text and an unread badge. The adapter
 * reads its owner's imageCache, colorGenerator and resources while building rows, so those must be
 * ready before the list is drawn.
 */
package com.miletra.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.miletra.R;
import com.miletra.utils.AppUtils;
import com.miletra.utils.ImageLoadTask;

import java.util.ArrayList;

import org.json.JSONObject;

class MessagesAdapter extends ArrayAdapter<JSONObject> {

    private Context context;
    private ArrayList<JSONObject> messages;
    final MessageFragment owner;

    /**
     * The list is kept as well as handed to the superclass, so getView reads from the same
     * list the fragment appends to.
     */
    public MessagesAdapter(MessageFragment messageFragment, Context context, ArrayList<JSONObject> messages){
        super(context, R.layout.layout_order, messages);
        this.owner = messageFragment;
        this.context = context;
        this.messages = messages;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row and does not reuse convertView.
        View rowView = inflater.inflate(R.layout.layout_messages, parent, false);
        JSONObject message = messages.get(position);
        ImageView imageUser = (ImageView)rowView.findViewById(R.id.image_user);
        TextView expandableText = (TextView)rowView.findViewById(R.id.expandable_text);
        TextView nameText = (TextView)rowView.findViewById(R.id.name_message);
        TextView dateText = (TextView)rowView.findViewById(R.id.date_message);
        TextView subjectText = (TextView)rowView.findViewById(R.id.tvSubject);
        TextView countText = (TextView)rowView.findViewById(R.id.tvCount);

        try{

            // getString throws when "sent_by_pic" is missing, which jumps to the catch and returns
            // the row with nothing filled in. An empty string selects the letter avatar instead.
            if(message.getString("sent_by_pic").length() > 0){
                String senderPic = message.getString("sent_by_pic");
                // The picture URL is the cache key. On a miss, ImageLoadTask is given the view and
                // the same cache to load it in the background.
                Bitmap bitmapImage = owner.imageCache.get(senderPic);
                if(bitmapImage != null)
                    imageUser.setImageBitmap(bitmapImage);
                else new ImageLoadTask(imageUser, owner.imageCache, true).execute(message.getString("sent_by_pic"));

            } else{
                // With no picture, a round letter avatar is built from the first character of
                // "sent_by"; an empty name gets one with no letter.
                String sender = message.optString("sent_by");
                TextDrawable builder = TextDrawable.builder()
                        .buildRound(sender.isEmpty() ? "" : sender.substring(0, 1), owner.colorGenerator.getRandomColor());
                imageUser.setImageDrawable(builder);
            }

            nameText.setText(message.optString("sent_by"));
            dateText.setText(message.optString("date_time"));


            // This replaces the date_time text set just above, so the shown date always comes from
            // "timestamp" through AppUtils.formatTime. A missing timestamp gives 0.
            dateText.setText(AppUtils.formatTime(message.optLong("timestamp")));
            subjectText.setText(message.optString("subject"));
            expandableText.setText(message.optString("text"));
            // An unread message gets darker sender text, a bold subject, an accent-colored date
            // and a visible count; for example, total_unread 3 shows "3". The else branch only
            // hides the count because every row starts from the layout's default styling.
            if(message.optInt("total_unread") > 0){
                nameText.setTextColor(owner.getResources().getColor(R.color.primary_text));
                subjectText.setTypeface(null, Typeface.BOLD);
                dateText.setTextColor(owner.getResources().getColor(R.color.color_action_bar));
                countText.setVisibility(View.VISIBLE);
                countText.setText(message.optString("total_unread"));
            } else{
                countText.setVisibility(View.GONE);
            }
        }catch(Exception e){
            // Any JSON failure is logged, and the partly filled row is still returned so the list
            // keeps its size.
            Log.e("TAG", "Exception: "+e.toString());

        }

        return rowView;
    }

}
