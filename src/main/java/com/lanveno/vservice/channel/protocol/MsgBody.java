/*
 * Plain holders for the bodies of the server's commands, grouped by command as request and
 * response pairs; Msg carries a body once it is a JSON string. Most fields are public, so code can
 * fill and read them directly.
 */
package com.lanveno.vservice.channel.protocol;

/**
 * The request and response bodies of the server's commands, named by command.
 */
public final class MsgBody {

    /** index request. */
    public static final class IndexReq {
        public String sid;
        public String imei;
        public String model;
        public String platform_sdk_version;
        public String serial_no;
    }

    /** index response. */
    public static final class IndexRsp {
        public int log;
        public int invalid;
        public int upgrade;
        public int tips;
        public String tipid;
        public String tiptitle;
        public String tipstr;
        public String tipurl;
    }

    /** getpos response: the byte range [start, end) of the footprint to hash. */
    public static final class GetIndexRsp {
        /**
         * The start is included and the end is not, so the hashed length is end - start; for
         * example, start 16 and end 48 hash 32 bytes.
         */
        public int start;
        public int end;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /** verify request. */
    public static final class VerifyReq {
        /**
         * These fields are private and have only setters, so Java callers can fill a verify
         * request but cannot read it back.
         */
        private String sig;
        private String vid;
        private String vcode;
        private String imei;
        private String model;

        public void setSig(String sig) {
            this.sig = sig;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setVcode(String vcode) {
            this.vcode = vcode;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setModel(String model) {
            this.model = model;
        }
    }

    /** verify response. */
    public static final class VerifyRsp {
    }

    /** cv response. */
    public static final class CheckVersionRsp {
        public int upgrade;
        public String versiontips;
        public String download_url;
    }

    /** advice request. */
    public static final class AdviceReq {
        public String advice;
        public String email;
    }

    /** advice response. */
    public static final class EmptyRsp {
    }
}
