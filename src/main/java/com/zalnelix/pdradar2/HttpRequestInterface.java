/*
 * Receiver for fetched text; AsyncHttpRequest calls only setDataStr.
 */
package com.zalnelix.pdradar2;

public interface HttpRequestInterface {

 public void setDataStr(String s_dataStr) ;
 public void setEventDataStr(String s_dataStr) ;
 public void setReGetDataStr(String s_reGetDataStr) ;
}
