/*
 * Shows one news post fetched by its id: a title, date and body, then a column of embedded videos
 * or a single header image, then a column of tappable images that open a full-screen gallery. When
 * the request returns, NewsDetailsCallback sorts each video link into a YouTube row, a 360 VR
 * view, an unsupported-VR notice or a 2D player. It records each as a VideoItem and fills parallel
 * lists that later calls look up by index. Starting one kind of player stops or pauses the others,
 * so only one source plays at a time. An autoPlay flag, set in onCreate from a stored preference
 * and the network state, lets playNextVideo walk through the videos in order; taps, pauses, seeks,
 * fullscreen changes and onPause clear it, which ends the chain.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.JCVideoPlayerFirstHandNews;
import com.belvotec.mrinfo.model.firsthand.FirstHandNewsDetails;
import com.belvotec.mrinfo.model.firsthand.FirstHandNewsDetailsImage;
import com.belvotec.mrinfo.model.firsthand.FirstHandNewsDetailsList;
import com.belvotec.mrinfo.model.firsthand.FirstHandNewsDetailsVideo;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.FullScreenImageActivity_;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import unnamed.AppUtils;
import unnamed.FirstHandNewsDetailRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import fm.jiecao.jcvideoplayer_lib.JCMediaManager;

@EActivity(R.layout.activity_first_hand_news_details)
public class FirstHandDetailNewsDetailsActivity extends AbsActivity {

    @ViewById
    ScrollView scrollView;
    /**
     * Set false when the request goes out and true once it succeeds or fails.
     */
    private boolean loaded = false;
    /**
     * Records the YouTube player's fullscreen state as its fullscreen listener reports it, so a
     * back press can leave fullscreen before closing the screen.
     */
    private boolean isFullscreen = false;
    /**
     * The current YouTube player, set when a fragment finishes initialising and nulled by
     * resetYoutubePlayer.
     */
    YouTubePlayer youTubePlayer = null;

    /**
     * Wraps one video entry from the post with what playNextVideo needs: the view shown for it,
     * its kind and its index in the list that kind uses.
     */
    class VideoItem extends FirstHandNewsDetailsVideo {
        /**
         * Assigned directly by handleNewsDetails to the view added to videoContainer; stays null
         * when the link's host is not recognised.
         */
        private View view;
        private int type = -1; // 0: jcplayer, 1: vr, 2: nonvr, 3: youtube
        /**
         * Index into youtubeViews and youtubeVideoIds for type 3, or into the VR lists for type 1;
         * stays -1 for the other kinds.
         */
        private int position = -1;
        public VideoItem(FirstHandNewsDetailsVideo newsDetailsVideo) {
            // Only non-null values are copied from the source entry, so a missing link or
            // thumbnail keeps whatever the inherited fields hold.
            if (newsDetailsVideo.getStreaming() != null)
                this.streaming = newsDetailsVideo.getStreaming();
            if (null != newsDetailsVideo.getThumbnail())
                this.thumbnail = newsDetailsVideo.getThumbnail();
        }
        public View getView() {
            return this.view;
        }
        public void setType(int type) {
            this.type = type;
        }
        public int getType() {
            return this.type;
        }
        public void setPosition(int position) { this.position = position; }
        public int getPosition() { return this.position; }
    }

    @ViewById
    TextView titleView;
    @ViewById
    TextView dateView;
    @ViewById
    TextView contentView;
    /**
     * Id sent with FirstHandNewsDetailRequest to fetch the post.
     */
    @Extra
    String newsId;
    @Extra
    String title;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    ImageView headerImage;
    /**
     * The first post of the response; shareNews and the header click handler read it, so they
     * depend on a successful request.
     */
    private FirstHandNewsDetails newsDetails;
    @ViewById
    LinearLayout videoContainer;
    @ViewById
    LinearLayout imageContainer;
    /**
     * Height in pixels for YouTube and 360 rows, derived from the screen width in setupViews.
     */
    private int videoHeight;
    /**
     * Top margin in pixels placed above every video row and every image.
     */
    private int itemMargin = 20;
    YouTubePlayerSupportFragment youtubeFragment;
    /**
     * YouTube views and their ids share indexes: entry n of each belongs to the nth YouTube link,
     * and view n carries id n + 1 so it can hold the player fragment.
     */
    private List<View> youtubeViews = new ArrayList<>();
    private List<String> youtubeVideoIds = new ArrayList<>();
    /**
     * The four VR lists are parallel, one entry per 360 video, indexed by the vrIndex captured
     * when its view was built; vrPlaying and vrVolumeOn start false.
     */
    private List<VrVideoView> vrViews = new ArrayList<>();
    private List<View> vrPlayButtons = new ArrayList<>();
    private List<Boolean> vrPlaying = new ArrayList<>();
    private List<Boolean> vrVolumeOn = new ArrayList<>();
    /**
     * All 2D players on the page; every one is released whenever another video starts.
     */
    private List<JCVideoPlayerFirstHandNews> jcPlayers = new ArrayList<>();
    /**
     * Gates the playNextVideo chain; onCreate sets it from preferences and user interaction or
     * onPause clears it.
     */
    private boolean autoPlay = true;
    /**
     * Index of the item playNextVideo last handled; starting at -1 makes the first call move to
     * item 0.
     */
    private int currentVideoIndex = -1;
    /**
     * One entry per video in the post, in post order, including links whose host is not
     * recognised.
     */
    List<VideoItem> videoItems = new ArrayList<>();

    /**
     * Bound by method name to the view with id closeActivity; it just finishes the screen.
     */
    @Click
    void closeActivity(){
        finish();
    }

    @OptionsItem(R.id.action_share)
    void onShareClick(){
        shareNews();
    }

    /**
     * Runs once the layout is bound: titles the action bar with the title extra and starts the
     * details request, whose callback builds the rest of the page.
     */
    @AfterViews
    protected void setupViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }

