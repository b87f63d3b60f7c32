/*
 * Shows a swipeable set of images, one fragment per thumbnail entry, and saves the visible image
 * to the gallery. initData reads the image lists and the start page from the launching Intent.
 * initView then builds one ImageViewFragment2 per thumbnail, hands them to the pager adapter and
 * jumps to the start page. The page listener keeps current in step with the pager, and the save
 * button reads current to pick which fragment's bitmap to store. initData must run before
 * initView, because initView iterates thumbnail and fills fragmentsList.
 */
package com.valleren.framework.widget.zoomImageView.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.framework.config.Constants;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.widget.zoomImageView.ImageViewFragment2;
import com.valleren.framework.widget.zoomImageView.MyImageFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * @ClassName: ZoomImagesActivity
 * @Description: 查看多张图片
 */
public class ZoomImagesActivity extends FragmentActivity {

    /**
     * The layout's pager view must be a HackyViewPager, since initView casts it to that type.
     */
    private HackyViewPager mViewPager;

    /**
     * Shows the one-based number of the selected page, while sum shows the page count.
     */
    private TextView curPosition;
    private TextView sum;
    /**
     * Start page index from the Intent extra "position", defaulting to 0.
     */
    private int position;
    private FragmentActivity context;
    private ArrayList<Fragment> fragmentsList;

    private LinearLayout save;

    private MyImageFragmentPagerAdapter adapter;

    /**
     * Comma-separated fallbacks for the path and thumbnail lists, read only when the serialized
     * list extras are absent.
     */
    private String paths;
    private String thumbnails;

    private ArrayList<String> path;
    private ArrayList<String> thumbnail;

    /**
     * Zero-based index of the selected page, updated in onPageSelected and used by the save button
     * to choose the fragment.
     */
    private int current = 0;

    private final static String DIRPATH = Constants.IMG_DIR;

    private final static String ALBUM_PATH = Environment
            .getExternalStorageDirectory() + "/Tixaapp/saves/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_waterfall_image_view_pager);
        initData();
        initView();
    }

    private void initView() {

        this.mViewPager = (HackyViewPager) this.findViewById(R.id.pager);

        this.curPosition = (TextView) this.findViewById(R.id.position);
        this.sum = (TextView) this.findViewById(R.id.sum);

        save = (LinearLayout) this.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveImage(current);
            }
        });

        this.mViewPager.setOnPageChangeListener(new GuidePageChangeListener());

        // The page count follows thumbnail, not path. With 3 thumbnails and 2 paths, three pages
        // are built and the third bundle has no "path" key; any extra path entries are ignored.
        for (int i = 0; i < thumbnail.size(); i++) {
            ImageViewFragment2 rs = new ImageViewFragment2();
            Bundle bundle = new Bundle();
            if (path != null && path.size() > i) {
                bundle.putSerializable("path", path.get(i));
            }
            if (thumbnail != null && thumbnail.size() > i) {
                bundle.putSerializable("thumbnail", thumbnail.get(i));
            }
            rs.setArguments(bundle);
            fragmentsList.add(rs);
        }

        this.sum.setText(thumbnail.size() + "");
        adapter = new MyImageFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentsList);
        this.mViewPager.setAdapter(adapter);
        // setAdapter has to come before setCurrentItem, otherwise the pager has no pages to move
        // to.
        this.mViewPager.setCurrentItem(position);
        this.mViewPager.setSelected(true);
    }

    /**
     * @Description 保存图片
     */
    protected void saveImage(int current) {
        // Assumes every entry in fragmentsList is an ImageViewFragment2 whose photo view holds a
        // BitmapDrawable; any other drawable type throws ClassCastException here.
        ImageViewFragment2 image = (ImageViewFragment2) fragmentsList
                .get(current);
        Bitmap bitmap = ((BitmapDrawable) image.getPhotoView().getDrawable())
                .getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            // Inserts the bitmap into the MediaStore image table with an empty title and
            // description, then asks the media scanner to scan the DCIM directory path.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    bitmap, "", "");

            MediaScannerConnection.scanFile(
                    this,
                    new String[] { Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM).getPath() },
                    null, null);
        }

        T.shortT(context, "图片已保存到手机相册");
    }

    private void initData() {
        context = this;
        this.position = this.getIntent().getIntExtra("position", 0);
        this.paths = this.getIntent().getStringExtra("paths");
        this.thumbnails = this.getIntent().getStringExtra("thumbnails");

        // The serialized list extras take priority over the comma-separated strings.
        path = (ArrayList<String>) this.getIntent().getSerializableExtra(
                "pathList");
        thumbnail = (ArrayList<String>) this.getIntent().getSerializableExtra(
                "thumbnailList");

        if (path == null) {
            path = new ArrayList<String>();
            // Splits on commas and drops segments that StrUtil.isEmpty reports as empty, so
            // "a.jpg,,b.jpg" yields [a.jpg, b.jpg]; a missing or empty string leaves an empty
            // list.
            if (StrUtil.isNotEmpty(paths)) {
                String[] temp = paths.split(",");
                for (int i = 0; i < temp.length; i++) {
                    if (!StrUtil.isEmpty(temp[i])) {
                        path.add(temp[i]);
                    }
                }
            } else {
                path = new ArrayList<String>();
            }
        }

        if (thumbnail == null) {
            thumbnail = new ArrayList<String>();
            if (StrUtil.isNotEmpty(thumbnails)) {
                String[] temp = thumbnails.split(",");
                for (int i = 0; i < temp.length; i++) {
                    if (!StrUtil.isEmpty(temp[i])) {
                        thumbnail.add(temp[i]);
                    }
                }
            } else {
                thumbnail = new ArrayList<String>();
            }
        }

        // Filled only by initView, so it stays empty until that runs.
        fragmentsList = new ArrayList<Fragment>();
    }

    /*
     * 切换页面时更新当前页码
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The pager index is zero-based, so index 2 is shown as "3".
            ZoomImagesActivity.this.current = position;
            curPosition.setText((current + 1) + "");
        }
    }

}
