package com.belvotec.mrinfo.custom.view;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment of the branch map layout (fragment_map), found by BranchMapFragment through
 * its child fragment manager.
 */
public class MrSupportMapFragment extends SupportMapFragment {
}