//        setup Top video height
        videoHeight = (int) (AppUtils.screenWidth / 1.777); // Youtube default video aspect ratio 16x9

        fetchNewsDetails();
        setupLiveChat();
    }

    private void fetchNewsDetails() {
        requestNewsDetails();
    }

    /**
     * The request runs through spiceManager and its result arrives later on NewsDetailsCallback,
     * which hides the progress bar in both outcomes.
     */
    private void requestNewsDetails() {
        loaded = false;
        spiceManager.execute(new FirstHandNewsDetailRequest(newsId), new NewsDetailsCallback());
    }

    /**
     * Sends the post's title and link, one per line, as plain text through ACTION_SEND; any
     * exception, such as newsDetails still being null before the response arrives, is printed and
     * nothing is shared.
     */
    private void shareNews(){
        try {
            Intent shareIntent = new Intent()
                    .setAction(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, newsDetails.getTitle() + "\n" + newsDetails.getUrl())
                    .setType("text/plain");
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes VR the only active kind: the YouTube player is torn down and the 2D players are
     * released before the chosen VR view is toggled.
     */
    public void selectVrVideo(int index) {
        resetYoutubePlayer();
        stopJcVideos();
        toggleVrVideo(index);
    }

    /**
     * The chosen index flips between playing and paused, with its play button hidden while it
     * plays; every other VR view is paused and shows its button. With index 1 playing, a call with
     * 1 pauses it, while a call with 2 pauses 1 and starts 2.
     */
    private void toggleVrVideo(int index) {
        for (VrVideoView vrView : vrViews) {
            int i = vrViews.indexOf(vrView);
            if (i == index) {
                if (vrPlaying.get(i)) {
                    vrViews.get(i).pauseVideo();
                    vrPlaying.set(i, false);
                    vrPlayButtons.get(i).setVisibility(View.VISIBLE);
                } else {
                    vrViews.get(i).playVideo();
                    vrPlaying.set(i, true);
                    vrPlayButtons.get(i).setVisibility(View.GONE);
                }
            } else {
                vrView.pauseVideo();
                vrPlaying.set(i, false);
                vrPlayButtons.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Plays the YouTube link at the given index in place of its thumbnail. Any existing player is
     * released and its fragment removed, then a new fragment goes into the view whose id is index
     * + 1, as assigned in handleNewsDetails; index 0 therefore lands in the view with id 1.
     */
    public void showYoutubeVideo(int index) {
        // Set youtube thumbnail visible
        for (View youtubeView : youtubeViews) {
            // The chosen row hides its thumbnail and play button so the fragment shows; every
            // other row gets its thumbnail and button back.
            if (youtubeViews.indexOf(youtubeView) == index) {
                youtubeView.findViewById(R.id.ivYoutubeThumbnail).setVisibility(View.GONE);
                youtubeView.findViewById(R.id.ivYoutubePlayBtn).setVisibility(View.GONE);

            } else {
                youtubeView.findViewById(R.id.ivYoutubeThumbnail).setVisibility(View.VISIBLE);
                youtubeView.findViewById(R.id.ivYoutubePlayBtn).setVisibility(View.VISIBLE);
            }
        }

        if (youTubePlayer != null) {
            youTubePlayer.release();
            getSupportFragmentManager().beginTransaction().remove(youtubeFragment).commit();
            youtubeFragment = null;
        }

        youtubeFragment = new YouTubePlayerSupportFragment();
        getSupportFragmentManager().beginTransaction().replace(index + 1, youtubeFragment, "youtubeTag").commit();
        // The player becomes usable only in onInitializationSuccess; a failed initialisation
        // leaves the fragment empty and youTubePlayer as it was.
        youtubeFragment.initialize(AppUtils.getGoogleApiKey(), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider e, YouTubeInitializationResult youTubeInitializationResult) {
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider e, YouTubePlayer youTubePlayer, boolean b) {
                // Stored so that resetYoutubePlayer, onBackPressed and onDestroy can reach this
                // player.
                FirstHandDetailNewsDetailsActivity.this.youTubePlayer = youTubePlayer;
                youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {
                        // Loading and playing both stop the 2D players and pause the VR views, so
                        // only the YouTube video runs.
                        stopJcVideos();
                        pauseAllVrVideos();
                    }

                    @Override
                    public void onAdStarted() {

                    }

                    @Override
                    public void onVideoStarted() {

                    }

                    // When the video ends the chain moves on; playNextVideo does nothing unless
                    // autoPlay is still set.
                    @Override
                    public void onVideoEnded() {
                        // onVideoEnded
                        playNextVideo();
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {
                    }

                    @Override
                    public void onLoaded(String s) {

                    }
                });

                youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                    @Override
                    public void onPlaying() {
                        stopJcVideos();
                        pauseAllVrVideos();
                    }

                    @Override
                    public void onBuffering(boolean isPlaying) {

                    }

                    @Override
                    public void onPaused() {
                        // A pause or a seek clears autoPlay, so the end of this video no longer
                        // starts the next one.
                        setAutoPlay(false);
                    }

                    @Override
                    public void onStopped() {

                    }

                    @Override
                    public void onSeekTo(int errorReason) {
                        setAutoPlay(false);
                    }
                });

                // The id is read with the same index as the view, which relies on youtubeViews and
                // youtubeVideoIds being filled together.
                youTubePlayer.loadVideo(youtubeVideoIds.get(index));
                youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean isFullscreen) {
                        // Entering or leaving fullscreen clears autoPlay; leaving it also locks
                        // the screen to portrait.
                        FirstHandDetailNewsDetailsActivity.this.isFullscreen = isFullscreen;
                        setAutoPlay(false);
                        if (!isFullscreen) {
                            setPortraitOrientation();
                        }
                    }
                });
            }
        });
    }

    /**
     * Every caller in this class passes false except onCreate, so once cleared the chain stays
     * stopped for the life of the screen.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
    }

    /**
     * Unlike toggleVrVideo, this pauses every VR view without starting any; YouTube loading and
     * playback call it.
     */
    public void pauseAllVrVideos() {
        for (VrVideoView vrView : vrViews) {
            int index = vrViews.indexOf(vrView);
            vrViews.get(index).pauseVideo();
            vrPlaying.set(index, false);
            vrPlayButtons.get(index).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the player and removes its fragment, then nulls both so later checks see no player;
     * every YouTube row gets its thumbnail and play button back so it can be tapped again.
     */
    public void resetYoutubePlayer() {
        if (youTubePlayer != null) {
            youTubePlayer.release();
            getSupportFragmentManager().beginTransaction().remove(youtubeFragment).commit();
            youtubeFragment = null;
            youTubePlayer = null;
        }

        for (View youtubeView : youtubeViews) {
            youtubeView.findViewById(R.id.ivYoutubeThumbnail).setVisibility(View.VISIBLE);
            youtubeView.findViewById(R.id.ivYoutubePlayBtn).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each release is wrapped separately, so an exception from one player is printed and the loop
     * still releases the rest.
     */
    public void stopJcVideos() {
        for (JCVideoPlayerFirstHandNews jcPlayer : jcPlayers) {
            try {
                jcPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when YouTube leaves fullscreen, to return the screen to portrait.
     */
    public void setPortraitOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // Back first goes to youTubePlayer.setFullscreen(false) while fullscreen, or to the JCVideoPlayer
        // check. Only otherwise does it close the activity.
        if (isFullscreen) {
            youTubePlayer.setFullscreen(false);
        } else if (JCVideoPlayer.backPress()) {
            return; // handle the back button by jcvideoplayer
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Receives the result of FirstHandNewsDetailRequest: success casts the object to
     * FirstHandNewsDetailsList and builds the page, while failure only ends the loading state.
     */
    final class NewsDetailsCallback implements RequestListener {

        /**
         * Builds the page from the first post. Any exception during the build, including an empty
         * post list, is caught and printed, and the views already added stay in place.
         */
        public void handleNewsDetails(FirstHandNewsDetailsList result) {
            loaded = true;
            progressBar.setVisibility(View.GONE);

            try {
                if (result.getPosts() != null && result.getPosts().get(0) != null) {
                    newsDetails = result.getPosts().get(0);

                    titleView.setText(newsDetails.getTitle());
                    dateView.setText(AppUtils.formatDateOnly(newsDetails.getDate()));
                    contentView.setText(newsDetails.getContent());


                    // With at least one video the header image is hidden and the videos take its
                    // place; otherwise the post's thumbnail image becomes the header.
                    if (newsDetails.getVideos().size() > 0) {

                        headerImage.setVisibility(View.GONE);

                        for (int i = 0; i < newsDetails.getVideos().size(); i++) {
                            videoItems.add(new VideoItem(newsDetails.getVideos().get(i)));
                            // The streaming link's host decides the kind: a host containing
                            // youtube.com gives a YouTube row, one containing vimeo.com gives a
                            // 360 or 2D player, and any other host gets no view and keeps type -1.
                            final Uri videoUri = Uri.parse(videoItems.get(i).getStreaming());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            View videoView = null;
                            if (videoUri.getHost().contains("youtube.com")) { // Youtube Link

                                layoutParams.height = videoHeight;
                                videoView = getLayoutInflater().inflate(R.layout.fragment_youtube, null, false);
                                // The id comes from the v query parameter, falling back to the
                                // last path segment: a watch link ending in ?v=abc gives abc,
                                // while a path ending in /embed/xyz has no v and gives xyz.
                                String watchId = videoUri.getQueryParameter("v");
                                youtubeVideoIds.add(watchId != null && !watchId.isEmpty() ? watchId : videoUri.getLastPathSegment());
                                // Captured before the add, so it equals this view's position in
                                // both youtubeViews and youtubeVideoIds.
                                final int youtubeIndex = youtubeViews.size();
                                youtubeViews.add(videoView);

                                // This id later serves as the fragment container id in
                                // showYoutubeVideo, so the ids start at 1.
                                videoView.setId(youtubeIndex + 1);


                                ImageView youtubeThumbnail = (ImageView) videoView.findViewById(R.id.ivYoutubeThumbnail);
                                ImageView youtubePlayBtn = (ImageView) videoView.findViewById(R.id.ivYoutubePlayBtn);
                                youtubePlayBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A tap on the play button clears autoPlay before this row
                                        // plays.
                                        setAutoPlay(false);
                                        showYoutubeVideo(youtubeIndex);
                                    }
                                });

                                // The thumbnail is resized to the row's width and 16:9 height.
                                Picasso.with(getApplicationContext())
                                        .load(videoItems.get(i).getThumbnail())
                                        .resize(AppUtils.screenWidth, videoHeight)
                                        .into(youtubeThumbnail);

                                videoItems.get(i).setType(3);
                                videoItems.get(i).setPosition(youtubeIndex);

                            } else if (videoUri.getHost().contains("vimeo.com")) { // VIMEO Link

                                // A vimeo.com link counts as 360 only when its 360video query
                                // parameter equals Y in any case, as in ?360video=y; without it
                                // the link plays in a 2D player.
                                if (videoUri.getQueryParameter("360video") != null && videoUri.getQueryParameter("360video").equalsIgnoreCase("Y")) { // 360 Video
                                    layoutParams.height = videoHeight;

                                    // These items get a notice view and type 2, which
                                    // playNextVideo skips.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // not support in android OS under kitkat
                                        videoView = LayoutInflater.from(FirstHandDetailNewsDetailsActivity.this).inflate(R.layout.view_not_support_vr, null);
                                        videoItems.get(i).setType(2);
                                    } else {
                                        videoView = LayoutInflater.from(FirstHandDetailNewsDetailsActivity.this).inflate(R.layout.view_vr_video, null);
                                        VrVideoView.Options options = new VrVideoView.Options();

                                        // The input format follows the last path segment: .mp4
                                        // uses the default format and .m3u8 uses HLS; any other
                                        // ending leaves the options' format as constructed.
                                        if (videoUri.getLastPathSegment().contains(".mp4")) {
                                            options.inputFormat = VrVideoView.Options.FORMAT_DEFAULT;
                                        } else if (videoUri.getLastPathSegment().contains(".m3u8")) {
                                            options.inputFormat = VrVideoView.Options.FORMAT_HLS;
                                        }
                                        options.inputType = VrVideoView.Options.TYPE_MONO;

                                        // Captured before any VR list grows, so the button, the
                                        // state flags and the view for this video all end up at
                                        // this index.
                                        final int vrIndex = vrViews.size();

                                        ImageView playBtn = (ImageView) videoView.findViewById(R.id.ivVRPlayBtn);
                                        playBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setAutoPlay(false);
                                                // If playback has reached the end, it is rewound to
                                                // 0 so the toggle restarts the video instead of
                                                // resuming at its end.
                                                if (vrViews.get(vrIndex).getCurrentPosition() >= vrViews.get(vrIndex).getDuration()) { // video ended
                                                    vrViews.get(vrIndex).seekTo(0);
                                                }
                                                selectVrVideo(vrIndex);
                                            }
                                        });
                                        vrPlayButtons.add(playBtn);

                                        ImageView volumeControl = (ImageView) videoView.findViewById(R.id.ivVolume);
                                        volumeControl.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setAutoPlay(false);
                                                // Flips the stored volume flag, sets volume 1 or 0
                                                // and swaps the icon; VR videos start muted, which
                                                // matches the false added below.
                                                if (vrVolumeOn.get(vrIndex)) {
                                                    vrVolumeOn.set(vrIndex, false);
                                                    vrViews.get(vrIndex).setVolume(0);
                                                    ((ImageView)v).setImageResource(R.drawable.ic_volume_off_white);
                                                } else {
                                                    vrVolumeOn.set(vrIndex, true);
                                                    vrViews.get(vrIndex).setVolume(1);
                                                    ((ImageView)v).setImageResource(R.drawable.ic_volume_up_white);
                                                }
                                            }
                                        });

                                        VrVideoView vrVideoView = (VrVideoView) videoView.findViewById(R.id.vrVideoView);
                                        vrVideoView.loadVideo(videoUri, options);
                                        // The view starts paused and muted with its info button
                                        // hidden; playback starts only through selectVrVideo.
                                        vrVideoView.pauseVideo();
                                        vrVideoView.setVolume(0);
                                        vrVideoView.setInfoButtonEnabled(false);
                                        vrVideoView.setEventListener(new VrVideoEventListener() {
                                            @Override
                                            public void onClick() {
                                                super.onClick();
                                                setAutoPlay(false);
                                                selectVrVideo(vrIndex);
                                            }

                                            // On completion the view is marked stopped and its
                                            // play button shown again before the chain moves on.
                                            @Override
                                            public void onCompletion() {
                                                super.onCompletion();
                                                vrPlaying.set(vrIndex, false);
                                                vrPlayButtons.get(vrIndex).setVisibility(View.VISIBLE);

                                                playNextVideo();
                                            }

                                            @Override
                                            public void onDisplayModeChanged(int type) {
                                                super.onDisplayModeChanged(type);
                                                setAutoPlay(false);
                                            }
                                        });

                                        // These three adds, together with the play button added
                                        // earlier, keep all four VR lists the same length.
                                        vrPlaying.add(false);
                                        vrVolumeOn.add(false);
                                        vrViews.add(vrVideoView);

                                        videoItems.get(i).setType(1);
                                        videoItems.get(i).setPosition(vrIndex);
                                    }
                                } else { // 2D Video
                                    // Plain vimeo.com links get a JC player set up with the link
                                    // and the item's thumbnail; playNextVideo starts it through
                                    // startVideo.
                                    JCVideoPlayerFirstHandNews player = new JCVideoPlayerFirstHandNews(FirstHandDetailNewsDetailsActivity.this);
                                    videoView = player;
                                    player.setUp(videoUri.toString(), 0, "");
                                    Picasso.with(getApplicationContext())
                                            .load(videoItems.get(i).getThumbnail())
                                            .into(player.thumbImageView);
                                    jcPlayers.add(player);

                                    videoItems.get(i).setType(0);
                                }
                            }

                            // Rows that got a view receive the top margin and are appended in post
                            // order; the view is stored on the item so playNextVideo can reach it.
                            if (videoView != null) {
                                layoutParams.topMargin = itemMargin;
                                videoView.setLayoutParams(layoutParams);
                                videoContainer.addView(videoView);
                                videoItems.get(i).view = videoView;
                            }
                        }

                        // Auto-play starts from the first item once every row is built.
                        if (autoPlay) {
                            playNextVideo();
                        }
                    } else {
                        // The header uses the full-size thumbnail link when it is non-empty,
                        // scaled to screen width keeping its aspect: a 1600 by 900 image on a
                        // 1080-pixel screen becomes 1080 by 1080 * 900 / 1600 = 607.
                        if (newsDetails.getThumbnail_images().getFull().isEmpty() == false) {
                            Picasso.with(getApplicationContext())
                                    .load(newsDetails.getThumbnail_images().getFull())
                                    .placeholder(R.drawable.loading_lg).error(R.drawable.no_photo_lg)
                                    .resize(AppUtils.screenWidth, AppUtils.screenWidth * newsDetails.getThumbnail_images().getHeight() / newsDetails.getThumbnail_images().getWidth()).into(headerImage);
                            // Tapping the header opens the full-screen viewer with that single
                            // image at index 0.
                            headerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArrayList<String> imageUrlList = new ArrayList<>();
                                    imageUrlList.add(newsDetails.getThumbnail_images().getFull());
                                    Intent intent = new Intent(FirstHandDetailNewsDetailsActivity.this, FullScreenImageActivity_.class);
                                    intent.putStringArrayListExtra("image_url_list", imageUrlList);
                                    intent.putExtra("index", 0);
                                    intent.putExtra("resize", false);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            headerImage.setVisibility(View.GONE);
                        }
                    }

                    // Images are added whether or not the post has videos, each full width with
                    // the same top margin.
                    for (int i = 0; i < newsDetails.getImages().size(); i++) {
                        final ImageView imageView = new ImageView(FirstHandDetailNewsDetailsActivity.this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = itemMargin;
                        imageView.setLayoutParams(params);
                        // Copy of the loop index for the click handler, which passes the list of
                        // every image link and this index so the viewer opens on the tapped image.
                        final int index = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> imageUrlList = new ArrayList<>();
                                for (int i = 0; i < newsDetails.getImages().size(); i++) {
                                    imageUrlList.add(newsDetails.getImages().get(i).getFull());
                                }
                                Intent intent = new Intent(FirstHandDetailNewsDetailsActivity.this, FullScreenImageActivity_.class);
                                intent.putStringArrayListExtra("image_url_list", imageUrlList);
                                intent.putExtra("index", index);
                                intent.putExtra("resize", false);
                                startActivity(intent);
                            }
                        });
                        imageContainer.addView(imageView);

                        // The height is scaled from the image's own width and height in integer
                        // arithmetic, in the same way as the header.
                        Picasso.with(getApplicationContext())
                                .load(newsDetails.getImages().get(i).getFull())
                                .placeholder(R.drawable.loading_lg).error(R.drawable.no_photo_lg)
                                .resize(AppUtils.screenWidth, AppUtils.screenWidth * newsDetails.getImages().get(i).getHeight() / newsDetails.getImages().get(i).getWidth()).into(imageView);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed request only hides the progress bar; the page stays empty and no retry is
            // made here.
            loaded = true;
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object o) {
            handleNewsDetails((FirstHandNewsDetailsList) o);
        }

    }

    /**
     * The auto_play preference, 1 when unset, picks the starting autoPlay: 0 plays on Wi-Fi or
     * mobile data, 1 on Wi-Fi only, 2 never. Case 0 with neither connection, and any other stored
     * value, leave the field at its initial true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JCUtils.clearSavedProgress(getApplicationContext(), null);

        switch (preferences.getInt("auto_play", 1)) {
            case 0: // always
                if (AppUtils.isWifiConnected(getApplicationContext()) || AppUtils.isMobileDataConnected(getApplicationContext()))
                    setAutoPlay(true);
                break;
            case 1: // wifi only
                if (AppUtils.isWifiConnected(getApplicationContext()))
                    setAutoPlay(true);
                else
                    setAutoPlay(false);
                break;
            case 2: // never
                setAutoPlay(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the YouTube player, then clears the shared JCMediaManager state and shuts down
        // each VR view. Errors are caught so super.onDestroy still runs.
        if (youTubePlayer != null)
            youTubePlayer.release();
        // The fragment reference is dropped whether or not a player existed.
        youtubeFragment = null;
        try {
            // These are static library fields, so they outlive this screen unless they are reset
            // here.
            JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
            JCMediaManager.textureView = null;
            JCMediaManager.savedSurfaceTexture = null;
            JCMediaManager.instance().releaseMediaPlayer();

            for (VrVideoView vrView : vrViews)
                vrView.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Leaving the screen stops the chain, releases all JC videos and pauses VR rendering; onResume
     * resumes rendering but never sets autoPlay again, so the chain does not restart.
     */
    @Override
    protected void onPause() {
        setAutoPlay(false);
        JCVideoPlayer.releaseAllVideos();

        for (VrVideoView vrView : vrViews)
            vrView.pauseRendering();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports the screen name for tracking each time the screen becomes visible.
        AppUtils.trackScreen(this, "First Hand News Detail");

        for (VrVideoView vrView : vrViews)
            vrView.resumeRendering();
    }

    /**
     * Moves to the next item and plays it while autoPlay is set; past the last item it clears
     * autoPlay. Take items YouTube, unrecognised and VR: the first call plays YouTube, its end
     * lands on the unrecognised item, which recurses at once to VR, and after VR completes the
     * index reaches 3 and autoPlay is cleared.
     */
    public void playNextVideo() {

        if (autoPlay) {
            currentVideoIndex ++;

            if (currentVideoIndex < videoItems.size()) {

                // Before starting, the YouTube player is torn down and the 2D players released so
                // the new item plays alone; selectVrVideo handles the VR views.
                resetYoutubePlayer();
                stopJcVideos();

                View view = videoItems.get(currentVideoIndex).getView();

                if (videoItems.get(currentVideoIndex).getType() == 0) { // 2D
                    ((JCVideoPlayerFirstHandNews)view).startVideo();
                } else if (videoItems.get(currentVideoIndex).getType() == 1) { // VR
                    // Position is the item's index in the VR lists, not in videoItems.
                    selectVrVideo(videoItems.get(currentVideoIndex).getPosition());
                } else if (videoItems.get(currentVideoIndex).getType() == 2 || videoItems.get(currentVideoIndex).getType() == -1) {
                    // A placeholder or an unrecognised host cannot play, so the chain moves straight
                    // on to the following item.
                    playNextVideo();
                } else if (videoItems.get(currentVideoIndex).getType() == 3) { // youtube
                    // Position indexes youtubeViews, and showYoutubeVideo swaps that row's
                    // thumbnail for a new player.
                    showYoutubeVideo(videoItems.get(currentVideoIndex).getPosition());
                }

            } else {
                setAutoPlay(false);
            }
        }
    }
}
