/*
 * Row for the bookmarked-agents list: it reuses the base agent row but replaces the heart button
 * with an optional remove button. The removal itself is left to the caller's OnRemoveListener,
 * which receives the bound agent. bind rewrites the name lines without the licence number and
 * moves that number into the title line.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.agent.Agent;
import com.belvotec.mrinfo.page.setting.SettingFragment;

import unnamed.AppUtils;

public class BookmarkAgentViewHolder extends AgentViewHolder {
    public static int LAYOUT_ID = R.layout.listviewitem_bookmark_agent;

    ImageView removeFromBookmarkImageView;

    /**
     * Implemented by the list owner, which removes the given agent from the bookmarks and the
     * list.
     */
    public interface OnRemoveListener {
        void onRemoveAgent(Agent agent);
    }

    public BookmarkAgentViewHolder(final Context context, View itemView, final OnRemoveListener listener, boolean show) {
        // An empty tracking category makes every base listener skip analytics.
        super(context, itemView, "" );
        removeFromBookmarkImageView = (ImageView) itemView.findViewById(R.id.removeFromBookmarkImageView);

        // When hidden, INVISIBLE keeps the button's space, so the row layout stays the same.
        if (show) {
            removeFromBookmarkImageView.setVisibility(View.VISIBLE);
            removeFromBookmarkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network, the error dialog is shown and the listener is not called.
                    if (!AppUtils.isNetworkConnected(mContext)) {
                        AppUtils.showNetworkErrorDialog(mContext);
                        return;
                    }

                    if (listener != null && mAgent != null) {
                        listener.onRemoveAgent(mAgent);
                    }
                }
            });
        } else {
            removeFromBookmarkImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void bind(Agent agent) {
        // The base bind runs first, and the name, title and heart changes below overwrite what it
        // set.
        super.bind(agent);

        String language = AppUtils.getPreferenceString(mContext, "app_language", SettingFragment.LANGUAGE_CODES[0]);
        if (language.equals(SettingFragment.LANGUAGE_CODES[2])) {
            if(agent.getNickname()!=null && !agent.getNickname().isEmpty()){
                tvAgentEngName.setText(agent.getNickname() +" "+ agent.getEngSurname());
            }else {
                tvAgentEngName.setText(agent.getEngSurname() + " " + agent.getEngOtherName());
            }

        } else {
            // Sets the text without changing visibility, so the Chinese line stays hidden when the
            // base bind hid it for an agent with no Chinese name.
            tvAgentChiName.setText((agent.getChiSurname() != null ? agent.getChiSurname() : "") + (agent.getChiOtherName() != null ? agent.getChiOtherName() : ""));
        }

        // The licence number is shown once here instead of in the name lines.
        tvAgentTitle.setText(agent.getTitle()+" ("+agent.getLicenceNo()+")");

//        hide button from class AgentViewHolder
        ivFav.setVisibility(View.GONE);

    }
}
