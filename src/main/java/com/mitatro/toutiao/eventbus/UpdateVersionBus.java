/*
 * Event payload for update-download state, carrying a type code, a progress value and a length.
 */
package com.mitatro.toutiao.eventbus;

public class UpdateVersionBus {
    /**
     * The default of 1 never survives, since the only constructor assigns type.
     */
    private int type = 1;
    /**
     * Stored as a long with no range check; its scale is not defined here.
     */
    private long percent;
    private long length;

    public UpdateVersionBus(int type, long percent, long length) {
        this.type = type;
        this.percent = percent;
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getPercent() {
        return percent;
    }

    public void setPercent(long percent) {
        this.percent = percent;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
