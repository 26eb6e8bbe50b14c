/*
 * Drives the event submission screen: it turns the chosen local video and pictures into uploaded
 * attachments and then posts the event, and it looks up area data for province, city and district
 * names. The upload path first requests bucket settings from the model. It then initialises the
 * shared TYYunOssUploadManager with them and has it upload the queued paths. Its success callback
 * builds the attachment list and calls submit. When nothing local needs uploading, upload goes
 * straight to submit. Each request is composed with RxUtils.bindToLifecycle on the view, and
 * mApplication supplies the error strings until onDestroy clears it.
 */
package net.dravator.handshoot.mvp.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dravator.luck.picture.lib.config.PictureMimeType;
import com.dravator.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.dravator.handshoot.R;
import net.dravator.handshoot.app.base.mvp.HSBasePresenter;
import net.dravator.handshoot.app.config.ErrorHandleObserver;
import net.dravator.handshoot.app.utils.RxUtils;
import net.dravator.handshoot.app.utils.oss.OssUploadResult;
import net.dravator.handshoot.app.utils.oss.TYYunOssUploadManager;
import net.dravator.handshoot.app.utils.oss.UploadListener;
import net.dravator.handshoot.mvp.contract.HandShootSubmitContract;
import net.dravator.handshoot.mvp.model.data.HandShootSubmitModel;
import net.dravator.handshoot.mvp.model.entity.HandShootAreaLocateData;
import net.dravator.handshoot.mvp.model.entity.base.HSBaseResponse;
import net.dravator.handshoot.mvp.model.entity.param.HandShootAttachmentParam;
import net.dravator.handshoot.mvp.model.entity.param.HandShootEventCreateParam;
import net.dravator.handshoot.mvp.ui.widgets.upload.OssBucket;

public class HandShootSubmitPresenter extends HSBasePresenter<HandShootSubmitContract.Model, HandShootSubmitContract.View> {

    /**
     * Context given to the constructor, used to read string resources and to resolve content URIs
     * into file paths; it is null after onDestroy.
     */
    public Context mApplication;


    public HandShootSubmitPresenter(HandShootSubmitContract.View rootView, Context context) {
        super(new HandShootSubmitModel(), rootView);
        mApplication = context;
    }

    private boolean isNetSource(String imageUrl) {
        return !TextUtils.isEmpty(imageUrl) && imageUrl.toUpperCase().startsWith("HTTP");
    }

