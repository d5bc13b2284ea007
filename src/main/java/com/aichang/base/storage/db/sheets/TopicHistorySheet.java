package com.aichang.base.storage.db.sheets;

/**
 * A row of the play history, keyed by the topic id; localtime is when it was last played.
 */
public class TopicHistorySheet {
    private Long tid;
    private String real;
    private String playurl;
    private String media;
    private long localtime;

    public TopicHistorySheet(Long tid, String real, String playurl, String media, long localtime) {
        this.tid = tid;
        this.real = real;
        this.playurl = playurl;
        this.media = media;
        this.localtime = localtime;
    }

    public Long getTid() {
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

    public long getLocaltime() {
        return localtime;
    }
}
