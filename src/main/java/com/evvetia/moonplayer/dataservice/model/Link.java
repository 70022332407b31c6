package com.evvetia.moonplayer.dataservice.model;

import android.net.Uri;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.UUID;

/**
 * A favourite web link, stored by LinkDao under its uuid; the server's default favourites come as
 * JSON without one.
 */
@Entity
public class Link {
    @Id
    private String uuid;
    private String title;
    private String url;
    private String icon;

    public Link() {
    }

    /**
     * A new favourite, with its own uuid.
     */
    public Link(String title, String url, String icon) {
        this.uuid = UUID.randomUUID().toString();
        this.title = title;
        this.url = url;
        this.icon = icon;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Uri getUri() {
        return Uri.parse(url);
    }
}
