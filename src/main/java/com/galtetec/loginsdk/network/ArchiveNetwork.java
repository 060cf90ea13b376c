/*
 * Sends a user's save data to the backend through the service from NetworkInit, using three static
 * requests: insert, update and query. Each request runs on RxJava's io scheduler, and its result
 * is delivered on the Android main thread. A returned JSONObject is turned back into a string and
 * passed to the caller's ArchiveInterface.onfull, and a failure passes its message to onError. No
 * state is kept between calls, and the Disposable given to onSubscribe is not stored.
 */
package com.galtetec.loginsdk.network;

import com.alibaba.fastjson.JSONObject;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.callback.ArchiveInterface;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 存档网络类
 */
public class ArchiveNetwork {


    /**
     * 新增存档
     *
     * @param archiveJson
     * @param userId
     * @param archiveInterface
     */
    public static void insertArchive(String archiveJson, String userId, final ArchiveInterface archiveInterface) {
        // The user id, a fixed "0" and the archive JSON are sent in that order. subscribeOn(io)
        // keeps the network call off the main thread, and observeOn(mainThread) lets the callback
        // touch UI objects directly.
        NetworkInit.getService().insertArchive(userId,"0",archiveJson).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject archiveBean) {
                        // The raw response is logged before it is forwarded, so the log shows
                        // exactly what onfull received as a string.
                        Utils.log(archiveBean);
                        archiveInterface.onfull(archiveBean.toJSONString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.log(e.getMessage());
                        // getMessage() can be null for some throwables, and it is passed to the
                        // callback unchanged.
                        archiveInterface.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 更新存档
     *
     * @param archiveJson
     * @param userId
     * @param archiveInterface
     */
    public static void updateArchive(String archiveJson, String userId, final ArchiveInterface archiveInterface) {
        // Same request shape as insertArchive but on the update endpoint. Unlike insert and query,
        // its onError does not log the failure.
        NetworkInit.getService().updateArchive(userId,"0",archiveJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject archiveBean) {
                        // Here the callback runs before the log line, so an exception thrown by
                        // onfull skips the logging.
                        archiveInterface.onfull(archiveBean.toJSONString());
                        Utils.log(archiveBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        archiveInterface.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 查询存档信息
     * @param userId
     * @param archiveInterface
     */
    public static void queryArchive(String userId, final ArchiveInterface archiveInterface) {
        // The query sends only the user id and the fixed "0", with no archive body. The full
        // response object still reaches onfull as a JSON string.
        NetworkInit.getService().queryArchive(userId,"0").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject archiveBean) {
                        Utils.log(archiveBean);
                        archiveInterface.onfull(archiveBean.toJSONString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.log(e.getMessage());
                        archiveInterface.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
