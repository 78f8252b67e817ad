/*
 * Edits the note for one date, which arrives as the "signDate" string extra in the MyApp.defaultDF
 * format. onCreate binds the views, then loadNote fetches the stored note for that date through
 * NotesDAO, or builds a new one holding that date, and fills the text box. The confirm action in
 * the action bar copies the text into that note and saves it, inserting or updating by its id.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.NotesDAO;
import com.drarebex.modernchef.entity.Notes;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;

import java.text.ParseException;

/**笔记*/
public class NotesActivity extends Activity {
	
	private EditText noteMessage;
	
	private NotesDAO notesDAO = DAOFactory.getNotesDAOInstance();
	/**
	 * Note being edited; loadNote sets it and ConfirmAction writes it, so loadNote must run before
	 * the confirm action is used.
	 */
	Notes notes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes);
		init();
		loadNote();
	}

	private void init() {
		//设置顶部标题栏
		zdyActionBar bar = (zdyActionBar) findViewById(R.id.actionbar);
		bar.setHomeAction(new OnBackAction(this,R.mipmap.icon_back,0));
		bar.addAction(new ConfirmAction());
		noteMessage = (EditText)findViewById(R.id.noteMessage);
	}
	
	private void loadNote() {
		//获取传过来的日期
		String signDate = getIntent().getStringExtra("signDate");
		try {
			//通过日期去数据库中查询注释
			notes = notesDAO.QueryByDate(this,MyApp.defaultDF.parse(signDate));
			//如果返回为空,创建一个new对象
			if(notes == null){
				notes = new Notes();
				notes.setNoteDate(MyApp.defaultDF.parse(signDate));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A note with no message shows an empty box.
		noteMessage.setText((notes.getNoteMessage() == null)?"":notes.getNoteMessage());
	}
	
	//右上角保存按钮
	private class ConfirmAction extends zdyActionBar.AbstractAction {

		public ConfirmAction() {
			super(R.mipmap.icon_confirm2, 0);	
		}

		@Override
		public void performAction(View view) {
			//给模型赋值
			notes.setNoteMessage(noteMessage.getText().toString());
			//保存到数据库
			if(notes.getId() == 0){
				notesDAO.Insert(NotesActivity.this,notes);
			}else{
				notesDAO.Update(NotesActivity.this,notes);
			}
			Toast.makeText(NotesActivity.this, getString(R.string.saveSucc), Toast.LENGTH_SHORT).show();
		}
	}
}
