/*
 * Creates the three managers once, when the process starts and before any activity, and keeps them
 * in public fields that the pages reach by casting getApplication().
 */
package com.wellaren.context;

import android.app.Application;

import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.CredentialManager;
import com.wellaren.manager.ForumManager;

/** The app's Application: creates and holds the managers that the pages reach. */
public class ApplicationContext extends Application {
    public ConfigManager configManager;
    public ForumManager forumManager;
    public CredentialManager credentialManager;

    @Override
    public void onCreate() {
        super.onCreate();
        configManager = new ConfigManager(this);
        // Must come after configManager, because ForumManager looks up modules in the list that
        // configManager has already read.
        forumManager = new ForumManager(configManager);
        credentialManager = new CredentialManager(this);
    }
}
