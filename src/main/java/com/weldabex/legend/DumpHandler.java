/*
 * Uploads crash dump files from one folder to a reporting server on a background thread.
 * uploadDumpFile scans the folder and checks each file against the current network. For each file
 * that passes, sendSysLog builds a registration URL that carries the file name and the caller's
 * query text, and doPost sends it. Only an HTTP 200 reply leads uploadFile to stream the file's
 * raw bytes to a second URL and delete the local copy once the server's reply has been read. Files
 * are handled one after another on that single thread.
 */
package com.weldabex.legend;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxHelper;

public class DumpHandler {
	private static final String TAG = DumpHandler.class.getSimpleName();
	/**
	 * The bugfile value is filled with the bare dump file name by String.format in sendSysLog.
	 */
	private static final String SYSLOG_ANDROID_URL = "http://www.crash-report.example/ty/crash/syslog_android.php?bugfile=%s";
	/**
	 * Filled the same way, but receives the file body instead of the registration request.
	 */
	private static final String SYSLOG_UPLOAD_URL = "http://www.crash-report.example/ty/crash/syslog_android_upload.php?bugfile=%s";
	
	/**request time out*/
	private static final int TIME_OUT = 10000;
	/**character set*/
	private static final String CHARSET = "utf-8";  
	/** 移动网络下的上传文件大小界线（KB），小于此值才上传*/
	private static final int UPLOAD_STANDARD = 200; 
	
