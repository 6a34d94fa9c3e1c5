/*
 * Adds up file lengths, recursing into subdirectories, and returns the total in whole megabytes.
 * It returns 0 if the directory cannot be listed.
 */
package com.drateno.analytics.util;

import com.drateno.log.Logger;

import java.io.File;

public class FileUtils
{
    public static long getDirectorySize(File dirPath)
    {
        try
        {
            long fileSize = 0;
            File[] fileContents = dirPath.listFiles();
            for (int i = 0; i < fileContents.length; i++)
            {
                if (fileContents[i].isDirectory())
                {
                    // Each subdirectory reports whole megabytes, which are turned back into bytes,
                    // so anything under 1 MB in it is lost. For example, 1.5 MB counts as
                    // 1,048,576 bytes.
                    fileSize += getDirectorySize(fileContents[i]) * 1048576;
                }
                else
                {
                    fileSize += fileContents[i].length();
                }
            }
            Logger.debug("drateno 获取文件大小 ： " +fileSize);
            // Integer division truncates, so 10.9 MB returns 10.
            return fileSize / 1048576;
        }
        catch (Exception e)
        {
            // Reached, for example, when listFiles returns null for a missing path or a plain
            // file.
            return 0;
        }
    }
}
