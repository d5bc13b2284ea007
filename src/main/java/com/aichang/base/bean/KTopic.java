/*
 * Carries one topic between the network layer, intents and the history table. Gson fills its
 * fields from replies, Parcelable lets it travel in a Bundle, and toTopicHistorySheet turns it
 * into a history row.
 */
package com.aichang.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.aichang.base.storage.db.sheets.TopicHistorySheet;

/**
 * A topic as the server sends it; real is its title, media "v" marks a video.
 */
public class KTopic implements Parcelable {
    private int tid;
    private String real;
    private String playurl;
    private String media;

    public KTopic(int tid, String real, String playurl, String media) {
        this.tid = tid;
        this.real = real;
        this.playurl = playurl;
        this.media = media;
    }

    public int getTid() {
        return tid;
    }

    public String getReal() {
        return real;
    }

    public String getPlayurl() {
        return playurl;
    }

    public String getMedia() {
        return media;
    }

    public TopicHistorySheet toTopicHistorySheet() {
        // tid widens to the Long key, and the wall-clock milliseconds at the moment of the call
        // become localtime.
        return new TopicHistorySheet((long) tid, real, playurl, media, System.currentTimeMillis());
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order tid, real, playurl, media must match the reads in CREATOR, which feed the
        // constructor in the same order.
        dest.writeInt(tid);
        dest.writeString(real);
        dest.writeString(playurl);
        dest.writeString(media);
    }

    public static final Creator<KTopic> CREATOR = new Creator<KTopic>() {
        @Override
        public KTopic createFromParcel(Parcel in) {
            return new KTopic(in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public KTopic[] newArray(int size) {
            return new KTopic[size];
        }
    };
}
