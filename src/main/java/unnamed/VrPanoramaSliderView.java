package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.belvotec.mrinfo.R;

/**
 * Slide of a VR panorama: its thumbnail with the 360 tour button over it. A tap goes to the
 * slide's click listener, which opens the panorama.
 */
public class VrPanoramaSliderView extends BaseSliderView {

	public VrPanoramaSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.stock_360_slider_view, null);
		((ImageView) v.findViewById(R.id.ivStock360PlayBtn)).setImageResource(R.drawable.ic_play_deluxe_btn);
		ImageView target = (ImageView) v.findViewById(R.id.ivStock360Thumbnail);
		bindEventAndShow(v, target);
		return v;
	}

}
