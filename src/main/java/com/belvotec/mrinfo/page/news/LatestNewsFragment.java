/*
 * A fragment that shows the push-message history as a vertical list with pull-to-refresh, fetched
 * through PushNotificationClient. Tapping a row opens a redirect URL built from the item id,
 * either in an external browser or in WebViewActivity_. The fragment owns newsList, and the inner
 * adapter reads it directly, so every change to the list must be followed by notifyDataSetChanged.
 * The three view fields are assigned only by LatestNewsFragment_, which must happen before
 * setupViews runs. setupViews then starts the first load.
 */
package com.belvotec.mrinfo.page.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.notification.MessageHistoryResponse;
import com.belvotec.mrinfo.model.notification.NewsData;
import com.belvotec.mrinfo.page.WebViewActivity_;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.PushNotificationClient;

public class LatestNewsFragment extends Fragment {
	
	SwipeRefreshLayout refreshLayout;
	RecyclerView recyclerView;
	ProgressBar progressBar;
	
	/**
	 * Returns the subclass because it is what binds the view fields; a plain LatestNewsFragment
	 * would leave them null.
	 */
	public static LatestNewsFragment newInstance() {
		return new LatestNewsFragment_();
	}
	
	List<NewsData> newsList = new ArrayList<NewsData>();
	
	/**
	 * Empties the list and notifies the adapter before fetching, so old rows vanish while the
	 * request runs. Only the first load shows the progress bar, because a swipe already shows the
	 * refresh spinner.
	 */
	private void refresh(boolean animated) {
		if (animated) {
			progressBar.setVisibility(View.VISIBLE);
		}
		newsList.clear();
		recyclerView.getAdapter().notifyDataSetChanged();
		recyclerView.getLayoutManager().scrollToPosition(0);
		loadNews();
	}
	
	private void loadNews() {
		
		PushNotificationClient.getInstance().fetchMessageHistory(getActivity(), new PushNotificationClient.CloudCallback<MessageHistoryResponse>() {

			@Override
			public void onError(int error) {
				
				// Views are nulled in onDestroyView, so a reply that arrives after the view is
				// gone just returns.
				if (progressBar == null || refreshLayout == null) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onSuccess(MessageHistoryResponse response) {
				
				if (recyclerView == null || progressBar == null || refreshLayout == null) {
					return;
				}
				try {
					
					// A null response or null message list still hides both spinners below,
					// leaving an empty list.
					if (response != null) {
						if (response.getMessage() != null) {
							newsList.addAll(response.getMessage());
						}
					}
					recyclerView.getAdapter().notifyDataSetChanged();
				} catch (Exception e) { e.printStackTrace(); }
				progressBar.setVisibility(View.GONE);
				refreshLayout.setRefreshing(false);
			}
		});
	}
	
	/**
	 * Needs refreshLayout and recyclerView already bound. It ends by calling refresh(true), so the
	 * first fetch starts as soon as the views exist.
	 */
	void setupViews() {
		
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(new NewsAdapter(getActivity()));
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refresh(false);
			}
		});
		
		refresh(true);
	}

	/**
	 * A raw adapter whose override methods cast and delegate to the typed createHolder and
	 * bindHolder. The item count follows the outer newsList.
	 */
	class NewsAdapter extends RecyclerView.Adapter {

		Context context;

		public NewsAdapter(Context context) {
			this.context = context;
		}

		public NewsViewHolder createHolder(ViewGroup viewGroup, int i) {
			// attachToRoot is false because RecyclerView attaches the row itself.
			View root = LayoutInflater.from(context).inflate(
					R.layout.listviewitem_push_message, viewGroup, false);
			return new NewsViewHolder(root);
		}

		public void bindHolder(NewsViewHolder viewHolder, int i) {
			viewHolder.bind(newsList.get(i));
		}

		public class NewsViewHolder extends RecyclerView.ViewHolder {

			/**
			 * Holders are recycled, so the click listener, installed once in the constructor,
			 * reads whichever item was bound most recently.
			 */
			NewsData newsItem;
			TextView dateView;
			TextView titleView;

			public NewsViewHolder(View itemView) {
				super(itemView);

				dateView =  (TextView) itemView.findViewById(R.id.newsItemDateTextView);
				titleView =  (TextView) itemView.findViewById(R.id.newsItemTitleTextView);

				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (newsItem != null) {
							// For example, id 42 gives baseUrl followed by "/go?r=42".
							String url = PushNotificationClient.baseUrl + "/go?r=" + newsItem.getId();
							
							// Only the exact string "1" opens an external browser. Null or any
							// other value opens the in-app web view with the URL and title as
							// extras.
							if (newsItem.getIfExternalBrowser() != null && newsItem.getIfExternalBrowser().equals("1")) {
								
								try {
									// If no activity can handle the intent, the exception is
									// caught and the tap does nothing.
									startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
								} catch (Exception e) {}
								
							} else {
								startActivity(new Intent().setClass(getActivity(), WebViewActivity_.class)
										.putExtra("URL", url)
										.putExtra("TITLE", newsItem.getTitle()));
							}
							Log.v("Alex","url " + url);
						}
					}
				});
			}

			public void bind(NewsData data) {

				newsItem = data;

				try {
					// The title is set before parsing. If the create date is null, non-numeric or
					// beyond int range, the date text is left empty.
					titleView.setText(data.getTitle());
					dateView.setText("");
					// clear() sets the calendar to 1970-01-01 00:00 in the default time zone
					// before the seconds are added. For example, "86400" formats as 02/01/1970.
					Calendar calendar = Calendar.getInstance(Locale.CHINESE);
					calendar.clear();

					// the create date is given in seconds
					calendar.add(Calendar.SECOND, Integer.parseInt(data.getCreateDate()));
					String dateText = DateFormat.format("dd/MM/yyyy", calendar).toString();
					dateView.setText(dateText);

				} catch (Exception e) { }
			}
		}

		@Override
		public int getItemCount() {
			return newsList.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			bindHolder((NewsViewHolder) viewHolder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen name on every resume, not only on the first show.
		AppUtils.trackScreen(getActivity(), "Latest News");
	}

}
