/*
 * Holds the developer's e-mail, site and logo bitmap through plain setters and getters with no
 * checks, so a field never set reads as null.
 */
package model;

import android.graphics.Bitmap;

/**
 * The app developer's contact shown on the about screen.
 */
public class DevInfo {

    private String email, site;
    private Bitmap logo;

    public void setEmail(String email) { this.email = email; }
    public void setSite(String site) { this.site = site; }
    public void setLogo(Bitmap logo) { this.logo = logo; }

    public String getEmail() { return email; }
    public String getSite() { return site; }
    public Bitmap getLogo() { return logo; }
}
