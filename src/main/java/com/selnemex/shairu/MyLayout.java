/*
 * A LinearLayout whose touch interception can be switched on for every instance at once through a
 * static flag, so the layout takes all touches away from its children.
 */
package com.selnemex.shairu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLayout extends LinearLayout{
	// When 1, all touch events are intercepted and children receive none.
	static int interceptMode;
	 public MyLayout(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    public MyLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public MyLayout(Context context) {
	        super(context);
	    }

	    /**
	     * Any value other than 1 restores normal interception. The flag is shared, so this affects
	     * every MyLayout.
	     */
	    static void setA(int a){
	    	interceptMode = a;
	    }
	    @Override
	    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	       
	           
	            super.onLayout(changed, l, t, r, b);
	        
	    }

	    @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	    	if(interceptMode == 1){
	    	return true;
	    	}else{
	    	
	    	return super.onInterceptTouchEvent(ev);
	    	}
	    }
}
