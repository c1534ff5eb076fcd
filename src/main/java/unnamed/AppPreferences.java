package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Thin wrapper over the default SharedPreferences of the given context. Every accessor fetches
 * that instance again and overwrites the public prefs and editor fields, so those fields only
 * reflect the most recent call.
 */
public final class AppPreferences {
    /**
     * Holds a reference to the SharedPreferences instance used by the application.
     */
    public SharedPreferences prefs;
    /**
     * Holds a reference to the SharedPreferences Editor instance used by the application.
     */
    public SharedPreferences.Editor editor;
    /**
     * Holds a reference to the Context instance used by the application.
     */
    public Context context;

    /**
     * Instantiates a new Application preferences instance.
     *
     * @param context the context
     */
    public AppPreferences(Context context) {
        this.context = context;
    }

    /**
     * Sets video title.
     *
     * @param title the video title
     */
    public final void setVideoTitle(String title) {
        // commit() writes synchronously and blocks the caller until the value is stored. Setters
        // below that use apply() return before the disk write finishes, but reads through the same
        // instance see the new value at once.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putString("video_title", title);
        editor.commit();
    }

    /**
     * Gets videoTitle title.
     *
     * @return the videoTitle title
     */
    public final String getVideoTitle() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("video_title", "");
    }

    /**
     * Gets videoTitle duration.
     *
     * @return the videoTitle duration
     */
    public final String getVideoDuration() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Duration and total are kept as preformatted strings and read as "00:00" when never
        // stored. This class has no setter for video_duration, video_total or video_current.
        return prefs.getString("video_duration", "00:00");
    }

    /**
     * Gets videoTitle Total duration.
     *
     * @return the videoTitle Total duration
     */
    public final String getVideoTotal() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("video_total", "00:00");
    }

    /**
     * Gets videoTitle current duration.
     *
     * @return the videoTitle current duration
     */
    public final long getVideoCurrent() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads as 0 when nothing has been stored.
        return prefs.getLong("video_current", 0);
    }

    /**
     * Sets video list.
     *
     * @param videoItemList the video list
     */
    public final void setVideoList(ArrayList<VideoItem> videoItemList) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        // The whole list is stored as one JSON string, so every save rewrites the entire list.
        editor.putString("video_list", new Gson().toJson(videoItemList));
        editor.commit();
    }

    /**
     * Gets video list
     *
     * @return the video list
     */
    public final ArrayList<VideoItem> getVideoList() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // When video_list was never stored, Gson is handed null here. getPrivateVideoList
        // instead supplies the JSON of an empty list.
        return new Gson().fromJson(prefs.getString("video_list",
                null), new TypeToken<ArrayList<VideoItem>>() {
        }.getType());
    }

    /**
     * Sets default option.
     *
     * @param value the value
     */
    public final void setDefaultOption(String value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putString("default", value);
        editor.commit();
    }

    /**
     * Gets default option.
     *
     * @return the default option
     */
    public final String getDefaultOption() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Without a stored value the option reads as "Ask".
        return prefs.getString("default", "Ask");
    }

    /**
     * Sets service.
     *
     * @param value the value
     */
    public final void setService(boolean value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        // Only written here; this class has no matching getter for "service".
        editor.putBoolean("service", value);
        editor.commit();
    }

    /**
     * Sets valid path.
     *
     * @param value the value
     */
    public final void setValidPath(String value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putString("valid_path", value);
        editor.commit();
    }

    /**
     * Gets valid path.
     *
     * @return the valid path
     */
    public final String getValidPath() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("valid_path", "");
    }

    /**
     * Sets private video list.
     *
     * @param value the value
     */
    public final void setPrivateVideoList(ArrayList<VideoItem> value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putString("video_list_private", new Gson().toJson(value));
        // apply() writes in the background, so the private list may not be on disk yet when this
        // returns.
        editor.apply();
    }

    /**
     * Gets private video list.
     *
     * @return the private video list
     */
    public final ArrayList<VideoItem> getPrivateVideoList() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<VideoItem> privateList = new ArrayList<>();
        Gson gson = new Gson();
        // The fallback is the JSON of an empty list, so a missing key is parsed from the same text
        // as a stored empty list.
        String emptyListJson = gson.toJson(privateList);
        String value = prefs.getString("video_list_private", emptyListJson);
        return gson.fromJson(value, new TypeToken<ArrayList<VideoItem>>() {
        }.getType());
    }

    /**
     * Gets pin.
     *
     * @return the pin
     */
    public final String getPrivatePin() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The fallback is the four-character text "null", not a Java null. An unset pin therefore
        // has to be recognised by that text, not by a null check.
        return prefs.getString("private_pin", "null");
    }

    /**
     * Sets pin conform.
     *
     * @param value the value
     */
    public final void setPrivatePinConfirm(String value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        // The key is spelled "private_pin_conform" and getPrivatePinConfirm reads the same
        // spelling, so both must change together.
        editor.putString("private_pin_conform", value);
        editor.commit();
    }

    /**
     * Gets pin conform.
     *
     * @return the pin conform
     */
    public final String getPrivatePinConfirm() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("private_pin_conform", "null");
    }

    /**
     * Sets grid view.
     *
     * @param value the value
     */
    public final void setGridView(int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("grid_view", value);
        editor.commit();
    }

    /**
     * Gets grid view.
     *
     * @return the grid view
     */
    public final int getGridView() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads as 0 when unset.
        return prefs.getInt("grid_view", 0);
    }


    /**
     * Sets screen orientation.
     *
     * @param value the value
     */
    public final void setScreen(String value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putString("screen", value);
        editor.apply();
    }

    /**
     * Gets screen orientation.
     *
     * @return the screen orientation
     */
    public final String getScreen() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads as "landscape" when unset.
        return prefs.getString("screen", "landscape");
    }

    /**
     * Sets remember brightness.
     *
     * @param value the value
     */
    public final void setRememberBrightness(boolean value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean("remember_bright", value);
        editor.apply();
    }

    /**
     * Gets remember brightness.
     *
     * @return the remember brightness
     */
    public final boolean getRememberBrightness() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("remember_bright", false);
    }

    /**
     * Sets next auto setting.
     *
     * @param value the value
     */
    public final void setNextAutoSetting(boolean value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean("next_auto_setting", value);
        editor.apply();
    }

    /**
     * Gets next auto setting.
     *
     * @return the next auto setting
     */
    public final boolean getNextAutoSetting() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Auto-advance reads as true when unset, unlike remember_bright, which reads as false.
        return prefs.getBoolean("next_auto_setting", true);
    }

}
