/*
 * Sends HTTP requests through one lazily built Retrofit service and delivers the results on the
 * main thread. A Builder gathers one request's action, parameters, tag and callbacks. get, post,
 * upload and download each start an optional loading dialog, merge the caller's parameters with
 * the global ones from the ApiRequestParamInterface given to init, and queue a call. That call's
 * callback reads or saves the body on the OkHttp thread, then posts to the main looper, where the
 * reply is parsed for returnFlag and ApiResultManager picks Success or Fail. HTTP, network, I/O
 * and parse problems go to Error. init must run before any request.
 */
package com.peldevia.retrofit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import carbon.jxmobi.www.mylibrary.loadprogress.LoadProgress;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Progress;
import com.peldevia.retrofit.interfaces.Success;
import com.peldevia.retrofit.utils.ApiRequestParamInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 网络请求：new HttpUtil.Builder("user!login.action").Params(map).Tag(context).Success(..).get();
 * 地址 = apiParam.RequestParam() + action；所有回调都在主线程中异步执行。
 */
public class HttpUtil {

    /**
     * Set by init and read by every request through url() and allParams(); it stays null until
     * init is called.
     */
    private static ApiRequestParamInterface apiParam;
    private static ApiService service;

    /**
     * 程序启动时调用一次，保存服务器地址、全局参数和全局错误处理
     */
    public static void init(ApiRequestParamInterface param) {
        apiParam = param;
    }

    interface ApiService {
        @GET
        Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> params);

