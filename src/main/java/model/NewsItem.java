/*
 * Holds one news entry's title, date, two links and photo through plain accessors. getImage
 * returns the bitmap given to setPhoto, and a field never set reads as null.
 */
package model;

import android.graphics.Bitmap;

/**
 * One "vernoticia" entry of the station XML.
 */
public class NewsItem {

    private String title, date, link, newsLink;
    private Bitmap photo;

    public void setTitle(String title) { this.title = title; }
    public void setDate(String date) { this.date = date; }
    public void setPhoto(Bitmap photo) { this.photo = photo; }
    public void setLink(String link) { this.link = link; }
    public void setNewsLink(String newsLink) { this.newsLink = newsLink; }

    public String getTitle() { return title; }
    public String getDate() { return date; }
    public Bitmap getImage() { return photo; }
}
