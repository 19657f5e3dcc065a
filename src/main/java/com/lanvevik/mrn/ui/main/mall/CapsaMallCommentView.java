/*
 * Collects a star rating and free text for one order item and reports each change upward. Only the
 * three-argument constructor inflates the layout and wires the listeners through initView and
 * initClickListener; the other two constructors just store the order number and product list. Star
 * taps and text edits update the starLevel and commentStr fields and then call notifyChange, which
 * passes the order number with both current values to the callback set through setCallback. Until
 * a callback is set, changes are kept in the fields but not reported.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.view.TextImageView;

import java.util.ArrayList;

public class CapsaMallCommentView extends LinearLayout
{
    private final String TAG = CapsaMallCommentListAdapter.class.getSimpleName();
    
    private ArrayList<OrderInfo.ProductInfo> productInfos = null;
    
    private TextImageView mProductIcon = null;
    
    private TextView mProductName = null;
    
    private ImageView starOne = null;
    
    private ImageView starTwo = null;
    
    private ImageView starThree = null;
    
    private ImageView starFour = null;
    
    private ImageView starFive = null;
    
    private EditText commentText = null;
    
    /**
     * Null until setCallback is called; notifyChange reports nothing while it is null.
     */
    private ICommentCallback callback = null;
    
    /**
     * Passed back unchanged with every change report, next to the rating and text.
     */
    private String sn = "";
    
    /**
     * Current rating from 0 to 5; 0 means no star has been tapped yet, and only a star tap changes
     * it.
     */
    private int starLevel = 0;
    
    /**
     * Latest full text of the comment box, empty until the user types.
     */
    private String commentStr = "";
    
    public CapsaMallCommentView(Context context, AttributeSet attrs, int defStyleAttr, String sn, ArrayList<OrderInfo.ProductInfo> productInfo)
    {
        super(context, attrs, defStyleAttr);
        this.sn = sn;
        this.productInfos = productInfo;
    }
    
    public CapsaMallCommentView(Context context, AttributeSet attrs, String sn, ArrayList<OrderInfo.ProductInfo> productInfo)
    {
        super(context, attrs);
        this.sn = sn;
        this.productInfos = productInfo;
    }
    
    public CapsaMallCommentView(Context context, String sn, ArrayList<OrderInfo.ProductInfo> productInfo)
    {
        super(context);
        this.sn = sn;
        this.productInfos = productInfo;
        initView();
    }
    
    /**
     * Inflates the comment row under this layout, then finds its views and wires the stars.
     */
    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mall_comment_item, this);
        mProductIcon = (TextImageView) findViewById(R.id.product_comment_icon);
        mProductName = (TextView) findViewById(R.id.product_comment_name);
        starOne = (ImageView) findViewById(R.id.mall_comment_star_one);
        starTwo = (ImageView) findViewById(R.id.mall_comment_star_two);
        starThree = (ImageView) findViewById(R.id.mall_comment_star_three);
        starFour = (ImageView) findViewById(R.id.mall_comment_star_four);
        starFive = (ImageView) findViewById(R.id.mall_comment_star_five);
        commentText = (EditText) findViewById(R.id.mall_comment_text);
        
        initClickListener();
    }
    
    /**
     * Each star listener sets the level to its own position and paints that many stars full and
     * the rest empty; tapping the third star, for example, gives level 3 with stars one to three
     * full and four and five empty. The text watcher copies the whole text after each edit.
     */
    private void initClickListener()
    {
        starOne.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                starLevel = 1;
                // The report reads the field just set, so the callback already sees the new level
                // even though the star images are repainted after it.
                notifyChange();
                starOne.setImageResource(R.drawable.icon_start_full);
                starTwo.setImageResource(R.drawable.icon_start_empty);
                starThree.setImageResource(R.drawable.icon_start_empty);
                starFour.setImageResource(R.drawable.icon_start_empty);
                starFive.setImageResource(R.drawable.icon_start_empty);
            }
        });
        
        starTwo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                starLevel = 2;
                notifyChange();
                starOne.setImageResource(R.drawable.icon_start_full);
                starTwo.setImageResource(R.drawable.icon_start_full);
                starThree.setImageResource(R.drawable.icon_start_empty);
                starFour.setImageResource(R.drawable.icon_start_empty);
                starFive.setImageResource(R.drawable.icon_start_empty);
            }
        });
        
        starThree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                starLevel = 3;
                notifyChange();
                starOne.setImageResource(R.drawable.icon_start_full);
                starTwo.setImageResource(R.drawable.icon_start_full);
                starThree.setImageResource(R.drawable.icon_start_full);
                starFour.setImageResource(R.drawable.icon_start_empty);
                starFive.setImageResource(R.drawable.icon_start_empty);
            }
        });
        
        starFour.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                starLevel = 4;
                notifyChange();
                starOne.setImageResource(R.drawable.icon_start_full);
                starTwo.setImageResource(R.drawable.icon_start_full);
                starThree.setImageResource(R.drawable.icon_start_full);
                starFour.setImageResource(R.drawable.icon_start_full);
                starFive.setImageResource(R.drawable.icon_start_empty);
            }
        });
        
        starFive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                starLevel = 5;
                notifyChange();
                starOne.setImageResource(R.drawable.icon_start_full);
                starTwo.setImageResource(R.drawable.icon_start_full);
                starThree.setImageResource(R.drawable.icon_start_full);
                starFour.setImageResource(R.drawable.icon_start_full);
                starFive.setImageResource(R.drawable.icon_start_full);
            }
        });
        
        commentText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Every edit, including clearing the box, replaces the stored text, so the
                // callback always gets the full current comment rather than the changed part.
                commentStr = s.toString();
                notifyChange();
            }
        });
    }
    
    /**
     * Sends both current values together, so a star tap also re-sends the last typed text and a
     * text edit re-sends the last rating; after tapping the fourth star and typing "ok", the
     * report is (sn, 4, "ok").
     */
    private void notifyChange()
    {
        if (callback != null)
        {
            callback.commentChange(sn, starLevel, commentStr);
        }
    }
    
    /**
     * Only the last callback set is kept; passing null stops further reports.
     */
    public void setCallback(ICommentCallback callback)
    {
        this.callback = callback;
    }
    
    public interface ICommentCallback
    {
        /**
         * Receives the order number, a level from 0 to 5 and the full comment text after each
         * change.
         */
        public void commentChange(String sn, int starLevel, String comment);
    }
}
