package com.wellaren.model;

/** The app's theme settings. */
public class AppConfig {
    public String PrimaryBgColor;
    public String ActionBarBgColor;
}
