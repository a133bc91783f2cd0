/*
 * Wrapper whose single criteria field makes Gson serialise the bookmark list as
 * {"criteria":[...]}.
 */
package com.belvotec.mrinfo.model.search;

import java.util.List;

public class SearchCriteriaData {
    List<SearchCriteria> criteria;

    public List<SearchCriteria> getSearchCriteria() {
        return criteria;
    }

    public void setSearchCriteria(List<SearchCriteria> criteria) {
        this.criteria = criteria;
    }
}
