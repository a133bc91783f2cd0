/*
 * Public list of MrIndex records under mr_index, initially null.
 */
package com.belvotec.mrinfo.model.estate;

import java.util.List;

public class MrIndexDataObject {
	public List<MrIndex> mr_index;
}
