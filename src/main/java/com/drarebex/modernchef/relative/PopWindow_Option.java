/*
 * Builds full-screen pop-ups that hold wheel pickers. showPopWindow inflates a layout chosen by
 * inputType and hands the view, the window and the target TextView to one of the WheelView
 * helpers. showPopTimeWindow does the same for a start/end time picker. Both size the window to
 * the parent, make it focusable, show it at the bottom of v's window and close it when a touch is
 * released above pop_layout. The window and view live in static fields shared by both methods, so
 * each call replaces those from the previous one.
 */
package com.drarebex.modernchef.relative;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarebex.modernchef.R;
import com.drarebex.modernchef.entity.UserInfo;
import com.drarebex.modernchef.util.WheelViewBirthday;
import com.drarebex.modernchef.util.WheelViewFTINHeight;
import com.drarebex.modernchef.util.WheelViewSelect;
import com.drarebex.modernchef.util.WheelViewSportSelect;
import com.drarebex.modernchef.util.WheelViewTime;

public class PopWindow_Option {
	/**
	 * The touch listeners read these fields at event time, so a listener acts on the most recently
	 * created pop-up.
	 */
	static PopupWindow pop;
    static View pwview;
    
    
    public static View showPopWindow(PopupWindow popu,View v,Activity parent,TextView heightTxt, ImageView imageClothes,int inputType, final UserInfo userinfo) {  
    	pop = popu;
    	// Only inputType 1, 2, 3 (with unit type 0 or 1), 4 and 6 inflate a view. Any other value
    	// leaves pwview null, and the setOnTouchListener call below throws NullPointerException.
    	pwview = null;
        LayoutInflater inflater = (LayoutInflater)v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		switch (inputType) {
		case 1:
			//生日
			pwview = inflater.inflate(R.layout.select_birthday, null);
			pop = new PopupWindow(pwview);
			WheelViewBirthday.view(pwview, parent,pop,heightTxt,userinfo);
			break;
		case 2:
			//单位
			pwview = inflater.inflate(R.layout.select_option, null);
			pop = new PopupWindow(pwview);
			WheelViewSelect.viewUnitType(pwview, parent,pop,heightTxt,userinfo);
			break;
		case 3:
			//身高
			int unitType = userinfo.getUnitType();
			 switch (unitType) {
			    case 0:
			    	//cm
			    	pwview = inflater.inflate(R.layout.select_option, null);
					pop = new PopupWindow(pwview);
					WheelViewSelect.viewHeight(pwview, parent,pop,heightTxt,userinfo);
			    	break;
			    case 1:
			    	//FT_IN
			    	pwview = inflater.inflate(R.layout.select_ft_inheight, null);
					pop = new PopupWindow(pwview);
			    	WheelViewFTINHeight.view(pwview, parent,pop,heightTxt,userinfo);
			    	break;
			 }
			break;
		case 4:
			//运动
			pwview = inflater.inflate(R.layout.select_option, null);
			pop = new PopupWindow(pwview);
			WheelViewSportSelect.viewSport(pwview, parent,pop,heightTxt,imageClothes,userinfo);
			break;
		case 6:
			//体重
			pwview = inflater.inflate(R.layout.select_option, null);
			pop = new PopupWindow(pwview);
			WheelViewSelect.viewWeight(pwview, parent,pop,heightTxt,userinfo);
			break;
		default:
			break;
		}   
        pop.setContentView(pwview);  
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);  
        
        pop.setAnimationStyle(R.style.ImgPopupAnimation);
        
        //点击弹出框上方区域时关闭
		pwview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Only an ACTION_UP above pop_layout's top dismisses; returning true consumes
				// every touch this view receives.
				int top = pwview.findViewById(R.id.pop_layout).getTop();
				 int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<top){
						
						pop.dismiss();
					}
				}
				return true;
			}
		});
      
        pop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        
        // Returned so the caller can reach the picker's views; the window itself is reachable only
        // through the static pop.
        return pwview;
    }  
    
    
    public static PopupWindow showPopTimeWindow(View v,Activity parent,TextView StartTimeTxt, TextView endTimeTxt) {  

    	
    	// Unlike showPopWindow, this always creates a new window and returns it, so the caller can
    	// dismiss it directly.
    	pwview = null;
        LayoutInflater inflater = (LayoutInflater)v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//Start End 时间选择
		pwview = inflater.inflate(R.layout.select_time, null);
		pop = new PopupWindow(pwview);
		WheelViewTime.view(pwview, parent,pop,StartTimeTxt,endTimeTxt);
      
   

        pop.setContentView(pwview); // 设置View  
        pop.setWidth(LayoutParams.MATCH_PARENT); // 设置宽度  
        pop.setHeight(LayoutParams.MATCH_PARENT);// 设置高度   
        pop.setFocusable(true);  
        
        pop.setAnimationStyle(R.style.ImgPopupAnimation);
        
        //点击弹出框上方区域时关闭
		pwview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				 int top = pwview.findViewById(R.id.pop_layout).getTop();
				 int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<top){
						pop.dismiss();
					}
				}
				return true;
			}
		});
      
       
        pop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        

        
        return pop;
}
}
