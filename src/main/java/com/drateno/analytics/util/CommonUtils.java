/*
 * Static helpers with forgiving failure handling: a lenient string-to-long parse, the wall-clock
 * time, gzip of UTF-8 text, the app's package name, and an HMAC-SHA256 signature in Base64. Most
 * failures are logged or printed and return a default such as 0, null or an empty string.
 * gzipCompress instead rethrows its failures.
 */
package com.drateno.analytics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.drateno.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils
{
    public static Long toLong(String value)
    {
        // Null, empty or unparsable input gives 0. For example, "-5" gives -5, while "12a" and
        // "1.5" give 0 and are logged.
        long longValue = 0L;
        if (TextUtils.isEmpty(value))
        {
            return longValue;
        }
        try
        {
            longValue = Long.valueOf(value);
        } catch (NumberFormatException e)
        {
            longValue = 0l;
            Logger.debug("数据转换出现异常 NumberFormatException  异常内容： " + value);
        }
        return longValue;
    }

    public static long currentTimeMillis()
    {
        // Epoch milliseconds, the same value as System.currentTimeMillis.
        return Calendar.getInstance().getTimeInMillis();
    }

    public static byte[] gzipCompress(String content) throws IOException
    {

        // Null or empty input gives a zero-length array, not a gzip stream with only a header.
        if (content == null || content.length() == 0)
        {
            return new byte[0];
        }

        ByteArrayOutputStream out = null;
        GZIPOutputStream gzip = null;

        try
        {
            out = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(out);
            gzip.write(content.getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer, and that has to happen before
            // toByteArray or the output would be cut short.
            gzip.close();
            return out.toByteArray();
        } catch (Throwable t)
        {
            // The original exception is rethrown as is, without wrapping.
            throw sneakyThrow(t);
        } finally
        {
            // Closing a ByteArrayOutputStream has no effect, and closing an already closed
            // GZIPOutputStream is allowed, so this second close does no harm.
            try
            {
                if (out != null)
                    out.close();
                if (gzip != null)
                    gzip.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * 得到App的包名
     */
    public static String getPackageName(Context context)
    {
        String packageName = null;
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // Null if the package lookup fails.
        return packageName;
    }


    public static String hmacSha256(final String key, final byte[] msg)
    {
        String result = "";
        try
        {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            // The key is encoded as UTF-8, and the result is Base64 with no line breaks. If the
            // algorithm or key is rejected, the empty initial result is returned.
            result = Base64.encodeToString(mac.doFinal(msg), Base64.NO_WRAP);
            Logger.debug("hmacWithKey result=="+result);
        } catch (final NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } catch (final InvalidKeyException ex)
        {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    // Rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is unchecked and erased, so the original Throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
