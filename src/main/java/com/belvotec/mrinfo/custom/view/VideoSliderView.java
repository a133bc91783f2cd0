package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardSalesInfo;

/**
 * Slide that plays one stock video in a sales-info player, showing the video's thumbnail until
 * it starts. The same player is handed to the slider each time the slide is shown.
 */
public class VideoSliderView extends BaseSliderView {

    private final JCVideoPlayerStandardSalesInfo player;

    /**
     * index is the video's place among the stock's videos; tags is the sales info the player
     * shows in full screen.
     */
    public VideoSliderView(Context context, Uri videoUri, int index, String thumbnailUrl, ArrayMap<String, String> tags) {
        super(context);
        player = new JCVideoPlayerStandardSalesInfo(context);
        player.setUp(videoUri.toString(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "", tags);
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            Picasso.with(context).load(thumbnailUrl).into(player.thumbImageView);
        }
    }

    @Override
    public View getView() {
        if (player.getParent() != null) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
        return player;
    }

    /**
     * Starts the video unless it is already playing or preparing.
     */
    public void start() {
        if (player.currentState != JCVideoPlayer.CURRENT_STATE_PLAYING
                && player.currentState != JCVideoPlayer.CURRENT_STATE_PREPARING) {
            player.startButton.performClick();
        }
    }

    public void startWindowTiny() {
        player.startWindowTiny();
    }

    /**
     * Brings the video back from its tiny window into the slide.
     */
    public void clearFloatScreen() {
        player.quitWindowTiny();
    }

    public void setIsWindowTinyClosedManually(boolean closedManually) {
        player.windowTinyClosedManually = closedManually;
    }

    public boolean isWindowTinyClosedManually() {
        return player.windowTinyClosedManually;
    }

    /**
     * One of JCVideoPlayer's CURRENT_STATE_ values.
     */
    public int getVideoCurrentState() {
        return player.currentState;
    }
}
