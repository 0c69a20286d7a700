/*
 * Drives the main screen's web page. create picks the installed H5 page or the asset page and
 * posts it to the view. An upgrade takes calls in order: download(url, name, md5, size) stores the
 * offer and asks the user; download() streams the zip into the cache with progress on the main
 * thread; on success install unzips it off the main thread and reports back. mDisposable holds the
 * latest stage, so cancelDownload and destroy stop whichever one is running.
 */
package me.welvelor.cos.presenter;

import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import me.welvelor.cos.entity.UpdateBean;
import me.welvelor.cos.utils.FileUtil;
import me.welvelor.cos.view.MainView;
import me.welvelor.support.utils.LogUtil;

/**
 * Picks the H5 page that MainActivity loads, and upgrades it: download, MD5 check, unzip into
 * the app's H5 folder, restart.
 */
public class MainPresenter {

    private static final String TAG = "MainPresenter";
    private static final String ASSET_PAGE = "file:///android_asset/index.html";

    private MainView mView;
    // 当前加载的页面，升级失败时重新加载它
    private String mPageUrl;
    /**
     * Set by the four-argument download and read by the no-argument one, so the offer must come
     * first.
     */
    private UpdateBean mUpdateBean;
    private Disposable mDisposable;

    /**
     * A push waits for the page; the view hands it on once the page has finished loading.
     */
    public void hasNotification() {
        LogUtil.d(TAG, "A push waits for the page");
    }

    /**
     * Loads the page that an H5 upgrade installed, else the one shipped in the assets. The page is
     * loaded after the view's onCreate, so pushes that arrive meanwhile wait for it.
     */
    public void create(MainView view) {
        mView = view;
        // When an unzip has placed index.html at the root of the H5 folder, that file is loaded;
        // otherwise the asset page is.
        File page = new File(getH5Dir(), "index.html");
        mPageUrl = page.exists() ? Uri.fromFile(page).toString() : ASSET_PAGE;
        // Posted rather than called directly, so loadWeb runs on a later turn of the main thread
        // even when create is called from it.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override public void run() {
                mView.loadWeb(mPageUrl);
            }
        });
    }

    private File getH5Dir() {
        return new File(mView.getContext().getFilesDir(), "h5");
    }

    /**
     * The page offers an upgrade: ask before downloading.
     */
    public void download(String url, String name, String md5, long size) {
        mUpdateBean = new UpdateBean();
        mUpdateBean.setUrl(url);
        mUpdateBean.setTag(name);
        mUpdateBean.setMd5(md5);
        mUpdateBean.setSize(size);
        mView.showDownloadHintDialog(mUpdateBean);
    }

    public void download() {
        final UpdateBean updateBean = mUpdateBean;
        // Fixed name in the cache folder, so each download overwrites the previous zip.
        final File zip = new File(mView.getContext().getCacheDir(), "h5.zip");
        mView.showDownloadDialog(updateBean);
        mDisposable = Observable.create(new ObservableOnSubscribe<long[]>() {
            @Override public void subscribe(ObservableEmitter<long[]> e) {
                try {
                    fetch(updateBean, zip, e);
                    e.onComplete();
                } catch (Exception ex) {
                    // tryOnError delivers nothing once the emitter is disposed, so a cancel that
                    // cuts the loop short and then fails the MD5 check raises no undeliverable
                    // error.
                    e.tryOnError(ex);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<long[]>() {
                    @Override public void accept(long[] progress) {
                        // progress[1] is the Content-Length total, which is -1 when the server
                        // sends none; progress[0] is the number of bytes so far.
                        mView.updateDownloadTotalProgress(progress[1]);
                        mView.updateDownloadProgress(updateBean.getTag(), progress[0]);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) {
                        LogUtil.e(TAG, "Download fail: " + throwable);
                        mView.downloadFail();
                    }
                }, new Action() {
                    @Override public void run() {
                        // Runs only after fetch returned without throwing, which includes passing
                        // the MD5 check.
                        install(updateBean, zip);
                    }
                });
    }

    /**
     * Writes the URL's body to the file, emitting {bytes so far, total}, and checks its MD5.
     */
    private static void fetch(UpdateBean updateBean, File file, ObservableEmitter<long[]> e)
            throws Exception {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(updateBean.getUrl()).openConnection();
        try {
            // Any status other than 200, including 206 or a redirect that was not followed, fails
            // before the file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                // Checks for disposal before each read, so a cancel stops after at most one more
                // 8192-byte chunk; the partial file then fails the MD5 check.
                for (int n; !e.isDisposed() && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    digest.update(buffer, 0, n);
                    done += n;
                    // A new array for each chunk, because observeOn hands items to the main thread
                    // later; reads of 8192, 8192 and 3616 bytes emit done values of 8192, 16384
                    // and 20000.
                    e.onNext(new long[] {done, total});
                }
            }
            // Signum 1 keeps the digest positive, and %032x pads it to 32 digits, so a digest
            // whose first byte is 0x0a prints as 0a... rather than a....
            String md5 = String.format("%032x", new BigInteger(1, digest.digest()));
            // Case is ignored, so an upper-case MD5 from the page still matches.
            if (!md5.equalsIgnoreCase(updateBean.getMd5())) {
                throw new IOException("MD5 " + md5 + " is not " + updateBean.getMd5());
            }
        } finally {
            connection.disconnect();
        }
    }

    private void install(final UpdateBean updateBean, final File zip) {
        mView.downloadSuccess(updateBean);
        // The page is closed before the unzip starts writing into the folder it may have been
        // loaded from.
        mView.closeWeb();
        mDisposable = Observable.fromCallable(new Callable<String>() {
            @Override public String call() throws IOException {
                unzip(zip, getH5Dir());
                return updateBean.getTag();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override public void accept(String version) {
                        mView.updateSuccess(version);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) {
                        LogUtil.e(TAG, "Update fail: " + throwable);
                        // Gets the page chosen in create, so the view can bring it back after
                        // closeWeb.
                        mView.updateFail(mPageUrl);
                    }
                });
    }

    /**
     * Opening the zip fails for a broken one before anything is written.
     */
    private static void unzip(File zip, File dir) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                // Entry names are joined to dir as given, so css/a.css lands in dir/css/a.css;
                // existing files are overwritten, and files missing from the zip stay.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Needed because a file entry may come without a directory entry before it.
                file.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new FileOutputStream(file)) {
                    FileUtil.copy(in, out);
                }
            }
        }
    }

    public void cancelDownload() {
        // Null until a download starts; disposing a stage that has already ended has no effect.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public void destroy() {
        cancelDownload();
    }
}
