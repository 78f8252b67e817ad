/*
 * Reformats typed text in place: a signed-number input type keeps a plain integer, and a decimal
 * one shifts each new digit in from the right so one digit always follows the point. Each watcher
 * saves the cursor and the old text before a change, compares lengths after it, and writes the
 * normalized text back through setText. isSettext marks that write-back so the nested callback it
 * triggers only moves the cursor.
 */
package com.util.EditText;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class NumberEditText extends EditText {


	/**
	 * Cursor end saved before each change; a leading zero is stripped only when this equals the
	 * new digit count.
	 */
	private int index=0;
	private String originString;
	/**
	 * True when the next change comes from this class's own setText; it starts true, so the first
	 * change is passed over.
	 */
	private boolean isSettext = true;
	/**
	 * Insertions minus deletions reformatted so far; below 2 it allows stripping a leading zero,
	 * and at 0 a change that does not grow the text resets the field.
	 */
	private int time=0;
	private int mMaxLength=10;

	public NumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int inputtype = this.getInputType();
        // The input type must match exactly; any other type gets no watcher.
        if (inputtype == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED)) {
        	this.addTextChangedListener(IntegerTextWatch);
        }
        else if(inputtype == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)){
        	this.addTextChangedListener(DecimalTextWatch);
        }
    }


	TextWatcher DecimalTextWatch = new TextWatcher() {

		@SuppressWarnings("deprecation")
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			index = getSelectionEnd();
			originString = new String(s.toString());
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(isSettext == false){
				int len = s.length();
				if(len>mMaxLength){
					getText().delete(len-1,len);
				}else{
					if(s.length()>originString.length()){
						String str = new String(s.toString()).replace(".", "");
						
						// Example: "0.0" plus a typed 5 gives "005" with cursor 3, so "05", then
						// left "0" and right "5" make "0.5"; typing 3 next gives "053", "53" and
						// "5.3".
						if(time<2&&index==str.length()){
							if(str.startsWith("0")){
								str=str.substring(1,str.length());
							}
						}

						String left = String.valueOf(Long.valueOf(str.substring(0, str.length() - 1)));
						String right = str.subSequence(str.length()-1, str.length()).toString();
						String newstr = new StringBuilder(left).append(".")
								.append(right).toString();

						isSettext = true;
						setText(newstr);
						setSelection(newstr.length());
						time++;
					} else if(time!=0){
						String str = new String(s.toString()).replace(".", "");
						if(str.length()<2){
							str="0".concat(str);
						}
						String left = str.substring(0, str.length() - 1);
						String right = str.subSequence(str.length()-1, str.length()).toString();
						String newstr = new StringBuilder(left).append(".")
								.append(right).toString();
						isSettext = true;
						setText(newstr);
						setSelection(newstr.length());
						time--;
					}else{
						isSettext = true;
						setText("0.0");
						setSelection(3);
					}
				}
			}else{
				// This is the nested call from setText, so only the cursor moves to the end and
				// the next change counts as typing again.
				isSettext =false;
				setSelection(String.valueOf(s).length());
			}

		}
		@Override
		public void afterTextChanged(Editable s) {
			int len = s.length();
			if(len>mMaxLength){
				getText().delete(len-1,len);
			}
		}
	};

	TextWatcher IntegerTextWatch = new TextWatcher() {

	        @SuppressWarnings("deprecation")
			@Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	                index = getSelectionEnd();
	                originString = new String(s.toString());
	        }

	        @SuppressWarnings("deprecation")
			@Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
				int len = s.length();
				// Unlike the decimal watcher, the length limit here applies before the isSettext
				// check.
				if(len>mMaxLength){
					getText().delete(len-1,len);
				}else{
					if(!isSettext){
						if(s.length()>originString.length()){
							String str = new String(s.toString()).replace(".", "");
							
							if(time<2&&index==str.length()){
								if(str.startsWith("0")){
									str=str.substring(1,str.length());
								}
							}
							// A text that is not yet a number, such as a lone minus, is left as typed.
							if(!str.matches("-?\\d+")) return;
							// Long.valueOf normalizes the digits, so "-05" becomes "-5".
							String left = String.valueOf(Long.valueOf(str.substring(0, str.length())));	
							String newstr = new StringBuilder(left).toString();
							isSettext = true;
							setText(newstr);
							setSelection(newstr.length());
							time++;
						} else if(time!=0){
							String str = new String(s.toString()).replace(".", "");
							
							// Deleting the last digit leaves an empty string, which becomes "0".
							if(str.length()<1){
								str="0".concat(str);
							}
							
							if(!str.matches("-?\\d+")) return;
							String left = String.valueOf(Long.valueOf(str.substring(0, str.length())));
							String newstr = new StringBuilder(left).toString();
							isSettext = true;
							setText(newstr);
							setSelection(newstr.length());
							time--;
						}else{
							isSettext = true;
							setText("0");
							setSelection(1);
						}
					}else{
						isSettext =false;
						setSelection(String.valueOf(s).length());
					}
				}
				
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	        }
	};
	
	/**
	 * Passing true makes the next text change skip reformatting and only move the cursor to the
	 * end.
	 */
	public void setIsSettext(boolean _isSettext){
		isSettext = _isSettext;
	}
}
