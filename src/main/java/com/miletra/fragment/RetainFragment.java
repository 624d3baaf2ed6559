/*
 * Keeps an image cache across configuration changes, using a fragment with no view that is found
 * or added under the tag RetainFragment. getOrCreate returns the existing fragment or commits a
 * new one. setRetainInstance keeps that instance, and with it imageCache, when the activity is
 * recreated.
 */
package com.miletra.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

public class RetainFragment
extends Fragment
{
    public LruCache<String, Bitmap> imageCache;

    public static RetainFragment getOrCreate(final FragmentManager fragmentManager)
    {
        RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag("RetainFragment");

        if (fragment == null) {
            fragment = new RetainFragment();
            // commit is applied later, so a second call made before it runs would not yet find
            // this fragment by its tag.
            fragmentManager.beginTransaction().add(fragment, "RetainFragment").commit();
        }
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