        @Multipart
        @POST
        Call<ResponseBody> upload(@Url String url, @PartMap Map<String, RequestBody> params,
                                  @Part MultipartBody.Part file);

        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url, @QueryMap Map<String, String> params);
    }

    /**
     * Built on first use and shared by all requests; synchronized, so two first requests at the
     * same moment still build only one instance.
     */
    private static synchronized ApiService service() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl("http://localhost/") // 每个请求都用 @Url 给出完整地址
                    .client(new OkHttpClient())
                    // 回调留在 OkHttp 的线程上（下载在这里写文件），再由 Builder 转到主线程
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // On Android, Retrofit would otherwise hand its callbacks to the main
                            // thread, where save() would then write the file and read the network.
                            command.run();
                        }
                    })
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /**
     * The runnable is posted even when the caller is on the main thread, so callbacks always run
     * after the current message has returned.
     */
    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Holds the settings of one request and its loading state. The callbacks of the queued call
     * read these same fields (success, fail, error, savePath, tag) when the reply arrives.
     */
    public static class Builder {
        private String action;
        private Map<String, String> params;
        private Object tag;
        // 默认 (true, false)：请求时显示加载框（Tag 为 Activity 时），成功后不显示提示
        private boolean showLoading = true;
        private boolean showResultMsg = false;
        private StringBuffer resultMsg;
        private String fileKey;
        private File file;
        private String savePath;
        private Progress progress;
        private Success success;
        private Fail fail;
        private com.peldevia.retrofit.interfaces.Error error;
        /**
         * True only while this Builder is showing the shared loading dialog, so stopLoading closes
         * only a dialog that this Builder opened.
         */
        private boolean loading;

        public Builder(String action) {
            this.action = action;
        }

        public Builder Params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder Tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder isShowLoadProgess(boolean showLoading, boolean showResultMsg) {
            this.showLoading = showLoading;
            this.showResultMsg = showResultMsg;
            return this;
        }

        public Builder ResultMsg(StringBuffer resultMsg) {
            this.resultMsg = resultMsg;
            return this;
        }

        public Builder File(String key, File file) {
            this.fileKey = key;
            this.file = file;
            return this;
        }

        public Builder SavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder Progress(Progress progress) {
            this.progress = progress;
            return this;
        }

        public Builder Success(Success success) {
            this.success = success;
            return this;
        }

        public Builder Fail(Fail fail) {
            this.fail = fail;
            return this;
        }

        public Builder Error(com.peldevia.retrofit.interfaces.Error error) {
            this.error = error;
            return this;
        }

        public void get() {
            startLoading();
            service().get(url(), allParams()).enqueue(callback(false));
        }

        /**
         * 表单 POST：参数在请求体中，不进地址（密码等凭证用它发送）
         */
        public void post() {
            startLoading();
            service().post(url(), allParams()).enqueue(callback(false));
        }

        /**
         * multipart POST：每个参数一个文本段，再加上 File() 给出的文件段
         */
        public void upload() {
            // Each merged parameter becomes its own text/plain part, named by its key.
            Map<String, RequestBody> parts = new HashMap<>();
            for (Map.Entry<String, String> entry : allParams().entrySet()) {
                parts.put(entry.getKey(), RequestBody.create(
                        MediaType.parse("text/plain; charset=utf-8"), entry.getValue()));
            }
            MultipartBody.Part filePart = null;
            // Without File() the part stays null; Retrofit skips a null @Part, so only the text
            // parts are sent.
            if (file != null) {
                filePart = MultipartBody.Part.createFormData(fileKey, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            startLoading();
            service().upload(url(), parts, filePart).enqueue(callback(false));
        }

        /**
         * GET 下载到 SavePath，完成后 Success(savePath)
         */
        public void download() {
            startLoading();
            // Passing true makes the callback stream the body into savePath instead of reading it
            // as a string.
            service().download(url(), allParams()).enqueue(callback(true));
        }

        private String url() {
            // The action is added straight after the global base: with a base ending in "/" and
            // the action "user!login.action", the URL is the base followed directly by
            // "user!login.action".
            return apiParam.RequestParam() + action;
        }

        // 先放调用者的参数，再放全局参数（userId、token、appId 以全局为准）
        private Map<String, String> allParams() {
            Map<String, String> map = new HashMap<>();
            putAll(map, params);
            putAll(map, apiParam.parammap());
            return map;
        }

        /**
         * Entries with a null key or value are skipped, so a global entry with a null value never
         * erases the caller's value for that key.
         */
        private void putAll(Map<String, String> map, Map<String, String> from) {
            if (from == null) {
                return;
            }
            for (Map.Entry<String, String> entry : from.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }

        private Callback<ResponseBody> callback(final boolean isDownload) {
            return new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    final int code = response.code();
                    // For a non-2xx reply the error body is closed without being read, and Error
                    // receives the code and a text such as "HTTP 404 Not Found".
                    if (!response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            response.errorBody().close();
                        }
                        postError(code, "HTTP " + code + " " + response.message());
                        return;
                    }
                    try {
                        if (isDownload) {
                            // The file is written here on the OkHttp thread. Success runs on the
                            // main thread only after the whole file is written, and receives
                            // savePath instead of a body.
                            save(response.body());
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    stopLoading();
                                    if (success != null) {
                                        success.Success(savePath);
                                    }
                                }
                            });
                        } else {
                            // string() reads the whole body on this thread. A missing body becomes
                            // "", which Gson turns into null, so deliver reports it as a format
                            // error.
                            final String body = response.body() == null ? "" : response.body().string();
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    deliver(code, body);
                                }
                            });
                        }
                    } catch (IOException e) {
                        // A read or save failure reaches Error as the HTTP code together with the
                        // IOException.
                        postError(code, e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A connection failure has no status code, so the Builder's tag is passed as
                    // the first argument instead.
                    postError(tag, t);
                }
            };
        }

        /**
         * Creates any missing parent folders, then copies the body in 8 KB chunks. The file stream
         * and the body are closed in finally, whether or not the copy finished.
         */
        private void save(ResponseBody body) throws IOException {
            File out = new File(savePath);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            long total = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                    done += n;
                    // Progress is the bytes written so far over contentLength. For a 20000-byte
                    // body the chunks give 8192/20000 = 0.41, then 0.82, then 1.0. When the length
                    // is unknown (-1), a single 1.0 is posted at the end.
                    if (total > 0) {
                        postProgress(done / (float) total);
                    }
                }
                if (total <= 0) {
                    postProgress(1f);
                }
            } finally {
                os.close();
                body.close();
            }
        }

        private void postProgress(final float percent) {
            if (progress == null) {
                return;
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    progress.progress(percent);
                }
            });
        }

        /**
         * Closes the loading dialog first, even when no Error callback was set.
         */
        private void postError(final Object first, final Object second) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                    if (error != null) {
                        error.Error(first, second);
                    }
                }
            });
        }

        // 主线程：解析返回，交给 ApiResultManager 判断成功或失败
        private void deliver(int code, String body) {
            // The dialog is stopped before parsing, so every outcome below (Success, Fail or
            // Error) leaves it closed.
            stopLoading();
            ApiResultModel model = null;
            try {
                // Only returnFlag is mapped; the callbacks get the raw body and read returnData
                // for themselves.
                model = new Gson().fromJson(body, ApiResultModel.class);
            } catch (JsonParseException e) {
                if (error != null) {
                    error.Error(code, e);
                }
                return;
            }
            if (model == null || model.getReturnFlag() == null) {
                if (error != null) {
                    error.Error(code, "返回数据格式错误：" + body);
                }
                return;
            }
            // ApiResultManager decides from the model, the raw body and the global parameters. On
            // success the result message is shown before Success runs.
            if (ApiResultManager.apiResult(model, body, apiParam)) {
                showResultMsg();
                if (success != null) {
                    success.Success(body);
                }
            } else if (fail != null) {
                fail.Fail(body);
            }
        }

        private void showResultMsg() {
            // Shows only when isShowLoadProgess asked for it, a ResultMsg buffer was given, and
            // the tag is a Context.
            if (!showResultMsg || resultMsg == null || !(tag instanceof Context)) {
                return;
            }
            String text = ApiResultManager.toastMsg(resultMsg);
            // 显示时间与 GlobalRequestManage 相同：至少 500ms，长文字按每字 100ms
            int time = 500;
            // Display time is at least 500 ms, or 100 ms per character beyond that: a 3-character
            // message gets 500 ms, a 12-character one gets 1200 ms.
            if (text.length() * 100 >= 500) {
                time = text.length() * 100;
            }
            LoadProgress.getInstance().dialogalert(text, (Context) tag, time, true);
        }

        private void startLoading() {
            // No dialog is started for a finishing Activity, and loading then stays false, so
            // stopLoading will do nothing.
            if (showLoading && tag instanceof Activity && !((Activity) tag).isFinishing()) {
                loading = true;
                LoadProgress.getInstance().startProgressDialog(LoadProgress.DialogStatus.lOAD, "", (Activity) tag);
            }
        }

        private void stopLoading() {
            if (loading) {
                loading = false;
                LoadProgress.getInstance().stopProgressDialog(0);
            }
        }
    }
}
