/*
 * One post summary with id, title, date, excerpt, thumbnail and post format, all strings; each
 * getter returns its field unchanged and may give null.
 */
package com.belvotec.mrinfo.model.firsthand;

public class FirstHandNews {
    String date;
    String excerpt;
    String id;
    String post_format;
    String thumbnail;
    String title;

    public String getDate() {
        return date;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getId() {
        return id;
    }

    public String getPost_format() {
        return post_format;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }
}
