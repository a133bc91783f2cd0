/*
 * Wrapper whose posts list holds full post records, returned as is.
 */
package com.belvotec.mrinfo.model.firsthand;

import java.util.List;

public class FirstHandNewsDetailsList {

    List<FirstHandNewsDetails> posts;

    public List<FirstHandNewsDetails> getPosts() {
        return posts;
    }
}
