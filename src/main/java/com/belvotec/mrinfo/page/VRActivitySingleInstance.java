/*
 * Reuses VRActivity unchanged under a separate activity class.
 */
package com.belvotec.mrinfo.page;

public class VRActivitySingleInstance extends VRActivity {
}
