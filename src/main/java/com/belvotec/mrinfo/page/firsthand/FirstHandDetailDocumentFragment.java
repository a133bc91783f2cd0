/*
 * Abstract fragment base; each subclass implements refreshList to rebind its rows.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.support.v4.app.Fragment;

public abstract class FirstHandDetailDocumentFragment extends Fragment {
    abstract void refreshList();
}
