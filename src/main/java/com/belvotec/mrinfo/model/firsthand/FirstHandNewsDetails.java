/*
 * A full post: content, date, id, title and url, plus one thumbnail image record and lists of
 * images and videos. Getters return stored values and lists directly with no null substitution, so
 * callers must check images, videos and thumbnail_images before use.
 */
package com.belvotec.mrinfo.model.firsthand;

import java.util.List;

public class FirstHandNewsDetails {
    String content;
    String date;
    String id;
    String title;
    String url;
    FirstHandNewsDetailsThumbnailImages thumbnail_images;
    List<FirstHandNewsDetailsImage> images;
    List<FirstHandNewsDetailsVideo> videos;


    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public List<FirstHandNewsDetailsImage> getImages() {
        return images;
    }

    public FirstHandNewsDetailsThumbnailImages getThumbnail_images() {
        return thumbnail_images;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public List<FirstHandNewsDetailsVideo> getVideos() {
        return videos;
    }
}
