/*
 * Holds the three values of the update check; the JSON converter fills them through the setters
 * from the answer to HekrUserService.update.
 */
package me.welvelor.cos.entity;

/**
 * The newest page bundle that the update server offers.
 */
public class UpdateBean {
    private String tag;
    private String url;
    /**
     * Stays 0 when the answer leaves the field out.
     */
    private long size;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
