package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.belvotec.mrinfo.R;

/**
 * Slide of a 360 video: its thumbnail with a play button over it. A tap goes to the slide's
 * click listener, which opens the video.
 */
public class Video360SliderView extends BaseSliderView {

	public Video360SliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.stock_360_slider_view, null);
		((ImageView) v.findViewById(R.id.ivStock360PlayBtn)).setImageResource(R.drawable.ic_play_btn);
		ImageView target = (ImageView) v.findViewById(R.id.ivStock360Thumbnail);
		bindEventAndShow(v, target);
		return v;
	}

}
