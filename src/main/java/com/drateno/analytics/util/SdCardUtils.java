/*
 * Writes and reads a short string in a named file at the root of external storage, which
 * DeviceInfo uses to keep a device id. Both methods do nothing unless the storage state is
 * MEDIA_MOUNTED. I/O failures are logged and never thrown.
 */
package com.drateno.analytics.util;

import android.os.Environment;

import com.drateno.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardUtils
{
    /**
     * 写文件到SD卡里面
     */
    public static void writeToSdCard(String value,String saveFile){
        // A read-only mount does not count, because only MEDIA_MOUNTED passes.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在

        if (sdCardExist)
        {

            File sdDir = Environment.getExternalStorageDirectory();//获取sd卡跟目录

            File destFile = new File(sdDir, saveFile);

            // Append mode adds to any existing content. For example, a file holding "abc" becomes
            // "abcdef" after writing "def". try-with-resources closes the stream.
            try (FileOutputStream fos = new FileOutputStream(destFile, true))
            {
                // Encoded with the platform default charset, which matches the decoding in
                // readFromSdCard.
                fos.write(value.getBytes());
                Logger.debug("deviceId存入sd卡");

            } catch (FileNotFoundException e)
            {
                Logger.debug("sd卡读取deviceId失败");

            } catch (IOException e)
            {
                Logger.debug("sd卡读取deviceId失败");

            }

        }

    }

    /**
     * 读取文件数据
     */
    public static String readFromSdCard(String fileName)
    {
        // Stays null when storage is not mounted, the file is missing or a read fails. An empty
        // file gives "".
        String tvContent = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在

        if (sdCardExist)
        {
            File sdDir = Environment.getExternalStorageDirectory();//获取sd卡跟目录
            File destFile = new File(sdDir, fileName);
            try (FileInputStream fis = new FileInputStream(destFile))
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;

                // Reads 1 KB chunks until the end of the stream, so the whole file comes back as
                // one string.
                while ((len = fis.read(buffer)) != -1)
                {
                    baos.write(buffer, 0, len);
                    Logger.debug("sd卡读取deviceId成功");

                }
                tvContent = baos.toString();
                baos.close();

            } catch (FileNotFoundException e)
            {
                Logger.debug("sd卡读取deviceId失败");
            } catch (IOException e)
            {
                Logger.debug("sd卡读取deviceId失败");

            }
        }
        return tvContent;

    }
}
