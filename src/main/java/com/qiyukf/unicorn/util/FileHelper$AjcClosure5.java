/*
 * An AroundClosure that unpacks the state array built in FileHelper.queryAllFiles(Context,
 * String): resolver, the Files content URI, projection, the _data selection and its path argument,
 * a null sort order and the join point. It calls FileHelper.queryByPath with them and returns the
 * resulting Cursor; the run argument is ignored.
 */
package com.qiyukf.unicorn.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FileHelper$AjcClosure5 extends AroundClosure {
   public FileHelper$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      ContentResolver resolver = (ContentResolver) state[0];
      Uri uri = (Uri) state[1];
      String[] projection = (String[]) state[2];
      String selection = (String) state[3];
      String[] selectionArgs = (String[]) state[4];
      String sortOrder = (String) state[5];
      JoinPoint point = (JoinPoint) state[6];
      Cursor cursor = FileHelper.queryByPath(resolver, uri, projection, selection, selectionArgs, sortOrder, point);
      return cursor;
   }
}
