package com.miletra.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.miletra.R;
import com.miletra.activity.CartActivity;
import com.miletra.utils.AppUtils;
import com.miletra.utils.Yocart;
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

    /**
     * Null-safe, so a fragment without a wheel in its layout can still call it.
     */
    public void showProgress(ProgressWheel progressWheel) {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null-safe for the same reason as showProgress.
     */
    public void hideProgress(ProgressWheel progressWheel) {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the mark; nothing in this class reads it.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The app-wide counters changed: the host rebuilds what it shows of them.
     */
    public void updateCounters() {
        // Skipped while the fragment is detached and has no host activity.
        if (getActivity() != null) {
            // Makes the host call onPrepareOptionsMenu again, which rebuilds the cart title with
            // the current count.
            getActivity().invalidateOptionsMenu();
        }
    }

    /** A return to the screen shows the counters as they are now. */
    @Override
    public void onResume() {
        super.onResume();
        updateCounters();
    }

    /**
     * The cart action of the fragments that ask for an options menu: shown to a logged-in user
     * with the cart's count, rebuilt by updateCounters.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cart, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // menu_cart must have been inflated first, since this item is used without a null check.
        final MenuItem cart = menu.findItem(R.id.action_cart);
        cart.setVisible(AppUtils.isLoggedIn(getActivity()));
        // action_cart is a format string that takes the cart count as its argument.
        cart.setTitle(getString(R.string.action_cart, ((Yocart) getActivity().getApplication()).getCartCount()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(getActivity(), CartActivity.class));
            return true;
        }
        // Any other item falls back to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
