/*
 * Downloads a file over HTTP with OkHttp into a directory under external storage, reports progress
 * through OnDownloadListener, and installs the result as an APK, either through the system
 * installer or through a root shell. Every download is saved as the theme keyword plus .apk, and
 * apkPath rebuilds that same path. install and silenceInstall therefore find the file only after a
 * download into the same saveDir. A single lazily created instance shares one OkHttpClient across
 * all calls.
 */
package com.lordefen.hongmu.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lordefen.hongmu.Lordefen;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载，带进度监听
 */
public class DownLoadUtil {

    private static DownLoadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownLoadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownLoadUtil();
        }
        return downloadUtil;
    }

    private DownLoadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * Returns at once because the request is queued; the listener is called later from OkHttp's
     * callback thread, so listener code that touches views has to switch threads itself.
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = isExistDir(saveDir);
                try {
                    is = response.body().byteStream();
                    // An error status (e.g. 404) brings an error page, not the package.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    // The file name is taken from the theme keyword, not from the URL, which keeps
                    // it equal to what apkPath returns.
                    File file = new File(savePath, "" + Lordefen.getLordefenTheme().getThemeKeyWord() + ".apk");
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of contentLength written so far, truncated: after 1024 of 4096
                        // bytes, 1024 / 4096 * 100 gives 25. onDownloading fires once per read, so
                        // the same value can repeat.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess();
                } catch (Exception e) {
                    listener.onDownloadFailed();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 确保下载目录存在，返回其绝对路径
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
        // mkdirs returns false when the directory already exists; createNewFile then finds the
        // path taken and leaves it as it is.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }


    /**
     * 从下载连接中解析出文件名
     */
    @NonNull
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * apk路径
     */
    public String apkPath(String saveDir) {
        String path = "";
        try {
            // If isExistDir throws, the stack trace is printed and the empty string is returned
            // instead of a path.
            path=isExistDir(saveDir)+"/"+ Lordefen.getLordefenTheme().getThemeKeyWord()+".apk";

        } catch (IOException e) {
            e.printStackTrace();
        }
        return  path;
    }
    /**
     * 下载监听
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }


    public void install(Context context, String saveDir) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the file at apkPath with the package archive MIME type; NEW_TASK lets this start
        // from a context that is not an activity.
        intent.setDataAndType(Uri.fromFile(new File(apkPath(saveDir))), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    /**
     * Needs root: writes pm install -r into an su shell to replace any installed copy, sends exit,
     * waits for the shell to end, then reads its error output. Success means only that this output
     * holds no Failure, so an empty error stream counts as installed. Any exception leaves the
     * result false.
     */
    public boolean silenceInstall(String saveDir) {
        Process process = null;
        DataOutputStream out = null;
        BufferedReader errorStream = null;
        boolean isSuccess = false;
        try {
            process = Runtime.getRuntime().exec("su");
            out = new DataOutputStream(process.getOutputStream());
            String command = "pm install -r " + apkPath(saveDir) + "\n";
            //这里是以root方式执行的apk安装
            out.write(command.getBytes(Charset.forName("utf-8")));
            out.flush();
            // 提交命令
            out.writeBytes("exit\n");
            out.flush();
            process.waitFor();

            errorStream =
                    new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            //用来存储异常信息
            String msg = "";
            while ((line = errorStream.readLine()) != null) {
                msg += line;
            }
            Log.d("TAG", "install msg is " + msg);
            //返回信息不含Failure即视为安装成功
            if (!msg.contains("Failure")) {
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.e("TAG", e.getMessage(), e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (errorStream != null) {
                    errorStream.close();
                }
            } catch (IOException e) {
                Log.e("TAG", e.getMessage(), e);
            }
        }

        return isSuccess;
    }

}
