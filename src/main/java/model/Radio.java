/*
 * Holds the station's URLs, contact values and titles; it does no parsing or checking, and a field
 * never set reads as null. Being Serializable lets a Radio travel in a Bundle, as ChatFragment
 * reads one under "Radio". Several getters return the same field, so two screens can use different
 * names and still get the same value.
 */
package model;

import java.io.Serializable;

/**
 * The station's settings as read from its XML by ContentXmlReader.loadSiteConfig; several getters
 * return the same field under the names the screens use.
 */
public class Radio implements Serializable {

    /**
     * Each Alt field has its own getter: facebookAlt is read by getFacebookId, instagramAlt by
     * getInstagramId, messengerAlt by getMessengerId and whatsappAlt by getWhatsappWebUrl.
     */
    private String site, facebook, facebookAlt, twitter, instagram, instagramAlt, whatsapp, whatsappAlt;
    /**
     * widget is read through getNews; for example, RulesTest expects "sim" there. streamVideo is
     * read through getVideo, location through getLocationUrl and getMaps, and contact through
     * getContactUrl and getEmail.
     */
    private String messenger, messengerAlt, phone, contact, location, widget, stream, streamVideo;
    /**
     * title comes back from getMessage and requestSong from getSongRequest.
     */
    private String requestSong, title, chat;
    private int chatId;

    public void setSite(String site) { this.site = site; }
    public void setFacebook(String facebook) { this.facebook = facebook; }
    public void setFacebookAlt(String facebookAlt) { this.facebookAlt = facebookAlt; }
    public void setTwitter(String twitter) { this.twitter = twitter; }
    public void setInstagram(String instagram) { this.instagram = instagram; }
    public void setInstagramAlt(String instagramAlt) { this.instagramAlt = instagramAlt; }
    public void setWhatsapp(String whatsapp) { this.whatsapp = whatsapp; }
    public void setWhatsappAlt(String whatsappAlt) { this.whatsappAlt = whatsappAlt; }
    public void setMessenger(String messenger) { this.messenger = messenger; }
    public void setMessengerAlt(String messengerAlt) { this.messengerAlt = messengerAlt; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setContact(String contact) { this.contact = contact; }
    public void setLocation(String location) { this.location = location; }
    public void setWidget(String widget) { this.widget = widget; }
    public void setStream(String stream) { this.stream = stream; }
    public void setStreamVideo(String streamVideo) { this.streamVideo = streamVideo; }
    public void setRequestSong(String requestSong) { this.requestSong = requestSong; }
    public void setTitle(String title) { this.title = title; }
    public void setChat(String chat) { this.chat = chat; }
    public void setChatId(int chatId) { this.chatId = chatId; }

    /**
     * Pairs such as getSiteUrl and getSites share one field, so a single setter changes the result
     * of both.
     */
    public String getSiteUrl() { return site; }
    public String getSites() { return site; }
    public String getFacebookUrl() { return facebook; }
    public String getFacebook() { return facebook; }
    public String getFacebookId() { return facebookAlt; }
    public String getTwitterUrl() { return twitter; }
    public String getTwitter() { return twitter; }
    public String getInstagramUrl() { return instagram; }
    public String getInstagram() { return instagram; }
    public String getInstagramId() { return instagramAlt; }
    public String getWhatsappUrl() { return whatsapp; }
    public String getWhatsappWebUrl() { return whatsappAlt; }
    public String getMessengerUrl() { return messenger; }
    public String getMessenger() { return messenger; }
    public String getMessengerId() { return messengerAlt; }
    public String getPhoneUrl() { return phone; }
    public String getPhone() { return phone; }
    public String getContactUrl() { return contact; }
    public String getEmail() { return contact; }
    public String getLocationUrl() { return location; }
    public String getMaps() { return location; }
    public String getNews() { return widget; }
    public String getStreamUrl() { return stream; }
    public String getVideo() { return streamVideo; }
    public String getSongRequest() { return requestSong; }
    public String getMessage() { return title; }
    public String getChat() { return chat; }
}
