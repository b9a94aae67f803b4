// Stand-in for the unserved library rxfilesdownloader: downloads each added URL to its path with
// OkHttp, one after the other on the io scheduler, reporting overall progress in percent. The
// callbacks run on that io thread. If any file fails, the others are still tried, and the Single
// then fails with the first error; otherwise it emits the files in the order added.
package com.oussaki.rxfilesdownloader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RxDownloader {
    private final OkHttpClient client = new OkHttpClient();
    private final List<FileContainer> files;
    private Action onStart;
    private Consumer<Integer> onProgress;
    private Consumer<Throwable> onEachSingleError;
    private Action onCompleteWithError;
    private Action onCompleteWithSuccess;
    private int lastProgress;

    private RxDownloader(List<FileContainer> files) {
        this.files = files;
    }

    public RxDownloader doOnStart(Action action) {
        onStart = action;
        return this;
    }

    public RxDownloader doOnProgress(Consumer<Integer> consumer) {
        onProgress = consumer;
        return this;
    }

    public RxDownloader doOnEachSingleError(Consumer<Throwable> consumer) {
        onEachSingleError = consumer;
        return this;
    }

    public RxDownloader doOnCompleteWithError(Action action) {
        onCompleteWithError = action;
        return this;
    }

    public RxDownloader doOnCompleteWithSuccess(Action action) {
        onCompleteWithSuccess = action;
        return this;
    }

    public Single<List<FileContainer>> asList() {
        return Single.fromCallable(this::downloadAll).subscribeOn(Schedulers.io());
    }

    private List<FileContainer> downloadAll() throws Exception {
        lastProgress = -1;
        if (onStart != null) onStart.run();
        Exception firstError = null;
        for (int i = 0; i < files.size(); i++) {
            try {
                download(i);
            } catch (Exception e) {
                files.get(i).getFile().delete();
                if (firstError == null) firstError = e;
                if (onEachSingleError != null) onEachSingleError.accept(e);
            }
        }
        if (firstError != null) {
            if (onCompleteWithError != null) onCompleteWithError.run();
            throw firstError;
        }
        if (onCompleteWithSuccess != null) onCompleteWithSuccess.run();
        return files;
    }

    private void download(int index) throws Exception {
        FileContainer container = files.get(index);
        Request request = new Request.Builder().url(container.url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + container.url);
            }
            File file = container.getFile();
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            long length = body.contentLength();
            long read = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (length > 0) reportProgress(index, read * 100 / length);
                }
            }
            reportProgress(index, 100);
        }
    }

    /** Overall percent: each file counts for an equal share. */
    private void reportProgress(int index, long filePercent) throws Exception {
        int progress = (int) ((index * 100 + filePercent) / files.size());
        if (progress != lastProgress && onProgress != null) {
            lastProgress = progress;
            onProgress.accept(progress);
        }
    }

    public static class Builder {
        private final List<FileContainer> files = new ArrayList<>();

        public Builder(Context context) {
        }

        /** @param path the full path of the file to write */
        public Builder addFile(String path, String url) {
            files.add(new FileContainer(path, url));
            return this;
        }

        public RxDownloader build() {
            return new RxDownloader(files);
        }
    }
}
