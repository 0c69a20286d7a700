/*
 * Hosts two web layers on one screen: a main page run by HekrWeb inside fl_main_container, and a
 * device control page run by an IHekrWebClient inside fl_main_control_container, swapped by
 * changing visibility with 250 ms delays. MainPresenter decides what to load and drives the H5
 * resource download and update dialogs through the MainView callbacks. WebPageStatusListener turns
 * requests from the main page into native actions such as photo picking, QR scanning, location,
 * OAuth binding and SDK setup, whose results return to mHekrWeb through onActivityResult or Rx
 * callbacks. Push messages that come before the main page can take them are kept in
 * mNotificationMessage and mNotificationChannel and delivered once that page finishes loading. A
 * ValueAnimator drives the WebProgress dialog and pauses at 90 until the control page reports it
 * has loaded, while NFC foreground dispatch feeds NDEF text from tags to the main page.
 */
package me.welvelor.cos.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import me.welvelor.cos.R;
import me.welvelor.cos.entity.DeviceBean;
import me.welvelor.cos.entity.GroupBean;
import me.welvelor.cos.entity.HisLocationBean;
import me.welvelor.cos.entity.UpdateBean;
import me.welvelor.cos.event.NotificationEvent;
import me.welvelor.cos.instance.Moauth;
import me.welvelor.cos.location.LocationUtil;
import me.welvelor.cos.location.PermissionsUtil;
import me.welvelor.cos.presenter.MainPresenter;
import me.welvelor.cos.utils.DCUtil;
import me.welvelor.cos.utils.FileUtil;
import me.welvelor.cos.utils.ImageUtil;
import me.welvelor.cos.utils.PackageUtil;
import me.welvelor.cos.utils.ShareUtil;
import me.welvelor.cos.view.MainView;
import me.welvelor.cos.widget.MapToast;
import me.welvelor.cos.widget.MaterialDialogs;
import me.welvelor.cos.widget.WebProgress;
import me.welvelor.sdk.CloudDomainType;
import me.welvelor.sdk.DeviceType;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;
import me.welvelor.sdk.IHekrWebClient;
import me.welvelor.sdk.entity.DeviceInfoInGroupBean;
import me.welvelor.sdk.entity.HekrWebBean;
import me.welvelor.sdk.inter.HekrWebActionListener;
import me.welvelor.sdk.web.WebControlType;
import me.welvelor.support.event.PushMessageEvent;
import me.welvelor.support.utils.LogUtil;
import me.welvelor.web.HekrWeb;
import me.welvelor.web.HekrWebInterface;
import me.welvelor.web.HekrWebStatusListener;
import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;
import org.xwalk.core.XWalkView;

/**
 * Acts as the MainView that MainPresenter calls back, and as the host for both web layers; it
 * keeps all state for the current control page in fields set by jumpToControl.
 */
