/*
 * Builds a timestamped file path for a new photo or video under the public
 * Pictures/HousingBrokerApp folder and, on request, wraps it in a content Uri from this app's
 * FileProvider authority. Both methods return null when the folder can't be created or the type is
 * neither image nor video.
 */
package com.vallerex.brokerapp.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaUtil {

    public static Uri getOutputMediaFileUri(Context mContext,int type){
        // getOutputMediaFile runs twice, once for the null check and once for the Uri, and each
        // run rebuilds the path from the current time.
        if(getOutputMediaFile(type) == null) return null;
        return FileProvider.getUriForFile(mContext,"com.vallerex.android.agent.provider",getOutputMediaFile(type));
    }

    public static File getOutputMediaFile(int type){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "HousingBrokerApp");
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // Names carry second resolution, as in IMG_yyyyMMdd_HHmmss.jpg; only the path is built,
        // and no file is created on disk.
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE){
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg");
        } else if(type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }


}
