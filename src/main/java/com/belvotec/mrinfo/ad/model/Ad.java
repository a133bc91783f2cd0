/*
 * One ad from the ad-list response, holding an image URL and a link URL in three language
 * variants. getImage and getUrl read the "app_language" preference and pick the "gb", "en" or "zh"
 * variant. Any other value, including a default LANGUAGE_CODES[0] outside those three, falls back
 * to the zh variant. With Retrofit's default Gson converter, the field names here are the JSON
 * keys, so renaming a field breaks parsing.
 */
package com.belvotec.mrinfo.ad.model;

import android.content.Context;

import com.belvotec.mrinfo.page.setting.SettingFragment;

import unnamed.AppUtils;

public class Ad {
    String id;
    String image_gb;
    String image_en;
    String image_zh;
    String target;
    String url_gb;
    String url_en;
    String url_zh;

    public static final String PROPERTY_SPLASH_ID = "splash_ad_id";

    public String getId() {
        return id;
    }

    public String getImage(Context context) {
        String langStr = AppUtils.getPreferenceString(context, "app_language", SettingFragment.LANGUAGE_CODES[0]);
        String imageStr;

        // For example, "en" returns image_en, while an unrecognised code such as "fr" returns
        // image_zh.
        switch (langStr) {
            case "gb":
                imageStr = getImage_gb();
                break;
            case "en":
                imageStr = getImage_en();
                break;
            case "zh":
                imageStr = getImage_zh();
                break;
            default:
                imageStr = getImage_zh();
                break;
        }

        return imageStr;
    }

    public String getImage_gb() {
        return image_gb;
    }

    public String getImage_en() {
        return image_en;
    }

    public String getImage_zh() {
        return image_zh;
    }

    public String getTarget() {
        return target;
    }

    public String getUrl_gb() {
        return url_gb;
    }

    public String getUrl_en() {
        return url_en;
    }

    public String getUrl_zh() {
        return url_zh;
    }

    public String getUrl(Context context) {
        String langStr = AppUtils.getPreferenceString(context, "app_language", SettingFragment.LANGUAGE_CODES[0]);
        String urlStr;
        // Uses the same language choice as getImage, so an ad's image and link always come from
        // the same language variant.
        switch (langStr) {
            case "gb":
                urlStr = getUrl_gb();
                break;
            case "en":
                urlStr = getUrl_en();
                break;
            case "zh":
                urlStr = getUrl_zh();
                break;
            default:
                urlStr = getUrl_zh();
                break;
        }

        return urlStr;
    }
}
