/*
 * Fields of an upgrade response; UpgradeActivity passes vm and url on to the new-firmware screen,
 * and vcode and ostype are left untyped as Object.
 */
package com.dalsatro.live_monitor.mvp.module.response;

public class UpgradeRespo {
    public int id;
    public String url;
    public String vlog;
    public boolean force_update;
    public String createTime;
    public String ptype;
    public Object vcode;
    public String updateTime;
    public Object ostype;
    public String vtype;
    public String vm;
    public String vname;
    public String vflag;
}
