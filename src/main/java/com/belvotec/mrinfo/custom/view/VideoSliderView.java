package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardSalesInfo;

/**
 * Slide that plays one stock video in a sales-info player, showing the video's thumbnail until
 * it starts. The slider may show the same slide on two pages at once, so each page gets its own
 * player; the calls below act on the one on screen, else on the one that has been started.
 */
public class VideoSliderView extends BaseSliderView {

    private final String videoUrl;
    private final String thumbnailUrl;
    private final ArrayMap<String, String> tags;
    private final List<JCVideoPlayerStandardSalesInfo> players = new ArrayList<>();

    /**
     * index is the video's place among the stock's videos; tags is the sales info the player
     * shows in full screen.
     */
    public VideoSliderView(Context context, Uri videoUri, int index, String thumbnailUrl, ArrayMap<String, String> tags) {
        super(context);
        this.videoUrl = videoUri.toString();
        this.thumbnailUrl = thumbnailUrl;
        this.tags = tags;
    }

    private JCVideoPlayerStandardSalesInfo createPlayer() {
        // Players of pages the slider has dropped are forgotten.
        for (Iterator<JCVideoPlayerStandardSalesInfo> it = players.iterator(); it.hasNext(); ) {
            JCVideoPlayerStandardSalesInfo old = it.next();
            if (old.getParent() == null && old.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL) {
                it.remove();
            }
        }
        JCVideoPlayerStandardSalesInfo player = new JCVideoPlayerStandardSalesInfo(getContext());
        player.setUp(videoUrl, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "", tags);
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            Picasso.with(getContext()).load(thumbnailUrl).into(player.thumbImageView);
        }
        players.add(player);
        return player;
    }

    private JCVideoPlayerStandardSalesInfo getPlayer() {
        Rect rect = new Rect();
        for (JCVideoPlayerStandardSalesInfo player : players) {
            if (player.isShown() && player.getGlobalVisibleRect(rect)) {
                return player;
            }
        }
        for (JCVideoPlayerStandardSalesInfo player : players) {
            if (player.currentState != JCVideoPlayer.CURRENT_STATE_NORMAL) {
                return player;
            }
        }
        return players.isEmpty() ? createPlayer() : players.get(players.size() - 1);
    }

    @Override
    public View getView() {
        return createPlayer();
    }

    /**
     * Starts the video unless it is already playing or preparing.
     */
    public void start() {
        JCVideoPlayerStandardSalesInfo player = getPlayer();
        if (player.currentState != JCVideoPlayer.CURRENT_STATE_PLAYING
                && player.currentState != JCVideoPlayer.CURRENT_STATE_PREPARING) {
            player.startButton.performClick();
        }
    }

    public void startWindowTiny() {
        getPlayer().startWindowTiny();
    }

    /**
     * Brings the video back from its tiny window into the slide.
     */
    public void clearFloatScreen() {
        getPlayer().quitWindowTiny();
    }

    public void setIsWindowTinyClosedManually(boolean closedManually) {
        getPlayer().windowTinyClosedManually = closedManually;
    }

    public boolean isWindowTinyClosedManually() {
        return getPlayer().windowTinyClosedManually;
    }

    /**
     * One of JCVideoPlayer's CURRENT_STATE_ values.
     */
    public int getVideoCurrentState() {
        return getPlayer().currentState;
    }
}
