/*
 * Reads the raw app_config JSON resource once, in the constructor, into appConfig and the forums
 * list. Any read or parse error becomes an IllegalStateException, so a broken file stops the app
 * at startup.
 */
package com.wellaren.manager;

import android.content.Context;

import com.story.qss.R;
import com.wellaren.model.AppConfig;
import com.wellaren.model.forum.ForumDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Reads the app's settings file: the theme colours and the forum modules with their URL. */
public class ConfigManager {
    public final AppConfig appConfig = new AppConfig();
    public final List<ForumDetails> forums = new ArrayList<ForumDetails>();

    public ConfigManager(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.app_config)) {
            // The "\A" delimiter makes Scanner return the whole stream as one token; an empty file
            // makes next() throw NoSuchElementException, which this catch does not wrap.
            JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            appConfig.PrimaryBgColor = settings.getString("PrimaryBgColor");
            appConfig.ActionBarBgColor = settings.getString("ActionBarBgColor");
            JSONArray modules = settings.getJSONArray("forumModules");
            for (int i = 0; i < modules.length(); i++) {
                JSONObject module = modules.getJSONObject(i);
                // Modules keep the order of the JSON array, and MainActivity relies on this by
                // taking index 0 as its module; "id" and "url" are both required, or getLong and
                // getString throw JSONException.
                forums.add(new ForumDetails(module.getLong("id"), module.getString("url")));
            }
        } catch (IOException | JSONException ex) {
            throw new IllegalStateException("The settings file can't be read", ex);
        }
    }
}
