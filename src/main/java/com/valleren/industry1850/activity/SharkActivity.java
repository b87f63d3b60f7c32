/*
 * Shows a rocking hand picture and, when the accelerometer reports a hard shake, vibrates and
 * opens SharkListActivity. A daemon Timer posts message 1 to handler every 400 ms, and handler
 * draws each frame by rotating the picture, so the ImageView is only touched on the handler's
 * thread. The accelerometer listener is registered in onResume and removed in onStop. The iswave
 * flag gates shake handling: it is set on resume and cleared on stop and on the first shake, so
 * one shake opens the list once until the fragment resumes again. The fragment must be created
 * with an arguments Bundle, since getArguments() is read directly.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.framework.util.ShakeListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.TopBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 摇一摇页面
 */

public class SharkActivity extends Fragment implements SensorEventListener
{
    private ShakeListener mShakeListener = null;
    private SensorManager sensorManager; // 传感器
    private static final int SENSOR_SHAKE = 10;
    private Vibrator vibrator;
    private Vibrator mVibrator;
    private boolean iswave;
    private ImageView img;
    private TimerTask task;
    private Timer timer;
    private IndustryApplication application;
    private Activity context;
    private static int frameIndex = 0;

    private boolean isNav;
    private FragmentTransaction fragmentTransaction;
    private View view;
    private TextView text_indicate;
    private TopBar topbar;
    private TopBarUtil util;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        System.out.println("onCreateView");
        view = inflater.inflate(R.layout.ind_shake, null);
        img = (ImageView) view.findViewById(R.id.img);

        // initData must run first, because initView reads isNav, context and application, which
        // initData sets.
        initData();
        initView();
        return view;
    }

    private void initData()
    {

        task = new TimerTask() {

            @Override
            public void run()
            {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // Daemon timer, so it does not keep the process alive; it is cancelled in onDestroy or when
        // the view is rebuilt.
        if (null != timer)
        {
            timer.cancel();
        }
        timer = new Timer(true);
        // The first tick comes after 400 ms and then every 400 ms. The task only posts a message,
        // because it runs on the timer's thread.
        timer.schedule(task, 400, 400);

        application = IndustryApplication.getInstance();
        context = getActivity();
        // A missing isNav key reads as false. The Bundle itself must be present, or this call
        // throws.
        isNav = getArguments().getBoolean("isNav");
        // 获取传感器管理服务
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void initView()
    {
        text_indicate = (TextView) view.findViewById(R.id.text_indicate);
        topbar = (TopBar) view.findViewById(R.id.topbar);
        String modularName = getArguments().getString("modularName");
        if (StrUtil.isEmpty(modularName))
        {
            modularName = "摇一摇";
        }
        util = new TopBarUtil(isNav, 2, topbar, modularName, getFragmentManager(), context,
                application.getTemplateId(), false, 1);
        util.showConfig();
        // The first top-bar button closes the host activity only when isActivity is true.
        // isActivity defaults to false.
        if (getArguments().getBoolean("isActivity", false))
        {
            topbar.getButton1().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    context.finish();
                }
            });
        }
        startAnim();// 开始摇动动画
    }

    private void startAnim()
    {
        Message message = new Message();
        message.what = 1;
        // This posts one extra frame at 400 ms, alongside the timer's first tick. Both feed the
        // same frame counter.
        handler.sendMessageDelayed(message, 400);
    }

    // 在onDestroy()方法中取消任务
    @Override
    public void onDestroy()
    {
        if (null != timer)
        {
            timer.cancel();
        }
        System.out.println("onDestroy");
        super.onDestroy();
    };

    @Override
    public void onResume()
    {
        System.out.println("onResume11");
        super.onResume();

        if (sensorManager != null)
        {// 注册监听器
            System.out.println("onResume22");
            // The flag is set again here, so after returning from the list a new shake can fire
            // once more.
            iswave = true;
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onStop()
    {
        System.out.println("onStop");
        // This drops queued animation frames. The timer keeps posting new ones until onDestroy
        // cancels it.
        handler.removeMessages(1);
        // 取消监听器
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(this);
            // Clearing the flag here makes any sensor event still in flight get ignored.
            iswave = false;
        }
        super.onStop();
    }

    /**
     * 重力感应器感应获得变化数据
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            if (iswave)
            {
                float[] values = event.values;
                float x = values[0];
                float y = values[1];
                float z = values[2];
                // Readings are in m/s², and gravity alone gives about 9.8. A phone lying still
                // reads z≈9.8 and does not pass, while a jerk giving x=-21 passes because the
                // absolute value is taken.
                if (Math.abs(x) > 19 || Math.abs(y) > 19 || Math.abs(z) > 19)
                {
                    // 摇动手机震动提示
                    vibrator.vibrate(200);
                    // 发送消息
                    Message message = new Message();
                    message.what = SENSOR_SHAKE;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * With no Looper argument, the handler binds to the looper of the thread that builds the
     * fragment. Both timer ticks and shake events are handled here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case SENSOR_SHAKE:
                    // The flag is cleared before the list starts, so further strong readings
                    // before onStop do not open it again.
                    iswave = false;
                    Intent intent = new Intent(context, SharkListActivity.class);
                    intent.putExtra("modularName", "摇一摇");
                    startActivity(intent);
                    break;
                case 1:
                    // frameIndex is static, so the animation phase carries over between fragment
                    // instances.
                    frameIndex++;

                    Bitmap originImg = BitmapFactory
                            .decodeResource(SharkActivity.this.context.getResources(), R.drawable.shake_hand);
                    // The drawable is decoded again on every tick, then copied at its own width
                    // and height.
                    Bitmap resizeImg = Bitmap.createScaledBitmap(originImg, originImg.getWidth(), originImg.getHeight(),
                            true);
                    Matrix m = new Matrix();
                    int intwidth = resizeImg.getWidth();
                    int intheight = resizeImg.getHeight();

                    // With frameIndex 1 the rotation is +10°, with 2 it is +10°, and with 3 it is
                    // −10°. The hand tilts one way for two frames (800 ms), then the other way for
                    // one.
                    switch (frameIndex % 3)
                    {
                        case 0:
                            m.setRotate(-10);
                            break;
                        case 1:
                            m.setRotate(10);
                            break;
                        case 2:
                            m.setRotate(10);
                            break;

                        default:
                            break;
                    }

                    // When a rotation matrix is given, the new bitmap is sized to the rotated
                    // bounds, so the tilted frame is a little larger than the source.
                    Bitmap resizedimg = Bitmap.createBitmap(resizeImg, 0, 0, intwidth, intheight, m, true);

                    img.setImageBitmap(resizedimg);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Accuracy changes are ignored; only onSensorChanged reacts to the sensor.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
}
