/*
 * A JSON-over-HTTP client for one forum module at a time. getForumDetails selects the module; each
 * other public call then sends to that module's URL through call(). After each response, call()
 * keeps the Set-Cookie pair in sessionCookies, and signIn stores the returned token; both go out
 * as headers on every later request. Config and user replies are copied into the selected
 * ForumDetails, and statistics into a new ForumStatistics. All calls block and throw IOException
 * or JSONException, so the pages run them on BackgroundTask.
 */
package com.wellaren.manager;

import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumDetails;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.service.api.ServiceResult;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The forum's client: JSON over HTTP to the module's URL. It keeps the session's cookies and token
 * from sign-in and sends them with each call.
 */
public class ForumManager {
    /**
     * Only the name=value part of the last Set-Cookie header received, for example "sid=abc" from
     * "sid=abc; Path=/"; null until a response sets one.
     */
    public String sessionCookies;
    /**
     * Set only by a successful signIn; isSignedIn reads only this field, not ForumDetails.user.
     */
    public String sessionToken;

    private final ConfigManager configManager;
    /** The forum of the last module id this manager was given; sign-in goes to it. */
    private ForumDetails forum;

    public ForumManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public ForumDetails getForumDetails(long moduleId) {
        for (ForumDetails details : configManager.forums) {
            if (details.moduleId == moduleId) {
                // Selecting the module is a side effect of this lookup; an unknown id returns null
                // and leaves the previous selection in place.
                forum = details;
                return details;
            }
        }
        return null;
    }

    public boolean isSignedIn() {
        return sessionToken != null;
    }

    public ServiceResult<JSONObject> loadForumConfig(long moduleId) throws IOException, JSONException {
        // moduleId must name a module of the settings: an unknown id leaves details null, and a
        // successful reply would then throw NullPointerException on the assignment below.
        ForumDetails details = getForumDetails(moduleId);
        ServiceResult<JSONObject> reply = call("GET", "config", null);
        if (reply.isSuccess) {
            ForumConfig config = new ForumConfig();
            // optString with a null fallback leaves a flag null when the forum leaves it out,
            // which the ForumDetails checks then read as off.
            config.signUpEnabled = reply.data.optString("signUpEnabled", null);
            config.guestPeopleEnabled = reply.data.optString("guestPeopleEnabled", null);
            config.guestSearchEnabled = reply.data.optString("guestSearchEnabled", null);
            config.memberListDisabled = reply.data.optString("memberListDisabled", null);
            config.messageEnabled = reply.data.optString("messageEnabled", null);
            config.conversationEnabled = reply.data.optString("conversationEnabled", null);
            details.forumConfig = config;
        }
        return reply;
    }

    public ServiceResult<JSONObject> signIn(String userName, String password) throws IOException, JSONException {
        ServiceResult<JSONObject> reply = call("POST", "signin",
                "userName=" + encode(userName) + "&password=" + encode(password));
        if (reply.isSuccess) {
            // A successful reply without "token" throws JSONException here, and the token stays
            // unset.
            sessionToken = reply.data.getString("token");
        }
        return reply;
    }

    public ServiceResult<JSONObject> loadUser(long moduleId) throws IOException, JSONException {
        ForumDetails details = getForumDetails(moduleId);
        // The session cookie and token go out as headers with this request, so the reply describes
        // the signed-in member; an error reply leaves details.user as it was.
        ServiceResult<JSONObject> reply = call("GET", "user", null);
        if (reply.isSuccess) {
            ForumUser user = new ForumUser();
            user.userId = reply.data.getLong("userId");
            user.userName = reply.data.getString("userName");
            user.avatarUrl = reply.data.optString("avatarUrl", null);
            details.user = user;
        }
        return reply;
    }

    /** Ends the session on the forum; false when the forum refused or could not be reached. */
    public boolean signOut(long moduleId) {
        getForumDetails(moduleId);
        try {
            // The empty form is not null, so call() still sends a form POST with an empty body;
            // sessionCookies and sessionToken are left unchanged here.
            return call("POST", "signout", "").isSuccess;
        } catch (IOException | JSONException ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    public ServiceResult<ForumStatistics> getForumStatistics(long moduleId) throws IOException, JSONException {
        getForumDetails(moduleId);
        ServiceResult<JSONObject> reply = call("GET", "statistics", null);
        if (!reply.isSuccess) {
            // The forum's message is carried over into a result of the statistics type, so callers
            // never see the raw JSON of an error.
            return new ServiceResult<ForumStatistics>(false, null, reply.message);
        }
        ForumStatistics statistics = new ForumStatistics();
        statistics.totalThreads = figure(reply.data, "totalThreads");
        statistics.totalPosts = figure(reply.data, "totalPosts");
        statistics.totalMembers = figure(reply.data, "totalMembers");
        statistics.activeMembers = figure(reply.data, "activeMembers");
        statistics.totalOnline = figure(reply.data, "totalOnline");
        statistics.guestOnline = figure(reply.data, "guestOnline");
        return new ServiceResult<ForumStatistics>(true, statistics, null);
    }

    private static Integer figure(JSONObject reply, String name) throws JSONException {
        // Fields the forum leaves out become null rather than 0, so a page can tell "not sent"
        // from zero.
        return reply.has(name) ? reply.getInt(name) : null;
    }

    private static String encode(String value) throws IOException {
        // A null value is sent as an empty string instead of throwing.
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    /** Calls the forum; a refusal gives isSuccess false and the forum's message. */
    private ServiceResult<JSONObject> call(String method, String path, String form)
            throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(forum.url + path).openConnection();
        try {
            connection.setRequestMethod(method);
            if (sessionCookies != null) {
                connection.setRequestProperty("Cookie", sessionCookies);
            }
            if (sessionToken != null) {
                connection.setRequestProperty("X-Session-Token", sessionToken);
            }
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // Any status below 300 counts as success; 401 or 500 fall through to the error stream
            // and the forum's message.
            boolean success = connection.getResponseCode() < 300;
            // The cookie is read before the body and on error replies as well, so a refused call
            // can still update sessionCookies.
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null) {
                sessionCookies = cookie.split(";")[0];
            }
            JSONObject reply;
            try (InputStream in = success ? connection.getInputStream() : connection.getErrorStream()) {
                reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            // Success replies carry a null message; error replies carry the body's "message", or
            // an empty string when it is missing.
            return new ServiceResult<JSONObject>(success, reply, success ? null : reply.optString("message"));
        } finally {
            // Runs on every path, including parse exceptions, so each call leaves no open
            // connection.
            connection.disconnect();
        }
    }
}
