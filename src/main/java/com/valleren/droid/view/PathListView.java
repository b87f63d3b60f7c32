/*
 * A ListView with a stretchable header image: dragging down while the header view is fully in
 * place makes a background ImageView taller, and releasing animates it back. dispatchTouchEvent
 * records the image's bounds on touch down, resizes it on move and starts a Scroller on release.
 * computeScroll applies each animation frame. A release past a threshold also fires the optional
 * refresh listener. The header view and image are supplied from outside and are needed before
 * touches arrive.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.valleren.droid.util.TouchTool;

public class PathListView extends ListView {
    private int iv1W, rootW, rootH, left, bottomAtDown, bgViewH;
    private float startX, startY, currentX, currentY;
    private Scroller mScroller;
    private ImageView bgView;
    private View mHeadView;
    /**
     * Extra height in pixels the image may stretch beyond the header's bottom. It is also the span
     * given to TouchTool and the cutoff used in computeScroll.
     */
    private static final int len = 200;
    private TouchTool tool;
    private Context mContext;
    /**
     * Set true on release and false on a drag; computeScroll resizes the layout params only while
     * it is true.
     */
    private boolean scrollerType;
    private OnrefreshListener onrefreshListener;

    public interface OnrefreshListener {
        void onrefresh();
    }

    public PathListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        mScroller = new Scroller(mContext);
    }

    public PathListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mScroller = new Scroller(mContext);
    }

    public PathListView(Context context) {
        super(context);
        this.mContext = context;
        mScroller = new Scroller(mContext);
    }

    public void ListViewTopView(View headView) {
        mHeadView = headView;

    }

    public void ListViewTopImageView(ImageView bgView) {
        this.bgView = bgView;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the spring-back animation runs, events go to onTouchEvent instead of being
        // dispatched. The same happens when no image is set.
        if (!mScroller.isFinished()) {
            return super.onTouchEvent(event);
        } else {
            if (bgView != null) {
                currentX = event.getX();
                currentY = event.getY();
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    left = bgView.getLeft();
                    bottomAtDown = bgView.getBottom();
                    rootW = getWidth();
                    rootH = getHeight();
                    bgViewH = bgView.getHeight();
                    startX = currentX;
                    startY = currentY;
                    // Maps the vertical drag from the image's current bottom toward bottom + len.
                    tool = new TouchTool(bgView.getLeft(), bgView.getBottom(), bgView
                            .getLeft(), bgView.getBottom() + len);
                    break;
                case MotionEvent.ACTION_UP:
                    scrollerType = true;
                    // Animates from the current corner back to x 0 and to bgViewH, the height
                    // recorded on touch down, over 200 ms.
                    mScroller.startScroll(bgView.getLeft(), bgView.getBottom(), 0
                            - bgView.getLeft(), bgViewH - bgView.getBottom(), 200);
                    if (onrefreshListener != null) {
                        // A negative difference means the bottom ended more than 100 px below the
                        // recorded height. For example, with bgViewH 300 and a bottom of 420 the
                        // difference is -120, so refresh fires; a bottom of 380 gives -80 and does
                        // not.
                        if (bgViewH - bgView.getBottom() < -100)
                            onrefreshListener.onrefresh();
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Stretching is allowed only while the header is on screen and not scrolled
                    // above the top. The new height must stay between the bottom at touch down and
                    // the header's bottom plus len.
                    if (mHeadView.isShown() && mHeadView.getTop() >= 0) {
                        if (tool != null) {
                            int height = tool.getScrollY(currentY - startY);
                            if (height >= bottomAtDown && height <= mHeadView.getBottom() + len) {
                                bgView.setLayoutParams(new RelativeLayout.LayoutParams(bgView
                                        .getWidth(), height));
                            }
                        }
                        scrollerType = false;
                    }
                    break;

                default:
                    break;
                }
                return super.dispatchTouchEvent(event);
            } else {
                return super.onTouchEvent(event);
            }
        }
    }

    public OnrefreshListener getOnrefreshListener() {
        return onrefreshListener;
    }

    public void setOnrefreshListener(OnrefreshListener onrefreshListener) {
        this.onrefreshListener = onrefreshListener;
    }

    /**
     * Each frame lays the image out from the top-left corner to the animated position. While the
     * release animation runs and the height is still above len, the layout params are updated too,
     * so the size remains after a later layout pass.
     */
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            bgView.layout(0, 0, x + bgView.getWidth(), y);
            invalidate();
            if (!mScroller.isFinished() && scrollerType && y > len) {
                bgView.setLayoutParams(new RelativeLayout.LayoutParams(bgView
                        .getWidth(), y));
            }
        }
    }

}
