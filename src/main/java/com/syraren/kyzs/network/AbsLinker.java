/*
 * Fetches a URL's response body as bytes with a blocking HTTP POST and passes the result to a
 * LinkHandler. link runs execute on the caller's thread and then calls toUI. toUI gets the bytes,
 * or null when the URL is null, the status is not 200, or an error is thrown, so handlers must
 * accept null.
 */
package com.syraren.kyzs.network;

import com.syraren.pub.Global;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AbsLinker {
        
        /**
         * The connect timeout, in milliseconds (3 seconds).
         */
        private static final int TIME_OUT = 3 * 1000;
        protected String mUrl;
        protected LinkHandler mHandler;
        
        public AbsLinker(String Url,LinkHandler handler){
                mUrl = Url;
                mHandler = handler;
        }
        
        /**
         * Final so subclasses keep the fetch-then-deliver order; toUI is skipped entirely when no
         * handler was given.
         */
        public final void link(){
                byte[] data = execute();
                if(mHandler != null)
                        mHandler.toUI(data);
        }
        
        private final byte[] execute(){
                byte[] result = null;
                if(mUrl != null){
                        HttpURLConnection conn = null;
                        InputStream is = null;
                        try {
                                URL url = new URL(mUrl);
                                // When Global.proxy is set, every connection goes through that
                                // proxy.
                                if(Global.proxy != null)
                            		conn = (HttpURLConnection) url.openConnection(Global.proxy);
                                else
                                conn = (HttpURLConnection) url.openConnection();
                                conn.setConnectTimeout(TIME_OUT);
                                conn.setDoOutput(true);  
                            // No body is written; POST only selects the request method.
                            conn.setRequestMethod("POST");  
                            is = conn.getInputStream();
                            // getInputStream throws for statuses of 400 and up, so those land in
                            // the IOException branch. The else branch only sees other non-200
                            // responses.
                            if(conn.getResponseCode() == 200 && is != null){
                                DataInputStream dataStream = new DataInputStream(is);
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                byte buffer[] = new byte[1024];
                                int count = 0;
                                // Copies the body in 1024-byte chunks until read returns -1 at the
                                // end of the stream.
                                while((count = dataStream.read(buffer)) > 0){
                                        out.write(buffer, 0, count);
                                }
                                dataStream.close();
                                conn.disconnect();
                                result = out.toByteArray();
                                out.flush();
                                out.close();
                            }else{
                                    conn.disconnect();
                            }
                        } catch (MalformedURLException e) {
                        	if(conn != null)
                        		conn.disconnect();
			                e.printStackTrace();
                        } catch (IOException e) {
                        	if(conn != null)
                        		conn.disconnect();
                                e.printStackTrace();
                        }
                }
                return result;
        }
}
