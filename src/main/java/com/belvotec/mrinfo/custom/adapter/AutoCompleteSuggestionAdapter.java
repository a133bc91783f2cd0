/*
 * Shows autocomplete suggestions in a RecyclerView with a holder class chosen at run time.
 * onCreateViewHolder inflates the given layout and builds the holder by reflection, handing it the
 * click listener, and onBindViewHolder fills it from the AutoCompleteData at that position. The
 * holder type with counts also receives requestType, which starts empty and can be set through the
 * second constructor or setRequestType.
 */
package com.belvotec.mrinfo.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.custom.viewholder.SuggestionVH;
import com.belvotec.mrinfo.custom.viewholder.SuggestionWithTypeWithCountVH;
import com.belvotec.mrinfo.model.AutoCompleteData;

import java.lang.reflect.Constructor;
import java.util.List;

public class AutoCompleteSuggestionAdapter extends RecyclerView.Adapter<SuggestionVH> {
    Context context;
    int layoutId;
    List<AutoCompleteData> autoCompleteDataList;
    Class viewHolderClass;
    SuggestionVH.OnSuggestionClickListener onMyClickListener;

    String requestType = "";

    boolean isSearchResultPageAutoComplete = false;

    public AutoCompleteSuggestionAdapter(Context context, int layoutId, List<AutoCompleteData> autoCompleteDataList, Class viewHolderClass, SuggestionVH.OnSuggestionClickListener listener) {
        this.context = context;
        this.layoutId = layoutId;
        this.autoCompleteDataList = autoCompleteDataList;
        this.viewHolderClass = viewHolderClass;
        this.onMyClickListener = listener;
    }

    /**
     * Delegates to the five-argument constructor, then stores the request type and sets
     * isSearchResultPageAutoComplete, which the other constructor leaves false.
     */
    public AutoCompleteSuggestionAdapter(Context context, int layoutId, List<AutoCompleteData> autoCompleteDataList, Class viewHolderClass, String requestType, SuggestionVH.OnSuggestionClickListener listener) {
       this(context,layoutId,autoCompleteDataList,viewHolderClass,listener);
        this.requestType  = requestType;
        this.isSearchResultPageAutoComplete = true;
    }

    @Override
    public int getItemCount() {
        return autoCompleteDataList.size();
    }

    @Override
    public void onBindViewHolder(SuggestionVH holder, int position) {
        // The test is exact class equality, so a subclass of SuggestionWithTypeWithCountVH takes
        // the plain bind without requestType.
        if (this.viewHolderClass.equals(SuggestionWithTypeWithCountVH.class)) {
            SuggestionWithTypeWithCountVH sugWithType = (SuggestionWithTypeWithCountVH) holder;
            sugWithType.bind(this.autoCompleteDataList.get(position),requestType);
        } else {
            holder.bind(this.autoCompleteDataList.get(position));
        }
    }

    @Override
    public SuggestionVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(this.layoutId, parent, false);
        SuggestionVH vh  = null;
        try {
            // getConstructor finds only public constructors, so the holder class needs a public
            // (View, Context, OnSuggestionClickListener) one; if lookup or creation throws, the
            // error is printed and null is returned.
            Constructor<?> ctor = (Constructor<?>) this.viewHolderClass.getConstructor(View.class, Context.class, SuggestionVH.OnSuggestionClickListener.class);
            vh =  (SuggestionVH) ctor.newInstance(new Object[]{v, this.context,this.onMyClickListener});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * Does not notify the adapter, so rows pick up the new type only when they are next bound.
     */
    public void setRequestType(String requestType){
        this.requestType = requestType;
    }
}
