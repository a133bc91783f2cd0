/*
 * Shows the tools page with two rows. The first row launches a calculator app by package name, or
 * opens its store page instead. The second row builds the mortgage assessment address from the
 * device locale and opens it in a browser. Taps and resumes are logged through AppUtils.
 */
package com.belvotec.mrinfo.page.tool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotec.mrinfo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import unnamed.AppUtils;

/**
 * The drawer's tools page: the mortgage calculator app and the online mortgage assessment, the
 * same two tools the stock detail page offers, here without a stock's figures.
 */
public class ToolFragment extends Fragment {

    public static ToolFragment newInstance() {
        return new ToolFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tool, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.llMortgageCalculator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMortgageCalculator();
            }
        });
        view.findViewById(R.id.llMortgageAssessment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMortgageAssessment();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the calculator or the browser logs the screen
        // again.
        AppUtils.trackScreen(getActivity(), "Tool");
    }

    /**
     * Opens the calculator app, or its store page when it is not installed.
     */
    void openMortgageCalculator() {
        AppUtils.trackEventWithLabel(getActivity(), "Tool", "Mortgage calculator");
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.example.mrCal");
        // getLaunchIntentForPackage gives null when the package is not installed or has no
        // launcher activity; the fallback appends the package name to the url_google_play string.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.url_google_play) + "com.example.mrCal"));
        }
        // startActivity throws when no app handles the intent, e.g. no store app; the exception is
        // printed and the tap does nothing more.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the assessment site in the browser, in the language of the device as the stock
     * detail page picks it.
     */
    void openMortgageAssessment() {
        AppUtils.trackEventWithLabel(getActivity(), "Tool", "Mortgage assessment");
        // The source query value is "2" when the checked package string contains "brandb",
        // otherwise "1".
        String source = "com.example.mrinfo".contains("brandb") ? "2" : "1";
        // Compares the whole locale string, so only exactly en gives "en" and zh_TW gives "tc";
        // zh_HK, for example, gives "zh".
        String language = Locale.getDefault().toString().equals("en") ? "en"
                : Locale.getDefault().toString().equals("zh_TW") ? "tc" : "zh";
        String path = getString(R.string.lbl_url_mortgage_assessment);
        // The path is URL-encoded for every locale but en; URLEncoder turns spaces into +, so the
        // %20 replacement below only touches spaces in an unencoded path.
        if (!Locale.getDefault().toString().equals("en")) {
            try {
                path = URLEncoder.encode(path, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String url = "https://www.loan-portal.example/" + language + "/" + path + "/?source=" + source;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace(" ", "%20"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
