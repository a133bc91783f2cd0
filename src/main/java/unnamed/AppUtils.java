/*
 * Gathers static helpers shared across screens: dp and pixel conversion, price rounding, image URL
 * and date or number formatting, network checks, analytics hits, intents to other apps, dialogs,
 * and small lists kept as JSON string arrays in the default SharedPreferences. Mutable static
 * state links some calls: storeScreenSize fills screenWidth and screenHeight, and trackScreen
 * records currentScreen, which trackLiveChatClick later sends as its event category. The bookmark
 * helpers share the "bookmarked_agent" key and read, change and rewrite the whole list on each
 * call, while addBrowsedEstate keeps its own capped list under "browsed_estate".
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotec.mrinfo.MrinfoApplication;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class AppUtils {
    /**
     * Both stay 0 until storeScreenSize has run; that call overwrites them with the default
     * display's size in pixels.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Last screen name passed to trackScreen, empty before the first call; trackLiveChatClick
     * sends it as the event category.
     */
    public static String currentScreen = "";


    /**
     * Indexed as monthNames[row][month] with month 0 to 11. Rows 0 and 1 hold the same Chinese
     * month names, and row 2 holds English abbreviations; each row has twelve entries.
     */
    public static final String[][] monthNames = {
            {"一月" , "二月" , "三月" , "四月" , "五月" , "六月" , "七月" , "八月" , "九月" , "十月" , "十一月" , "十二月"},
            {"一月" , "二月" , "三月" , "四月" , "五月" , "六月" , "七月" , "八月" , "九月" , "十月" , "十一月" , "十二月"},
            {"Jan" , "Feb" , "Mar" , "Apr" , "May" , "June" , "July" , "Aug" , "Sept" , "Oct" , "Nov" , "Dec"}
    };



    /**
     * Scales by densityDpi over the 160 dpi baseline. For example, 10 dp on a 480 dpi screen gives
     * 10 * 3 = 30 px, and pxToDp divides by the same factor, so the two invert each other.
     */
    public static float dpToPx(float dp, Context context){
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }
    public static float pxToDp(float px, Context context){
        float dp = px / (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }

    /**
     * Prices above 100 round to the nearest hundred and prices above 10 to the nearest ten, while
     * 10 and below pass through. For example, 1234 gives 1200 and 57 gives 60; exactly 100 takes
     * the tens branch and stays 100.
     */
    public static float roundPrice(float price){
        if(price > 100){
            price = roundToHundred(price);
        }
        else if(price > 10){
            price = roundToTen(price);
        }
        return price;
    }

    /**
     * Math.round on the quotient rounds half up, so 150 becomes 200 and 149 becomes 100;
     * roundToTen works the same way on tens.
     */
    public static float roundToHundred(float data){

        return (float)Math.round(data/100) * 100;
    }
    public static float roundToTen(float data)
    {
        return (float)Math.round(data/10) * 10;
    }

    public static String getGoogleApiKey(){
        return "YOUR_GOOGLE_API_KEY";
    }

    public static boolean liveChatMinimized = false;



    /**
     * Uses the image_base_path string resource as a format pattern and passes width, height and
     * url in that order. buildImageUrlNoHeight passes only width and url to its own pattern.
     */
    public static String buildImageUrl(Context context, int width, int height,  String url){

        return String.format(context.getString(R.string.image_base_path),width, height, url);
    }
    public static String buildImageUrlNoHeight(Context context, int width,  String url){

        return String.format(context.getString(R.string.image_base_path_no_height),width, url);
    }

    public static String buildWatermarkFreeImageUrl(Context context, int width, int height, String url){
        return String.format(context.getString(R.string.image_base_path_no_water_mark), width, height, url);
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" timestamp with a US locale and reformats only the date part
     * as yyyy-MM-dd. Input in any other shape makes parse throw ParseException, which is printed,
     * and the result stays empty.
     */
    public static String formatDateOnly(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String newDate = "";
        try {

            newDate = formatter.format(sdf.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }

    /**
     * defaultValue is returned when the key is absent.
     */
    public static String getPreferenceString(Context context, String key, String defaultValue){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getString(key, defaultValue);
    }


    /**
     * Null or empty input gives "0". Otherwise the value is parsed as a double, truncated toward
     * zero and grouped by thousands, so "1234567.89" becomes "1,234,567" where the locale groups
     * with commas. Values beyond int range clamp to the int limits in the cast, and text that does
     * not parse is returned unchanged after the stack trace is printed.
     */
    public static String formatNumberWithCommas(String number){
        if(number == null || number.isEmpty())
            return "0";
        try{
            double tempDouble = Double.parseDouble(number);
            int tempInt = (int) tempDouble;
            DecimalFormat formatter = new DecimalFormat("###,###,###");
            number = formatter.format(tempInt);
        }catch (Exception e){
            e.printStackTrace();
        }
        return number;
    }
    /**
     * Each name is followed by a comma and the final comma is cut off, so names A and B give "A,B"
     * and an empty list gives "". joinItemIds does the same with item ids.
     */
    public static String joinItemNames(List<? extends StockSearchFilterLayout.IFilterDistrictEstateItem> list){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb = sb.append(list.get(i).getItemName()).append(",");

        }
        return sb.toString().length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) :  "";
    }

    public static String joinItemIds(List<? extends StockSearchFilterLayout.IFilterDistrictEstateItem> list){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb = sb.append(list.get(i).getItemId()).append(",");
        }

        return sb.toString().length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) :  "";
    }

    /**
     * Must run with a live Activity before screenWidth and screenHeight are read elsewhere. The
     * size comes from the default display in pixels, and the logged dpi is density times 160.
     */
    public static void storeScreenSize(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        Log.v("Man", "Screen W "+screenWidth+" Screen H "+screenHeight);
        int dpi = (int)(activity.getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT);
        Log.v("Man", "dpi "+dpi);

    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED, whether or
     * not it is the active one. A missing service or a null array gives false.
     */
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo info[] = cm.getAllNetworkInfo();
            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Looks only at the active network. It returns true when that network exists and is of mobile
     * type, and false when there is no active network; isWifiConnected applies the same check for
     * the Wi-Fi type.
     */
    public static boolean isMobileDataConnected(Context context)
    {
        boolean ret = false;
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();

        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            ret = true;
        }

        return ret;
    }

    public static boolean isWifiConnected(Context context)
    {
        boolean ret = false;
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();

        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
        {
            ret = true;
        }

        return ret;
    }

    /**
     * Records screenName in currentScreen first, then sets it on the application's shared tracker
     * and sends a screen view hit. The Activity's Application must be MrinfoApplication for the
     * cast to succeed.
     */
    public static void trackScreen(Activity activity, String screenName){
        Log.v("xavier", "track screen: "+screenName);
        currentScreen = screenName;

        ((MrinfoApplication)activity.getApplication()).getTracker().setScreenName(screenName);

        ((MrinfoApplication)activity.getApplication()).getTracker().send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * The four trackEvent helpers cast context to Activity to reach the application tracker, so
     * passing a context that is not an Activity throws ClassCastException. They differ only in
     * which of screen, label and value they set on the event hit.
     */
    public static void trackEventWithValue(Context context, String category, String action, String label, long value){
        Log.v("xavier", "track event: "+category+" "+action+" "+label+" "+value);
        ((MrinfoApplication)((Activity)context).getApplication()).getTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value)
                        .build());
    }

    public static void trackEventWithAction(Context context, String category, String action, String label){
        Log.v("xavier", "track event: "+category+" "+action+" "+label);
        ((MrinfoApplication)((Activity)context).getApplication()).getTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
    }

    /**
     * Sets the screen name on the shared tracker before sending, so the event is attributed to
     * that screen. The name stays on the tracker for later hits until another call changes it.
     */
    public static void trackEventWithScreen(Context context, String screen, String category, String action, String label){
        Log.v("xavier", "track event: "+category+" "+action);
        ((MrinfoApplication)((Activity)context).getApplication()).getTracker().setScreenName(screen);
        ((MrinfoApplication)((Activity)context).getApplication()).getTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build());
    }
    public static void trackEventWithLabel(Context context, String category, String action){
        Log.v("xavier", "track event: "+category+" "+action);
        ((MrinfoApplication)((Activity)context).getApplication()).getTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .build());
    }

    /**
     * The category is whatever trackScreen last recorded, or empty if trackScreen has not run yet.
     */
    public static void trackLiveChatClick(Context context){
        Log.v("xavier", "track event: "+currentScreen+" Zopim Livechat Button Clicked");
        ((MrinfoApplication)((Activity)context).getApplication()).getTracker().send(
                new HitBuilders.EventBuilder()
                        .setCategory(currentScreen)
                        .setAction("Zopim Livechat")
                        .setLabel("Button Clicked")
                        .build());
    }

    /**
     * Confirming opens url in a viewing activity and logs a "Y" disclaimer event, while the cancel
     * button logs "N" before cancelling. Because the dialog is cancelable, dismissing it with the
     * back key logs nothing.
     */
    public static void showDisclaimerDialog(final Activity activity, String message,final String url){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(
                activity.getResources().getString(R.string.first_hand_i_go_it),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                        AppUtils.trackEventWithAction(activity, "New Property Detail", "Disclaimer popup", "Y");

                    }
                });

        builder.setNegativeButton(
                activity.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppUtils.trackEventWithAction(activity, "New Property Detail", "Disclaimer popup", "N");
                        dialog.cancel();
                    }
                });

        builder.create().show();

    }

    /**
     * Tries the store app's market: URI first. Only if no activity handles it does the web page
     * for the same package id open instead; a failure of that fallback is not caught.
     */
    public static void openPlayStore(Context context, String packageName){
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https"
                    + "://play.google.com/store/apps/details?id="+packageName)));
        }
    }
    /**
     * Builds a view intent restricted to the chat app's package, with spaces stripped from mobile
     * and the result appended after a fixed URL prefix. If no activity resolves, the store listing
     * for that package opens instead. Any exception, such as one from a null mobile, is swallowed,
     * so the call then does nothing.
     */
    public static void openWhatsApp(Context context, String mobile){
        try{
            final String WHATSAPP_PREFIX = "https://api.whatsapp.com/send?phone=852";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.whatsapp");
            String tempMobile = mobile.replace(" ","");
            intent.setData(Uri.parse(WHATSAPP_PREFIX+tempMobile));
            if(context.getPackageManager().resolveActivity(intent, 0) != null)
                context.startActivity(intent);
            else {
                openPlayStore(context, "com.whatsapp");
            }
        }catch (Exception e){

        }
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user still places the
     * call. Failures to start it are ignored.
     */
    public static void dialNumber(Context context, String number){
        try{
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:"+number));
            context.startActivity(callIntent);
        } catch (Exception e) {
        }

    }

    /**
     * Shows a chooser titled by lbl_send_email, so the user picks the mail app. The address goes
     * in a one-element array because EXTRA_EMAIL expects a String array.
     */
    public static void sendEmail(Context context, String email, String subject, String body){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.lbl_send_email)));

    }

    /**
     * Sends one screen view per item, all under screenName, with item i placed in custom dimension
     * i + 1 because dimension indices start at 1. Three names therefore produce three hits using
     * dimensions 1, 2 and 3.
     */
    public static void trackItemList(Activity activity, String screenName,  String[] itemNames){
        for (int i = 0; i < itemNames.length; i++) {
            // Get tracker.
            Tracker t =
                    ((MrinfoApplication)activity.getApplication()).getTracker();

            // Set screen name.
            t.setScreenName(screenName);

            // Send a screen view carrying the item as a custom dimension.
            t.send(
                new HitBuilders.ScreenViewBuilder()
                    .setCustomDimension((i+1), itemNames[i])
                    .build());

        }

    }
    /**
     * text serves as both the link target and its visible text; setEmailLink does the same with a
     * mailto: target.
     */
    public static void setHtmlLink(TextView tv, String text){
        tv.setText(Html.fromHtml("<a href=\""+text+"\">"+text+"</a>"));
    }
    public static void setEmailLink(TextView tv, String email){
        tv.setText(Html.fromHtml("<a href=\"mailto:"+email+"\">"+email+"</a>"));
    }
    /**
     * Reads a JSON array of strings stored under key and joins it with commas, so ["a","b"] gives
     * "a,b". If parsing yields null, the fallback to an empty list makes the result an empty
     * string.
     */
    public static String joinStoredList(Context context, String key){
        Gson gson = new Gson();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = defaultSharedPreferences.getString(key, "");
        Type listType = new TypeToken<List<String>>() { }.getType();
        // The TypeToken captures List<String> so Gson builds a list of strings rather than raw
        // objects; the bookmark and history helpers below repeat this pattern.
        List<String> objectArrayList = gson.fromJson(json, listType);
        // if null, init empty list
        objectArrayList = (objectArrayList == null) ? new ArrayList<String>() : objectArrayList;

        return StringUtils.join(objectArrayList.iterator(), ",");
    }

    /**
     * Flips agentId in the "bookmarked_agent" list: an absent id is inserted and a present id is
     * removed, with the list rewritten as JSON after either change. At 30 or more entries a new id
     * is refused, and a dialog shows the current count instead while storage stays untouched.
     * Removal still works at the cap. Because context builds the dialog, it must be able to host
     * one.
     */
    public static void toggleBookmarkAgent(Context context, String agentId){
        Gson gson = new Gson();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = defaultSharedPreferences.getString("bookmarked_agent", "");
        Type listType = new TypeToken<List<String>>() { }.getType();
        List<String> objectArrayList = gson.fromJson(json, listType);
        // if null, init empty list
        objectArrayList = (objectArrayList == null) ? new ArrayList<String>() : objectArrayList;
        if(!objectArrayList.contains(agentId)){
            if(objectArrayList.size() >= 30){
                new AlertDialog.Builder(context)
                        .setMessage(String.format(context.getResources().getString(R.string.lbl_bookmark_full), objectArrayList.size()))
                        .setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            else {
                // Insertion at index 0 keeps the newest bookmark first in the stored order.
                objectArrayList.add(0, agentId);
                json = gson.toJson(objectArrayList);
                defaultSharedPreferences.edit().putString("bookmarked_agent", json).apply();
            }
        }
        else{
            objectArrayList.remove(agentId);
            json = gson.toJson(objectArrayList);
            defaultSharedPreferences.edit().putString("bookmarked_agent", json).apply();
        }
        Log.v("Man", "onBookmarkAgentClick "+json);

    }
    /**
     * Reparses the stored list on every call, so the answer reflects the latest toggle or removal;
     * an empty or missing list reports false.
     */
    public static boolean isAgentBookmarked(Context context, String agentId){
        Gson gson = new Gson();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = defaultSharedPreferences.getString("bookmarked_agent", "");
        Type listType = new TypeToken<List<String>>() { }.getType();
        List<String> objectArrayList = gson.fromJson(json, listType);
        // if null, init empty list
        objectArrayList = (objectArrayList == null) ? new ArrayList<String>() : objectArrayList;
        return objectArrayList.contains(agentId);

    }
    /**
     * Removes agentId if present and rewrites the list either way, so an absent id leaves the same
     * contents stored again.
     */
    public static void removeSavedAgent(Context context, String agentId){
        Gson gson = new Gson();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = defaultSharedPreferences.getString("bookmarked_agent", "");
        Type listType = new TypeToken<List<String>>() { }.getType();
        List<String> objectArrayList = gson.fromJson(json, listType);
        // if null, init empty list
        objectArrayList = (objectArrayList == null) ? new ArrayList<String>() : objectArrayList;
          objectArrayList.remove(agentId);
            json = gson.toJson(objectArrayList);
            defaultSharedPreferences.edit().putString("bookmarked_agent", json).apply();
        Log.v("Man", "removeSavedAgent "+json);

    }

    /**
     * Keeps a most-recent-first history of up to 30 estate ids; a null id is ignored.
     */
    public static void addBrowsedEstate(String estateId, Context context){
        if(estateId != null) {
            Gson gson = new Gson();
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String json = defaultSharedPreferences.getString("browsed_estate", "");
            Type listType = new TypeToken<List<String>>() { }.getType();
            List<String> ids = gson.fromJson(json, listType);
            // if null, init empty list
            ids = (ids == null) ? new ArrayList<String>() : ids;
            // A revisited id is taken out of its old place so the add below moves it to the front
            // rather than duplicating it, which leaves the size unchanged.
            if (ids.contains(estateId)) {
                ids.remove(estateId);
            }
            else{
                // For a new id on a full list, the oldest entry at the end is dropped first. For
                // example, 30 ids plus a new one still leave 30, with the new id at index 0.
                if(ids.size() >= 30){
                    ids.remove(ids.size() - 1);
                }
            }
            ids.add(0, estateId);
            json = gson.toJson(ids);
            Log.v("Man", "OnBrowse " + json);
            defaultSharedPreferences.edit().putString("browsed_estate", json).apply();
        }
    }

    /**
     * Renders a signed change string as an icon plus text. A leading '+' shows the rise icon and
     * green text without the sign, so "+3.5%" shows "3.5%"; a leading '-' shows the drop icon and
     * red text without the sign. Anything else hides the icon and shows the whole string in grey.
     * Null or empty input returns an empty layout and any exception returns null, so callers must
     * handle both.
     */
    public static LinearLayout createPercentageView(Context context, String data){

        try {
            if(data == null || data.isEmpty()){
                return new LinearLayout(context);
            }
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            char c = data.charAt(0);

            ImageView iv = new ImageView(context);
            TextView tv = new TextView(context);
            tv.setPadding(4, 0, 0, 0);
            tv.setTextSize(14);
            tv.setIncludeFontPadding(false);

            if (c == '+') {
                iv.setImageResource(R.drawable.icon_rise);
                tv.setText(data.substring(1, data.length()));
                tv.setTextColor(context.getResources().getColor(R.color.pecentage_rise_green));

            } else if (c == '-') {
                iv.setImageResource(R.drawable.icon_drop);
                tv.setText(data);
                tv.setText(data.substring(1, data.length()));
                tv.setTextColor(context.getResources().getColor(R.color.pecentage_drop_red));
            } else {
                iv.setVisibility(View.GONE);
                tv.setText(data);
                tv.setTextColor(context.getResources().getColor(R.color.light_grey));
            }
            ll.addView(iv);

            // Read only after addView, because adding the view to the LinearLayout is what gives
            // it LinearLayout.LayoutParams to adjust; the gravity centres the icon in its slot
            // beside the text.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)iv.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            iv.setLayoutParams(lp);

            ll.addView(tv);

            return ll;
        }
        catch(Exception e){
            return null;
        }
    }

    /**
     * Maps "H", "M" and "L" to their label resources; any other code gives an empty string.
     */
    public static String getLevelLabel(Context context, String level){
        String levelText = "";
        switch (level){
            case "H":
                levelText = context.getResources().getString(R.string.lbl_tv_high_level);
                break;
            case "M":
                levelText = context.getResources().getString(R.string.lbl_tv_mid_level);
                break;
            case "L":
                levelText = context.getResources().getString(R.string.lbl_tv_low_level);
                break;
        }

        return levelText;
    }

    /**
     * Deletes children depth first because a directory must be empty before File.delete succeeds.
     * It stops at the first child that fails and returns false, leaving the rest in place. A plain
     * file skips the loop and is deleted directly.
     */
    public static boolean deleteRecursively( File dir ){
        if( dir!=null && dir.isDirectory()) {
            String[] children = dir.list();

            for( int i=0; i < children.length; i++ ){
                boolean success = deleteRecursively( new File( dir, children[ i ]));

                if( !success )
                    return false;
            }
        }

        return dir.delete();
    }

    /**
     * Not cancelable, so only the confirm button closes it.
     */
    public static void showNetworkErrorDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.alert_network_msg));
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
