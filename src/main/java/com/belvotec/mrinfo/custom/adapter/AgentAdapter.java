/*
 * Feeds a list of Agent objects into a RecyclerView: each row is inflated from the agent list-item
 * layout, given an AgentViewHolder built with the adapter's context and tracking category, and
 * filled by the holder's bind call for its position.
 */
package com.belvotec.mrinfo.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.viewholder.AgentViewHolder;
import com.belvotec.mrinfo.model.agent.Agent;

import java.util.List;

public class AgentAdapter extends RecyclerView.Adapter<AgentViewHolder> {
    Context mContext;
    List<Agent> mAgentList;
    String mTrackingCategory;

    public AgentAdapter(Context context, List<Agent> agentList,String trackingCategory) {
        mContext = context;
        // The list is kept by reference, so changes the caller makes to it show after a notify
        // call on this adapter.
        mAgentList = agentList;
        mTrackingCategory =trackingCategory;
    }

    @Override
    public int getItemCount() {
        return mAgentList.size();
    }

    @Override
    public void onBindViewHolder(AgentViewHolder holder, int position) {
        if (mAgentList != null)
            holder.bind(mAgentList.get(position));
    }

    @Override
    public AgentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem_agent, parent, false);
        return new AgentViewHolder(mContext, v, mTrackingCategory);
    }
}
