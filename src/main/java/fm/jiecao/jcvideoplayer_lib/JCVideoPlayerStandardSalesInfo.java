/*
 * Adds a text overlay to the standard player. init builds a hidden white, shadowed TextView at the
 * top start corner, and each setUp rebuilds its text from the info map and shows it only in full
 * screen. buildSalesInfo turns the map into up to five lines; join and appendLine drop missing or
 * empty values, so no stray separators or blank rows are left.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Standard player that, in full screen, shows the stock's sales info over the video: where the
 * flat is, its areas, and the listing agent. setUp takes the title as objects[0] and the info as
 * a String map in objects[1], with the keys region_name, district_name, estate_name,
 * phase_bldg_floor_flat, net_area, area and, when hasAgent is "Y", chi_surname, chi_other_name,
 * eng_other_name, eng_surname, nickname, license_no and mobile_no.
 */
public class JCVideoPlayerStandardSalesInfo extends JCVideoPlayerSalesInfo {

    /**
     * Created once in init and reused by every setUp, which only changes its text and visibility,
     * so init must run before setUp.
     */
    TextView salesInfoTextView;

    public JCVideoPlayerStandardSalesInfo(Context context) {
        super(context);
    }

    public JCVideoPlayerStandardSalesInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        salesInfoTextView = new TextView(context);
        salesInfoTextView.setTextColor(Color.WHITE);
        salesInfoTextView.setShadowLayer(2, 1, 1, Color.BLACK);
        // Stays hidden until a full-screen setUp supplies an info map.
        salesInfoTextView.setVisibility(GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        int margin = JCUtils.dip2px(context, 14);
        params.setMargins(margin, JCUtils.dip2px(context, 50), margin, margin);
        addView(salesInfoTextView, params);
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        // Another screen mode, a missing second object or a value that is not a Map all hide the
        // overlay, so a reused player does not keep the last text.
        if (screen == SCREEN_WINDOW_FULLSCREEN && objects != null && objects.length > 1 && objects[1] instanceof Map) {
            salesInfoTextView.setText(buildSalesInfo((Map<?, ?>) objects[1]));
            salesInfoTextView.setVisibility(VISIBLE);
        } else {
            salesInfoTextView.setVisibility(GONE);
        }
    }

    /**
     * Returns an empty string when every key is missing or empty; the view is still made visible,
     * just with no text.
     */
    private static String buildSalesInfo(Map<?, ?> info) {
        StringBuilder text = new StringBuilder();
        appendLine(text, join(" ", info.get("region_name"), info.get("district_name"), info.get("estate_name")));
        appendLine(text, value(info.get("phase_bldg_floor_flat")));
        appendLine(text, join(" / ", info.get("net_area"), info.get("area")));
        // Agent lines appear only when hasAgent is exactly the String "Y"; "y", null or a
        // non-String value skip them.
        if ("Y".equals(info.get("hasAgent"))) {
            appendLine(text, join(" ", info.get("chi_surname"), info.get("chi_other_name"),
                    info.get("eng_other_name"), info.get("eng_surname"), info.get("nickname")));
            // Licence and mobile number are separated by two spaces; if either is empty, only the
            // other is shown.
            appendLine(text, join("  ", info.get("license_no"), info.get("mobile_no")));
        }
        return text.toString();
    }

    /**
     * Skips empty lines and puts a line break only between lines, never before the first or after
     * the last.
     */
    private static void appendLine(StringBuilder text, String line) {
        if (line.isEmpty()) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }

    /**
     * Example: join(" / ", null, "500") gives "500", and join(" / ", "400", "500") gives "400 /
     * 500". A separator goes only between two non-empty parts.
     */
    private static String join(String separator, Object... parts) {
        StringBuilder joined = new StringBuilder();
        for (Object part : parts) {
            String s = value(part);
            if (s.isEmpty()) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(s);
        }
        return joined.toString();
    }

    private static String value(Object part) {
        // Null, and any value whose toString is empty, become "", which join and appendLine treat
        // as absent. Other objects, such as numbers, are shown through toString.
        return part == null || TextUtils.isEmpty(part.toString()) ? "" : part.toString();
    }
}
