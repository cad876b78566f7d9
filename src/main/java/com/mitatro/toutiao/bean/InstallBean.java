/*
 * Mutable value object describing an available app version: the title and message to show, where
 * to fetch the package, whether the upgrade is mandatory, and an MD5 string for the downloaded
 * file. The constructor sets every field, and plain getters and setters expose them.
 */
package com.mitatro.toutiao.bean;

public class InstallBean {
    private String verTitle;
    private String verMsg;
    private String downLoadUrl;
    /**
     * When true the update is flagged as mandatory; this class only stores the flag and enforces
     * nothing.
     */
    private boolean forceUpgrade;
    /**
     * Kept as a plain string with no format or case check, so comparing it against a computed
     * digest is left to callers.
     */
    private String fileMd5;

    public InstallBean(String verTitle, String verMsg, String downLoadUrl, boolean forceUpgrade, String fileMd5) {
        this.verTitle = verTitle;
        this.verMsg = verMsg;
        this.downLoadUrl = downLoadUrl;
        this.forceUpgrade = forceUpgrade;
        this.fileMd5 = fileMd5;
    }

    public String getVerTitle() {
        return verTitle;
    }

    public void setVerTitle(String verTitle) {
        this.verTitle = verTitle;
    }

    public String getVerMsg() {
        return verMsg;
    }

    public void setVerMsg(String verMsg) {
        this.verMsg = verMsg;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, because string concatenation
        // converts null references that way.
        return "InstallBean{" +
                "verTitle='" + verTitle + '\'' +
                ", verMsg='" + verMsg + '\'' +
                ", downLoadUrl='" + downLoadUrl + '\'' +
                ", forceUpgrade=" + forceUpgrade +
                ", fileMd5='" + fileMd5 + '\'' +
                '}';
    }
}
