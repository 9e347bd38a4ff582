/*
 * One line (a site address) with its show flag and measured ping, plus the version-update fields
 * that MainPresenter.getVersion passes on as a single object.
 */
package com.kz.newbox.bean;

import android.text.TextUtils;

public class UrlBean  {
    private String url;
    private String ping;
    private Boolean isShow;

    public Boolean getShow() {
        // A show flag that was never set reads as false.
        return isShow == null ? false : isShow;
    }

    public void setShow(Boolean show) {
        isShow = show == null ? false : show;
    }

    public String getPing() {
        // An empty or null ping reads as "300", so a line with no measurement still parses as a
        // number in MainPresenter.setAddress.
        return TextUtils.isEmpty(ping) ? "300" : ping;
    }

    public void setPing(String ping) {
        this.ping = ping == null ? "" : ping;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    /**
     * Sets url directly instead of through setUrl, so a null argument stays null.
     */
    public static UrlBean getUrlBean(String _url) {
        UrlBean bean = new UrlBean();
        bean.url = _url;
        return bean;
    }

    /**
     * 版本号
     */
    private String appversion;
    private String newcontent;
    /**
     * 下载链接
     */
    private String downurl;

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getNewcontent() {
        return newcontent;
    }

    public void setNewcontent(String newcontent) {
        this.newcontent = newcontent;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }
}
