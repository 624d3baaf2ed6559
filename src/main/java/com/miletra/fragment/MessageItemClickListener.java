/*
 * Opens the reply screen for a tapped message, passing the message JSON as text in the message
 * extra. First it sets total_unread to 0 on the list's own object, so both the stored item and the
 * extra carry 0. A failed put is ignored and the screen still opens.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.miletra.activity.MessageReplyActivity;

import org.json.JSONObject;

class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageFragment fragment;

    MessageItemClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        JSONObject item = (JSONObject) adapter.getAdapter().getItem(position);
        try {
            item.put("total_unread", 0);
        } catch (Exception e) {
        }
        Intent intent = new Intent(fragment.getActivity(), MessageReplyActivity.class);
        intent.putExtra("message", item.toString());
        fragment.startActivity(intent);
    }
}
