/*
 * Holds what is on air. Each getter returns a field under another name: display through getType,
 * programName through getArtist, announcerName through getPresenter, announcerPhoto through
 * getImage, siteName through getSite and slogan through getMessage. The screen's texts depend on
 * the display value; PlayerActivityTest runs the cases "programacao", "site", "musica" and "Sem
 * conexão".
 */
package model;

import android.graphics.Bitmap;

/**
 * What is on air now, as read from the station XML by ContentXmlReader.loadShowInfo.
 */
public class ShowInfo {

    private String display, songTitle, programName, announcerName, siteName, slogan;
    private Bitmap announcerPhoto;

    public void setDisplay(String display) { this.display = display; }
    public void setSongTitle(String songTitle) { this.songTitle = songTitle; }
    public void setProgramName(String programName) { this.programName = programName; }
    public void setAnnouncerName(String announcerName) { this.announcerName = announcerName; }
    public void setAnnouncerPhoto(Bitmap announcerPhoto) { this.announcerPhoto = announcerPhoto; }
    public void setSiteName(String siteName) { this.siteName = siteName; }
    public void setSlogan(String slogan) { this.slogan = slogan; }

    public String getType() { return display; }
    public String getSongTitle() { return songTitle; }
    public String getArtist() { return programName; }
    public String getPresenter() { return announcerName; }
    public Bitmap getImage() { return announcerPhoto; }
    public String getSite() { return siteName; }
    public String getMessage() { return slogan; }
}
