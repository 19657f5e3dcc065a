/*
 * Shows a transient view inside a RelativeLayout by sliding it against one parent edge with a
 * TranslateAnimation, then removes it. The public overloads differ only in where the view comes
 * from and in timing. The view can be an inflated layout id, a caller's view, or a built text view
 * with a tip or error icon. Timing defaults to a 500 ms slide and a 3000 ms rest. All overloads
 * reach the View form of showAnimationView, which keeps one shared record of the latest view in
 * the singleton and removes the previous view before adding a new one. INOUT chains into
 * showReserveAnimation for the slide out, and clearRecorded or cancel reset the record.
 */
package com.lanvevik.mrn.ui.common;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;

public final class CapsaAnimationHelper {

    private final String TAG = "CapsaAnimationHelper";

    /**
     * Lazily created by getInstance and reused afterwards, so the record in mParentLayout and
     * mView is shared by every caller of the helper.
     */
    private static CapsaAnimationHelper mHelper;
    /**
     * Parent and view of the most recent show call. They are cleared when that view's final
     * animation ends or on cancel. Removing a view that is not a child does nothing.
     */
    private RelativeLayout mParentLayout;
    private View mView;

    /**
     * Length of each slide in milliseconds, used by the overloads that take no timing arguments.
     */
    private final long DEFAULT_DURATION = 500;
    /**
     * Milliseconds the view rests in place before sliding out, used by the overloads that take no
     * timing arguments.
     */
    private final long DEFAULT_STOPTIME = 3000;

    /**
     * Private so that instances come only from getInstance.
     */
    private CapsaAnimationHelper(){};

    /**
     * Selects the icon for the built text views: TIP sets animation_tip as the image background,
     * ERROR sets animation_error.
     */
    enum Type{
        TIP,ERROR
    }

    /**
     * OUT shows the view at rest, waits stopTime, then slides it off; INOUT first slides it in
     * from beyond the edge over duration, then waits and slides it off.
     */
    enum Mode{
        OUT,INOUT;
    }

    /**
     * Names the parent edge the view is aligned to and slides across; for text views TOP and
     * BOTTOM use the horizontal layout, LEFT and RIGHT the vertical one.
     */
    enum Direction{
        LEFT,RIGHT,TOP,BOTTOM;
    }

    /**
     * Creates the helper on the first call and returns that same instance on every later call.
     */
    public static CapsaAnimationHelper getInstance(){
        if(mHelper == null){
            mHelper = new CapsaAnimationHelper();
        }
        return mHelper;
    }

    /**
     * Default-timing overloads taking a layout id, which is inflated against parent before
     * animating; only the edge and mode differ among the eight.
     */
    public void showLeftOutView(Context context,int layoutId,RelativeLayout parent){
        showAnimationView(context,layoutId,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.LEFT);
    }

    public void showRightOutView(Context context,int layoutId,RelativeLayout parent){
        showAnimationView(context,layoutId,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.RIGHT);
    }

    public void showTopOutView(Context context,int layoutId,RelativeLayout parent){
        showAnimationView(context,layoutId,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.TOP);
    }

    public void showBottomOutView(Context context,int layoutId,RelativeLayout parent){
        showAnimationView(context,layoutId,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.BOTTOM);
    }

    public void showLeftInOutView(Context context,int layoutId,RelativeLayout parent){
        showAnimationView(context,layoutId,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.LEFT);
    }

    public void showRightInOutView(Context context,int layoutId,RelativeLayout parent){
        showAnimationView(context,layoutId,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.RIGHT);
    }

    public void showTopInOutView(Context context,int layoutId,RelativeLayout parent){
        showAnimationView(context,layoutId,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.TOP);
    }

    public void showBottomInOutView(Context context,int layoutId,RelativeLayout parent){
        showAnimationView(context,layoutId,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.BOTTOM);
    }

    /**
     * The same eight edge and mode combinations for a view the caller supplies, which the helper
     * itself adds to parent.
     */
    public void showLeftOutView(Context context,View view,RelativeLayout parent){
        showAnimationView(context,view,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.LEFT);
    }

    public void showRightOutView(Context context,View view,RelativeLayout parent){
        showAnimationView(context,view,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.RIGHT);
    }

    public void showTopOutView(Context context,View view,RelativeLayout parent){
        showAnimationView(context,view,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.TOP);
    }

    public void showBottomOutView(Context context,View view,RelativeLayout parent){
        showAnimationView(context,view,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.BOTTOM);
    }

    public void showLeftInOutView(Context context,View view,RelativeLayout parent){
        showAnimationView(context,view,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.LEFT);
    }

