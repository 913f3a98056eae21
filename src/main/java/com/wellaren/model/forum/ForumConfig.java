package com.wellaren.model.forum;

/** The forum's flags, "1" or "0" as the forum sends them. */
public class ForumConfig {
    public String signUpEnabled;
    public String guestPeopleEnabled;
    public String guestSearchEnabled;
    public String memberListDisabled;
    public String messageEnabled;
    public String conversationEnabled;
}
