package com.miletra.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Base of the content fragments: the loading wheel, the progress mark a load starts at, and the
 * refresh of the counters that the host shows.
 */
public class BaseFragment extends Fragment {
    /**
     * The progress mark set before a load starts.
     */
    protected int progress;

    public void showProgress(ProgressWheel progressWheel) {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress(ProgressWheel progressWheel) {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The app-wide counters changed: the host rebuilds what it shows of them.
     */
    public void updateCounters() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }
}
