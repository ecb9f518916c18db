/*
 * Serializable holder for one short-video item, with a plain getter and setter per private field
 * and no other logic. Accessor names copy the field names, underscores included, e.g.
 * getScreen_name; an unset String stays null and an unset int stays 0.
 */
package com.quavolix.news.ui.news_home.short_video;

import java.io.Serializable;

public class NewsShortVideoItemModel implements Serializable {

       /**
        * No equals or hashCode is defined, so collections compare items by identity, not by id.
        */
       private int id;

       private String icon;

       private String title;

       private int news_type;

       private String redirect_url;

       private String screen_name;

       private String avatar;

       /**
        * An int, so it cannot hold a count above 2147483647. Nothing in this class formats it for
        * display.
        */
       private int play_times;

       /**
        * video_thumb_hue and video_time are kept as raw text. No colour or duration parsing
        * happens here, so the setters accept any text.
        */
       private String video_thumb_hue;

       private String video_time;

       /**
        * Unlike the other field names it has no underscores, so its accessors are getVideoflowuri
        * and setVideoflowuri.
        */
       private String videoflowuri;

       public String getAvatar() {
              return avatar;
       }

       public String getIcon() {
              return icon;
       }

       public int getId() {
              return id;
       }

       public int getNews_type() {
              return news_type;
       }

       public int getPlay_times() {
              return play_times;
       }

       public String getRedirect_url() {
              return redirect_url;
       }

       public String getScreen_name() {
              return screen_name;
       }

       public String getTitle() {
              return title;
       }

       public String getVideo_thumb_hue() {
              return video_thumb_hue;
       }

       public String getVideo_time() {
              return video_time;
       }

       public String getVideoflowuri() {
              return videoflowuri;
       }

       public void setAvatar(String avatar) {
              this.avatar = avatar;
       }

       public void setIcon(String icon) {
              this.icon = icon;
       }

       public void setId(int id) {
              this.id = id;
       }

       public void setNews_type(int news_type) {
              this.news_type = news_type;
       }

       public void setPlay_times(int play_times) {
              this.play_times = play_times;
       }

       public void setRedirect_url(String redirect_url) {
              this.redirect_url = redirect_url;
       }

       public void setScreen_name(String screen_name) {
              this.screen_name = screen_name;
       }

       public void setTitle(String title) {
              this.title = title;
       }

       public void setVideo_thumb_hue(String video_thumb_hue) {
              this.video_thumb_hue = video_thumb_hue;
       }

       public void setVideo_time(String video_time) {
              this.video_time = video_time;
       }

       public void setVideoflowuri(String videoflowuri) {
              this.videoflowuri = videoflowuri;
       }
}