    public void showRightInOutView(Context context,View view,RelativeLayout parent){
        showAnimationView(context,view,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.RIGHT);
    }

    public void showTopInOutView(Context context,View view,RelativeLayout parent){
        showAnimationView(context,view,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.TOP);
    }

    public void showBottomInOutView(Context context,View view,RelativeLayout parent){
        showAnimationView(context,view,parent,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.BOTTOM);
    }

    /**
     * Tip text overloads build a text view with the tip icon; the edge also decides between the
     * horizontal and vertical layout.
     */
    public void showTopOutTipTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.TOP, Type.TIP);
    }

    public void showBottomOutTipTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.BOTTOM, Type.TIP);
    }

    public void showLeftOutTipTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.LEFT, Type.TIP);
    }

    public void showRightOutTipTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.RIGHT, Type.TIP);
    }

    public void showTopInOutTipTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.TOP, Type.TIP);
    }

    public void showBottomInOutTipTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.BOTTOM, Type.TIP);
    }

    public void showLeftInOutTipTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.LEFT, Type.TIP);
    }

    public void showRightInOutTipTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.RIGHT, Type.TIP);
    }

    /**
     * Error text overloads, matching the tip set except for the error icon.
     */
    public void showTopOutErrorTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.TOP, Type.ERROR);
    }

    public void showBottomOutErrorTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.BOTTOM, Type.ERROR);
    }

    public void showLeftOutErrorTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.LEFT, Type.ERROR);
    }

    public void showRightOutErrorTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.OUT,Direction.RIGHT, Type.ERROR);
    }

    public void showTopInOutErrorTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.TOP, Type.ERROR);
    }

    public void showBottomInOutErrorTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.BOTTOM, Type.ERROR);
    }

    public void showLeftInOutErrorTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.LEFT, Type.ERROR);
    }

    public void showRightInOutErrorTextView(Context context,RelativeLayout parent,String text){
        showOutAnimationTextView(context,parent,text,DEFAULT_DURATION,DEFAULT_STOPTIME,Mode.INOUT,Direction.RIGHT, Type.ERROR);
    }

    /**
     * Overloads from here on take duration and stopTime in milliseconds; a duration of zero or
     * less makes the call do nothing.
     */
    public void showLeftOutView(Context context,int layoutId,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,layoutId,parent,duration,stopTime,Mode.OUT,Direction.LEFT);
    }

    public void showRightOutView(Context context,int layoutId,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,layoutId,parent,duration,stopTime,Mode.OUT,Direction.RIGHT);
    }

    public void showTopOutView(Context context,int layoutId,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,layoutId,parent,duration,stopTime,Mode.OUT,Direction.TOP);
    }

    public void showBottomOutView(Context context,int layoutId,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,layoutId,parent,duration,stopTime,Mode.OUT,Direction.BOTTOM);
    }

    public void showLeftInOutView(Context context,int layoutId,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,layoutId,parent,duration,stopTime,Mode.INOUT,Direction.LEFT);
    }

    public void showRightInOutView(Context context,int layoutId,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,layoutId,parent,duration,stopTime,Mode.INOUT,Direction.RIGHT);
    }

    public void showTopInOutView(Context context,int layoutId,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,layoutId,parent,duration,stopTime,Mode.INOUT,Direction.TOP);
    }

    public void showBottomInOutView(Context context,int layoutId,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,layoutId,parent,duration,stopTime,Mode.INOUT,Direction.BOTTOM);
    }

    public void showLeftOutView(Context context,View view,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,view,parent,duration,stopTime,Mode.OUT,Direction.LEFT);
    }

    public void showRightOutView(Context context,View view,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,view,parent,duration,stopTime,Mode.OUT,Direction.RIGHT);
    }

    public void showTopOutView(Context context,View view,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,view,parent,duration,stopTime,Mode.OUT,Direction.TOP);
    }

    public void showBottomOutView(Context context,View view,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,view,parent,duration,stopTime,Mode.OUT,Direction.BOTTOM);
    }

    public void showLeftInOutView(Context context,View view,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,view,parent,duration,stopTime,Mode.INOUT,Direction.LEFT);
    }

    public void showRightInOutView(Context context,View view,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,view,parent,duration,stopTime,Mode.INOUT,Direction.RIGHT);
    }

    public void showTopInOutView(Context context,View view,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,view,parent,duration,stopTime,Mode.INOUT,Direction.TOP);
    }

    public void showBottomInOutView(Context context,View view,RelativeLayout parent,long duration,long stopTime){
        showAnimationView(context,view,parent,duration,stopTime,Mode.INOUT,Direction.BOTTOM);
    }

    public void showTopOutTipTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.OUT,Direction.TOP, Type.TIP);
    }

    public void showBottomOutTipTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.OUT,Direction.BOTTOM, Type.TIP);
    }

    public void showLeftOutTipTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.OUT,Direction.LEFT, Type.TIP);
    }

    public void showRightOutTipTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.OUT,Direction.RIGHT, Type.TIP);
    }

    public void showTopInOutTipTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.INOUT,Direction.TOP, Type.TIP);
    }

    public void showBottomInOutTipTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.INOUT,Direction.BOTTOM, Type.TIP);
    }

    public void showLeftInOutTipTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.INOUT,Direction.LEFT, Type.TIP);
    }

    public void showRightInOutTipTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.INOUT,Direction.RIGHT, Type.TIP);
    }

    public void showTopOutErrorTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.OUT,Direction.TOP, Type.ERROR);
    }

    public void showBottomOutErrorTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.OUT,Direction.BOTTOM, Type.ERROR);
    }

    public void showLeftOutErrorTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.OUT,Direction.LEFT, Type.ERROR);
    }

    public void showRightOutErrorTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.OUT,Direction.RIGHT, Type.ERROR);
    }

    public void showTopInOutErrorTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.INOUT,Direction.TOP, Type.ERROR);
    }

    public void showBottomInOutErrorTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.INOUT,Direction.BOTTOM, Type.ERROR);
    }

    public void showLeftInOutErrorTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.INOUT,Direction.LEFT, Type.ERROR);
    }

    public void showRightInOutErrorTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime){
        showOutAnimationTextView(context,parent,text,duration,stopTime,Mode.INOUT,Direction.RIGHT, Type.ERROR);
    }

    /**
     * Builds the text view that suits the edge and hands it to showAnimationView; every Direction
     * value matches one case, so view is assigned before that call.
     */
    private void showOutAnimationTextView(Context context,RelativeLayout parent,String text,long duration,long stopTime,Mode mode,Direction location,Type type){
        View view = null;
        switch (location){
            case TOP:
            case BOTTOM:
                view = getHorizontalTextView(context,parent,text,type);
                break;
            case LEFT:
            case RIGHT:
                view = getVerticalTextView(context,parent,text,type);
                break;
        }
        showAnimationView(context,view,parent,duration,stopTime,mode,location);
    }

    private void showAnimationView(Context context,int layoutId,RelativeLayout parent,long duration,long stopTime,Mode mode,Direction location){
        // Inflating against parent with attachToRoot false gives the view parent-type layout
        // params without attaching it; the helper adds it itself later.
        View view = LayoutInflater.from(context).inflate(layoutId,parent,false);
        showAnimationView(context,view,parent,duration,stopTime,mode,location);
    }

    private void showAnimationView(Context context,final View view, final RelativeLayout parent, final long duration, final long stopTime, final Mode mode, final Direction location){

        // With a null view or parent, or a duration of zero or less, the call returns before
        // touching the record, so any view already showing keeps running.
        if(view == null || parent == null || duration <= 0){
            return;
        }

        try {
            // Measures with no size limit so the view has a measured width and height before it is
            // attached; the posted task reads those to size the slide.
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            // Only one view is shown at a time: the previous view stops its animation and leaves
            // its parent before the new view is recorded.
            if(mParentLayout != null && mView != null){
                mView.clearAnimation();
                mParentLayout.removeView(mView);
            }
            mParentLayout = parent;
            mView = view;
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"please use LinearLayout or LayoutInflater.from(this).inflate(layoutId,parent,false) to inflate relative layout_mall_combo_select_item");
            return ;
        }

        // Starts as full parent width and wrap-content height; the posted task then replaces the
        // dimension along the slide axis with the measured size.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        try{
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The view keeps this same params object, so the rule and size changed in the posted
            // task apply to it on the next layout.
            parent.addView(view,params);
        }catch (Exception e){
            // A failed add is only logged; the animation is still posted.
            Log.e(TAG,"LayoutInflater.from(this).inflate(layoutId,parent,false)");
        }
        // Posted so that the work runs after the view has been attached to parent.
        view.post(new Runnable(){
            @Override
            public void run(){
                float x = 0f;
                float y = 0f;

                // Sets the slide offset to the full measured size toward the chosen edge. For
                // example, a TOP view measured 120 px high gets y = -120, height 120 and
                // ALIGN_PARENT_TOP, so a slide of -120 moves it just past the parent's top edge.
                switch (location){
                    case LEFT:
                        x = -view.getMeasuredWidth();
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.width = Math.abs((int)x);
                        break;
                    case RIGHT:
                        x = view.getMeasuredWidth();
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.width = Math.abs((int)x);
                        break;
                    case TOP:
                        y = -view.getMeasuredHeight();
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.height = Math.abs((int)y);
                        break;
                    case BOTTOM:
                        y = view.getMeasuredHeight();
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.height = Math.abs((int)y);
                        break;
                }
                // Lays the view out again so the new alignment rule and size take effect.
                view.requestLayout();
                TranslateAnimation anim = null;
                // Copied into finals so the end listener and showReserveAnimation reuse the same
                // offset for the slide out.
                final float xDelta = x;
                final float yDelta = y;
                switch (mode){
                    case OUT:
                        // Slides from rest to beyond the edge; the start offset keeps it visible
                        // for stopTime first, so with the defaults it rests 3000 ms and then
                        // leaves over 500 ms.
                        anim = new TranslateAnimation(0, xDelta, 0, yDelta);
                        anim.setStartOffset(stopTime);
                        break;
                    case INOUT:
                        // Slides from beyond the edge to rest; the wait and the slide out follow
                        // in showReserveAnimation once this animation ends.
                        anim = new TranslateAnimation(xDelta, 0, yDelta, 0);
                        break;
                }

                // Applies to each slide, so a default INOUT run lasts 500 + 3000 + 500 = 4000 ms.
                anim.setDuration(duration);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation){
                        // The view is removed only when its final animation ends, and the
                        // recorded fields are then cleared.
                        switch (mode){
                            case OUT:
                                parent.removeView(view);
                                clearRecorded(view);
                                break;
                            case INOUT:
                                // Starts the second half for INOUT; the view stays attached until
                                // that animation ends.
                                showReserveAnimation(animation,xDelta,yDelta,duration,stopTime,view,parent);
                                break;
                        }

                    }
                });
                view.startAnimation(anim);
            }
        });
    }


    /**
     * Second half of INOUT: holds the view at rest for stopTime, slides it back out by the same
     * offset over duration, then removes it and clears the record.
     */
    private void showReserveAnimation(Animation animation,float xDelta,float yDelta,long duration,long stopTime,final View view,final RelativeLayout parent){
        Animation anim = new TranslateAnimation(0, xDelta, 0, yDelta);
        anim.setDuration(duration);
        anim.setStartOffset(stopTime);
        view.startAnimation(anim);
        // Set right after startAnimation in the same UI-thread step, before the frame that runs
        // the animation, so the end callback still fires.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(view);
                clearRecorded(view);
            }
        });
    }

    private void clearRecorded(View view){
        // Compares by identity so that an older view finishing after a newer show leaves the newer
        // record alone. For example, if view A ends after view B was shown, mView is B and nothing
        // is cleared.
        if(mView == view){
            mView = null;
            mParentLayout = null;
        }
    }

    /**
     * Used for TOP and BOTTOM slides; inflated against parent without attaching, then filled by
     * setAnimationTextView.
     */
    private View getHorizontalTextView(Context context, RelativeLayout parent, String text, Type type){
        View view = LayoutInflater.from(context).inflate(R.layout.view_horizontal_animation,parent,false);
        setAnimationTextView(view,text,type);
        return view;
    }

    /**
     * Used for LEFT and RIGHT slides, with the same steps and the vertical layout.
     */
    private View getVerticalTextView(Context context, RelativeLayout parent, String text, Type type){
        View view = LayoutInflater.from(context).inflate(R.layout.view_vertical_animation,parent,false);
        setAnimationTextView(view,text,type);
        return view;
    }

    /**
     * Expects the inflated layout to hold both animation_tip_text and animation_tip_image; the
     * icon is set as the image view's background, not its source.
     */
    private void setAnimationTextView(View view,String text,Type type){
        TextView textView = (TextView)view.findViewById(R.id.animation_tip_text);
        textView.setText(text);
        ImageView imageView = (ImageView)view.findViewById(R.id.animation_tip_image);
        switch (type){
            case TIP:
                imageView.setBackgroundResource(R.drawable.animation_tip);
                break;
            case ERROR:
                imageView.setBackgroundResource(R.drawable.animation_error);
                break;
        }
    }

    /**
     * Stops and detaches the view from the latest show call. The fields are cleared, so calling
     * this again does nothing.
     */
    public void cancel(){
        if(mParentLayout != null && mView != null){
            // The fields are cleared before the view is stopped and removed, so a clearRecorded
            // call from any end listener that runs afterwards finds no match.
            View view = mView;
            RelativeLayout parent = mParentLayout;
            mView = null;
            mParentLayout = null;
            view.clearAnimation();
            view.destroyDrawingCache();
            parent.removeView(view);
        }
    }
}
