/*
 * Shows a paged list of news items filtered by a month spinner and a category spinner. setupViews
 * needs all view fields assigned before it runs. It fills the month spinner with the current month
 * and the eleven before it, then wires the list, endless scrolling and swipe-to-refresh. Finally
 * it requests the categories and the first page. reloadNews restarts at page 1 and bumps
 * requestGeneration, while loadNextPage advances pageNumber; both call loadNews, which sends a
 * NewsListRequest through the host activity's spice manager. Each NewsCallback remembers the
 * generation it was created in, so responses from before the latest reload are dropped. An empty
 * or failed page sets endReached, which stops scroll loading until the next reload.
 */
package com.belvotec.mrinfo.page.news;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.news.News;
import com.belvotec.mrinfo.model.news.NewsCategory;
import com.belvotec.mrinfo.model.news.NewsCategoryData;
import com.belvotec.mrinfo.model.news.NewsData;
import com.belvotec.mrinfo.page.main.MainActivity_;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppUtils;
import unnamed.EndlessScrollListener;
import unnamed.NewsCategoryRequest;
import unnamed.NewsListRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class PropertyNewsFragment extends Fragment
{
    /**
     * One-based page index sent with each request; reloadNews resets it to 1 and loadNextPage
     * raises it before asking for the next page.
     */
    int pageNumber = 1;
    /**
     * Raised on every reload; each NewsCallback captures it, and a mismatch on arrival means the
     * response belongs to an older filter and is ignored.
     */
    int requestGeneration = 0;
    /**
     * Set when a page returns no items or a request fails; onLoadMore checks it, and only
     * reloadNews clears it.
     */
    boolean endReached = false;
    /**
     * Empty until a category is picked, which is also the id of the default entry inserted at
     * index 0 of the category list, so the default and the initial state send the same value.
     */
    String categoryId = "";
    /**
     * Month label in the "MM-yyyy" form built by formatMonthLabel, passed as the second argument
     * of loadNews.
     */
    String selectedMonth = "";
    List<News> newsList = new ArrayList<>();
    /**
     * Kept so the category spinner listener can turn a position into a category id; index 0 of its
     * list is the inserted default entry.
     */
    NewsCategoryData categoryData;

    Spinner monthSpinner;

    Spinner categorySpinner;

    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    ProgressBar progressBar;

    EndlessScrollListener scrollListener;

    /**
     * Order matters: the adapter and scroll listener must exist before reloadNews runs, because
     * reloadNews notifies the adapter and resets scrollListener.
     */
    protected void setupViews()
    {
        // Index 0 is the current month; the same index is selected in the spinner below so the
        // label and the selection agree.
        int selectedIndex = 0;
        selectedMonth = formatMonthLabel(selectedIndex);

        Log.v("dev_news", " mSelectedDate " + selectedMonth);

        List<String> monthList = new ArrayList<>();
        // Twelve labels, newest first, matching the 0..11 range that formatMonthLabel accepts; in
        // January, index 1 is December of the previous year because Calendar.add rolls the year.
        int months = 12;
        for (int i = 0; i < months; i++)
        {
            String formattedDate = formatMonthLabel(i);
            monthList.add(formattedDate);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, monthList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(adapter);
        // The selection and the listener are applied in a posted Runnable, so the initial
        // selection is set before the listener is attached.
        monthSpinner.post(new Runnable()
        {
            @Override
            public void run()
            {
                monthSpinner.setSelection(selectedIndex);
                monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        // A new month restarts paging from page 1 with the current category and
                        // shows the progress bar until the callback hides it.
                        selectedMonth = formatMonthLabel(position);
                        progressBar.setVisibility(View.VISIBLE);
                        reloadNews();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {

                    }
                });
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new NewsAdapter(getActivity()));
        // The page number given by the listener is only logged; the fragment tracks paging itself
        // in pageNumber.
        scrollListener = new EndlessScrollListener(layoutManager)
        {
            @Override
            public void onLoadMore(int page)
            {
                Log.v("dev_news", "onLoadMore " + page);

                // Once the server has returned an empty page or failed, further scrolling sends no
                // request.
                if (!endReached)
                {
                    loadNextPage();
                }
            }
        };
        recyclerView.setOnScrollListener(scrollListener);
        // A pull-to-refresh reloads with the current month and category; the refresh indicator is
        // turned off in the news callback on success or failure.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                reloadNews();
            }
        });

        // Categories load in parallel with the first news page, which is requested with categoryId
        // still empty and the current month.
        loadCategories();
        reloadNews();
    }

    // Label of the month that lies offsetMonth months before the current one
    private String formatMonthLabel(int offsetMonth)
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-yyyy");
        String formattedDate = formatter.format(calendar.getTime());
        // Offsets outside 0..11 keep the current month's label, so both 12 and -1 give the same
        // result as 0.
        if (offsetMonth >= 0 && offsetMonth <= 11)
        {
            calendar.add(Calendar.MONTH, offsetMonth * -1);
            formattedDate = formatter.format(calendar.getTime());
        }
        return formattedDate;
    }

    private void loadCategories()
    {
        // Skipped when the fragment is detached, since getActivity would have no host; the cast
        // assumes the host is MainActivity_.
        if (isAdded())
        {
            MainActivity_ activity = (MainActivity_) getActivity();
            activity.getSpiceManager().execute(new NewsCategoryRequest(), new CategoryCallback());
        }
    }

    /**
     * Fills the category spinner when the category request succeeds; on failure the spinner stays
     * empty and the filter stays at the empty id.
     */
    final class CategoryCallback implements RequestListener
    {
        @Override
        public void onRequestSuccess(Object result)
        {
            handleCategories((NewsCategoryData) result);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException)
        {

        }

        public void handleCategories(NewsCategoryData categoryData)
        {
            Log.v("dev_news", "onRequestSuccess " + categoryData);

            try
            {
                if (categoryData != null && categoryData.category != null)
                {
                    PropertyNewsFragment.this.categoryData = categoryData;

                    // Inserting the default entry at the front of the received list shifts the
                    // server categories by one, so a spinner position equals an index into
                    // categoryData.category.
                    categoryData.category.add(0, new NewsCategory("", getString(R.string.lbl_category_default)));
                    ArrayAdapter<NewsCategory> adapter = new ArrayAdapter<NewsCategory>(getActivity(), android.R.layout.simple_spinner_item, categoryData.category);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    categorySpinner.setAdapter(adapter);
                    // Same pattern as the month spinner: select the default first, then attach the
                    // listener.
                    categorySpinner.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            categorySpinner.setSelection(0);
                            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                            {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                                {
                                    // The position indexes the list that includes the default
                                    // entry, so position 0 maps back to the empty id.
                                    categoryId = PropertyNewsFragment.this.categoryData.category.get(position).category_id;
                                    progressBar.setVisibility(View.VISIBLE);
                                    reloadNews();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent)
                                {

                                }
                            });
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing the list and notifying the adapter first keeps the view from binding stale
     * positions. The generation is raised before loadNews, so the new callback captures the new
     * value and older pending callbacks become stale. The scroll listener is reset so its own
     * paging starts over.
     */
    private void reloadNews()
    {
        newsList.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        requestGeneration++;
        pageNumber = 1;
        endReached = false;
        recyclerView.getLayoutManager().scrollToPosition(0);
        scrollListener.resetState(0, true);
        loadNews(categoryId, selectedMonth);
    }

    /**
     * pageNumber is raised before the request; after a failure it is not lowered, but endReached
     * blocks further loads until reloadNews resets it.
     */
    private void loadNextPage()
    {
        progressBar.setVisibility(View.VISIBLE);
        pageNumber++;
        loadNews(categoryId, selectedMonth);
    }


    /**
     * Both callers pass selectedMonth as the second argument; each request asks for 20 items of
     * page pageNumber.
     */
    private void loadNews(String categoryId, String categoryType)
    {
        if (isAdded())
        {
            MainActivity_ activity = (MainActivity_) getActivity();
            activity.getSpiceManager().execute(new NewsListRequest(categoryId, categoryType, 20, pageNumber), new NewsCallback());
        }
    }

    /**
     * Handles one news page; the generation check in both outcomes keeps a slow response for old
     * filters from changing the current list or flags.
     */
    final class NewsCallback implements RequestListener
    {
        /**
         * Field initializers run when loadNews creates the callback, after any increment made by
         * reloadNews.
         */
        final int generation = requestGeneration;

        @Override
        public void onRequestSuccess(Object result)
        {
            NewsData data = (NewsData) result;
            handleNews(data);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
            // A stale failure must not set endReached, or it would stop paging for the newer
            // filter.
            if (generation != requestGeneration)
            {
                return;
            }
            endReached = true;
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
        }

        public void handleNews(NewsData data)
        {
            if (generation != requestGeneration)
            {
                return;
            }
            try
            {
                // A null or empty page marks the end; for example, a first page of 20 items
                // followed by an empty second page stops loading after the second request.
                if (data != null && data.news != null && data.news.size() > 0)
                {
                    newsList.addAll(data.news);
                }
                else
                {
                    endReached = true;
                }
                // The whole data set is refreshed, so appended items and the cleared-list state
                // are both redrawn.
                recyclerView.getAdapter().notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the fragment's newsList directly, so any change to that list must be followed by a
     * notify call on this adapter.
     */
    class NewsAdapter extends RecyclerView.Adapter
    {
        Context context;

        public NewsAdapter(Context context)
        {
            this.context = context;
        }

        public NewsAdapter.NewsViewHolder createItemView(ViewGroup parent, int viewType)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View itemView = layoutInflater.inflate(R.layout.listviewitem_news, parent, false);
            return new NewsAdapter.NewsViewHolder(itemView);
        }

        public void bindItem(NewsAdapter.NewsViewHolder holder, int position)
        {
            // Positions come from getItemCount, which is newsList.size(), so they always fall
            // inside the list.
            News news = newsList.get(position);
            holder.bind(news);
        }

        @Override
        public int getItemCount()
        {
            return newsList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            NewsAdapter.NewsViewHolder propertyViewHolder = (NewsAdapter.NewsViewHolder) holder;
            bindItem(propertyViewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createItemView(parent, viewType);
        }

        public class NewsViewHolder extends RecyclerView.ViewHolder
        {
            News news;
            TextView titleView;
            ImageView posterImage;

            public NewsViewHolder(View itemView)
            {
                super(itemView);
                posterImage = (ImageView) itemView.findViewById(R.id.newsItemImageView);
                titleView = (TextView) itemView.findViewById(R.id.newsItemTitleTextView);
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The id comes from the item last given to bind, so a recycled holder
                        // opens the news item it currently shows.
                        Intent intent = new Intent(getActivity(), NewsDetailActivity_.class);
                        intent.putExtra("news_id", NewsViewHolder.this.news.id);
                        startActivity(intent);
                    }
                });
            }

            public void bind(News newsObject)
            {
                this.news = newsObject;
                try
                {
                    // Only the first photo is used; a missing list, an empty list or an empty URL
                    // leads to the fallback image.
                    if (newsObject.photos.getPhoto() != null && !newsObject.photos.getPhoto().isEmpty()
                            && !newsObject.photos.getPhoto().get(0).getUrl().isEmpty())
                    {
                        String value = newsObject.photos.getPhoto().get(0).getUrl();

                        // Integer division fixes the width first; with a screenWidth of 1080 the
                        // target is 432 by 319 (432 * 0.74 = 319.68, truncated).
                        Picasso.with(context).load(value)
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.no_photo)
                                .resize(AppUtils.screenWidth * 2 / 5, (int) (AppUtils.screenWidth * 2 / 5 * 0.74))
                                .into(posterImage);
                    }
                    else
                    {
                        // Cancelling the pending load keeps a recycled holder from later receiving
                        // the image of the item it showed before.
                        Picasso.with(context).cancelRequest(posterImage);
                        posterImage.setImageResource(R.drawable.no_photo);
                    }
                    titleView.setText(newsObject.title);
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports the screen name "Property News" each time the fragment resumes.
        AppUtils.trackScreen(getActivity(), "Property News");
    }
}
