/*
 * Records one voice clip and hands its length and file path back to the screen that started it.
 * Taps on the image move recordState from idle to recording to recorded. The start(), stop() and
 * play() calls come from VoiceRecordActivity, and its listener reports the finished clip through
 * onCompleteRecord. button1 puts the display back to idle. button2 returns voiceTime and voicePath
 * with RESULT_OK. The back key and the top-bar back button return only the isFirstJump flag that
 * was read from the launching intent.
 */
package com.valleren.lx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;

public class CreatNewVoiceAct extends VoiceRecordActivity implements View.OnClickListener
{
    private TopBar     topbar;
    private ImageView  imageVoice;
    private Button     button1;
    private Button     button2;
    
    /**
     * Starts at 1, so the first tap on the image begins recording; only onClick changes it.
     */
    private int        recordState = 1;
    /**
     * Flipped on every tap in state 3. Both branches call play(), so this only tracks whether the
     * tap count is odd or even. button1 and button2 reset it to false.
     */
    private boolean    isPlay     = false;
    private LinearLayout layoutVoice;
    private TextView   textVoice;
    private Context    context;
    private boolean    isFirstJump     = false;
    /**
     * voiceTime and voicePath are set only by onCompleteRecord. If no recording completes, button2
     * returns 0 and null.
     */
    private int        voiceTime;
    private String     voicePath;
    private String     topTitle        = "";
    
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so the base class's onCreate runs with this
        // content view already in place.
        setContentView(R.layout.creat_new_voice);
        super.onCreate(savedInstanceState);
        context = this;
        // Both extras are read from getExtras() of the launching intent. A missing "title" leaves
        // topTitle null, and initView then replaces it with the default.
        isFirstJump        = getIntent().getExtras().getBoolean("isFirstJump", false);
        topTitle = getIntent().getExtras().getString("title");
        
        setMAX_TIME(0);
        
        initView();
    }
    
    private void initView ()
    {
        
        // The default title is used when no "title" extra was passed or it is empty.
        if (StrUtil.isEmpty(topTitle))
        {
            topTitle = "发布音频";
        }
        
        topbar = (TopBar) findViewById(R.id.topbar);
        topbar.showConfig(topTitle, true, false, false, false);
        topbar.imageConfig("返回", "", "");
        topbar.setmListener(new TopBar.TopBarListener()
        {
            @Override
            public void onButton3Click (View btn)
            {}
            
            @Override
            public void onButton2Click (View btn)
            {}
            
            // Same result as the back key: RESULT_OK carrying only isFirstJump, with no voice
            // data.
            @Override
            public void onButton1Click (View btn)
            {
                Intent intent = new Intent();
                intent.putExtra("isFirstJump", isFirstJump);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        
        layoutVoice = (LinearLayout) findViewById(R.id.layoutVoice);
        imageVoice = (ImageView) findViewById(R.id.imageVoice);
        textVoice = (TextView) findViewById(R.id.textVoice);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        
        // At first only the hint text is shown. layoutVoice stays hidden until a recording is
        // stopped in state 2.
        textVoice.setVisibility(View.VISIBLE);
        layoutVoice.setVisibility(View.GONE);
        
        imageVoice.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        
        setShowAnimi(false);
        
        setRecordListener(new RecordListener()
        {
            
            @Override
            public void onStrartRecord ()
            {
            }
            
            @Override
            public void onStrartPlay ()
            {
            }
            
            @Override
            public void onStopRecord ()
            {
            }
            
            @Override
            public void onStopPlay ()
            {
            }
            
            @Override
            public void onRecordError ()
            {
            }
            
            @Override
            public void onPreRecord ()
            {
            }
            
            @Override
            public void onPlayRecord ()
            {
            }
            
            @Override
            public void onPlayError ()
            {
            }
            
            // This is the only callback with a body. It keeps the finished clip's length and path
            // for button2 to return.
            @Override
            public void onCompleteRecord (int time, String path)
            {
                voiceTime=time;
                voicePath=path;
            }
        });
        
    }
    
    @Override
    public void onClick (View v)
    {
        int id = v.getId();
        // recordState drives a three-state cycle on the image: 1 idle, then start recording and go to 2;
        // 2 recording, then stop and go to 3; 3 recorded, then play, staying in 3.
        if (id == R.id.imageVoice)
        {
            if (recordState == 1)
            {
                start();
                imageVoice.setImageResource(R.drawable.voice_new_stop);
                textVoice.setText("点击停止录音");
                textVoice.setVisibility(View.VISIBLE);
                layoutVoice.setVisibility(View.GONE);
                recordState = 2;
            }
            else if (recordState == 2)
            {
                stop();
                imageVoice.setImageResource(R.drawable.voice_new_play);
                textVoice.setVisibility(View.GONE);
                layoutVoice.setVisibility(View.VISIBLE);
                recordState = 3;
            }
            else if (recordState == 3)
            {
                
                if (isPlay)
                {
                    play();
                    isPlay = false;
                }
                else
                {
                    play();
                    isPlay = true;
                }
                recordState = 3;
            }
        }
        else if (id == R.id.button1)
        {
            imageVoice.setImageResource(R.drawable.voice_new_record);
            textVoice.setText("点击开始录音");
            textVoice.setVisibility(View.VISIBLE);
            layoutVoice.setVisibility(View.GONE);
            recordState = 1;
            isPlay = false;
        }
        else if (id == R.id.button2)
        {
            // Returns whatever onCompleteRecord last stored, with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("voiceTime", voiceTime);
            intent.putExtra("voicePath", voicePath);
            setResult(RESULT_OK,intent);
            finish();
            recordState = 1;
            isPlay = false;
            finish();
        }
    }
    
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        // Returning true stops the default back handling, so the screen closes only through this
        // finish() with a result set.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            
            Intent intent = new Intent();
            intent.putExtra("isFirstJump", isFirstJump);
            setResult(RESULT_OK,intent);
            finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
}
