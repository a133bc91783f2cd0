/*
 * Binds a list of DistrictEstate entries to rows whose holder type R, a subclass of EstateVH, is
 * given as a class at construction; each row inflates layoutId, creates an R by reflection and
 * calls bind with the entry at its position.
 */
package com.belvotec.mrinfo.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.custom.viewholder.EstateVH;
import com.belvotec.mrinfo.model.estate.DistrictEstate;

import java.lang.reflect.Constructor;
import java.util.List;

public class DistrictEstateAdapter<R extends EstateVH> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<DistrictEstate> estateList;
    int layoutId;
    Class<R> viewHolderClass;

    public DistrictEstateAdapter(Context context, int layoutId, List<DistrictEstate> estateList, Class<R> viewHolderClass) {
        this.context = context;
        this.layoutId = layoutId;
        this.estateList = estateList;
        this.viewHolderClass = viewHolderClass;
    }

    @Override
    public int getItemCount() {
        return this.estateList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast to EstateVH holds because onCreateViewHolder builds only instances of R.
        if (this.estateList != null)
            ((EstateVH) holder).bind(this.estateList.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(this.context).inflate(this.layoutId, viewGroup, false);
        EstateVH vh = null;
        try {
            // The holder class needs a public (View, Context) constructor; any lookup or creation
            // error is printed and null is returned.
            Constructor<?> ctor = this.viewHolderClass.getConstructor(View.class, Context.class);
            vh =  (EstateVH) ctor.newInstance(new Object[]{v, this.context});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }
}
