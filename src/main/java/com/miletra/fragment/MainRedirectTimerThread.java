/*
 * Runs on its own thread, waits, then finishes the fragment's activity and starts MainActivity if
 * the fragment is still attached.
 */
package com.miletra.fragment;

import android.content.Intent;

import com.miletra.activity.MainActivity;

// Returns to the main screen ten seconds after the payment result page was reached.
class MainRedirectTimerThread extends Thread
{
    final PaymentWebFragment fragment;

    MainRedirectTimerThread(PaymentWebFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        try
        {
            sleep(10000);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }finally{
            // This sits in finally, so an interrupt ends the wait early but still redirects; the
            // isAdded check skips the redirect if the fragment was detached during the wait.
            if(fragment.isAdded()){
                fragment.getActivity().finish();
                Intent intent=new Intent(fragment.getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags replaces the flags set on the two lines above and leaves NEW_TASK and
                // CLEAR_TASK, so MainActivity starts in a fresh task with the old back stack
                // cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                fragment.startActivity(intent);
            }
        }
    }
}
