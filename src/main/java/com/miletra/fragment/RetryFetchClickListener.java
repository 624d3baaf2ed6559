/*
 * Reruns the address fetch with a new FetchAddressesTask, since an AsyncTask instance can execute
 * only once; the old task supplies only its fragment.
 */
package com.miletra.fragment;

import android.view.View;

class RetryFetchClickListener implements View.OnClickListener
{
    final FetchAddressesTask task;

    RetryFetchClickListener(FetchAddressesTask task)
    {
        this.task = task;
    }
    @Override
    public void onClick(View v) {
        new FetchAddressesTask(task.fragment, task.fragment.getActivity()).execute((Void) null);
    }
}
