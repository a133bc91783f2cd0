/*
 * Shows an agent's awards in one RecyclerView: logo awards first as a three-column grid of images,
 * then text awards as full-width rows. newInstance stores both lists in the arguments.
 * setupRecycler runs once AgentAwardFragment_ has bound the views; it reads the lists back, sets
 * the span lookup and adapter, and toggles the empty-state text. AwardAdapter maps each flat
 * position onto the two lists: positions below the logo count index logoAwards, and the rest index
 * textAwards after subtracting that count.
 */
package com.belvotec.mrinfo.page.agent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.agent.Award;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

import unnamed.AppUtils;

public class AgentAwardFragment extends Fragment {

    RecyclerView awardRecyclerView;

    TextView noRecordView;

    List<Award> logoAwards;
    List<Award> textAwards;

    /**
     * The lists go in the arguments Bundle, so a fragment recreated after rotation or process
     * restore still has them.
     */
    public static AgentAwardFragment newInstance(List<Award> logoAwards, List<Award> textAwards){
        // Builds the AgentAwardFragment_ subclass, which finds the views and calls setupRecycler.
        // The lists are cast to Serializable, so the runtime list type must implement it.
        AgentAwardFragment fragment = new AgentAwardFragment_();
        Bundle arg = new Bundle();
        arg.putSerializable("logoAwards", (Serializable) logoAwards);
        arg.putSerializable("textAwards", (Serializable) textAwards);
        fragment.setArguments(arg);
        return fragment;
    }

    private void setLogoAwards(List<Award> logoAwards) {
        this.logoAwards = logoAwards;
    }

    private void setTextAwards(List<Award> textAwards) {
        this.textAwards = textAwards;
    }

    /**
     * Either list may be null after reading back; every use below treats null as an empty list.
     */
    void setupRecycler(){
        setLogoAwards((List<Award>) getArguments().getSerializable("logoAwards"));
        setTextAwards((List<Award>) getArguments().getSerializable("textAwards"));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
        // Logo rows take 1 of 3 spans and text rows take all 3. With 4 logos and 2 texts,
        // positions 0 to 2 fill the first row, 3 sits alone on the second, and 4 and 5 each get a
        // full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return logoAwards != null && position<logoAwards.size() ? 1 : 3;
            }
        });
        awardRecyclerView.setLayoutManager(layoutManager);
        awardRecyclerView.setAdapter(new AwardAdapter());
        // Runs right after setAdapter, so the empty state depends only on the two argument lists;
        // with both lists null or empty the count is 0 and the no-record text is shown.
        if(awardRecyclerView.getAdapter().getItemCount()==0) {
            noRecordView.setVisibility(View.VISIBLE);
            awardRecyclerView.setVisibility(View.GONE);
        }else{
            awardRecyclerView.setVisibility(View.VISIBLE);
            noRecordView.setVisibility(View.GONE);
        }
    }

    class AwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * View-type ids that getItemViewType returns and onCreateViewHolder tests; the two must
         * agree.
         */
        public static final int LOGO_AWARD = 2001;
        public static final int TEXT_AWARD = 2002;

        @Override
        public int getItemCount() {
            return (logoAwards != null ? logoAwards.size() : 0) + (textAwards != null ? textAwards.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if(logoAwards != null && position<logoAwards.size()) {
                return LOGO_AWARD;
            }else {
                return TEXT_AWARD;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof LogoAwardViewHolder){
                ((LogoAwardViewHolder) holder).bind(logoAwards.get(position));
            }else if(holder instanceof TextAwardViewHolder){
                // Only the first text row, at the position equal to the logo count, shows its
                // divider. With 4 logos, position 4 shows the divider and binds textAwards[0],
                // while position 5 binds textAwards[1] without it; with a null logo list no
                // divider is shown.
                if (logoAwards != null && position==logoAwards.size()) {
                    ((TextAwardViewHolder) holder).divider.setVisibility(View.VISIBLE);
                }else{
                    ((TextAwardViewHolder) holder).divider.setVisibility(View.GONE);
                }
                ((TextAwardViewHolder) holder).bind(textAwards.get(position - (logoAwards != null ? logoAwards.size() : 0)));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == LOGO_AWARD) {
                View logoAwardView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listviewitem_logo_award,parent,false);
                return new LogoAwardViewHolder(logoAwardView);
            }else{
                View textAwardView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listviewitem_text_award,parent,false);
                return new TextAwardViewHolder(textAwardView);
            }
        }

        public class LogoAwardViewHolder extends RecyclerView.ViewHolder{

            ImageView awardLogo;
            public LogoAwardViewHolder(View itemView) {
                super(itemView);
                awardLogo = (ImageView) itemView.findViewById(R.id.ivAward);
            }

            /**
             * The image URL is the agent_award_path string formatted with the award code. The
             * image is resized to a quarter of AppUtils.screenWidth on each side, so a width of
             * 1080 gives 270 by 270.
             */
            public void bind(Award award){
                Picasso.with(getActivity()).load(
                        String.format(getString(R.string.agent_award_path),award.getAward_code()))
                        .resize(AppUtils.screenWidth / 4, AppUtils.screenWidth / 4)
                        .into(awardLogo);
            }
        }

        public class TextAwardViewHolder extends RecyclerView.ViewHolder{

            View divider;
            TextView awardText;

            public TextAwardViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.divider);
                awardText = (TextView) itemView.findViewById(R.id.tvAward);
            }

            public void bind(Award award){
                awardText.setText(award.getContent());
            }
        }
    }
}
