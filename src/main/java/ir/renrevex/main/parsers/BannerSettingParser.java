/*
 * Maps each object of a JSON array onto a BannerSetting, copying two ids, a title, colour strings,
 * a border width, an image and a show_gif value. The returned list keeps the array order, and the
 * parser keeps no state between calls.
 */
package ir.renrevex.main.parsers;

import ir.renrevex.main.models.BannerSetting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerSettingParser {

    /**
     * No separate id key is read. blog_id and blog_user_id are the only identifiers, and both are
     * read as long.
     */
    private static final String TAG_BLOG_ID = "blog_id";
    private static final String TAG_BLOG_USER_ID = "blog_user_id";
    private static final String TAG_TITLE = "title";
    private static final String TAG_TITLE_COLOR = "title_color";
    private static final String TAG_BACK_COLOR = "back_color";
    private static final String TAG_BORDER_COLOR = "border_color";
    private static final String TAG_BORDER_WIDTH = "border_width";
    private static final String TAG_BUTTON_COLOR = "button_color";
    private static final String TAG_BUTTON_ICON_COLOR = "button_icon_color";
    private static final String TAG_IMAGE = "image";
    private static final String TAG_SHOW_GIF = "show_gif";


    /**
     * Returns an empty list for "[]". On the first missing or mistyped key, the JSONException is
     * printed and the banners parsed before that element are returned. The failing element is
     * dropped, because add runs only after all eleven setters.
     */
    public ArrayList<BannerSetting> parseJson(String s) {

        ArrayList<BannerSetting> bannerSettings = new ArrayList<BannerSetting>();
        try {
            JSONArray jsonArray = new JSONArray(s);

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jb = jsonArray.getJSONObject(i);

                BannerSetting bannerSetting = new BannerSetting();

                bannerSetting.setBlog_id(jb.getLong(TAG_BLOG_ID));
                bannerSetting.setBlog_user_id(jb.getLong(TAG_BLOG_USER_ID));
                bannerSetting.setTitle(jb.getString(TAG_TITLE));
                bannerSetting.setTitle_color(jb.getString(TAG_TITLE_COLOR));
                bannerSetting.setBack_color(jb.getString(TAG_BACK_COLOR));
                bannerSetting.setBorder_color(jb.getString(TAG_BORDER_COLOR));
                // border_width is the one numeric display value and goes through getInt, so it
                // must be a number or numeric text.
                bannerSetting.setBorder_width(jb.getInt(TAG_BORDER_WIDTH));
                bannerSetting.setButton_color(jb.getString(TAG_BUTTON_COLOR));
                bannerSetting.setButton_icon_color(jb.getString(TAG_BUTTON_ICON_COLOR));
                bannerSetting.setImage(jb.getString(TAG_IMAGE));
                // show_gif is read with getString and stored as text, unlike the flags that other
                // parsers read with getBoolean.
                bannerSetting.setShow_gif(jb.getString(TAG_SHOW_GIF));

                bannerSettings.add(bannerSetting);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bannerSettings;
    }
}
