/*
 * Copies a file to a destination path, choosing a numbered name when the destination already
 * exists, and splits file names at the last dot into a base name and an extension.
 */
package com.cyvirel.calligraphy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSystem {
/**
 * Returns the path actually written, or null if any step throws.
 */
public static String copyFile(String src, String dst)
{
	String returnNam=null;
	try
	{	File f=new File(dst);
	
		if(f.exists())
		{ int i=1;
			 String filename=getFileName(f.getName());
			 String ext=getFileExtension(f.getName());
			String newname=f.getParentFile().getAbsolutePath()+'/';
		
			 // A name with no extension gets no dot, so an existing "notes" is copied as
			 // "notes_1".
			 if(!ext.isEmpty())ext='.'+ext;
			 String temp=newname+filename+'_'+i+ext;
			 // If photo.png and photo_1.png both exist, the first pass rebuilds photo_1.png, then
			 // photo_2.png is tried and used if it is free.
			 while(new File(temp).exists())
			 {
			 temp=newname+filename+'_'+i+ext;
				 i++;
			 }
			
			dst=temp;
		}
		
	try (InputStream in = new FileInputStream(src);
	OutputStream out = new FileOutputStream(dst)) {

	// Transfer bytes from in to out
	byte[] buf = new byte[1024];
	int len;
	// read returns -1 at end of stream, which ends the loop.
	while ((len = in.read(buf)) > 0) {
	    out.write(buf, 0, len);
	}
	out.flush();
	}
	returnNam=dst;
	
	}
	catch(Exception e)
	{
	returnNam=null;
	}
	return returnNam;
	
}	
public static String getFileExtension(String f)
{
 // With no dot, lastIndexOf gives -1: there is no extension and the name is the whole name.
 int dotposition=f.lastIndexOf('.');
 if(dotposition<0)return "";
 return f.substring(dotposition+1, f.length());
}
/**
 * For "archive.tar.gz" this gives "archive.tar" and getFileExtension gives "gz"; ".hidden" gives
 * an empty name.
 */
public static String getFileName(String f)
{
 int dotposition=f.lastIndexOf('.');
 if(dotposition<0)return f;
 return f.substring(0,dotposition);
}
}