public class MainActivity extends AppCompatActivity implements MainView, HekrWebInterface,
    me.welvelor.sdk.web.HekrWebInterface {

  private static final String TAG = "MainActivity";

  /**
   * The three request codes differ, so onActivityResult can tell the camera, scanner and OAuth
   * results apart; PhotoPicker.REQUEST_CODE is checked there as a fourth case.
   */
  private static final int SCAN_REQUEST_CODE = 10002;
  /**
   * Both keys are put into the Intent that scan() sends to CustomCaptureActivity.
   */
  public static final String KEY_TITLE = "key_title";
  public static final String KEY_IS_CONTINUOUS = "key_continuous_scan";
  private static final int PHOTO_REQUEST_CODE = 10001;
  private static final int OAUTH_REQUEST_CODE = 10003;

  /**
   * ButterKnife fills these views in onCreate, so nothing may touch them before ButterKnife.bind
   * runs.
   */
  @BindView(R.id.fl_main_background) FrameLayout fl_main_background;
  @BindView(R.id.iv_main_background) ImageView iv_main_background;
  @BindView(R.id.fl_main_container) FrameLayout fl_main_container;
  @BindView(R.id.fl_main_control_container) FrameLayout fl_main_control_container;
  @BindView(R.id.fl_root) FrameLayout fl_root;

  // H5静态资源升级对话框
  private MaterialDialog mUpdateDialog;
  // H5静态资源下载进度对话框
  private MaterialDialog mDownloadProgressDialog;

  // 属于MainActivity的presenter
  private MainPresenter mPresenter;
  // HekrWeb实例
  private HekrWeb mHekrWeb;
  // 进度对话框
  private WebProgress mProgressBar;
  // 选择图片而保存的key名称
  private String mPhotoKey = "";
  /**
   * takePhoto sets both fields before it launches the camera; onActivityResult and transferPhoto()
   * read mPhotoPath back when the result comes in.
   */
  private Uri mPhotoUri;
  private String mPhotoPath;

  /**
   * Created on the main thread in onCreate and used only for the 250 ms delayed visibility swaps
   * between the two web layers.
   */
  private Handler mHandler;

  // 扫一扫的key名称
  private String mScanKey = "";
  /**
   * getDefaultAdapter returns null on devices without NFC, which is why every use of mNfcAdapter
   * is guarded by a null check.
   */
  private NfcAdapter mNfcAdapter;
  private PendingIntent mPendingIntent;

  // 推送消息
  private String mNotificationMessage;
  // 推送频道
  private String mNotificationChannel;

  // 通过控制页面协议获取的信息
  private DeviceBean mDevice;
  /**
   * mGroup, mRunVirtual, mProtocol and mLanguage are overwritten together by jumpToControl and
   * read only by getHekrWebBean.
   */
  private GroupBean mGroup;
  private String mRunVirtual;
  private String mProtocol;
  private String mLanguage;
  /**
   * Created once in onCreate but initialized only on the first loadControlPage; later control
   * pages reuse it through reload.
   */
  private IHekrWebClient mControlWeb;

  /**
   * Runs from 0 to 100 for each control page opened; it is replaced by startAnimator and cancelled
   * by stopAnimator.
   */
  private ValueAnimator mAnimator;
  // 进度条显示的前一个数值
  private int mPreProgress = -1;
  // 是否加载结束
  private boolean mLoadFinished = false;

  /**
   * The order matters: views are bound first, and mHandler and mPresenter exist before
   * checkNotification, which calls mPresenter. EventBus registers only after that, because
   * registering delivers any sticky PushMessageEvent at once, and onMessageEvent needs mPresenter.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);

    mHandler = new Handler();

    mPresenter = new MainPresenter();

    checkNotification();

    EventBus.getDefault().register(this);

    // 设置H5页面的容器不可见
    fl_main_container.setVisibility(View.GONE);

    // 初始化对象
    mControlWeb = Hekr.getHekrWeb().createWebClient();

    // 初始化进度条，并设置点击取消按钮时的回调
    mProgressBar = new WebProgress(this);
    // Cancelling the progress dialog runs the same path as the page asking to close, which shows
    // the main page again and hides the control page.
    mProgressBar.setCancelCallback(new DialogInterface.OnCancelListener() {
      @Override public void onCancel(DialogInterface dialog) {
        onFinish();
      }
    });
  }

  /**
   * 检查启动时的Intent中是否带有推送
   */
  void checkNotification() {
    // Reads the Intent that launched the activity; a push is recognized only when both the
    // "Message" and "Channel" extras are present.
    Intent intent = getIntent();
    LogUtil.d(TAG, "Receive intent through onCreate");
    if (intent != null && intent.getExtras() != null) {
      LogUtil.d(TAG, intent.getExtras().toString());
    }
    // 如果有推送，则记录下来
    if (intent != null && intent.getExtras() != null) {
      Bundle bundle = intent.getExtras();

      if (bundle != null && bundle.containsKey("Message") && bundle.containsKey("Channel")) {
        LogUtil.d(TAG, "Has notification on Activity create");
        mPresenter.hasNotification();

        mNotificationMessage = bundle.getString("Message");
        mNotificationChannel = bundle.getString("Channel");
      }
    }

    // Runs after hasNotification, so the presenter has already been told about a pending push by
    // the time it is created.
    mPresenter.create(this);
  }

  /**
   * 如果有推送，推送可能在这里被接收；NFC标签也在这里被接收
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    LogUtil.d(TAG, "Receive intent through onNewIntent");
    if (intent.getExtras() != null) {
      LogUtil.d(TAG, intent.getExtras().toString());
    }

    // The presence of an NFC Tag extra decides the route: a tag goes to mHekrWeb.onNFC, and any
    // other Intent is treated as a possible push.
    Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

    if (tag != null) {
      // NFC
      String nfcData = readNfcTag(intent);
      Log.i(TAG, "nfc: " + nfcData);
      // readNfcTag gives "" and parseTextRecord gives null when there is no usable text;
      // TextUtils.isEmpty treats both as empty, so neither reaches the page.
      if (!TextUtils.isEmpty(nfcData)) {
        if (mHekrWeb != null) {
          mHekrWeb.onNFC(nfcData);
        }
      }
    } else {
      // message
      notify(intent);
    }
  }

  /**
   * nfc读取开始
   */
  private String readNfcTag(Intent intent) {
    // Stays "" unless the action is NDEF or TAG discovery and the Intent carries NDEF messages.
    String nfcData = "";
    // Foreground dispatch with null filters delivers tags as TAG_DISCOVERED, NDEF messages
    // included.
    if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())
        || NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
      // The extra holds the messages as Parcelables; each one is cast to NdefMessage before its
      // records are read.
      Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
      NdefMessage[] msgs = null;
      if (rawMsgs != null) {
        msgs = new NdefMessage[rawMsgs.length];
        //转换RAW数据为NDEF
        for (int i = 0; i < rawMsgs.length; i++) {
          msgs[i] = (NdefMessage) rawMsgs[i];
        }
      }
      if (msgs != null) {
        try {
          // Only the first record of the first message is read. An empty array, or the
          // IllegalArgumentException from parseTextRecord, is caught here and leaves nfcData as
          // "".
          nfcData = parseTextRecord(msgs[0].getRecords()[0]);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return nfcData;
  }

  /**
   * Returns null for any record that is not a well-known Text record. For a Text record it splits
   * the payload into the status byte, the language code and the text, and decodes the text in the
   * encoding that the status byte names.
   */
  public static String parseTextRecord(NdefRecord record) {
    /**
     * 判断数据是否为NDEF格式
     */
    //判断TNF
    if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN) return null;
    //判断可变的长度的类型
    if (!Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) return null;

    try {
      //获得字节数组，然后进行分析
      byte[] payload = record.getPayload();
      //下面开始NDEF文本数据第一个字节，状态字节
      //判断文本是基于UTF-8还是UTF-16的，取第一个字节"位与"上16进制的80，16进制的80也就是最高位是1，
      //其他位都是0，所以进行"位与"运算后就会保留最高位
      String textEncoding = ((payload[0] & 0x80) == 0) ? "UTF-8" : "UTF-16";
      //3f最高两位是0，低六位都是1，所以进行"位与"运算后获得的结果是语言代码的长度
      int languageCodeLength = payload[0] & 0x3f;

      //下面开始NDEF文本数据第二个字节，语言代码
      String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
      //下面开始NDEF文本数据后面的字节，解析出纯文本
      String text = new String(payload, languageCodeLength + 1,
          payload.length - languageCodeLength - 1, textEncoding);
      // Example: payload bytes 0x02 'e' 'n' 'H' 'i'. Bit 7 of 0x02 is 0, so the text is UTF-8.
      // 0x02 & 0x3f = 2, so the language code is "en". The text starts at offset 3 with length 5 -
      // 2 - 1 = 2, giving "Hi".
      return text;
    } catch (Exception e) {
      // Any failure is rethrown as an IllegalArgumentException with no cause attached. This covers
      // an empty payload, or a language length that runs past the end of the payload.
      throw new IllegalArgumentException();
    }
  }

  private void notify(Intent intent) {
    if (intent == null || intent.getExtras() == null) {
      return;
    }
    Bundle bundle = intent.getExtras();
    // 如果页面已经加载好
    if (bundle != null) {
      // As in checkNotification, a push arriving here while mHekrWeb is null is stored and
      // delivered from WebPageStatusListener.onPageFinished.
      if (bundle.containsKey("Message") && bundle.containsKey("Channel")) {
        // When the main page exists the push goes straight to it; otherwise it waits in the two
        // fields, and a later push overwrites an earlier one that has not been delivered.
        if (mHekrWeb != null) {
          LogUtil.d(TAG, "Has notification on Activity active");
          String channel = bundle.getString("Channel");
          String message = bundle.getString("Message");
          // 一次前台通知
          mHekrWeb.onNotification(channel, message);
        } else {
          mPresenter.hasNotification();
          mNotificationMessage = bundle.getString("Message");
          mNotificationChannel = bundle.getString("Channel");
        }
      }
    }
  }

  /**
   * Does nothing while mHekrWeb is null. Callers that need to keep the message until the page is
   * ready, such as onMessageEvent, store it themselves first.
   */
  private void notify(String channel, String message) {
    if (mHekrWeb != null) {
      LogUtil.d(TAG, "Get notification event");
      // 一次前台通知
      mHekrWeb.onNotification(channel, message);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();

    // The PendingIntent re-targets this same activity, so foreground dispatch sends scanned tags
    // back here through onNewIntent.
    mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    mPendingIntent = PendingIntent.getActivity(this, 0,
        new Intent(this, getClass()), 0);
  }

  @Override
  public void onResume() {
    super.onResume();

    if (mNfcAdapter != null) {
      // Null filters and tech lists make every tag go to this activity while it is in front; this
      // must stay paired with the disableForegroundDispatch call in onPause.
      mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
    }
  }

  /**
   * 加载网页
   */
  @Override public void loadWeb(String url) {
    // 加载H5静态资源相关的页面
    if (mHekrWeb == null) {
      // The HekrWeb instance is bound to the container and given its listener only on the first
      // call; later calls reuse it and only change the URL.
      mHekrWeb = HekrWeb.getInstance();
      mHekrWeb.init(this, fl_main_container);
      mHekrWeb.setHekrWebStatusListener(new WebPageStatusListener());
    }
    // Each call loads the given address again; updateFail uses this to retry with the path it is
    // handed.
    mHekrWeb.initUrl(url);
  }

  @Override
  public void onPause() {
    super.onPause();

    if (mNfcAdapter != null) {
      mNfcAdapter.disableForegroundDispatch(this);
    }
  }

  /**
   * Stops the progress animation before finishing, so no update callback reaches the dialog after
   * the activity closes.
   */
  @Override public void destroy() {
    if (mAnimator != null) {
      stopAnimator();
    }
    finish();
  }

  /**
   * 显示下载确认对话框
   */
  @Override public void showDownloadHintDialog(UpdateBean updateBean) {
    // The positive button starts mPresenter.download(); the negative button only logs.
    MaterialDialogs.getDownloadHintDialog(this)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            mPresenter.download();
          }
        })
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            // 取消下载，不做处理
            LogUtil.d(TAG, "Cancel download");
          }
        })
        .build()
        .show();
  }

  /**
   * 显示下载进度对话框
   */
  @Override public void showDownloadDialog(UpdateBean updateBean) {
    // The dialog is built once, using the size and tag of the first UpdateBean; later calls only
    // show it again, and its maximum changes through updateDownloadTotalProgress. Its positive
    // button asks the presenter to cancel the download.
    if (mDownloadProgressDialog == null) {
      mDownloadProgressDialog =
          MaterialDialogs.getDownloadProgressDialog(this, (int) updateBean.getSize(),
              updateBean.getTag()).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              // 开始取消下载
              mPresenter.cancelDownload();
            }
          }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
          }).build();
    }
    mDownloadProgressDialog.show();
  }

  /**
   * 更新下载对话框的最大值
   */
  @Override public void updateDownloadTotalProgress(long total) {
    if (mDownloadProgressDialog != null) {
      // The long is narrowed to int, so a total above Integer.MAX_VALUE wraps to a negative
      // maximum.
      mDownloadProgressDialog.setMaxProgress((int) total);
    }
  }

  /**
   * 更新下载对话框进度
   */
  @Override public void updateDownloadProgress(String tag, long progress) {
    if (mDownloadProgressDialog != null) {
      // Only the progress value is used; the tag argument does not affect the dialog.
      mDownloadProgressDialog.setProgress((int) progress);
    }
  }

  /**
   * 当下载失败之后弹出相关信息提示对话框
   */
  @Override public void downloadFail() {
    // 取消下载进度对话框
    if (mDownloadProgressDialog != null) {
      mDownloadProgressDialog.dismiss();
    }
    // The positive callback is empty, so the failure dialog only informs the user.
    MaterialDialogs.getDownloadFailDialog(this)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
          }
        })
        .build()
        .show();
  }

  /**
   * 当下载成功之后显示更新的对话框
   */
  @Override public void downloadSuccess(UpdateBean updateBean) {
    // 取消下载进度对话框
    if (mDownloadProgressDialog != null) {
      mDownloadProgressDialog.dismiss();
    }

    // Kept in a field so that updateSuccess or updateFail can dismiss it when the install result
    // comes in.
    mUpdateDialog = MaterialDialogs.getUpdateProgressDialog(this).build();
    mUpdateDialog.show();
  }

  /**
   * 关闭页面
   */
  @Override public void closeWeb() {
    // 重置主页面
    mHekrWeb.reset();
  }

  /**
   * 更新安装包成功之后重启应用
   */
  @Override public void updateSuccess(String version) {
    if (mUpdateDialog != null) {
      mUpdateDialog.dismiss();
    }
    // Dismisses first, then restarts; restartApplication ends the process, so no code after it
    // runs.
    restartApplication();
  }

  /**
   * 更新安装包失败之后对话框提示
   */
  @Override public void updateFail(final String filepath) {
    if (mUpdateDialog != null) {
      mUpdateDialog.dismiss();
    }
    MaterialDialogs.getUpdateFailDialog(this).onPositive(new MaterialDialog.SingleButtonCallback() {
      @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Retrying loads the given file path into the main page through loadWeb.
        loadWeb(filepath);
      }
    }).build().show();
  }

  /**
   * 页面结束之后销毁presenter
   */
  @Override public void onWebFinish() {
    // Called when the web layer finishes, to let the presenter release what it holds.
    mPresenter.destroy();
  }

  /**
   * 关闭H5页面
   */
  @Override public void onFinish() {
    // This is the reverse of the control page's onPageFinished swap: the main page is shown before
    // the control page is hidden, so the screen never shows neither. Resetting mLoadFinished makes
    // the next control page pause its progress at 90 again.
    LogUtil.d(TAG, "JS close the control web");

    // 首先将WebForH5的容器可见
    mHekrWeb.getWebView().setVisibility(View.VISIBLE);
    // 然后延长一定的时间将控制的容器隐藏
    mHandler.postDelayed(new Runnable() {
      @Override public void run() {
        mLoadFinished = false;
        mControlWeb.getWebView().setVisibility(View.GONE);
      }
    }, 250);
  }

  /**
   * 打开视频播放
   */
  private void startVideo(String videoUrl) {
    // The address goes to VideoActivity as the "url" extra.
    Intent intent = new Intent(this, VideoActivity.class);
    intent.putExtra("url", videoUrl);
    startActivity(intent);
  }

  /**
   * 拍照获取相片
   */
  @SuppressLint("CheckResult") private void takePhoto() {
    // A single Boolean arrives that is true only when both CAMERA and WRITE_EXTERNAL_STORAGE are
    // granted; any refusal shows the auth-fail toast.
    new RxPermissions(this).request(Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
      @Override public void accept(@io.reactivex.annotations.NonNull Boolean aBoolean)
          throws Exception {
        if (aBoolean) {
          Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          takePhotoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          // If no app can handle ACTION_IMAGE_CAPTURE, nothing happens and no toast is shown.
          if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
              photoFile = FileUtil.createPhotoFile(MainActivity.this);
              if (photoFile != null) {
                // The path is saved before launch so that onActivityResult can check that the
                // camera wrote the file.
                mPhotoPath = photoFile.getAbsolutePath();
              }
            } catch (IOException ex) {
              // Error occurred while creating the File
              LogUtil.e(TAG, "Error creating image file");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
              // API 23 and later get a content URI from FileProvider under the authority package
              // name + ".fileprovider"; API 22 and below get a plain file URI.
              if (Build.VERSION.SDK_INT > 22) {
                mPhotoUri = FileProvider.getUriForFile(MainActivity.this,
                    getPackageName() + ".fileprovider", photoFile);
              } else {
                mPhotoUri = Uri.fromFile(photoFile);
              }

              PackageManager pkManager = getPackageManager();
              takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                  mPhotoUri);
              // The camera hardware is checked only after the file and URI are ready, so a device
              // without a camera still creates an empty photo file.
              if (pkManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                startActivityForResult(takePhotoIntent, PHOTO_REQUEST_CODE);
              } else {
                Toast.makeText(MainActivity.this,
                    R.string.tip_camera_not_support, Toast.LENGTH_SHORT).show();
              }
            } else {
              Toast.makeText(MainActivity.this,
                  R.string.tip_camera_call_fail, Toast.LENGTH_SHORT).show();
            }
          }
        } else {
          Toast.makeText(MainActivity.this,
              R.string.tip_camera_auth_fail, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * 扫一扫
   */
  @SuppressLint("CheckResult") private void scan() {
    // The scanner opens only when all three permissions are granted. Its result comes back in
    // onActivityResult under SCAN_REQUEST_CODE, and scanQRCode must set mScanKey first.
    new RxPermissions(this)
        .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        .subscribe(new Consumer<Boolean>() {
          @Override public void accept(@io.reactivex.annotations.NonNull Boolean aBoolean)
              throws Exception {
            if (aBoolean) {
              Intent intent = new Intent(MainActivity.this, CustomCaptureActivity.class);
              intent.putExtra(KEY_TITLE, "扫一扫");
              intent.putExtra(KEY_IS_CONTINUOUS, false);
              startActivityForResult(intent, SCAN_REQUEST_CODE);
            } else {
              Toast.makeText(MainActivity.this, R.string.tip_camera_auth_fail,
                  Toast.LENGTH_SHORT).show();
            }
          }
        });
  }

  /**
   * 获取位置
   */
  @SuppressLint("CheckResult") private void location() {
    // 动态申请定位权限，并同时检查MIUI的权限
    new RxPermissions(this)
        .request(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
        .subscribe(new Consumer<Boolean>() {
          // Location is requested only when the runtime grant and all three
          // PermissionsUtil.isMiuiPermissionGranted checks pass; if any one fails, the page gets
          // code -1.
          @Override public void accept(Boolean isGranted) throws Exception {
            if (isGranted && PermissionsUtil.isMiuiPermissionGranted(MainActivity.this,
                "android:read_phone_state") && PermissionsUtil.isMiuiPermissionGranted(
                MainActivity.this, "android:coarse_location") && PermissionsUtil.isMiuiPermissionGranted(
                MainActivity.this, "android:fine_location")) {
              new LocationUtil(MainActivity.this).getLocation(new LocationUtil.LocationInfo() {
                @Override public void success(double latitude, double longitude) {
                  // Code 0 with an empty message marks success; failures pass zero coordinates
                  // along with LocationUtil's own error code and message.
                  backLocationResult(latitude, longitude, 0, "");
                }

                @Override public void fail(int errorCode, String errorMessage) {
                  backLocationResult(0, 0, errorCode, errorMessage);
                }
              });
            } else {
              backLocationResult(0, 0, -1, "location is not permission");
            }
          }
        });
  }

  /**
   * 打开第三方的APP
   *
   * @param url 要打开的地址
   */
  @SuppressLint("CheckResult") public void startThirdApp(String url) {
    // Opens the URL with ACTION_VIEW. An exception, for example when no app can handle the URI, is
    // only printed, and the page gets no reply.
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each request code is checked in its own if-block; a result that is cancelled or not RESULT_OK
   * is ignored, and the page gets nothing back.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
      // Sends the photo only when the camera actually wrote the file at the path that takePhoto
      // saved.
      if (new File(mPhotoPath).exists()) {
        transferPhoto();
      }
    }
    if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
      ArrayList<String> photos =
          data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
      // PhotoPicker returns the selected file paths; each photo is encoded and sent back on its
      // own.
      transferPhoto(photos);
    }
    if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK) {
      // Only a non-empty "SCAN_RESULT" string is forwarded, together with mScanKey.
      String json = data.getStringExtra("SCAN_RESULT");
      if (!TextUtils.isEmpty(json)) {
        backScanResult(json);
      }
    }
    if (requestCode == OAUTH_REQUEST_CODE && resultCode == RESULT_OK) {
      String oauthType = data.getStringExtra("oAuthType");
      String certificate = data.getStringExtra("certificate");
      String uid = data.getStringExtra("uid");
      // The page receives one JSON object with the keys type, certificate and uid, copied from the
      // extras that OAuthLoginActivity returns.
      JSONObject app = new JSONObject();
      try {
        app.put("type", oauthType);
        app.put("certificate", certificate);
        app.put("uid", uid);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      mHekrWeb.onOauthBind(app);
    }
  }

  /**
   * 将拍摄的照片数据传递给H5页面
   */
  @SuppressLint("CheckResult") private void transferPhoto() {
    // Base64 encoding runs on an io thread and the result is delivered on the main thread. An
    // IOException is swallowed, so the page gets no answer in that case. mPhotoKey is the key from
    // the page's latest takePhoto request.
    Observable.create(new ObservableOnSubscribe<String>() {
      @Override public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<String> e)
          throws Exception {
        try {
          String base64 = ImageUtil.getBitmapBase64(mPhotoPath);
          e.onNext(base64);
        } catch (IOException ex) {
          e.onError(ex);
          ex.printStackTrace();
        }
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
          @Override public void accept(@io.reactivex.annotations.NonNull String base64)
              throws Exception {
            mHekrWeb.backPhoto(mPhotoKey, mPhotoPath, base64);
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
          }
        });
  }

  /**
   * Key and path are passed in as finals rather than read from fields, so overlapping requests
   * each answer with their own key.
   */
  @SuppressLint("CheckResult") private void transferPhoto(final String photoKey,
      final String photoPath) {
    Observable.create(new ObservableOnSubscribe<String>() {
      @Override public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<String> e)
          throws Exception {
        try {
          if (photoPath != null && new File(photoPath).exists()) {
            String base64 = ImageUtil.getBitmapBase64(photoPath);
            e.onNext(base64);
          } else {
            e.onError(new IllegalArgumentException());
          }
        } catch (Exception ex) {
          e.onError(ex);
          ex.printStackTrace();
        }
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
          @Override public void accept(@io.reactivex.annotations.NonNull String base64)
              throws Exception {
            mHekrWeb.backGetPhoto(photoKey, photoPath, base64);
          }
        }, new Consumer<Throwable>() {
          // Any failure, including a missing path, still answers the page, with an empty base64
          // string, so a getPhoto request always gets exactly one reply.
          @Override public void accept(Throwable throwable) throws Exception {
            //目前只有图片错误才会出现，所以这里可以这样显示
            mHekrWeb.backGetPhoto(photoKey, photoPath, "");
          }
        });
  }

  /**
   * Flattens the list into single paths and encodes each one on an io thread, since subscribeOn
   * covers the whole chain. Each success becomes its own backPhoto call under mPhotoKey. Example:
   * ["/a.jpg", "/missing.jpg"] yields one call, for /a.jpg only.
   */
  @SuppressLint("CheckResult") private void transferPhoto(List<String> photos) {
    Flowable.just(photos).flatMap(new Function<List<String>, Publisher<String>>() {
      @Override public Publisher<String> apply(@io.reactivex.annotations.NonNull List<String> strings)
          throws Exception {
        return Flowable.fromIterable(strings);
      }
    }).map(new Function<String, Pair<String, String>>() {
      @Override
      public Pair<String, String> apply(@io.reactivex.annotations.NonNull String path) throws Exception {
        String base64 = "";
        if (path != null && new File(path).exists()) {
          LogUtil.d(TAG, "Photo path:" + path);
          try {
            base64 = ImageUtil.getBitmapBase64(path);
            return new Pair<>(path, base64);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        // A missing file or a failed encoding gives ("", ""); the subscriber drops such pairs, so
        // these photos are skipped without notice.
        return new Pair<>("", base64);
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Pair<String, String>>() {
          @Override public void accept(@io.reactivex.annotations.NonNull Pair<String, String> pair)
              throws Exception {
            if (!TextUtils.isEmpty(pair.first) && !TextUtils.isEmpty(pair.second)) {
              mHekrWeb.backPhoto(mPhotoKey, pair.first, pair.second);
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
          }
        });
  }

  /**
   * 返回扫描数据
   */
  private void backScanResult(String scanJson) {
    // Note the argument order: the scan JSON comes first, then the key that scanQRCode stored.
    mHekrWeb.backScan(scanJson, mScanKey);
  }

  /**
   * 返回位置数据
   */
  private void backLocationResult(double latitude, double longitude, int code, String msg) {
    // Longitude is passed before latitude here, which is the reverse of this method's own
    // parameter order.
    mHekrWeb.backLocation(longitude, latitude, code, msg);
  }

  /**
   * 收到推送
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNotificationEvent(NotificationEvent notificationEvent) {
    // Runs on the main thread; like notify(channel, message), it has no effect before mHekrWeb
    // exists.
    notify(notificationEvent.getChannel(), notificationEvent.getData());
  }

  /**
   * 返回键优先交给可见的控制页面处理，否则交给主页面处理
   */
  @Override public void onBackPressed() {
    // The back key goes to the control page while it is visible, and to the main page otherwise.
    if (mControlWeb != null && mControlWeb.getWebView() != null
        && mControlWeb.getWebView().getVisibility() == View.VISIBLE) {
      mControlWeb.notifyBackPressed();
    } else if (mHekrWeb != null) {
      mHekrWeb.onBackPressed();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    Log.d(TAG, "On destroy");
    EventBus.getDefault().unregister(this);
    // Unregisters first, then ends the whole process, so no state in memory outlives this
    // activity.
    System.exit(0);
  }

  /**
   * 通过EventBus接收推送消息
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMessageEvent(PushMessageEvent pushMessageEvent) {
    // Sticky, so a push posted before registration is delivered as soon as onCreate registers.
    LogUtil.d(TAG, "Receive push message through event bus: " + pushMessageEvent.toString());

    if (mHekrWeb != null) {
      notify(pushMessageEvent.getChannel(), pushMessageEvent.getContent());
    } else {
      // 通知Presenter
      mPresenter.hasNotification();

      mNotificationMessage = pushMessageEvent.getContent();
      mNotificationChannel = pushMessageEvent.getChannel();
    }
    // Removing the sticky event stops it from being delivered again on a later registration.
    EventBus.getDefault().removeStickyEvent(pushMessageEvent);
  }

  private void restartApplication() {
    // Schedules SplashActivity to launch 100 ms from now and then ends the process, so the app
    // comes back as a fresh process.
    Intent intent = new Intent(this, SplashActivity.class);
    // FLAG_CANCEL_CURRENT:后续相同意图删除之前PendingIntent并新建一个PendingIntent
    PendingIntent restartIntent =
        PendingIntent.getActivity(this, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);

    AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
    if (mgr != null) {
      // RTC does not wake the device; the alarm fires at the next wake-up if the device is asleep.
      mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 100毫秒
    }
    System.exit(0); // 彻底关闭当前应用
  }

  /**
   * Builds the launch description for the control page. For "SUB" devices the URLs and product key
   * come from the gateway sub-device, while ctrlKey and devTid come from its parent and the
   * sub-device's own devTid becomes subDevTid. "GATEWAY" and every other type read the device
   * directly and differ only in DeviceType.
   */
  private HekrWebBean getHekrWebBean(DeviceBean device) {
    HekrWebBean hekrWebBean = new HekrWebBean();
    if ("SUB".equals(device.getDevType())) {
      hekrWebBean.setType(DeviceType.DEVICE_SUB);

      hekrWebBean.setH5Zip(device.getGateWaySubDeviceBean().getAndroidPageZipURL());
      hekrWebBean.setH5Url(device.getGateWaySubDeviceBean().getAndroidH5Page());
      hekrWebBean.setCtrlKey(device.getGateWaySubDeviceBean().getParentCtrlKey());
      hekrWebBean.setPpk(device.getGateWaySubDeviceBean().getProductPublicKey());
      hekrWebBean.setDevTid(device.getGateWaySubDeviceBean().getParentDevTid());
      hekrWebBean.setSubDevTid(device.getGateWaySubDeviceBean().getDevTid());
    } else if ("GATEWAY".equals(device.getDevType())) {
      hekrWebBean.setH5Zip(device.getAndroidPageZipURL());
      hekrWebBean.setH5Url(device.getAndroidH5Page());
      hekrWebBean.setCtrlKey(device.getCtrlKey());
      hekrWebBean.setPpk(device.getProductPublicKey());

      hekrWebBean.setType(DeviceType.DEVICE_GATE);
      hekrWebBean.setDevTid(device.getDevTid());
    } else {
      hekrWebBean.setH5Zip(device.getAndroidPageZipURL());
      hekrWebBean.setH5Url(device.getAndroidH5Page());
      hekrWebBean.setCtrlKey(device.getCtrlKey());
      hekrWebBean.setPpk(device.getProductPublicKey());

      hekrWebBean.setType(DeviceType.DEVICE_INDEPENDENT);
      hekrWebBean.setDevTid(device.getDevTid());
    }

    // Uses the original JSON text that jumpToControl stored as the device info, and serializes the
    // bean only when no original text is there.
    if (TextUtils.isEmpty(device.getOrigin())) {
      hekrWebBean.setDeviceInfo(JSON.toJSONString(device));
    } else {
      hekrWebBean.setDeviceInfo(device.getOrigin());
    }
    hekrWebBean.setProtocol(mProtocol);
    // This host is replaced by the group's host further down whenever a group is set.
    hekrWebBean.setHost(DCUtil.getHost(device.getDcInfo()));
    hekrWebBean.setDomain(CloudDomainType.DOMAIN_DEFAULT.toString());
    // Example: a group with id g1 and language "en" give {group: "true", groupId: "g1", lang:
    // "en"}; keys whose values are null are left out.
    HashMap<String, String> params = new HashMap<>();
    if (mGroup != null) {
      params.put("group", "true");
      params.put("groupId", mGroup.getGroupId());
    }
    if (mRunVirtual != null) {
      params.put("runVirtual", mRunVirtual);
    }
    if (mLanguage != null) {
      params.put("lang", mLanguage);
    }
    hekrWebBean.setParams(params);
    if (mGroup != null) {
      List<GroupBean.DeviceInGroup> deviceInGroupList = mGroup.getDeviceList();
      List<DeviceInfoInGroupBean> deviceInfoInGroupBeanList = new ArrayList<>();
      // Copies ctrlKey and devTid for each member, and adds connectHost only when that member has
      // dcInfo.
      for (GroupBean.DeviceInGroup deviceInGroup : deviceInGroupList) {
        DeviceInfoInGroupBean deviceInfoInGroupBean = new DeviceInfoInGroupBean();
        deviceInfoInGroupBean.setCtrlKey(deviceInGroup.getCtrlKey());
        deviceInfoInGroupBean.setDevTid(deviceInGroup.getDevTid());

        if (deviceInGroup.getDcInfo() != null) {
          deviceInfoInGroupBean.setConnectHost(deviceInGroup.getDcInfo().getConnectHost());
        }
        deviceInfoInGroupBeanList.add(deviceInfoInGroupBean);
      }
      hekrWebBean.setDevicesInGroup(deviceInfoInGroupBeanList);
    }

    if (mGroup != null) {
      hekrWebBean.setHost(DCUtil.getHost(mGroup.getDcInfo()));
    }
    return hekrWebBean;
  }

  /**
   * 加载控制页面
   */
  private void loadControlPage() {
    // Returns without showing anything when there is no device or the device has no H5 page
    // address; in that case the progress dialog started by jumpToControl keeps waiting.
    if (mDevice != null) {
      Log.i(TAG, "device: " + mDevice.toString());

      if (TextUtils.isEmpty(mDevice.getAndroidH5Page())) {
        return;
      }

      HekrWebBean hekrWebBean = getHekrWebBean(mDevice);
      // 加载页面
      if (mControlWeb != null) {
        // The listener and the control type are set only on the first initialization; later
        // devices go through reload, so a LAN change made after that does not alter the control
        // type.
        if (!mControlWeb.hasInitialized()) {
          mControlWeb.init(MainActivity.this, fl_main_control_container, hekrWebBean, null,
              true);
          // 默认情况下页面不用显示
          mControlWeb.getWebView().setVisibility(View.GONE);

          mControlWeb.setWebActionListener(new HekrWebActionListener() {
            @Override public void onPageStarted(String url) {

            }

            @Override public void onPageFinished(String url) {
              // 先显示控制页面，延时后再隐藏WebForH5的页面
              mControlWeb.getWebView().setVisibility(View.VISIBLE);
              mHandler.postDelayed(new Runnable() {
                @Override public void run() {
                  // Marks loading as done and resumes the animator, so progress paused at 90 runs
                  // on to 100 and dismisses the dialog.
                  mLoadFinished = true;
                  resumeAnimator();

                  // Hidden only after the delay, so the control page is already visible when the
                  // main page disappears.
                  mHekrWeb.getWebView().setVisibility(View.GONE);
                }
              }, 250);
            }

            @Override public void onProgressChanged(int progress) {

            }

            @Override public void onGetBackgroundColor(String color) {

            }

            @Override public void onPageError(int error, String description) {

            }

            @Override public boolean shouldOverrideUrlLoading(String url) {
              return false;
            }

            @Override public void onAllPageClosed() {

            }

            @Override public void screenShot() {
              if (mControlWeb != null && mControlWeb.getWebView() != null) {
                // The cast assumes the control client's view is an XWalkView, which
                // ShareUtil.share needs.
                ShareUtil.share((XWalkView) mControlWeb.getWebView(), MainActivity.this);
              } else {
                Log.w(TAG, "mControlWeb is null or mControlWeb.getWebView() is null");
              }
            }

            @Override public void scanQRCode(String keyId) {

            }

            @Override public void takePhoto(String photoKey) {

            }

            @Override public void wxPay(String ppk, String backBizType) {

            }

            @Override public void aliPay(String ppk, String backBizType) {

            }

            @Override public void onConsoleError(String source, int line, String message) {

            }

            @Override public void onJumpNative(String url) {

            }

            @Override public void openScan(int type) {

            }

            @Override public void openFingerPrint(int type) {

            }

            @Override public void openPage(String className, JSONObject data) {

            }
          });

          // 设置模式路径
          if (Hekr.getHekrLANControl().isLANControlEnabled()) {
            // The current LAN setting decides the control type once, just before the first load.
            mControlWeb.setControlType(WebControlType.TYPE_LAN);
          } else {
            mControlWeb.setControlType(WebControlType.TYPE_CLOUD);
          }
          mControlWeb.load();
        } else {
          // reload
          mControlWeb.reload(hekrWebBean);
        }
      }
    }
  }

  /**
   * 开启进度条逻辑
   */
  private void startAnimator() {
    // Any running animation is cancelled first, so only one animator ever drives the dialog.
    if (mAnimator != null) {
      stopAnimator();
    }
    // Runs 0 to 100 over 1000 ms. At 90 it pauses unless the page has finished loading; at 100 it
    // stops and closes the dialog. If the page finishes at 600 ms, the value 90 passes without a
    // pause; if it finishes later, the pause lasts until onPageFinished resumes it.
    mAnimator = ValueAnimator.ofInt(0, 100);
    mAnimator.setDuration(1000);
    mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int currentValue = (int) animation.getAnimatedValue();
        setProgressIndex(currentValue);

        // Several frames can give the same integer, so mPreProgress makes sure each value's
        // actions run only once.
        if (mPreProgress != currentValue) {
          mPreProgress = currentValue;

          if (currentValue == 90) {
            checkLoadingStatus();
          }
          if (currentValue == 100) {
            stopAnimator();
            if (mProgressBar.isShowing()) {
              mProgressBar.dismiss();
            }
          }
        }
      }
    });
    mAnimator.start();
  }

  /**
   * 停止进度条逻辑
   */
  private void stopAnimator() {
    // Cancel is skipped when the animator is not running, which makes stopAnimator safe to call
    // repeatedly.
    if (mAnimator != null && mAnimator.isRunning()) {
      mAnimator.cancel();
    }
  }

  /**
   * 判断页面是否加载结束
   */
  private void checkLoadingStatus() {
    // This is the point where slow control-page loads hold the bar at 90.
    if (mLoadFinished) {
      Log.d(TAG, "No need to pause ProgressBar");
    } else {
      pauseAnimator();
    }
  }

  /**
   * 设置进度条进度
   */
  private void setProgressIndex(int value) {
    // The value is shown only while the animation runs and the dialog is visible.
    if (mAnimator != null && mAnimator.isRunning() && mProgressBar.isShowing()) {
      mProgressBar.setProgress(value);
    }
  }

  /**
   * 恢复动画，让进度条继续进行
   */
  private void resumeAnimator() {
    // Resumes only an animator that was actually paused; if the page finished before 90,
    // mLoadFinished already stopped the pause.
    if (mAnimator != null && mAnimator.isPaused()) {
      mAnimator.resume();
    }
  }

  /**
   * 暂停进度条
   */
  private void pauseAnimator() {
    // A pause leaves the animator waiting for resumeAnimator, and until then the dialog stays at
    // 90.
    if (mAnimator != null && mAnimator.isRunning()) {
      mAnimator.pause();
    }
  }

  @Override public Context getContext() {
    return this;
  }

  /**
   * Receives requests from the main page and maps each one to an activity method; callbacks with
   * empty bodies are accepted but ignored.
   */
  private class WebPageStatusListener implements HekrWebStatusListener {

    /*加载页面完成后调用*/
    @Override public void onPageFinished(String url) {
      // The background turns white at once, while the container appears 250 ms later.
      iv_main_background.setImageResource(android.R.color.white);
      mHandler.postDelayed(new Runnable() {
        @Override public void run() {
          fl_main_container.setVisibility(View.VISIBLE);
        }
      }, 250);

      // 其次确认推送消息
      if (!TextUtils.isEmpty(mNotificationMessage) && !TextUtils.isEmpty(
          mNotificationChannel)) {
        LogUtil.d(TAG, "Notify after page finished: "
            + mNotificationChannel
            + ":"
            + mNotificationMessage);
        // This is where a push kept from the launch Intent, onNewIntent or the sticky event
        // finally reaches the page.
        MainActivity.this.notify(mNotificationChannel, mNotificationMessage);
      }
      // Both fields are cleared even when only one was set, so an incomplete push is dropped
      // rather than kept for the next page load.
      mNotificationChannel = null;
      mNotificationMessage = null;
    }

    /*页面关闭的时候调用*/
    @Override public void onAllPageClose() {
      finish();
    }

    /*打开图片选择页面*/
    @Override public void takePhoto(String key, int count) {
      // The key is kept so that photos returned to onActivityResult are sent back under it; count
      // limits how many photos can be picked.
      mPhotoKey = key;
      PhotoPicker.builder()
          .setPhotoCount(count)
          .setShowCamera(true)
          .setShowGif(true)
          .setPreviewEnabled(false)
          .start(MainActivity.this, PhotoPicker.REQUEST_CODE);
    }

    @Override public void getPhoto(String key, String path) {
      // Key and path go straight to the per-request transferPhoto, which always answers the page.
      transferPhoto(key, path);
    }

    @Override public void scanQRCode(String keyId) {
      // The key must be stored before the scanner opens, because backScanResult reads it when the
      // result comes back.
      mScanKey = keyId;
      scan();
    }

    @Override public void getLocation() {
      location();
    }

    @Override public void startOtherApp(String url) {
      startThirdApp(url);
    }

    @Override public void openURL(String url) {
      startThirdApp(url);
    }

    @Override public void log(String message) {
      // Page logs are written through the app's own Log helper rather than android.util.Log.
      me.welvelor.cos.utils.Log.fd(TAG, message);
    }

    @Override public void createLogZip(String logAbsolutePath) {
      // The file that Log.shareFile returns is turned into a file URI string and sent back to the
      // page.
      Uri uri = Uri.fromFile(me.welvelor.cos.utils.Log.shareFile(logAbsolutePath));
      mHekrWeb.createLogZip(uri.toString());
    }

    @Override public void onGetBackgroundColor(String color) {

    }

    @Override public void onPageStarted(String url) {

    }

    @Override public void openFingerPrint(int type) {

    }

    @Override public void jumpToMap(JSONObject location) {
      //呼出地图APP进行导航
      MapToast mapToast = new MapToast();
      // The page's location JSON is parsed again with fastjson into HisLocationBean, and the map
      // chooser is anchored on fl_root.
      mapToast.showChooseMap(MainActivity.this, fl_root,
          com.alibaba.fastjson.JSONObject.parseObject(location.toString(), HisLocationBean.class));
    }

    /*播放视频*/
    @Override public void play(String videoUrl) {
      startVideo(videoUrl);
    }

    @Override public void setStatusBarColor(String colorStr) {
      try {
        Log.d(TAG, "Change status color: " + colorStr);
        // Color.parseColor throws IllegalArgumentException on text it cannot read, such as "#12";
        // the catch leaves the status bar unchanged.
        int color = Color.parseColor(colorStr);
        StatusBarUtil.setColor(MainActivity.this, color, 50);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override public void upgradeH5(String url, String name, String md5, long size) {
      LogUtil.d(TAG, "Upgrade H5: " + url + ":" + name + ":" + md5 + ":" + size);
      // The presenter handles the download and reports back through showDownloadDialog, the
      // progress updates and downloadSuccess or downloadFail.
      mPresenter.download(url, name, md5, size);
    }

    @Override public void jumpToControl(JSONObject jsonObject) {
      // A payload without "device" is ignored; every other key is optional and becomes null when
      // absent.
      if (jsonObject == null || !jsonObject.has("device")) {
        return;
      }
      try {
        JSONObject device = jsonObject.getJSONObject("device");
        JSONObject group = jsonObject.has("group") ? jsonObject.getJSONObject("group") : null;
        String runVirtual = jsonObject.has("runVirtual") ? jsonObject.getString("runVirtual") : null;
        String protocol = jsonObject.has("protocol") ? jsonObject.getString("protocol") : null;
        String language = jsonObject.has("language") ? jsonObject.getString("language") : null;

        // 注意下面两行代码顺序不能变化
        mDevice = com.alibaba.fastjson.JSONObject.parseObject(device.toString(), DeviceBean.class);
        // parseObject returns a new bean, so setOrigin must come after it; getHekrWebBean then
        // sends the page's exact device JSON rather than a serialized copy.
        mDevice.setOrigin(device.toString());
        // Like runVirtual, protocol and language, mGroup is reset to null when the payload has no
        // group, so a single device never opens with a previous group's params and host.
        mGroup = group == null ? null
            : com.alibaba.fastjson.JSONObject.parseObject(group.toString(), GroupBean.class);
        mRunVirtual = runVirtual;
        mProtocol = protocol;
        mLanguage = language;

        // Resetting these values before the dialog and animator start makes the once-per-value
        // checks and the pause at 90 apply to this load.
        mPreProgress = -1;
        mLoadFinished = false;
        // 显示加载状态
        mProgressBar.show();
        // 开启加载进度
        startAnimator();
        // 加载控制页面
        loadControlPage();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @Override public void initSDK(JSONObject jsonObject) {
      // Both the SDK and Moauth are initialized from the same JSON text.
      HekrSDK.init(MainActivity.this, jsonObject.toString());
      Moauth.init(MainActivity.this, jsonObject.toString());
    }

    @Override public void login(JSONObject jsonObject) {
      // The page's JSON is stored as the token before the user id is read.
      Hekr.getHekrUser().setToken(jsonObject.toString());
      Hekr.getHekrUser().getUserId();
    }

    @Override public void logout(JSONObject jsonObject) {
      Hekr.getHekrUser().logout(null);
    }

    @Override public void oauthBind(JSONObject jsonObject) {
      try {
        if (jsonObject.has("type")) {
          String oAuthType = jsonObject.getString("type");
          // If this availability check fails, a toast is shown and no login screen opens, whatever
          // type was asked for. Otherwise the result comes back through onActivityResult under
          // OAUTH_REQUEST_CODE.
          if (!PackageUtil.isQQClientAvailable(MainActivity.this)) {
            Toast.makeText(MainActivity.this, getString(R.string.qq_not_installed),
                Toast.LENGTH_SHORT).show();
            return;
          }
          Intent intent = new Intent(MainActivity.this, OAuthLoginActivity.class);
          intent.putExtra("oAuthType", oAuthType);
          startActivityForResult(intent, OAUTH_REQUEST_CODE);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @Override public void enableLAN(JSONObject jsonObject) {
      try {
        if (jsonObject.has("enable")) {
          boolean enable = jsonObject.getBoolean("enable");
          // The new setting takes effect on the control type only if the control client has not
          // been initialized yet.
          Hekr.getHekrLANControl().enableLANControl(enable);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @Override public void setDomain(JSONObject jsonObject) {
      LogUtil.d(TAG, "Domain: " + jsonObject.toString());
      try {
        if (jsonObject.has("test")) {
          // Without a "test" key the setting is left as it was.
          HekrSDK.setTestSite(jsonObject.getBoolean("test"));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @Override public void setConnectHosts(JSONObject jsonObject) {
      LogUtil.d(TAG, "Host: " + jsonObject.toString());
      try {
        if (jsonObject.has("connectHosts")) {
          // A HashSet drops repeated entries, so ["a", "a", "b"] becomes {a, b}; if "connectHosts"
          // is not an array, the JSONException is caught and the hosts stay unchanged.
          HashSet<String> hosts = new HashSet<>();
          JSONArray hostArray = jsonObject.getJSONArray("connectHosts");
          for (int i = 0; i < hostArray.length(); i++) {
            hosts.add(hostArray.getString(i));
          }
          LogUtil.d(TAG, "Host: " + hosts.toString());

          Hekr.getHekrClient().setHosts(hosts);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
