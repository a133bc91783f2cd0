/*
 * A slider page that shows a thumbnail with a play button on top. showSliderType chooses the play
 * icon, and getView inflates the layout, applies that icon and passes the view and thumbnail to
 * bindEventAndShow.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.belvotec.mrinfo.R;

public class Stock360SliderView extends BaseSliderView {

	public Stock360SliderView(Context context) {
		super(context);
	}
	
	/**
	 * Defaults to the standard icon, so getView works without showSliderType; showSliderType must
	 * run before getView for its choice to show.
	 */
	private int playIcon = R.drawable.ic_play_btn;

	/**
	 * Picks the play icon that getView shows. The constant-first equals means a null viewUrl gets
	 * the standard play icon.
	 */
	public void showSliderType(String viewUrl) {
		if ("MATTERPORT".equals(viewUrl)) {
			playIcon = R.drawable.ic_play_deluxe_btn;
		} else {
			playIcon = R.drawable.ic_play_btn;
		}
	}
	
	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.stock_360_slider_view, null);
		ImageView target = (ImageView)v.findViewById(R.id.ivStock360Thumbnail);
		((ImageView) v.findViewById(R.id.ivStock360PlayBtn)).setImageResource(playIcon);
		bindEventAndShow(v, target);
		return v;
	}

}
