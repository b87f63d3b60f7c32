/*
 * Shows one picture in a zoomable PhotoView, taking the full image at path or, when path is empty,
 * the thumbnail. Images are cached as files in DIRPATH named by their URL-encoded address. A
 * cached file is decoded at once; otherwise DownLoadThread streams the image to that file and to
 * memory while the handler moves the progress bar, then decodes and shows it and saves a JPEG copy
 * on another thread. onDestroy sets stop to end the download and recycles the bitmap under the
 * lock the save thread holds. A tap on the image finishes the activity.
 */
package com.valleren.framework.widget.zoomImageView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valleren.framework.R;
import com.valleren.framework.config.Constants;
import com.valleren.framework.util.ImageUtils;
import com.valleren.framework.util.L;
import com.valleren.framework.util.StrUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 
 * @ClassName ImageViewFragment
 * @Description 单个相片的Fragment
 */
public class ImageViewFragment extends Fragment {
    /** 缩略图路径 */
    private String thumbnail;
    /** 原图路径 */
    private String path;
    /** 活动上下文 */
    private FragmentActivity context;
    /** 此界面view */
    private View view;
    /** 下载线程停止标志 */
    private boolean stop = false;
    /** 加载结束标志 */
    private boolean ended = false;
    /** mobile存储路径 */
    private static final String DIRPATH = Constants.IMG_DIR;
    /** 最大的尺寸（字节B） */
    private int maxSize = 0;
    /** 现在下载到的总尺寸（字节B） */
    private int nowSize = 0;
    /** 要下载的是否为高清图 */
    private boolean isBig = true;
    /** 下载完毕回调 */
    private static final int END = 1001;
    /** 下载中回调 */
    private static final int LOADING = 1002;
    /** 网络异常回调 */
    private static final int NONETWORK = 1003;
    /** 第一步无图片数据传入回调 */
    private static final int NODATA = 1004;
    /** 位图 */
    private Bitmap mBitmap;
    /** 图片放大管理类 */
    private PhotoView photo;
    /** 进度条 */
    private ProgressBar bar;
    /** 当前处理的Url */
    private String myUrl;

    /**
     * Bound to the looper of the thread that builds the fragment; DownLoadThread posts LOADING,
     * END and NONETWORK here, so every view update runs on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case END:
                ended = true;
                bar.setVisibility(View.GONE);
                // If PhotoView throws IllegalStateException, the reference is looked up again from
                // the layout and this bitmap is not shown.
                try {
                    photo.setImageBitmap(mBitmap);
                } catch (IllegalStateException e) {
                    photo = (PhotoView) view.findViewById(R.id.photoView);
                }
                // arg1 is 1 only on the END sent after a network download, so images read from the
                // cache are not written again.
                if (msg.arg1 == 1 && mBitmap != null) {
                    final Bitmap toSave = mBitmap;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Locks the bitmap and checks isRecycled because onDestroy
                                // recycles it under the same lock; compress on a recycled bitmap
                                // would fail.
                                synchronized (toSave) {
                                    if (!toSave.isRecycled()) {
                                        saveImage(toSave, URLEncoder.encode(myUrl));
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                }
                break;
            case LOADING:
                // maxSize is the response's content length and nowSize sums the chunk sizes:
                // chunks of 10240, 10240 and 3000 bytes give 10240, 20480, 23480.
                bar.setMax(maxSize);
                nowSize += msg.getData().getInt("loadingSize");
                bar.setProgress(nowSize);
                break;
            case NONETWORK:
                ended = true;
                bar.setVisibility(View.GONE);
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f_zoomimage_image_zoom_view, null);
        L.e("------------ImageViewFragment onCreateView--------------");
        // initView must run first, because initData uses photo and bar.
        initView();
        initData();
        return view;
    }

    /**
     * 
     * @Title initData
     * @Description 设置数据
     */
    private void initData() {
        context = getActivity();
        Bundle arguments = getArguments();
        thumbnail = arguments.getString("thumbnail");
        path = arguments.getString("path");

        if (StrUtil.isEmpty(thumbnail)) {
            L.e("缩略图路径为空");
        }

        // With no full-size path, the thumbnail is the image to load or download.
        if (StrUtil.isEmpty(path)) {
            isBig = false;
            myUrl = StrUtil.formatUrlHasHttp(thumbnail);
        }

        try {
            // Placeholder shown until a cached or downloaded bitmap arrives.
            photo.setImageResource(R.drawable.tixa_white);
        } catch (IllegalStateException e) {
            photo = (PhotoView) view.findViewById(R.id.photoView);
        }
        if (isBig) {

            myUrl = StrUtil.formatUrlHasHttp(path);

            // END is still posted for a cached full image, so it is shown the same way as a
            // download, with arg1 0 so it is not saved again.
            if (getLocalImage(myUrl)) {
                File file = new File(DIRPATH, URLEncoder.encode(myUrl));
                L.e("内存溢出的图片 myUrl is" + myUrl);
                mBitmap = ImageUtils.getBitmapByFile(file);
                handler.sendEmptyMessage(END);
            } else {
                // While the full image downloads, a cached thumbnail, if any, is shown as a
                // preview.
                if (getLocalImage(StrUtil.formatUrlHasHttp(thumbnail))) {
                    File tmpfile = new File(DIRPATH, URLEncoder.encode(StrUtil
                            .formatUrlHasHttp(thumbnail)));
                    mBitmap = ImageUtils.getBitmapByFile(tmpfile);
                    try {
                        photo.setImageBitmap(mBitmap);
                    } catch (IllegalStateException e) {
                        photo = (PhotoView) view.findViewById(R.id.photoView);
                    }
                }
                bar.setVisibility(View.VISIBLE);
                // The bar starts at nowSize, which is 0 unless bytes were already counted.
                bar.setProgress(nowSize);
                new DownLoadThread(myUrl).start();
            }
        } else {
            myUrl = StrUtil.formatUrlHasHttp(thumbnail);
            if (getLocalImage(myUrl)) {
                File tmpfile = new File(DIRPATH, URLEncoder.encode(myUrl));
                mBitmap = ImageUtils.getBitmapByFile(tmpfile);
                handler.sendEmptyMessage(END);
            } else {
                bar.setVisibility(View.VISIBLE);
                bar.setProgress(nowSize);
                new DownLoadThread(myUrl).start();
            }
        }
    }

