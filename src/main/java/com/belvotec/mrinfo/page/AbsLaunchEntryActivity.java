/*
 * Abstract type with no members of its own; all bookmark-result handling is inherited.
 */
package com.belvotec.mrinfo.page;

public abstract class AbsLaunchEntryActivity extends AbsBookmarkActionActivity {

}
