/*
 * Adds strikethrough support to Html parsing. An opening tag drops a StrikeMarker span at the
 * current end of the output, and the closing tag replaces that marker with a StrikethroughSpan
 * over the text in between.
 */
package com.miletra.fragment;

import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

class StrikeTagHandler implements Html.TagHandler {

	final ProductDetailsFragment fragment;

	StrikeTagHandler(ProductDetailsFragment fragment) {
		this.fragment = fragment;
	}

	// strike tag handler
	@Override
	public void handleTag(boolean opening, String tag,
			Editable output, XMLReader xmlReader) {
		// "strike" matches in any case, but "s" matches only in lowercase.
		if (tag.equalsIgnoreCase("strike") || tag.equals("s")) {
			if (opening) {
				StrikeMarker marker = new StrikeMarker();
				ProductDetailsFragment.appendSpan((SpannableStringBuilder) output, marker);
			} else {
				// Both casts assume Html hands over a SpannableStringBuilder as the output.
				ProductDetailsFragment.replaceSpan(
						(SpannableStringBuilder) output,
						StrikeMarker.class,
								new StrikethroughSpan()
				);
			}
		}
	}
}
