package com.wellaren.model;

/** One statistic as a row shows it. */
public class ForumStatisticEntry {
    public String name;
    public String value;
}
