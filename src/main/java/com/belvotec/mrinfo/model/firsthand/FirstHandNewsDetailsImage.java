/*
 * An image record whose full and thumbnail URLs are strings and whose sizes are parsed to int on
 * request.
 */
package com.belvotec.mrinfo.model.firsthand;

public class FirstHandNewsDetailsImage {
    String full;
    String thumbnail;
    String height;
    String width;


    public String getFull() {
        return full;
    }

    /**
     * Null or unparsable text yields 0: "480" gives 480, while "480px" throws
     * NumberFormatException, which is caught and printed, leaving h at 0.
     */
    public int getHeight() {
        int h = 0;
        if(height!=null){
            try {
                h = Integer.parseInt(height);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return h;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getWidth() {
        int w = 0;
        if(width!=null){
            try {
                w = Integer.parseInt(width);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return w;
    }
}
