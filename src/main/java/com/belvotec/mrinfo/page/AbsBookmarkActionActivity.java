/*
 * Base for screens that start a bookmark action with request code 301. On an OK result it first
 * passes OK up to its own caller, then has the subclass reload bookmarks, refresh its views and
 * handle the returned intent, in that order. Other codes and results do nothing here.
 */
package com.belvotec.mrinfo.page;

import android.content.Intent;

public abstract class AbsBookmarkActionActivity extends AbsActivity {

	/**
	 * Subclasses set this; cleanUp resets it to null.
	 */
	protected String bookmarkSerialNo;

	protected abstract void refreshViews();

	protected abstract void reloadBookmarks();

	protected abstract void onBookmarkResult(Intent data);

	protected void cleanUp() {
		bookmarkSerialNo = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 301) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				reloadBookmarks();
				refreshViews();
				onBookmarkResult(data);
			}
		}
	}

}
