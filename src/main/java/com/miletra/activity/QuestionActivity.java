/*
 * Collects a subject and body. On Send, it checks login and that both fields are non-empty before
 * starting SendMessageTask with this activity. The product id, shop id, fields and show/hide
 * helpers are package-visible.
 */
package com.miletra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.miletra.R;
import com.miletra.utils.AppUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Writes a question about a product ("PRODUCT_ID") or a message to a shop ("STORE_ID"), under the
 * given "SUBJECT".
 */
public class QuestionActivity extends ActionBarActivity implements View.OnClickListener {
    int productId;
    String storeId;
    ProgressWheel progressWheel;
    EditText subjectField;
    EditText contentField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Intent intent = getIntent();
        if (intent.hasExtra("PRODUCT_ID")) {
            // The id arrives as a String and is parsed here, so a non-numeric value throws;
            // without the extra, productId stays 0.
            productId = Integer.parseInt(intent.getStringExtra("PRODUCT_ID"));
        }
        // Null when the extra is absent; either id may be missing.
        storeId = intent.getStringExtra("STORE_ID");
        progressWheel = (ProgressWheel) findViewById(R.id.progress);
        subjectField = (EditText) findViewById(R.id.etSubject);
        contentField = (EditText) findViewById(R.id.etContent);
        subjectField.setText(intent.getStringExtra("SUBJECT"));
        ((Button) findViewById(R.id.btnSend)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes a field of only spaces count as empty.
        String subject = subjectField.getText().toString().trim();
        String body = contentField.getText().toString().trim();
        if (!AppUtils.isLoggedIn(this)) {
            AppUtils.showToast(this, "You must login first");
        } else if (subject.length() == 0 || body.length() == 0) {
            // The error goes on the body field whichever of the two fields is empty.
            contentField.setError(getString(R.string.error_field_required));
        } else {
            contentField.requestFocus();
            // Subject and body are passed to the task in that order as its two parameters.
            new SendMessageTask(this, this).execute(subject, body);
        }
    }

    /**
     * The wheel is a parameter rather than the field, so the caller decides which view to toggle.
     */
    void showProgress(ProgressWheel progressWheel) {
        progressWheel.setVisibility(View.VISIBLE);
    }

    void hideProgress(ProgressWheel progressWheel) {
        progressWheel.setVisibility(View.GONE);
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
