/*
 * Shows a web page in a WebView inside a fragment, in one of three modes taken from its arguments:
 * a plain page, a 360 view, or a tour whose host is matched in onCreateView (isMatterport).
 * newInstance stores the url and flags in the arguments Bundle, and onCreateView reads them back.
 * It then sets orientation and back buttons, configures the WebView and installs a WebViewClient
 * for the mode. In tour mode a local asset page runs a WebGL check first and reports to
 * WebViewJsInterface, which either loads the real URL or shows a dialog that closes the screen. In
 * 360 mode a delayed in-page search for "ERROR:" offers a reload with html5=always.
 */
package com.belvotec.mrinfo.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.page.stock.StockDetailActivity_;

import java.net.MalformedURLException;
import java.net.URL;

public class WebViewFragment extends Fragment {

    WebView webView;
    ProgressBar progressBar;
    ImageView backImageView;
    String url;
    boolean showIcon;
    boolean is360View;
    /**
     * Set only in onCreateView from the URL host; when true it takes precedence over is360View in
     * handleBack and in the choice of WebViewClient.
     */
    boolean isMatterport = false;

    /**
     * A 360 view forces showIcon to false, so such a view gets only the landscape ivBack arrow and
     * never backImageView; for example newInstance(u, true, true) stores showIcon=false.
     */
    public static WebViewFragment newInstance(String url, boolean showIcon,boolean is360View){
        WebViewFragment fragment = new WebViewFragment();
        Bundle arg = new Bundle();
        arg.putString("url", url);
        if(is360View)
            showIcon = false;
        arg.putBoolean("showIcon",showIcon);
        arg.putBoolean("VIEW360",is360View);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Returns true when it consumed the back press. Plain and 360-less pages step back through
     * WebView history and return false once history is exhausted, leaving back to the caller. Tour
     * and 360 modes reset the activity to portrait and finish it.
     */
    public boolean handleBack() {
        if (!isMatterport && !is360View) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments Bundle must have been set, as newInstance does, or getArguments() returns
        // null and these reads fail.
        url = getArguments().getString("url");
        showIcon = getArguments().getBoolean("showIcon");
        is360View = getArguments().getBoolean("VIEW360");

        // A URL that does not parse leaves isMatterport false, so the page is treated as plain or
        // 360. The local url shadows the field, which is why the field is read as this.url.
        try {
            URL url = new URL(this.url);
            if(url.getHost().equals("my.matterport.com"))
                isMatterport = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);

        // Both full-view modes show ivBack and switch the activity to sensor landscape. The click
        // handler sets portrait before finish, as handleBack and onDetach also do.
        if(is360View || isMatterport){
            ImageView backImg = (ImageView) rootView.findViewById(R.id.ivBack);
            backImg.setVisibility(View.VISIBLE);
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().finish();
                }
            });
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        webView = (WebView)rootView.findViewById(R.id.webView);
        progressBar = (ProgressBar)rootView.findViewById(R.id.webProgressBar);
        backImageView = (ImageView)rootView.findViewById(R.id.backImageView);
        // Hidden by default and shown only when showIcon is true.
        backImageView.setVisibility(View.GONE);