    /**
     * Posts the event with whatever attachment list upload has set on it. A successful response
     * lets the view finish through handleSubmit, a rejected one shows the server's own message,
     * and a transport error shows the fixed network-failure string.
     */
    public void submit(HandShootEventCreateParam params) {
        mModel.submit(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleObserver<HSBaseResponse>() {
                    @Override
                    public void onNext(HSBaseResponse response) {
                        if (response.isSuccess()) {
                            mRootView.handleSubmit();
                        } else {
                            mRootView.showMessage(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRootView.showMessage(mApplication.getString(R.string.hand_shoot_network_not_geili));
                    }
                });
    }

    /**
     * Uploads local (non-http) files to OSS first, then submits with the resulting attachments.
     */
    public void upload(HandShootEventCreateParam params, String videoPath, List<String> picturePaths) {
        // Upload is only considered when there is at least one picture path or a non-empty video
        // path; otherwise the event is submitted as it stands.
        if ((picturePaths != null && !picturePaths.isEmpty()) || !TextUtils.isEmpty(videoPath)) {
            final List<String> paths = new ArrayList<>();
            if (!TextUtils.isEmpty(videoPath) && !isNetSource(videoPath)) {
                if (PictureMimeType.isContent(videoPath)) {
                    videoPath = PictureFileUtils.getPath(mApplication, Uri.parse(videoPath));
                }
                // The video, when present, is always queued first, ahead of the pictures.
                paths.add(videoPath);
            }
            if (picturePaths != null && picturePaths.size() > 0) {
                for (String url : picturePaths) {
                    if(!TextUtils.isEmpty(url) && !isNetSource(url)) {
                        if (PictureMimeType.isContent(url)) {
                            url = PictureFileUtils.getPath(mApplication, Uri.parse(url));
                        }
                        paths.add(url);
                    }
                }
            }
            // Every given item was remote or empty, so there is nothing to upload and the event is
            // posted with its attachments untouched.
            if (paths.size() == 0) {
                submit(params);
                return;
            }
            mRootView.showLoading();
            // The bucket response is observed on the main thread, so the view callbacks below run
            // there; the upload manager does its own work on the io scheduler.
            mModel.ossBucket()
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {})
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate(() -> {})
                    .compose(RxUtils.bindToLifecycle(mRootView))
                    .subscribe(new ErrorHandleObserver<HSBaseResponse<OssBucket>>() {
                        @Override
                        public void onNext(HSBaseResponse<OssBucket> response) {
                            if (response != null && response.isSuccess()) {
                                OssBucket ossBucket = response.getData();
                                // The manager must be initialised with this response's bucket
                                // before uploadFile is called; a missing or rejected bucket
                                // response stops the flow before any upload.
                                TYYunOssUploadManager.getInstance().init(ossBucket);
                                TYYunOssUploadManager.getInstance().uploadFile(paths, new UploadListener() {
                                    @Override
                                    public void onError(Throwable throwable) {
                                        throwable.printStackTrace();
                                        // The upload outlives the screen: once destroyed, its results are dropped.
                                        if (mRootView == null) {
                                            return;
                                        }
                                        mRootView.showMessage(mApplication.getString(R.string.hand_shoot_upload_failed));
                                    }

                                    @Override
                                    public void onSuccess(List<OssUploadResult> resultList) {
                                        if (mRootView == null) {
                                            return;
                                        }
                                        // Each upload result becomes one attachment with its file
                                        // URL and type, in result order, and that list replaces
                                        // the event's attachment list before submit posts it. A
                                        // null or empty result list shows an empty message and
                                        // nothing is submitted.
                                        if (resultList != null && !resultList.isEmpty()) {
                                            ArrayList<HandShootAttachmentParam> attachmentList = new ArrayList<>();
                                            for (OssUploadResult result : resultList) {
                                                HandShootAttachmentParam param = new HandShootAttachmentParam();
                                                param.setUri(result.getFileUrl());
                                                param.setType(result.getFileType());
                                                attachmentList.add(param);
                                            }
                                            params.setAttachmentList(attachmentList);
                                            submit(params);
                                        } else {
                                            mRootView.showMessage("");
                                        }
                                    }

                                    @Override
                                    public void onProgress(int currentIndex, int total, float progress, float totalSum) {
                                        if (mRootView == null) {
                                            return;
                                        }
                                        // Passes the manager's figures through unchanged: current
                                        // file index, file count and the two progress values.
                                        mRootView.updateProgress(currentIndex, total, progress, totalSum);
                                    }
                                });
                            } else {
                                mRootView.showMessage(mApplication.getString(R.string.hand_shoot_network_not_geili));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            mRootView.showMessage(mApplication.getString(R.string.hand_shoot_network_not_geili));
                        }
                    });
        } else {
            submit(params);
        }
    }

    /**
     * Sends the three names to the model; a successful response's data goes to handleAreaLocate,
     * and a rejected response or an error shows the network-failure string. The empty
     * doOnSubscribe and doAfterTerminate hooks mean no loading is shown.
     */
    public void getAreaLocate(String provinceName, String cityName, String districtName) {
        mModel.getAreaLocate(provinceName, cityName, districtName)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {})
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {})
                .compose(RxUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleObserver<HSBaseResponse<List<HandShootAreaLocateData>>>() {
                    @Override
                    public void onNext(HSBaseResponse<List<HandShootAreaLocateData>> response) {
                        if (response.isSuccess()) {
                            mRootView.handleAreaLocate(response.getData());
                        } else {
                            mRootView.showMessage(mApplication.getString(R.string.hand_shoot_network_not_geili));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRootView.showMessage(mApplication.getString(R.string.hand_shoot_network_not_geili));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The context is cleared so the presenter no longer holds it once destroyed. Upload
        // callbacks arriving after this are dropped.
        this.mApplication = null;
    }
}
