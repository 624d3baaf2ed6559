/*
 * Forwards a click on the button it is attached to into the fragment's addToCart, which checks the
 * entered options before anything is sent.
 */
package com.miletra.fragment;

import android.view.View;

class AddToCartClickListener implements View.OnClickListener {
    final ProductOptionFragment fragment;

    AddToCartClickListener(ProductOptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.addToCart();
    }
}
