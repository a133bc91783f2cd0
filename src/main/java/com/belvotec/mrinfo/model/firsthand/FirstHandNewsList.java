/*
 * Wrapper for post summaries; getList returns the posts field as is, possibly null.
 */
package com.belvotec.mrinfo.model.firsthand;

import java.util.List;

public class FirstHandNewsList {
    List<FirstHandNews> posts;
    public List<FirstHandNews> getList() {
        return posts;
    }
}
