package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvotec.mrinfo.page.firsthand.FirstHandDetailNewsDetailsActivity;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Standard player for the 2D videos of a new-development news page. A tap that starts or pauses
 * it ends the page's autoplay; a video that plays to its end lets the page go on to the next one.
 */
public class JCVideoPlayerFirstHandNews extends JCVideoPlayerStandard {

    public JCVideoPlayerFirstHandNews(Context context) {
        super(context);
    }

    public JCVideoPlayerFirstHandNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private FirstHandDetailNewsDetailsActivity getNewsPage() {
        return JCUtils.scanForActivity(getContext()) instanceof FirstHandDetailNewsDetailsActivity
                ? (FirstHandDetailNewsDetailsActivity) JCUtils.scanForActivity(getContext()) : null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == fm.jiecao.jcvideoplayer_lib.R.id.start || id == fm.jiecao.jcvideoplayer_lib.R.id.thumb) {
            FirstHandDetailNewsDetailsActivity page = getNewsPage();
            if (page != null) {
                page.setAutoPlay(false);
            }
        }
        super.onClick(v);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        FirstHandDetailNewsDetailsActivity page = getNewsPage();
        if (page != null) {
            page.playNextVideo();
        }
    }
}
