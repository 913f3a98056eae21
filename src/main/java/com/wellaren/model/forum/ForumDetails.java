/*
 * Holds one forum module: its id and URL from the settings, plus the config and the user that
 * ForumManager loads from the forum. The flag checks treat only "1" as on, and a config that
 * hasn't been loaded yet as all off.
 */
package com.wellaren.model.forum;

/** A forum module of the settings, with the config and user loaded from its forum. */
public class ForumDetails {
    public final long moduleId;
    public String url;
    public ForumConfig forumConfig;
    public ForumUser user;

    public ForumDetails(long moduleId, String url) {
        this.moduleId = moduleId;
        this.url = url;
    }

    public boolean isSignedIn() {
        // Signed-in here means a member has been loaded; ForumManager.isSignedIn instead checks
        // for a session token.
        return user != null;
    }

    public boolean isGuestSearchEnabled() {
        // Only the exact string "1" counts, so "0", null, "true" and an unloaded config all give
        // false.
        return forumConfig != null && "1".equals(forumConfig.guestSearchEnabled);
    }

    public boolean isMemberListDisabled() {
        return forumConfig != null && "1".equals(forumConfig.memberListDisabled);
    }

    public boolean isMessageEnabled() {
        return forumConfig != null && "1".equals(forumConfig.messageEnabled);
    }

    public boolean isConversationEnabled() {
        return forumConfig != null && "1".equals(forumConfig.conversationEnabled);
    }
}
