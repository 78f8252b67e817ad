/*
 * A confirmation pop-up window. It inflates dialog_device_confirm, shows the given message in an
 * editable text field and passes confirm-button clicks to the caller's listener. It dismisses
 * itself when a touch is released outside pop_layout's bounds. It does not dismiss on confirm, so
 * the listener decides whether to close it, and getMessView lets that listener read the possibly
 * edited text.
 */
package com.drarebex.modernchef.relative;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.drarebex.modernchef.R;

public class PopupWindow_DeviceConfirm extends PopupWindow {
    private View mMenuView;
    private Button btn_confirm;
    private EditText messView;
    
    public EditText getMessView() {
		return messView;
	}
	public void setMessView(EditText messView) {
		this.messView = messView;
	}
	    
    /**
     * context is used only to obtain the layout inflater.
     */
    public PopupWindow_DeviceConfirm(final Activity context, String mess, OnClickListener itemsOnClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_device_confirm, null);
        btn_confirm = (Button) mMenuView.findViewById(R.id.btn_confirm);
        messView = (EditText) mMenuView.findViewById(R.id.editText);
        messView.setText(mess);
        //设置按钮监听
        btn_confirm.setOnClickListener(itemsOnClickListener);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高  
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击  
        this.setFocusable(true);
        
        //设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.PopupAnimation);
        //实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        mMenuView.setOnTouchListener(new OnTouchListener(){
            
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The vertical and horizontal checks are separate, so a release outside pop_layout
				// on either axis dismisses; returning true consumes every touch that reaches
				// mMenuView.
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
				int left = mMenuView.findViewById(R.id.pop_layout).getLeft();
				int right = mMenuView.findViewById(R.id.pop_layout).getRight();
				int y=(int) event.getY();
				int x=(int) event.getX();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<top || y>bottom){
						dismiss();
					}
					
					if(x<left || x>right){
						dismiss();
					}
				}
				return true;
			}
        });
        
        

        
        
    }
}
