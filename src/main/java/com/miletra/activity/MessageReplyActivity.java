/*
 * Opens one conversation. onCreate parses thread_id and subject from the intent's JSON, finds the
 * views, and sizes an image cache to an eighth of the app's memory class. It then attaches the
 * send and scroll listeners, builds the adapter over the shared messages list and starts loading
 * page 1. The fields are package-visible, and each helper class is constructed with this activity;
 * the progress and scroll methods are also package-visible.
 */
package com.miletra.activity;

import android.app.ActivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miletra.R;
import com.miletra.adapter.MessageAdapter;
import com.miletra.model.ChatMessage;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One message thread: its messages, older pages on scroll, and the reply box. The thread comes
 * as the inbox row's JSON in the "message" extra.
 */
public class MessageReplyActivity extends ActionBarActivity {
    /**
     * Page number for the load started in onCreate, which begins at 1.
     */
    int page = 1;
    int pageSize = 20;
    boolean isLoading;
    boolean isLastPage;
    String threadId;
    String lastMessage;
    EditText messageInput;
    View bottomLayout;
    View noConnectionLayout;
    Button tryAgainButton;
    TextView errorMessage;
    View sendButton;
    ListView messagesList;
    ProgressWheel progressWheel;
    /**
     * Final, so the adapter built in setupAdapter keeps pointing at the same list object for the
     * activity's life.
     */
    final ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    MessageAdapter messageAdapter;
    MessageCache imageCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_reply);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            JSONObject thread = new JSONObject(getIntent().getStringExtra("message"));
            threadId = thread.getString("thread_id");
            setTitle(thread.optString("subject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messageInput = (EditText) findViewById(R.id.etMessage);
        bottomLayout = findViewById(R.id.llBottom);
        noConnectionLayout = findViewById(R.id.llNoconnection);
        tryAgainButton = (Button) findViewById(R.id.btnTryAgain);
        errorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        sendButton = findViewById(R.id.btnSend);
        messagesList = (ListView) findViewById(R.id.list_messages);
        progressWheel = (ProgressWheel) findViewById(R.id.progress);
        // Multiplying before dividing keeps the int exact: a memory class of 64 gives
        // 1024*1024*64/8 = 8,388,608, one eighth of 64 MB in bytes.
        final int cacheSize = 1024 * 1024 * ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass() / 8;
        imageCache = new MessageCache(this, cacheSize);
        sendButton.setOnClickListener(new SendReplyClickListener(this));
        messagesList.setOnScrollListener(new EndlessScrollListener(this));
        // Runs after imageCache is assigned, because the adapter is given the cache.
        setupAdapter();
        // page and pageSize are passed as values, so this task starts from page 1 with 20 messages
        // per page.
        new MessagesLoadTask(this, this, page, pageSize, true).execute(threadId);
    }

    void showProgress() {
        progressWheel.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        progressWheel.setVisibility(View.GONE);
    }

    void setupAdapter() {
        messageAdapter = new MessageAdapter(this, messages, imageCache);
        messagesList.setAdapter(messageAdapter);
    }

    void scrollToBottom() {
        // Posting makes the scroll run on a later pass of the list's message queue rather than
        // immediately.
        messagesList.post(new ScrollToBottomRunnable(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
