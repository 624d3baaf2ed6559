/*
 * Handles the add-to-cart button. The product must pass three checks in order: the user is logged
 * in, it is in stock, and every required select or radio option has a choice. The first failing
 * check ends the click. If all pass, the product is either added at once through
 * AddProductToCartTask or, when it has options of other types, sent to ProductOptionsActivity with
 * those options and the choices already made.
 */
package com.miletra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.miletra.activity.LoginActivity;
import com.miletra.activity.ProductOptionsActivity;
import com.miletra.model.ProductOption;
import com.miletra.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;

class CartClickListener
    implements View.OnClickListener
{

    final ProductDetailsFragment fragment;

    CartClickListener(ProductDetailsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            // When not logged in, the click shows a toast and opens the login screen, and nothing
            // else happens.
            if (!AppUtils.isLoggedIn(fragment.activity))
            {
                AppUtils.showToast(fragment.activity, "You must login first");
                Intent intent = new Intent(fragment.activity, LoginActivity.class);
                fragment.startActivity(intent);
            } else
            if (!fragment.isInStock())
            {
                AppUtils.showToast(fragment.getActivity(), "Product is out of stock");
            } else
            if (fragment.validateSelections())
            {
                // Reached only after validateSelections passed, and that method shows its own
                // dialog when it fails. Options of types other than select and radio are not
                // covered by it, so they are gathered here.
                ArrayList<ProductOption> otherOptions = fragment.filterOtherOptions(fragment.productOptions);
                Log.e(fragment.logTag, "----- otherOptions size -----------: " + otherOptions.size());
                // With no such options, the choices made on this screen are enough, and the task
                // adds the product directly.
                if (otherOptions.size() == 0)
                {
                    if (fragment.selectedRadio != null)
                    {
                        Log.d(fragment.logTag, fragment.selectedRadio.getName() + ", " + fragment.selectedRadio.getSelectedValue().getPrice());
                    }
                    new AddProductToCartTask(fragment).execute();
                } else
                {
                    Intent intent = new Intent(fragment.getActivity(), ProductOptionsActivity.class);
                    intent.putExtra(ProductOptionsActivity.EXTRA_PRODUCT_NAME, fragment.product.getString("product_name"));
                    intent.putExtra(ProductOptionsActivity.EXTRA_PRODUCT_ID, fragment.product.getString("product_id"));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ProductOptionsActivity.EXTRA_OPTIONS, otherOptions);
                    // Current choices are bundled only when present, so the options screen
                    // receives only the extras that exist.
                    if (fragment.selectedOptions != null && fragment.selectedOptions.size() > 0)
                    {
                        bundle.putSerializable(ProductOptionsActivity.EXTRA_SELECT_OPTIONS, fragment.selectedOptions);
                    }
                    if (fragment.selectedRadio != null)
                    {
                        bundle.putSerializable(ProductOptionsActivity.EXTRA_RADIO_OPTION, fragment.selectedRadio);
                    }
                    intent.putExtra(ProductOptionsActivity.EXTRA_BUNDLE, bundle);
                    fragment.startActivity(intent);
                }
            }
        }
        catch (JSONException e)
        {
            // A missing product_name or product_id ends the click after the trace is printed, and
            // no screen opens.
            e.printStackTrace();
        }
    }
}
