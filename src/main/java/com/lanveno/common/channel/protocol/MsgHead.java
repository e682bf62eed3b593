package com.lanveno.common.channel.protocol;

/**
 * Header carried with a channel message. Every String field starts as "" except appid and sid,
 * which stay null until set.
 */
public class MsgHead{
    public int errorcode;
    public String errormsg = "";
    public String version = "";
    public int versioncode;
    
    public String cmd = "";
    public String appid;
    public String sid;
    public int seq;
    public int network;
    
    public String getCmd() {
        return cmd;
    }
    public int getErrorcode() {
        return errorcode;
    }
    
    
    public String getErrormsg() {
        return errormsg;
    }
    
    public int getNetwork() {
        return network;
    }
    public int getSeq() {
        return seq;
    }
    
    public String getVersion() {
        return version;
    }
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }
    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
   public void setNetwork(int network) {
        this.network = network;
    }
   public void setSeq(int seq) {
    this.seq = seq;
}
    public void setVersion(String version) {
        this.version = version;
    }
    /**
     * Only cmd, errorcode and errormsg appear in the text. Version, appid, sid, seq and network
     * are left out.
     */
    @Override
    public String toString()
    {
        return "cmd:" + cmd + "|errorcode:" + errorcode + "|errormsg:" + errormsg;
    }
}
