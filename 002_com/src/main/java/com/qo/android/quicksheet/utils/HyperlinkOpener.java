package com.qo.android.quicksheet.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import com.qo.logger.Log2;

/**
 * Process-wide singleton, created lazily under the class lock.
 */
public final class HyperlinkOpener {
	private static HyperlinkOpener instance;

	public static HyperlinkOpener getInstance() {
		synchronized (HyperlinkOpener.class) {
			if (instance == null) {
				instance = new HyperlinkOpener();
			}
			return instance;
		}
	}

	/**
	 * Type 1 has its scheme lowercased after parsing and is tagged with this package as the browser application
	 * id, so a browser reuses its window for this app. Type 3 is opened exactly as stored. Other
	 * types are ignored. Failures to start an activity are logged, not thrown.
	 */
	public void openHyperlink(Context context, org.apache.poi.ssf.j hyperlink) {
		if (hyperlink == null) {
			return;
		}
		int type = hyperlink.e();
		Intent intent;
		if (type == 1) {
			// Only the scheme is lowercased, so any case-sensitive path or query is kept.
			Uri uri = Uri.parse(hyperlink.a());
			String scheme = uri.getScheme();
			if (scheme != null) {
				uri = uri.buildUpon().scheme(scheme.toLowerCase()).build();
			}
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				Log2.logException(e);
			}
		} else if (type == 3) {
			Uri uri = Uri.parse(hyperlink.a());
			intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				Log2.logException(e);
			}
		}
	}
}
