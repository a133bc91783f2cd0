/*
 * Typed list of marquee items, with no behavior of its own.
 */
package com.belvotec.mrinfo.model;

import java.util.ArrayList;

public class MarqueeList extends ArrayList<Marquee> {

}
