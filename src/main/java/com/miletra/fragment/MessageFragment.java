/*
 * Shows the user's messages as a paged list, starting at page 1 with 20 per page. onCreateView
 * takes the retained bitmap cache, finds the views, wires item clicks and starts the first
 * MessagesTask. MessageScrollListener then requests later pages as the list nears its end.
 * messages, page, loading and endReached are shared with these helpers, which read them directly,
 * and the scroll listener also advances page.
 */
package com.miletra.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.miletra.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageFragment extends BaseFragment {
	public String TAG = "MessageFragment";
	private ProgressWheel progressWheel;
	ListView listView;
	/**
	 * One list of message JSON objects, passed to every new MessagesAdapter.
	 */
	ArrayList<JSONObject> messages;
	MessagesAdapter adapter;
	LruCache<String, Bitmap> imageCache;
	LinearLayout noConnectionLayout;
	TextView emptyText;
	TextView errorText;
	Button retryButton;
	ColorGenerator colorGenerator;
	int page;
	int pageSize;
	/**
	 * loading and endReached gate MessageScrollListener, so it starts no request while one is
	 * flagged as running or after the last page.
	 */
	boolean loading;
	boolean endReached;

	public MessageFragment() {
		messages = new ArrayList<JSONObject>();
		colorGenerator = ColorGenerator.MATERIAL;
		loading = false;
		endReached = false;
		page = 1;
		pageSize = 20;
	}

	/**
	 * Builds a new adapter over the same messages list on each call.
	 */
	public void updateAdapter() {
		adapter = new MessagesAdapter(this, getActivity(), messages);
		listView.setAdapter(adapter);
	}

	public void showProgress() {
		if (progressWheel != null) {
			progressWheel.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (progressWheel != null) {
			progressWheel.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.fragment_messages, viewGroup, false);
		RetainFragment dataFragment = RetainFragment.getOrCreate(getFragmentManager());
		imageCache = dataFragment.imageCache;
		// create the cache object and keep it in the retained fragment
		if (imageCache == null) {
			// use 1/8th of the available memory for this memory cache.
			final int cacheSize = 1024 * 1024 * ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 8;

			// Sized at one eighth of the memory class, in bytes, as MessageImageCache measures
			// bitmaps by byte count.
			imageCache = new MessageImageCache(this, cacheSize);
			dataFragment.imageCache = imageCache;
		}

		progressWheel = (ProgressWheel) view.findViewById(R.id.progress);
		listView = (ListView) view.findViewById(R.id.listMessages);
		emptyText = (TextView) view.findViewById(R.id.tvNoMessages);
		noConnectionLayout = (LinearLayout) view.findViewById(R.id.llNoconnection);
		retryButton = (Button) view.findViewById(R.id.btnTryAgain);
		errorText = (TextView) view.findViewById(R.id.tvErrorMessage);

		listView.setOnItemClickListener(new MessageItemClickListener(this));
		// The first page is requested before the scroll listener is set, using page 1 and a page
		// size of 20.
		new MessagesTask(this, getActivity(), page, pageSize).execute();
		listView.setOnScrollListener(new MessageScrollListener(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreateView, so the list has an adapter even before the
		// first page arrives.
		updateAdapter();
	}
}
