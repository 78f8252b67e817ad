/*
 * Static helpers that copy one file, or a folder tree recursively, by streaming bytes from source
 * to target.
 */
package com.util.File;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileControl {
	public static void copyFile(String oldPath, String newPath) throws Exception { 
	   int bytesum = 0; 
	   int byteread = 0; 
	   File oldfile = new File(oldPath); 
	   // A missing source is skipped without an error.
	   if (oldfile.exists()) {         //文件存在时 
	       try (InputStream inStream = new FileInputStream(oldPath);     //读入原文件 
	            FileOutputStream fs = new FileOutputStream(newPath)) { 
	       byte[] buffer = new byte[1444]; 
	       while ( (byteread = inStream.read(buffer)) != -1) { 
	    	   bytesum += byteread; 		
	    	   System.out.println(bytesum);         //字节数 
	    	   fs.write(buffer, 0, byteread); 
	       } 
	       } 
	   } 
	} 
	
	public static void copyFolder(String oldPath, String newPath) throws Exception { 
		   (new File(newPath)).mkdirs();     //如果文件夹不存在 则建立新文件夹
		   File oldDir=new File(oldPath); 
		   // list() returns null unless oldPath names a readable directory, so it must name one.
		   String[] file=oldDir.list(); 
		   File temp=null; 
		   for (int i = 0; i < file.length; i++) { 
			   // The separator is added only when oldPath lacks a trailing one; the recursive call
			   // below joins with "/" instead.
			   if(oldPath.endsWith(File.separator)){ 
			       temp=new File(oldPath+file[i]); 
			   }
			   else{ 
				   temp=new File(oldPath+File.separator+file[i]); 
			   } 
		    
			   // Each file goes directly into newPath under its own name, replacing any existing
			   // file there.
			   if(temp.isFile()){ 
				   try (FileInputStream input = new FileInputStream(temp); 
				        FileOutputStream output = new FileOutputStream(newPath + "/" + (temp.getName()).toString())) { 
				   byte[] b = new byte[1024 * 5]; 
				   int len; 
				   while ( (len = input.read(b)) != -1) { 
					   output.write(b, 0, len); 
				   }
				   output.flush(); 
				   }
		       }
			   if(temp.isDirectory()){//如果是子文件夹 
				   copyFolder(oldPath+"/"+file[i],newPath+"/"+file[i]); 
		       }
		   }
	}
	

}