	/**
	 * Returns at once; all listing and network work runs on the new thread, so callers see no
	 * result or failure.
	 */
	public static void uploadDumpFile(final String folderPath,final String gameParams) {
		Log.d(TAG,"DumpHadndler.java static uploadDumpFile");
		try {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					DumpHandler dmpHandler = new DumpHandler();
					File dumpFolder = new File(folderPath);
					File[] files = dumpFolder.listFiles();
					// listFiles gives null when the path is not a readable directory, and then
					// nothing is uploaded.
					if (files == null) {
						return;
					}
					String fileAbsPath;
					for (File f : files) {
						if (!f.isDirectory()) {
							fileAbsPath = f.getAbsolutePath();
							String fileName = f.getName();
							// The suffix test has no dot, so any name whose last three letters are
							// dmp qualifies.
							if (fileAbsPath.endsWith("dmp") && f.exists()){
								if (checkIsUpload(f)) {
									dmpHandler.sendSysLog(folderPath,fileName,gameParams);
								}else {
									Log.i(TAG, "DumpHandler.java checkIsUpload cancel upload file:"+fileAbsPath);
								}
							}
						}
						
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs as soon as the thread is started, before any file has been sent.
			Log.d(TAG,"all dump file upload success!!");
		}
	}
	
	/**
	 * check if the dump file may be uploaded: always on wifi,
	 * on other networks only if smaller than UPLOAD_STANDARD KB
	 * @return true if the file may be uploaded
	 */
	private static boolean checkIsUpload(File f) {
		boolean isUpload = false;
		// The network type is queried on each branch test. Type 0 never uploads, type 9 uploads
		// any size, and any other type uploads only small files.
		if (Cocos2dxHelper.getNetWorkType() == 0) {
			Log.d(TAG, "network invalid!!!");
		} else if (Cocos2dxHelper.getNetWorkType() == 9) {
			Log.d(TAG, "network is wifi!!!");
			isUpload = true;
		} else{
			//检测文件大小
			long fileLength = f.length();
			Log.d(TAG,"checkIsUpload file length:"+fileLength);
			// The comparison is strict: a 150000-byte file passes, while exactly 204800 bytes is
			// refused.
			if (fileLength<UPLOAD_STANDARD*1024) { //小于200Kb
				Log.d(TAG,"agree to upload !!!");
				isUpload = true;
			}
		}
		
		return isUpload;
	}
	
	public void sendSysLog(String folderPath,String dumpFileName, String gameParams)
	{
		String dumpFileFullPath = folderPath + File.separator + dumpFileName;
		// For a file a.dmp and gameParams v=1, the query ends bugfile=a.dmp&v=1; gameParams is
		// appended as given, with no encoding.
		String postUrl =  String.format(SYSLOG_ANDROID_URL,dumpFileName);
		postUrl+="&";
		postUrl+= gameParams;
		// The returned server text is dropped, and the log line below runs only after the whole
		// post-and-upload sequence has finished.
		doPost(postUrl, dumpFileFullPath,dumpFileName);
		Log.i(TAG, "DumpHandler.java sendSysLog postUrl:" + postUrl);
	}

	public String doPost(String url,String dumpFileFullPath,String fileName) {
		HttpParams postParams = new BasicHttpParams();
		// These 20-second limits apply only to the registration request; uploadFile uses its own
		// TIME_OUT.
		HttpConnectionParams.setConnectionTimeout(postParams, 20000);
		HttpConnectionParams.setSoTimeout(postParams, 20000);
		HttpClient httpClient = new DefaultHttpClient(postParams);
		HttpPost httpRequest = new HttpPost(url);
		String strResult = "";
		try {
			// The request carries an empty form body, so everything the server receives is in the
			// URL query.
			httpRequest.setEntity(new UrlEncodedFormEntity(
					new ArrayList<>(), "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Any other status skips the upload, so the dump file stays on disk and is sent again
			// on a later call.
			if (httpResponse.getStatusLine().getStatusCode() == 200) { //200
				strResult = EntityUtils.toString(httpResponse.getEntity());
				String postUrl = String.format(SYSLOG_UPLOAD_URL,fileName);
				uploadFile(dumpFileFullPath, postUrl); //上传dmp文件
			} 
			else {
				strResult = "Error Response: "
						+ httpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException e) {
			strResult = String.valueOf(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			strResult = String.valueOf(e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			strResult = String.valueOf(e.getMessage());
			e.printStackTrace();
		}
		// Runs on every path because each exception is caught above, releasing the client's
		// connections.
		httpClient.getConnectionManager().shutdown();
		Log.v(TAG, "DumpHandler.java doPost result:" + strResult);
		return strResult;
	}
	
	/**
	 * upload dmp file
	 * @param fileFullPath full path of the file to upload
	 * @param RequestURL   url which receive upload file
	 * @return success return responseFromServer, failed return null
	 * */
	@SuppressWarnings("unused")
	public String uploadFile(String fileFullPath,String RequestURL){  		
		InputStream in;
		StringBuffer responseBuffer;   
		File file = null;
		int readByte;  
		String responseFromServer = null;
		try {
			// The File constructor throws only for a null path, which is when this early return is
			// taken.
			file = new File(fileFullPath);
		} catch (Exception e1) {
			e1.printStackTrace();
			return responseFromServer;
		} 
		if(!file.exists())
		{
			Log.e(TAG, "file is null !! "+fileFullPath);
			return responseFromServer;
		}
		Log.i(TAG, "insert dump file size:"+file.length());
		
		try   
        {  
        	URL url = new URL(RequestURL);  
    		HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
    		conn.setReadTimeout(TIME_OUT);
    		conn.setConnectTimeout(TIME_OUT);  
    		conn.setDoInput(true);  //允许输入流
    		conn.setDoOutput(true); //允许输出流
    		conn.setUseCaches(false); // 不允许使用缓存
    		conn.setRequestMethod("POST");  //使用post方式
    		conn.setRequestProperty("Charset", CHARSET);
    		conn.setRequestProperty("connection", "keep-alive");
    		// The body is the raw file bytes, with no multipart wrapping or file name; the server
    		// knows the name only from the URL.
    		conn.setRequestProperty("Content-Type", "binary/octet-stream"); //Content-Type
    		
            if(file!=null)  
            {   
            	
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream()); //新建输出数据流
                in = new FileInputStream(file);   
                byte[] buffer = new byte[1024]; 
                int len = 0;  
                while((len=in.read(buffer))!=-1)   
                {   
                    dos.write(buffer, 0, len);   
                }   
                in.close();   
                dos.flush();   
                dos.close();
                // Reading the response code sends the request if it has not been sent yet and
                // waits for the reply.
                int res = conn.getResponseCode();  
                
                Log.i(TAG,"insert dump file response code:"+res);
                
                
                in = conn.getInputStream();  
                responseBuffer = new StringBuffer();   
                // Each byte is turned into one char, so multi-byte UTF-8 text in the reply is not
                // decoded.
                while((readByte=in.read())!=-1)   
                {   
                    responseBuffer.append((char)readByte);   
                }   
                in.close();
                conn.disconnect();
                responseFromServer = responseBuffer.toString();  
              
                Log.e(TAG, "DumperHandler.java uploadFile() result : "  +responseFromServer + "->file:"+fileFullPath);
                // Reached only when writing and reading finished without an IOException;
                // HttpURLConnection throws one from getInputStream for error statuses, so a
                // rejected upload keeps the file.
                deleteFile(fileFullPath); //删除此dmp文件
            }    
              
          } catch (MalformedURLException e) {   
              e.printStackTrace();   
              return responseFromServer;
          } catch (IOException e) {  
              e.printStackTrace();
              return responseFromServer;
          }  
		
		
		return responseFromServer;  
	}
	
	/**
	 * delete file
	 * @param fileFullPath file full path
	 * @return delete succ return true, failed return false
	 */
	public boolean deleteFile(String fileFullPath){
		boolean flag = false;
		File file = new File(fileFullPath);
    	// Directories and missing paths are left alone and report false.
    	if(file.isFile() && file.exists()){  
    		flag = file.delete();    		
    	}
    	return flag;
    }  

}
