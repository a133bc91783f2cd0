/*
 * Fills a detail panel for a first-hand estate from a FirstHandDetail. One container gets a row
 * per info entry and a second gets a row per link entry; depending on its order number, each link
 * row opens a map, a disclaimer dialog in front of an external URL, or a video player. bindModel
 * is the single entry point and clears both containers before rebuilding them, so it can be called
 * again with a new model. The two container fields are not set here and must be filled by a
 * subclass's view lookup before bindModel runs. Link visibility and click handling branch on the
 * same order values, 0 to 4.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvotec.mrinfo.model.firsthand.FirstHandDetail;
import com.belvotec.mrinfo.model.firsthand.FirstHandDetailsDataOrdering;
import com.belvotec.mrinfo.model.firsthand.FirstHandDetailsDataURLOrdering;
import com.belvotec.mrinfo.page.FullScreenVideoPlayerActivity;
import com.belvotec.mrinfo.page.MapActivity;
import com.belvotec.mrinfo.page.VRActivity;
import com.belvotec.mrinfo.page.YoutubePlayerFullScreen;

import unnamed.AppUtils;

public class FirstHandEstateDetailsView extends LinearLayout
{
    /**
     * Text handed to the disclaimer dialog for the mortgage, developer website and SRPE links;
     * only the two-argument constructor below sets it, so the other constructors leave it null.
     */
    String redirectDisclaimer;

    public FirstHandEstateDetailsView(Context context)
    {
        super(context);
    }

    public FirstHandEstateDetailsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FirstHandEstateDetailsView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(22)
    public FirstHandEstateDetailsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FirstHandEstateDetailsView(Context context, String redirectDisclaimer)
    {
        super(context);
        this.redirectDisclaimer = redirectDisclaimer;
    }

    /**
     * Holds one row per displayed info entry; it is assigned outside this class after inflation
     * and is null until then.
     */
    LinearLayout ll_firsthand_estateinfo;
    /**
     * Holds one row per displayed link entry, under the same assignment rule as the info
     * container.
     */
    LinearLayout ll_firsthand_estateinfo_url;

    public void bindModel(final Activity activity, final FirstHandDetail mModel)
    {
        // Clearing first stops repeated binds from stacking duplicate rows.
        ll_firsthand_estateinfo.removeAllViews();
        ll_firsthand_estateinfo_url.removeAllViews();

        for (int i = 0; i < mModel.getInfoList().size(); i++)
        {
            FirstHandEstateDetailItemView item = FirstHandEstateDetailItemView_.build(getContext());

            // Each element is cast on its own, so every entry must be a
            // FirstHandDetailsDataOrdering or this throws ClassCastException.
            FirstHandDetailsDataOrdering firstHandDetailsDataOrdering = (FirstHandDetailsDataOrdering) mModel.getInfoList().get(i);

            // Entries with order 5 to 8 are hidden when they have no value
            if (firstHandDetailsDataOrdering.order == 5 && firstHandDetailsDataOrdering.value.equals(""))
            {

            }
            else if (firstHandDetailsDataOrdering.order == 6 && firstHandDetailsDataOrdering.value.equals(""))
            {

            }
            else if (firstHandDetailsDataOrdering.order == 7 && firstHandDetailsDataOrdering.value.equals(""))
            {

            }
            else if (firstHandDetailsDataOrdering.order == 8 && firstHandDetailsDataOrdering.value.equals(""))
            {

            }
            else
            {
                // The first-row flag follows list position i, not how many rows have been added,
                // so it goes to entry 0 whether or not that entry is shown.
                if (i == 0)
                {
                    item.bindModel(true, firstHandDetailsDataOrdering);
                }
                else
                {
                    item.bindModel(false, firstHandDetailsDataOrdering);
                }
                ll_firsthand_estateinfo.addView(item);

            }
        }

        for (int i = 0; i < mModel.getInfoURLList().size(); i++)
        {
            FirstHandEstateDetailUrlItemView item = FirstHandEstateDetailUrlItemView_.build(getContext());
            // Copied into a final local so the click listener can look this entry up again in the
            // model's list at click time.
            final int index = i;
            final FirstHandDetailsDataURLOrdering firstHandDetailsDataURLOrdering = (FirstHandDetailsDataURLOrdering) mModel.getInfoURLList().get(i);
            // The first row actually added is flagged first, so a hidden row never takes the
            // flag.
            if (ll_firsthand_estateinfo_url.getChildCount() == 0)
            {
                item.bindModel(true, firstHandDetailsDataURLOrdering);
            }
            else
            {
                item.bindModel(false, firstHandDetailsDataURLOrdering);
            }
            // The listener is attached before the visibility check below, so a hidden row is still
            // built and configured, then simply not added.
            item.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (firstHandDetailsDataURLOrdering.order == 0)
                    {
                        // A map opens only when both coordinates are non-empty, both parse as
                        // doubles and the key, used as the title, is non-empty. For example,
                        // value_1 "22.3" and value_2 "114.2" become 22.3 and 114.2, while "abc"
                        // throws NumberFormatException; the catch swallows it and the click does
                        // nothing.
                        if (firstHandDetailsDataURLOrdering.value_1 != null && !firstHandDetailsDataURLOrdering.value_1.equals("") && firstHandDetailsDataURLOrdering.value_2 != null && !firstHandDetailsDataURLOrdering.value_2.equals(""))
                        {
                            Intent i = new Intent(activity, MapActivity.class);
                            try
                            {
                                final double latitude = Double.parseDouble(firstHandDetailsDataURLOrdering.value_1);
                                final double longitude = Double.parseDouble(firstHandDetailsDataURLOrdering.value_2);
                                String title = firstHandDetailsDataURLOrdering.key;
                                if (title != null && !title.isEmpty())
                                {
                                    i.putExtra("title", title);
                                    i.putExtra("latitude", latitude);
                                    i.putExtra("longitude", longitude);
                                    activity.startActivity(i);
                                }
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    }
                    else if (firstHandDetailsDataURLOrdering.order == 1)
                    {
                        // This row's value_1 is the model's mortgage URL (see
                        // FirstHandDetail.getInfoURLList), so visibility and the click agree.
                        if (mModel.getMortgageUrl() != null && !mModel.getMortgageUrl().equals(""))
                        {
                            AppUtils.showDisclaimerDialog(activity, redirectDisclaimer, mModel.getMortgageUrl());
                        }
                    }
                    else if (firstHandDetailsDataURLOrdering.order == 2)
                    {
                        // A shown streaming row has a non-empty value_1, which comes from a
                        // non-empty streaming array; the URL that is played is that value_1.
                        if (mModel.getStreamingVideoUrl() != null && mModel.getStreamingVideoUrl().length > 0)
                        {
                            // This is parsed once here so the youtube and vimeo branches can read
                            // its query parameters.
                            Uri url = Uri.parse(((FirstHandDetailsDataURLOrdering) mModel.getInfoURLList().get(index)).value_1);

                            // The host is matched by substring. A link such as
                            // youtube.com/watch?v=abc takes the YouTube branch, but a youtu.be
                            // link does not contain youtube.com and falls through to the browser
                            // branch.
                            if (((FirstHandDetailsDataURLOrdering) mModel.getInfoURLList().get(index)).value_1.contains("youtube.com"))
                            {
                                Intent intent = new Intent(activity, YoutubePlayerFullScreen.class);
                                String url_piece[] = ((FirstHandDetailsDataURLOrdering) mModel.getInfoURLList().get(index)).value_1.split("/");
                                // The id comes from the v query parameter when it is present and
                                // non-empty. Otherwise the last slash-separated piece is used, so
                                // youtube.com/embed/abc yields abc.
                                String youtubeId = url.getQueryParameter("v");
                                if (youtubeId != null && !youtubeId.isEmpty())
                                {
                                    intent.putExtra("youtubeId", youtubeId);
                                }
                                else if (url_piece.length > 0)
                                {
                                    intent.putExtra("youtubeId", url_piece[url_piece.length - 1]);
                                }
                                activity.startActivity(intent);
                            }
                            else if (((FirstHandDetailsDataURLOrdering) mModel.getInfoURLList().get(index)).value_1.contains("vimeo.com"))
                            {
                                // A vimeo link whose 360video query parameter equals y in either
                                // case goes to the VR player under the key wan_doc_path. Any other
                                // vimeo link goes to the full-screen player under url.
                                if (url.getQueryParameter("360video") != null && url.getQueryParameter("360video").toLowerCase().equals("y"))
                                {
                                    Intent intent = new Intent(activity, VRActivity.class);
                                    intent.putExtra("wan_doc_path", ((FirstHandDetailsDataURLOrdering) mModel.getInfoURLList().get(index)).value_1);
                                    activity.startActivity(intent);
                                }
                                else
                                {
                                    Intent intent = new Intent(activity, FullScreenVideoPlayerActivity.class);
                                    intent.putExtra("url", ((FirstHandDetailsDataURLOrdering) mModel.getInfoURLList().get(index)).value_1);
                                    activity.startActivity(intent);
                                }
                            }
                            else
                            {
                                // Any other link is handed to whichever app handles ACTION_VIEW
                                // for that URI.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(((FirstHandDetailsDataURLOrdering) mModel.getInfoURLList().get(index)).value_1));
                                activity.startActivity(browserIntent);
                            }
                        }
                    }
                    else if (firstHandDetailsDataURLOrdering.order == 3)
                    {
                        if (mModel.getWebsiteUrl() != null && !mModel.getWebsiteUrl().equals(""))
                        {
                            // The analytics event is logged on every tap that reaches this branch,
                            // before the dialog is shown.
                            AppUtils.trackEventWithAction(activity, "New Property Detail", "Link", "Developer");
                            AppUtils.showDisclaimerDialog(activity, redirectDisclaimer, mModel.getWebsiteUrl());
                        }
                    }
                    else if (firstHandDetailsDataURLOrdering.order == 4)
                    {
                        if (mModel.getSrpeUrl() != null && !mModel.getSrpeUrl().equals(""))
                        {
                            AppUtils.trackEventWithAction(activity, "New Property Detail", "Link", "SRPE");
                            AppUtils.showDisclaimerDialog(activity, redirectDisclaimer, mModel.getSrpeUrl());
                        }
                    }
                }
            });

            // Only show link rows that have something to open
            boolean showURL = true;
            // Order 0 is shown only when both coordinates are present. Orders 3 and 4 check the
            // model's website and SRPE URLs rather than the row's own values. Orders 1 and 2 need
            // a non-empty value_1. Any other order leaves showURL true and is always shown.
            if (firstHandDetailsDataURLOrdering.order == 0)
            {
                if (firstHandDetailsDataURLOrdering.value_1 != null && !firstHandDetailsDataURLOrdering.value_1.equals("") && firstHandDetailsDataURLOrdering.value_2 != null && !firstHandDetailsDataURLOrdering.value_2.equals(""))
                {
                    showURL = true;
                }
                else
                {
                    showURL = false;
                }

            }
            else if (firstHandDetailsDataURLOrdering.order == 3)
            {
                if (mModel.getWebsiteUrl() != null && !mModel.getWebsiteUrl().equals(""))
                {
                    showURL = true;
                }
                else
                {
                    showURL = false;
                }
            }
            else if (firstHandDetailsDataURLOrdering.order == 4)
            {
                if (mModel.getSrpeUrl() != null && !mModel.getSrpeUrl().equals(""))
                {
                    showURL = true;
                }
                else
                {
                    showURL = false;
                }
            }
            else if (firstHandDetailsDataURLOrdering.order == 1)
            {
                if (firstHandDetailsDataURLOrdering.value_1.equals(""))
                {
                    showURL = false;
                }
                else
                {
                    showURL = true;
                }
            }
            else if (firstHandDetailsDataURLOrdering.order == 2)
            {
                if (firstHandDetailsDataURLOrdering.value_1.equals(""))
                {
                    showURL = false;
                }
                else
                {
                    showURL = true;
                }
            }

            // Skipping addView leaves the child count unchanged, and the next row's first-flag
            // check reads that count.
            if (showURL)
            {
                ll_firsthand_estateinfo_url.addView(item);
            }
        }
    }
}
