/*
 * Static helpers used by the screens. They keep string values in one private preferences file and
 * store feed lists there as JSON text. They also format times in India's zone, check connectivity
 * and Play Services, and download images. storeFeed and loadFeed must use the same key for a list
 * to round-trip. Image loading downloads on a new thread and posts the result back to the
 * activity's UI thread, where the views are changed.
 */
package com.dralera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dralera.R;
import com.dralera.model.HomeFeedModel;
import com.dralera.model.ImagesOfFeed;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    private static final String PREFS_NAME = "dralera_prefs";
    /**
     * Day boundaries and shown times both use this zone, whatever the device's own zone is.
     */
    private static final TimeZone IST = TimeZone.getTimeZone("Asia/Kolkata");

    /**
     * MODE_PRIVATE keeps the file to this app, and every helper below uses this same file name.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A key never set reads as null. */
    public static String getStoredString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void setStoredString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** Removes every stored value, feeds included. */
    public static void clearSharedPreferences(Context context) {
        getPreferences(context).edit().clear().apply();
    }

    /** Stores the list, images included, as JSON text under the key. */
    public static void storeFeed(Context context, ArrayList<HomeFeedModel> feed, String key) {
        JSONArray array = new JSONArray();
        try {
            // Each model becomes one object, and its image paths go into a nested array in list
            // order.
            for (HomeFeedModel model : feed) {
                JSONArray images = new JSONArray();
                for (ImagesOfFeed image : model.getImages()) {
                    images.put(image.getImagePath());
                }
                JSONObject object = new JSONObject();
                // A null getter value removes the key instead of storing JSON null, so loadFeed's
                // null fallback turns it back into null.
                object.put("id", model.getFeedId());
                object.put("link", model.getFeedlink());
                object.put("url", model.getFeedUrl());
                object.put("time", model.getFeedtime());
                object.put("title", model.getFeedTittle());
                object.put("description", model.getFeedDescription());
                object.put("category", model.getFeedCategory());
                object.put("section", model.isSection());
                object.put("images", images);
                array.put(object);
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, and the objects already added are still stored below.
            e.printStackTrace();
        }
        setStoredString(context, key, array.toString());
    }

    /** The list stored under the key, or null when nothing is stored. */
    public static ArrayList<HomeFeedModel> loadFeed(Context context, String key) {
        // Null only when the key was never set or was cleared; an empty stored array gives an
        // empty list.
        String stored = getStoredString(context, key);
        if (stored == null) {
            return null;
        }
        ArrayList<HomeFeedModel> feed = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HomeFeedModel model = new HomeFeedModel();
                // The null fallback keeps a missing field null instead of turning it into text.
                model.setFeedId(object.optString("id", null));
                model.setFeedlink(object.optString("link", null));
                model.setFeedUrl(object.optString("url", null));
                model.setFeedtime(object.optString("time", null));
                model.setFeedTittle(object.optString("title", null));
                model.setFeedDescription(object.optString("description", null));
                model.setFeedCategory(object.optString("category", null));
                model.setSection(object.optBoolean("section"));
                // getJSONArray throws when the key is absent; storeFeed always writes it.
                JSONArray images = object.getJSONArray("images");
                for (int j = 0; j < images.length(); j++) {
                    model.getImages().add(new ImagesOfFeed(images.getString(j)));
                }
                feed.add(model);
            }
        } catch (JSONException e) {
            // On bad JSON the method still returns the models read before the error, which may be
            // none.
            e.printStackTrace();
        }
        return feed;
    }

    public static boolean isValidEmail(CharSequence email) {
        // matches() requires the whole text to fit the pattern, so an address with extra text
        // around it fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no active network, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean checkPlayServices(Activity activity) {
        // Any result other than SUCCESS, such as an update being required, gives false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /**
     * The time in India's zone: "hh:mm a" for today, "Yesterday hh:mm a" for yesterday, otherwise
     * "dd MMM yyyy hh:mm a". Callers append " IST".
     */
    public static String getDateDaysDifference(Context context, Date date) {
        // A difference of India-zone day numbers, not of 24-hour spans: 23:50 yesterday and 00:10
        // today differ by one day though only 20 minutes apart. A future date gives a negative
        // value and falls to the full pattern.
        long days = dayNumber(System.currentTimeMillis()) - dayNumber(date.getTime());
        String pattern = "dd MMM yyyy hh:mm a";
        String prefix = "";
        if (days == 0) {
            pattern = "hh:mm a";
        } else if (days == 1) {
            pattern = "hh:mm a";
            prefix = "Yesterday ";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(IST);
        return prefix + format.format(date);
    }

    /** The same for a GMT date text like "2026-12-16T08:30:00"; text that does not parse is returned as it is. */
    public static String getDateDaysDifference(Context context, String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        // The text carries no zone, so it is read as GMT and then shown in India's zone, 5 h 30
        // min later: 08:30:00 becomes 02:00 PM.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return getDateDaysDifference(context, format.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    // The number of the day in India's zone that the instant falls on.
    private static long dayNumber(long millis) {
        // Shifts the instant by the zone's offset, then counts whole days since the epoch;
        // floorDiv keeps instants before the epoch on the right day. Example: 70,000,000 ms is
        // 19:26 UTC on day 0; adding the 19,800,000 ms offset gives 89,800,000, which divides to
        // day 1.
        return Math.floorDiv(millis + IST.getOffset(millis), 24L * 60 * 60 * 1000);
    }

    /** Downloads the image and decodes it; null on any failure. Blocks, so not for the main thread. */
    public static Bitmap getImageBitmap(Context context, String url) {
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream returns null for data it cannot decode, and loadImage treats that like
            // a failed download.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.d("Utils", "image failed: " + url, e);
            return null;
        }
    }

    /** Loads the image off the main thread, shows it and hides the bar; a failure shows no_image_found. */
    public static void getImageBitmap(Activity activity, String url, ImageView imageView, ProgressBar progressBar) {
        loadImage(activity, url, imageView, progressBar, 0);
    }

    /** The same, with the picture scaled to sizePx square. */
    public static void setUserProfileImage(Activity activity, String url, ImageView imageView, ProgressBar progressBar, int sizePx) {
        loadImage(activity, url, imageView, progressBar, sizePx);
    }

    private static void loadImage(final Activity activity, final String url, final ImageView imageView,
                                  final ProgressBar progressBar, final int sizePx) {
        // Starts a new thread for every call, because the download blocks and must not run on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = getImageBitmap(activity, url);
                // A sizePx of 0, as getImageBitmap passes, keeps the downloaded size; any scaling
                // is done here, off the UI thread.
                if (loaded != null && sizePx > 0) {
                    loaded = Bitmap.createScaledBitmap(loaded, sizePx, sizePx, true);
                }
                final Bitmap bitmap = loaded;
                // Views may only be changed on the UI thread, so the result is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden on success and on failure alike, so the bar goes away whatever
                        // the outcome.
                        progressBar.setVisibility(View.GONE);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(R.drawable.no_image_found);
                        }
                    }
                });
            }
        }).start();
    }
}
