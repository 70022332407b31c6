/*
 * A video entry listed by an AirPlay server, filled from JSON by Gson and passed between
 * components as a Parcelable. It carries a parent path, subtitle names, a file size, a browse mode
 * and nested sub-videos. Both the playable path and the subtitle URL depend on whether the static
 * AirPlayServerManager.SERVER reports version 6. downloadSubtitle reads currentSubtitleName, so
 * setCurrentSubtitleName must be called first. It queues the request on the shared OkHttp client,
 * writes the reply into the external cache directory, and only then asks the player to open the
 * saved file.
 */
package com.evvetia.moonplayer_gvr_2d.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvetia.moonplayer.dataservice.model.BaseVideoMedia;
import com.evvetia.moonplayer_gvr_2d.data.remote.HttpServices;
import com.evvetia.moonplayer_gvr_2d.list.airplay.AirPlayServerManager;
import com.evvetia.moonplayer_gvr_2d.player.IPlayerControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AirPlayVideoMedia extends BaseVideoMedia {
    public final static int BROWSE_TYPE_FLAT = 1;//平铺模式
    public final static int BROWSE_TYPE_DIR = 2;//目录模式

    @SerializedName("parentPath")
    private String parentPath;

    @SerializedName("subtitles")
    private List<String> subtitles;

    @SerializedName("fileSize")
    private long fileSize;

    /**
     * Starts as BROWSE_TYPE_FLAT unless setBrowseMode or the parcel constructor replaces it.
     */
    private int browseMode=BROWSE_TYPE_FLAT;

    private String currentSubtitleName;

    private List<AirPlayVideoMedia> subVideos;

    public AirPlayVideoMedia() {
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public List<String> getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(List<String> subtitles) {
        this.subtitles = subtitles;
    }

    public int getBrowseMode() {
        return browseMode;
    }

    public void setBrowseMode(int browseMode) {
        this.browseMode = browseMode;
    }

    public void setCurrentSubtitleName(String currentSubtitleName) {
        this.currentSubtitleName = currentSubtitleName;
    }

    public void setSubVideos(List<AirPlayVideoMedia> subVideos) {
        this.subVideos = subVideos;
    }

    public List<AirPlayVideoMedia> getSubVideos() {
        return subVideos;
    }

    @Override
    public String getPath() {
        //v6协议直接用path，否则用上级目录+名字
        if (AirPlayServerManager.SERVER != null && AirPlayServerManager.SERVER.isVersion6()) {
            return super.getPath();
        }
        // Example: parentPath "/movies" and name "a.mp4" give "/movies/a.mp4". A null parentPath
        // is concatenated as the text "null".
        return getParentPath() + File.separator + getName();
    }

    @Override
    public long getDuration() {
        // Every entry reports a duration of 0, whatever the base class would compute.
        return 0;
    }

    public String getCurrentSubtitleName() {
        return currentSubtitleName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Identity is only name plus parent path, so entries that differ in size, subtitles or
     * sub-videos still compare equal. Null fields match only null, and instanceof lets subclasses
     * compare equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AirPlayVideoMedia)) return false;

        AirPlayVideoMedia that = (AirPlayVideoMedia) o;

        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null)
            return false;
        return getParentPath() != null ? getParentPath().equals(that.getParentPath()) : that.getParentPath() == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, with the usual 31 multiplier, so equal
        // entries land in the same hash bucket.
        int result = getName() != null ? getName().hashCode() : 0;
        result = 31 * result + (getParentPath() != null ? getParentPath().hashCode() : 0);
        return result;
    }

    /**
     * Returns true as soon as the request is queued, not when the file is saved, and false only
     * when there is no server. The reply is handled later on an OkHttp worker thread, which is
     * also the thread that calls player.openSubtitle.
     */
    public boolean downloadSubtitle(final Context context, final IPlayerControl player) {
        OkHttpClient okHttpClient = HttpServices.getInstance().getOkHttpClient();

        Request request;
        //v6协议的字幕下载
        if(AirPlayServerManager.SERVER!=null&&AirPlayServerManager.SERVER.isVersion6()){
            // The three parts are joined with no separator, so the server address and parent path
            // must carry their own slashes. For example, parentPath "/movies/" and name "a.srt"
            // append "/movies/a.srt" to the address.
            request= new Request.Builder()
                    .url(AirPlayServerManager.SERVER.getAddress() + getParentPath() + currentSubtitleName)
                    .build();
        }else {
            // This check only covers the non-v6 branch. The v6 branch already required SERVER to
            // be non-null. Here the parent path already starts with the server's address.
            if(AirPlayServerManager.SERVER==null){
                return false;
            }
            request= new Request.Builder()
                    .url(getParentPath() + File.separator + currentSubtitleName)
                    .build();
        }
        // A failed request is not reported back, and the earlier true result has already been
        // returned.
        okHttpClient.newCall(request).enqueue(new Callback() {
                         @Override
                         public void onFailure(Call call, IOException e) {
                         }

                         @Override
                         public void onResponse(Call call, Response response) throws IOException {
                             File cacheDir = context.getExternalCacheDir();
                             File srtPath = new File(cacheDir, currentSubtitleName);
                             // Rejects an error reply, and subtitle names that resolve outside the
                             // cache directory, such as "../x.srt". The body is closed so the
                             // connection is released.
                             if (!response.isSuccessful() || !isInsideDirectory(cacheDir, srtPath)) {
                                 response.body().close();
                                 return;
                             }
                             // bytes() reads the whole subtitle into memory and closes the body,
                             // so no separate close is needed on this path.
                             byte[] inputBytes = response.body().bytes();
                             FileOutputStream outputStream = null;
                             try {
                                 outputStream = new FileOutputStream(srtPath);
                                 FileChannel channel = outputStream.getChannel();
                                 ByteBuffer inputBuffer = ByteBuffer.allocate(inputBytes.length);
                                 inputBuffer.put(inputBytes);
                                 // flip moves the limit to the byte count and the position to 0,
                                 // so write sends the bytes just put rather than the empty space
                                 // after them.
                                 inputBuffer.flip();
                                 channel.write(inputBuffer);
                             } catch (IOException e) {
                                 e.printStackTrace();
                                 // A file that could not be written is not opened.
                                 return;
                             } finally {
                                 if (outputStream != null) {
                                     try {
                                         outputStream.close();
                                     } catch (IOException e) {
                                         e.printStackTrace();
                                     }
                                 }
                             }

                             // Reached only after the write and close steps, so the player is
                             // given a complete file.
                             player.openSubtitle(srtPath.getAbsolutePath());
                         }
                     }

        );
        return true;
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. Adding a trailing
     * separator stops a sibling such as "/data/cache2/x.srt" from matching the base "/data/cache".
     * An IOException here propagates out of onResponse.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // When the cache directory is null, the base becomes the canonical form of the empty path,
        // which is the process's current directory.
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the read order in the Parcel constructor exactly, after the
     * base class has written its own fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.parentPath);
        dest.writeStringList(this.subtitles);
        dest.writeLong(this.fileSize);
        dest.writeInt(this.browseMode);
        dest.writeString(this.currentSubtitleName);
        dest.writeTypedList(this.subVideos);
    }

    protected AirPlayVideoMedia(Parcel in) {
        super(in);
        this.parentPath = in.readString();
        this.subtitles = in.createStringArrayList();
        this.fileSize = in.readLong();
        this.browseMode = in.readInt();
        this.currentSubtitleName = in.readString();
        // Sub-videos are rebuilt through this class's own CREATOR, so nested entries restore
        // recursively.
        this.subVideos = in.createTypedArrayList(AirPlayVideoMedia.CREATOR);
    }

    /**
     * Android uses this static CREATOR to rebuild entries from a Parcel, both for single items and
     * for typed lists.
     */
    public static final Parcelable.Creator<AirPlayVideoMedia> CREATOR = new Parcelable.Creator<AirPlayVideoMedia>() {
        public AirPlayVideoMedia createFromParcel(Parcel source) {
            return new AirPlayVideoMedia(source);
        }

        public AirPlayVideoMedia[] newArray(int size) {
            return new AirPlayVideoMedia[size];
        }
    };
}