    /**
     * 
     * @Title initView
     * @Description 设置控件
     */
    private void initView() {
        photo = (PhotoView) view.findViewById(R.id.photoView);
        bar = (ProgressBar) view.findViewById(R.id.load_progressBar);
        // Any tap on the image closes the hosting activity.
        photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                context.finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        L.e("-----------------onDestroy--------------");
        super.onDestroy();
        // A running DownLoadThread stops at its next chunk, skips decoding and deletes its partial
        // file.
        stop = true;
        final Bitmap toRecycle = mBitmap;
        if (toRecycle != null) {
            // Held across recycle, so a save thread that already holds the lock finishes
            // compressing first.
            synchronized (toRecycle) {
                toRecycle.recycle();
            }
        }
        mBitmap = null;
    }

    @Override
    public void onLowMemory() {
        L.e("-----------------onLowMemory--------------");
        super.onLowMemory();
    }

    @Override
    public void onDetach() {
        L.e("-----------------onDetach--------------");
        super.onDetach();

    }

    class DownLoadThread extends Thread {
        String httpImg;

        public DownLoadThread(String httpImg) {
            this.httpImg = httpImg;
        }

        public void run() {
            // bos keeps every byte in memory for decoding at the end, while fos writes the same
            // bytes to the cache file that getLocalImage looks for.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            File file = new File(DIRPATH, URLEncoder.encode(httpImg));
            URL imgUrl;
            try {
                imgUrl = new URL(httpImg);
                HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                conn.setDoInput(true);
                // 10 000 ms connect timeout; no read timeout is set.
                conn.setConnectTimeout(10 * 1000);

                conn.connect();

                InputStream is = conn.getInputStream();

                FileOutputStream fos = new FileOutputStream(file);
                maxSize = conn.getContentLength();
                byte[] data = new byte[10 * 1024];
                int num;
                // Each read fills up to 10 KiB; stop is checked before the chunk is used, so a
                // stopped download drops that chunk.
                while ((num = is.read(data)) != -1) {
                    if (stop) {
                        break;
                    }
                    bos.write(data, 0, num);
                    bos.flush();
                    fos.write(data, 0, num);
                    Message msg = new Message();
                    msg.what = LOADING;
                    Bundle b = new Bundle();
                    b.putInt("loadingSize", num);
                    msg.setData(b);
                    // Sleeps 100 ms per chunk before reporting, so a 100 KiB body read in full 10
                    // KiB chunks takes at least about one second.
                    Thread.sleep(100);
                    handler.sendMessage(msg);
                }
                fos.close();
                is.close();
                conn.disconnect();

                // Only a download that was not stopped is decoded and shown; arg1 set to 1 makes
                // the handler also save a JPEG copy.
                if (!stop) {
                    byte[] bitmapdata = bos.toByteArray();
                    mBitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
                    Message endMsg = new Message();
                    endMsg.what = END;
                    endMsg.arg1 = 1;
                    handler.sendMessage(endMsg);
                } else {
                    // 下载被中断时删除不完整的文件
                    if (file.isFile()) {
                        L.v("file", "enter del");
                        file.delete();
                        L.v("file", "del sccesuuc");
                    }
                }

            } catch (MalformedURLException e) {
                // new URL fails before the cache file is opened, so there is nothing to delete.
                handler.sendEmptyMessage(NONETWORK);
                e.printStackTrace();
            } catch (IOException e) {
                // An IO failure can leave a partial file, which is deleted before NONETWORK hides
                // the progress bar.
                if (file.isFile()) {
                    file.delete();
                }
                handler.sendEmptyMessage(NONETWORK);
                e.printStackTrace();
            } catch (InterruptedException e) {
                if (file.isFile()) {
                    file.delete();
                }
                handler.sendEmptyMessage(NONETWORK);
                e.printStackTrace();
            }
        }
    }

    /**
     * 
     * @Title getLocalImage
     * @Description 查看imgUrl 在不在Mobile内存
     * @param imgUrl
     * @return boolean
     */
    private boolean getLocalImage(String imgUrl) {

        // Built by plain concatenation, so it names the same file as new File(DIRPATH, name) in
        // DownLoadThread only if DIRPATH ends with a separator.
        String fileName = DIRPATH + URLEncoder.encode(imgUrl);
        L.d("file", "getLocalImage = " + fileName);
        File file = new File(fileName);
        return file.exists();

    }

    /**
     * 
     * @Title saveImage
     * @Description 将一张位图保存到Mobile内存
     * @param bitmap
     * @param fileName
     * @throws IOException
     */
    public void saveImage(Bitmap bitmap, String fileName) throws IOException {
        fileName = URLEncoder.encode(fileName);
        File dir = new File(DIRPATH);
        if (!dir.exists())
            dir.mkdir();
        File file = new File(DIRPATH + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        // Re-encodes the decoded bitmap as JPEG at quality 100, so the saved file is a new
        // encoding, not the downloaded bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
    }

}
