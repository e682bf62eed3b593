/*
 * Computes the MD5 of a byte range of the bundled asset footprint.fp and returns it as lowercase
 * or uppercase hex text from HexDigest, or null on any failure. The single static method opens the
 * asset, skips to the start offset, feeds end minus start bytes through MD5 in 8 KiB chunks, and
 * closes the stream in a finally block.
 */
package com.lanveno.vservice.model;

import android.content.Context;

import com.lanveno.vservice.utils.HexDigest;
import com.lanveno.vservice.utils.LogUtil2;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FootprintHasher {
    private static final String LOG_TAG = FootprintHasher.class.getSimpleName();


    public static String computeRangeMd5(Context context, int start, int end) {
        // Rejects empty, reversed or negative-ended ranges; e.g. start=10, end=10 is logged and
        // yields null.
        if (start >= end || end < 0) {
            LogUtil2.fatal(LOG_TAG, "start=" + start + ", end=" + end);
            return null;
        }

        String digest = null;
        InputStream stream = null;

        try {
            stream = context.getAssets().open("footprint.fp");
            // skip may move fewer bytes than asked, so a short count means the asset could not be
            // positioned at start; returning here still runs the finally block that closes the
            // stream.
            long skiped = stream.skip(start);
            if (skiped != start) {
                LogUtil2.fatal(LOG_TAG, "skiped != start. start=" + start + ", skiped=" + skiped);
                return null;
            }
            int remain = end - start;
            final int bufSize = 8 * 1024;
            byte[] buf = new byte[bufSize];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            while (remain > 0) {
                // Caps each read at the bytes still wanted, so nothing past end enters the hash;
                // e.g. start=100, end=20000 gives remain=19900, read as 8192, 8192 and 3516.
                int size = Math.min(remain, bufSize);
                int read = stream.read(buf, 0, size);
                if (read <= 0) {
                    break;
                }
                md5.update(buf, 0, read);
                remain -= read;
            }
            // A positive remain means the stream ended before end, so no digest is produced.
            if (remain > 0) {
                LogUtil2.fatal(LOG_TAG, "end is larger than file size, end:" + end);
            } else {
                digest = HexDigest.toHex(md5.digest());
            }
        } catch (IOException ioex) {
            LogUtil2.logException(LOG_TAG, ioex);
        } catch (NoSuchAlgorithmException e) {
            LogUtil2.logException(LOG_TAG, e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LogUtil2.logException(LOG_TAG, e);
                    // A failed close discards an already computed digest, so the caller gets null.
                    digest = null;
                }
            }
        }

        return digest;
    }

}