        if(showIcon){
            backImageView.setVisibility(View.VISIBLE);
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // If the package lookup fails, the version stays empty and the user agent suffix becomes
        // "@MRINFO//Android". A versionName of 2.1 gives "@MRINFO/2.1/Android" appended to the
        // default agent string.
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString(settings.getUserAgentString()+"@MRINFO/"+version+"/Android");

        // Tour mode loads the local check page first and calls its webgl_detect() function once
        // that page finishes. The object is registered under the name JSInterface so page script
        // can reach checkWebGLResult and showToast.
        if (isMatterport) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    webView.loadUrl("javascript:webgl_detect()");
                }
            });
            webView.addJavascriptInterface(new WebViewJsInterface(getActivity()), "JSInterface");
            webView.loadUrl("file:///android_asset/check_webgl.html");
        } else {
            // loadUrl is asynchronous, so setting the client on the following line still receives
            // this load's callbacks, including the onPageFinished that hides the progress bar.
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                    // For 360 views, the code waits 500 ms after the page finishes and then
                    // searches it for "ERROR:". The FindListener installed below reacts to the
                    // result.
                    if (is360View) {
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                webView.findAllAsync("ERROR:");
                            }
                        };
                        handler.postDelayed(r, 500);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.i("Listener", "Start");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view,String url){
                    if(url.startsWith("mrinfo://")){
                        Uri uri = Uri.parse(url);
                        if (uri.getHost().equals("360video")) {
                            String wanAddress = uri.getQueryParameter("src");
                            Intent intent = new Intent(getActivity(), VRActivity.class);
                            intent.putExtra("wan_doc_path", wanAddress);
                            getActivity().startActivity(intent);
                        } else if (uri.getHost().equals(getString(R.string.stock_details_domain))
                                && !uri.getPathSegments().isEmpty()
                                && ("/"+uri.getPathSegments().get(0)).equals(getString(R.string.stock_details_path))){
                            Intent intent = new Intent(getActivity(), StockDetailActivity_.class);
                            intent.setData(uri);
                            getActivity().startActivity(intent);
                        }
                    }else if(url.startsWith("http://www.addtoany.com")){
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }else{
                        // A regular link whose first path segment, prefixed with "/", equals
                        // stock_details_path opens the native stock page flagged with IS_FROM_HOS.
                        // For segments [x, 12] the test compares "/x" with that string.
                        if(!Uri.parse(url).getPathSegments().isEmpty()
                                && ("/"+Uri.parse(url).getPathSegments().get(0)).equals(getString(R.string.stock_details_path))){
                            // open the stock detail page
                            Intent intent = new Intent(getActivity(), StockDetailActivity_.class);
                            intent.setData(Uri.parse(url));
                            intent.putExtra("IS_FROM_HOS", true);
                            getActivity().startActivity(intent);
                        }else{
                            webView.loadUrl(url);
                        }
                    }

                    return true;
                }
            });
        }

        // The find listener exists only in 360 mode. A finished count with at least one match
        // means the error text is present. The matches are cleared, and a dialog that cannot be
        // cancelled either shows the progress bar and reloads the url with "?html5=always"
        // (confirm) or closes the activity (cancel).
        if (is360View && !isMatterport) {
            webView.setFindListener(new WebView.FindListener() {
                @Override
                public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                    if (isDoneCounting && numberOfMatches > 0) {
                        webView.clearMatches();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setMessage(getString(R.string.view_360_warning));
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressBar.setVisibility(View.VISIBLE);
                                webView.loadUrl(url + "?html5=always");
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                        dialog.show();
                    }
                }
            });
        }
        // Shown in every mode; plain and 360 pages hide it in onPageFinished, and tour mode hides
        // it in checkWebGLResult once WebGL is supported.
        progressBar.setVisibility(View.VISIBLE);

        return rootView;
    }

    public class WebViewJsInterface {
        private Activity activity;

        public WebViewJsInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void checkWebGLResult(boolean supported) {
            // When WebGL is supported, a client is installed that clears history after each
            // finished page, so the check page is not kept in history. The real URL is then
            // loaded.
            if (supported) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                webView.clearHistory();
                            }
                        });
                        webView.loadUrl(url);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                // When WebGL is unsupported, the dialog cannot be dismissed by touch or back, and
                // its only button closes the activity. Like the tour, it is shown on the UI thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setMessage(getString(R.string.view_matterport360_warning));
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores portrait and destroys the WebView after the fragment detaches. Any exception thrown
     * here is ignored.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            webView.removeAllViews();
            webView.destroy();
        } catch(Exception e){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView together with the fragment; onResume resumes it in the same way.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
