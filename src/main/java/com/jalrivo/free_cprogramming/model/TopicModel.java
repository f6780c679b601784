/*
 * Mutable bean filled through its setters. Each field is null until it is set, and all are
 * Strings, so TopicAdapter appends " views" to the count as text.
 */
package com.jalrivo.free_cprogramming.model;

/**
 * One topic of a search result.
 */
public class TopicModel {
    private String id;
    private String title;
    private String views;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
