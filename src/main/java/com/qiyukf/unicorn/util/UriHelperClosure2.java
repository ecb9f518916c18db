/*
 * Around-advice closure for the query in getDataColumn; it holds the resolver, the _data
 * projection, the caller's selection and arguments, and the JoinPoint.
 */
package com.qiyukf.unicorn.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UriHelperClosure2 extends AroundClosure {

    public UriHelperClosure2(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
      // Indexes 0 to 6 follow the order used by getDataColumn. When run is invoked, the query
      // executes through UriHelper.queryResolver2 and its Cursor, which may be null, is returned.
      Object[] state = this.state;
      ContentResolver resolver = (ContentResolver) state[ 0 ];
      Uri uri = (Uri) state[ 1 ];
      String[] projection = (String[]) state[ 2 ];
      String selection = (String) state[ 3 ];
      String[] selectionArgs = (String[]) state[ 4 ];
      String sortOrder = (String) state[ 5 ];
      JoinPoint joinPoint = (JoinPoint) state[ 6 ];
      Cursor cursor = UriHelper.queryResolver2(resolver,uri,projection,selection,selectionArgs,sortOrder,joinPoint);
      return cursor;
    }
}
