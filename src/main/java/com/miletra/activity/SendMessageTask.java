/*
 * Sends a subject and body from QuestionActivity to one of two endpoints and reports the result by
 * toast. Before the request it hides the keyboard and shows progressWheel. doInBackground sends
 * params[0] as subject and params[1] either as message with shop_id or as question with
 * product_id. handleSendResult then hides the progress and, on status 1, shows the server's msg
 * and clears contentField.
 */
package com.miletra.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.miletra.R;
import com.miletra.utils.ApiClient;
import com.miletra.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task responsible for sending questions about products
 * or messages to shops
 */
class SendMessageTask extends AsyncTask<String, String, String> {

    /**
     * Sends a product question when productId is not 0, otherwise a message to the shop.
     */
    final QuestionActivity activity;
    /**
     * Supplies the focused view used to hide the keyboard, and the context for ApiClient.
     */
    private Activity context;

    public SendMessageTask(QuestionActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);

        activity.showProgress(activity.progressWheel);
    }

    @Override
    protected String doInBackground(String... params) {

        String json;
        String url;
        try {
            HashMap<String, String> postParams = new HashMap<>();
            // Callers must pass at least two strings; both endpoints share the subject key.
            postParams.put("subject", params[0]);
            if (activity.productId == 0) {
                postParams.put("message", params[1]);
                postParams.put("shop_id", activity.storeId);

                url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_shop_message);
            } else {
                postParams.put("question", params[1]);
                // productId is a number and is converted to text, while storeId is sent as given.
                postParams.put("product_id", String.valueOf(activity.productId));

                url = activity.getString(R.string.url_api_root_new) + activity.getString(R.string.url_ask_a_question);
            }
            json = ApiClient.postWithParams(context, url, postParams);

            return json;

        } catch (IOException e) {
            e.printStackTrace();
        }

        // An IO failure returns an empty string; the parse in handleSendResult then throws, and
        // the failure toast is shown.
        return "";
    }

    /**
     * Handles the response of the sending job
     *
     * @param sendResult Send questions result
     */
    protected void handleSendResult(String sendResult) {

        try {
            Log.d("TAG", "onPostExecute: " + sendResult);
            activity.hideProgress(activity.progressWheel);
            // An answer containing this text counts as a failure without being parsed.
            if (sendResult.contains("Some Error")) {
                AppUtils.showToast(activity, "Message not send, try again");
            } else {
                JSONObject object = new JSONObject(sendResult);
                // Only status 1 counts as sent and clears contentField; any other status keeps the
                // text so it can be sent again.
                if (object.getInt("status") == 1) {
                    AppUtils.showToast(activity, object.getString("msg"));
                    activity.contentField.setText("");
                } else {
                    AppUtils.showToast(activity, "Message not send, try again");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // No answer, or one that is not the shop's, means the message was not sent.
            AppUtils.showToast(activity, "Message not send, try again");
        }
    }

    @Override
    protected void onPostExecute(final String sendResult) {
        handleSendResult(sendResult);
    }

}
