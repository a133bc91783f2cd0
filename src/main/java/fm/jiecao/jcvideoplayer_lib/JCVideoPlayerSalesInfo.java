package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Player of the stock detail page, built on jiecaovideoplayer's standard player. Its tiny window
 * floats above the page's floating agent card, it remembers when the user closed that window by
 * hand, and it can pause and resume the playing video with its page.
 */
public class JCVideoPlayerSalesInfo extends JCVideoPlayerStandard {

    /**
     * Height in pixels of the agent card floating at the bottom of the page; the tiny window sits
     * this far above the bottom edge. 0 when there is no card.
     */
    public static int AGENT_CARD_HEIGHT = 0;

    /**
     * Set when the user closes this player's tiny window, so the page does not float it again
     * until the player has been back on screen.
     */
    public boolean windowTinyClosedManually = false;

    public JCVideoPlayerSalesInfo(Context context) {
        super(context);
    }

    public JCVideoPlayerSalesInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pauses the video that is playing, if any.
     */
    public static void goOnPlayOnPause() {
        JCVideoPlayer current = JCVideoPlayerManager.getCurrentJcvd();
        if (current != null && current.currentState == CURRENT_STATE_PLAYING && JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.pause();
            current.setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * Resumes the video that goOnPlayOnPause paused, if it is still there.
     */
    public static void goOnPlayOnResume() {
        JCVideoPlayer current = JCVideoPlayerManager.getCurrentJcvd();
        if (current != null && current.currentState == CURRENT_STATE_PAUSE && JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.start();
            current.setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * Floats the playing video in a tiny window above the agent card. Does nothing while a tiny
     * window is already showing.
     */
    @Override
    public void startWindowTiny() {
        JCVideoPlayer tiny = JCVideoPlayerManager.getSecondFloor();
        if (tiny != null && tiny.currentScreen == SCREEN_WINDOW_TINY) {
            return;
        }
        super.startWindowTiny();
        tiny = JCVideoPlayerManager.getSecondFloor();
        if (tiny != null && tiny != this && tiny.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) tiny.getLayoutParams()).bottomMargin = AGENT_CARD_HEIGHT;
            tiny.requestLayout();
        }
    }

    /**
     * Brings the video back from the tiny window into this player, if this player floated it.
     */
    public void quitWindowTiny() {
        JCVideoPlayer tiny = JCVideoPlayerManager.getSecondFloor();
        if (tiny != null && tiny.currentScreen == SCREEN_WINDOW_TINY && JCVideoPlayerManager.getFirstFloor() == this) {
            playOnThisJcvd();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_tiny) {
            JCVideoPlayer origin = JCVideoPlayerManager.getFirstFloor();
            if (origin instanceof JCVideoPlayerSalesInfo) {
                ((JCVideoPlayerSalesInfo) origin).windowTinyClosedManually = true;
            }
        }
        super.onClick(v);
    }
}
