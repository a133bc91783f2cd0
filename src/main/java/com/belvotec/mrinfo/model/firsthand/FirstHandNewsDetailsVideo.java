/*
 * A video entry with a streaming URL and a thumbnail; unlike the other models, it can be changed
 * through public fields and setters.
 */
package com.belvotec.mrinfo.model.firsthand;

public class FirstHandNewsDetailsVideo {
    public String streaming;
    public String thumbnail;

    public String getStreaming() {
        return streaming;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setStreaming(String streaming) {
        this.streaming = streaming;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
