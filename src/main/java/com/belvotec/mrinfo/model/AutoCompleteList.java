/*
 * Typed list of autocomplete suggestions, with no behavior of its own.
 */
package com.belvotec.mrinfo.model;

import java.util.ArrayList;

public class AutoCompleteList extends ArrayList<AutoCompleteData> {

}
