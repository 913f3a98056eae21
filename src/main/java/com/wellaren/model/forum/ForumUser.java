/*
 * Holds the member that ForumManager.loadUser fills in from the forum's "user" reply.
 */
package com.wellaren.model.forum;

/** The signed-in member. */
public class ForumUser {
    public long userId;
    public String userName;
    public String avatarUrl;
}
