/*
 * Static HTTP client that posts byte payloads to endpoints built from one base prefix and returns
 * either the response body or a fixed failure text. setBasePath must run before any request, since
 * every endpoint path starts as null and new URL(null) throws, which each method catches. All
 * methods share static state: postLoginRequest resets the scores array that sendLoginRequest fills
 * from the Score header, fetchStuName sets studentName, and sendLoginRequest may set
 * LoginScene.channelCode. Declared body lengths travel in a custom Length header in both
 * directions, and readBody uses it to limit how many bytes are read back.
 */
package app.experiment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.UUID;

class ServerClient {

   static String basePrefix = Constants.serverBase;
   static URL defaultUrl =null;
   static URL alsUrl =null;
   static URL ussUrl =null;
   static URL dssUrl =null;
   static String alsPath = null;
   static String ussPath = null;
   static String dssPath =null;
   static String usPath =null;
   static String bidPath =null;
   static String msPath =null;

   public static void setBasePath(String basePrefix) {
      ServerClient.basePrefix = basePrefix;
      alsPath = basePrefix + "ALS";
      ussPath = basePrefix + "USS";
      dssPath = basePrefix + "DSS";
      usPath = basePrefix + "US";
      bidPath = basePrefix + "BID";
      msPath = basePrefix + "MS";
   }

   static String studentName = null;
   static float[] scores = null;

   /**
    * Fills all 99 slots with 999 before each request, so slots the Score header does not cover
    * keep 999. alsUrl is created only once, so later setBasePath calls do not change where this
    * posts.
    */
   public static byte[] postLoginRequest(byte[] data, boolean y) {
      scores = new float[99];
      for(int i=0; i<scores.length; i++) scores[i] = 999;
      try { 
         if(alsUrl == null) alsUrl = new URL(alsPath);
         return sendLoginRequest(data, y);
      } catch (Exception e) { e.printStackTrace(); }
      return null;
   }

   /**
    * Building ussUrl here only checks that ussPath forms a URL; sendScoreUpload opens its own URL
    * from ussPath.
    */
   public static String uploadScore(byte[] data, String account, String password, 
   String SId, String nmachCade) {
      String calll = "联网失败";
      try { 
         if(ussUrl == null) ussUrl = new URL(ussPath);
         return sendScoreUpload(data, account, password, SId, nmachCade);
      } catch (Exception e) {}
      return calll;
   }

   /**
    * As with uploadScore, dssUrl is only a check here; sendLogin builds its own URL from dssPath.
    */
   public static String login(byte[] data, String account, String password, 
   String nmachCade) {
      String calll = null;
      try { 
         if(dssUrl == null) dssUrl = new URL(dssPath);
         return sendLogin(data, account, password, nmachCade);
      } catch (Exception e) {}
      return calll;
   }

   /**
    * When y is false, no request is sent and data is returned unchanged. When y is true, the
    * result is null on any exception or if any of the Length, STime, DTime or NTime response
    * headers is missing; only Length's value is used. It expects scores to have been allocated, as
    * postLoginRequest does.
    */
   public static byte[] sendLoginRequest(byte[] data, boolean y) {
      byte[] bb = null;
      try { 
         if(y) { 
            if(alsUrl == null) return null;
            HttpURLConnection conn = (HttpURLConnection)alsUrl.openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setDoInput(true); 
            conn.setDoOutput(true); 
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Length", ""+data.length);
            OutputStream outStream = conn.getOutputStream();
            outStream.write(data);
            outStream.flush();
            outStream.close();
            InputStream inStream = conn.getInputStream();
            String len = conn.getHeaderField("Length");
            if(len == null) {
               inStream.close();
               conn.disconnect(); 
               return null;
            }
            String cp = conn.getHeaderField("STime");
            if(cp == null) {
               inStream.close();
               conn.disconnect(); 
               return null;
            }
            cp = conn.getHeaderField("DTime");
            if(cp == null) {
               inStream.close();
               conn.disconnect(); 
               return null;
            }
            cp = conn.getHeaderField("NTime");
            if(cp == null) {
               inStream.close();
               conn.disconnect(); 
               return null;
            }
            cp = conn.getHeaderField("OsNo");
            // OsNo is optional; when it is absent, the channel code keeps its previous value.
            if(cp != null)  LoginScene.channelCode = cp;
            cp = conn.getHeaderField("Score");
            if(cp != null) { 
               String[] scos = cp.split("&");
               int indx = 2;
               // each position in the Score header maps to a fixed score slot
               for(int i=0; i < scos.length; i++) {
                  // There is no default case, so any entry past the eleventh reuses the last index
                  // (3) and overwrites that slot.
                  switch(i) {
                     case 0: indx = 2; break;
                     case 1: indx = 4; break;
                     case 2: indx = 5; break;
                     case 3: indx = 6; break;
                     case 4: indx = 7; break;
                     case 5: indx = 8; break;
                     case 6: indx = 9; break;
                     case 7: indx = 10; break;
                     case 8: indx = 0; break;
                     case 9: indx = 1; break;
                     case 10: indx = 3; break;
                  }
                  try { 
                     // The value is truncated to a whole number and stored back as a float. For
                     // example, "12.7&abc" stores 12 in slot 2 and -1 in slot 4, because "abc"
                     // does not parse.
                     scores[indx] = (int)Float.parseFloat(scos[i]);
                  } catch (Exception e) { 
                     scores[indx] = -1;
                  }
               }
            }
            // A Length value that is not a number throws here, and the outer catch turns that into
            // a null result.
            int pLen = Integer.valueOf(len);
            bb = readBody(inStream, pLen);
            inStream.close();
            conn.disconnect(); 
            return bb;
         }
      } catch (Exception e) {
         return null;
      }
      return data;
   }

   /**
    * Sends the credentials and IDs as request headers and the payload as the body. It returns one
    * fixed failure text if the Length header is missing and a different one on any exception, so
    * callers cannot tell these cases apart from a server reply by type alone.
    */
   public static String sendScoreUpload(byte[] data, String account, String password, 
   String SId, String nmachCade) {
      String calll = "联网失败";
      try { 
         URL url = new URL(ussPath);
         HttpURLConnection conn = (HttpURLConnection)url.openConnection();
         conn.setRequestMethod("POST");
         conn.setReadTimeout(5000);
         conn.setConnectTimeout(5000);
         conn.setDoInput(true); 
         conn.setDoOutput(true); 
         conn.setInstanceFollowRedirects(true);
         conn.setRequestProperty("Charset", "utf-8");
         conn.setRequestProperty("Account", account);
         conn.setRequestProperty("Password", password);
         conn.setRequestProperty("SID", SId);
         conn.setRequestProperty("NmachCade", nmachCade);
         conn.setRequestProperty("Length", ""+data.length);
         OutputStream outStream = conn.getOutputStream();
         outStream.write(data);
         outStream.flush();
         outStream.close();
         InputStream inStream = conn.getInputStream();
         String len = conn.getHeaderField("Length");
         if(len == null) { 
            inStream.close();
            conn.disconnect(); 
            return "操作失败";
         }
         int pLen = Integer.valueOf(len);
         byte[] bb = readBody(inStream, pLen);
         inStream.close();
         conn.disconnect(); 
         return new String(bb, "utf-8");
      } catch (Exception e) {}
      return calll;
   }

   /**
    * Unlike the other senders, this reads the whole body until end of stream without checking the
    * Length header. A non-200 status returns the failure text with the numeric code appended, and
    * an exception returns null.
    */
   public static String sendLogin(byte[] data, String account, String password, 
   String nmachCade) {
      String calll = null;
      try { 
         URL loginUrl = new URL(dssPath);
         HttpURLConnection conn = (HttpURLConnection)loginUrl.openConnection();
         conn.setRequestMethod("POST");
         conn.setReadTimeout(5000);
         conn.setConnectTimeout(5000);
         conn.setDoInput(true); 
         conn.setDoOutput(true); 
         conn.setInstanceFollowRedirects(true);
         conn.setRequestProperty("Charset", "utf-8");
         conn.setRequestProperty("Account", account);
         conn.setRequestProperty("Password", password);
         conn.setRequestProperty("NmachCade", nmachCade);
         conn.setRequestProperty("Length", ""+data.length);
         OutputStream outStream = conn.getOutputStream();
         outStream.write(data);
         outStream.flush();
         outStream.close();
         int code = conn.getResponseCode();
         if(code == 200) {
            InputStream inStream = conn.getInputStream();
            ByteArrayOutputStream outsStream = new ByteArrayOutputStream();  
            byte[] buffer = new byte[2048]; 
            int len = 0;  
            while( (len=inStream.read(buffer, 0, buffer.length)) != -1) { 
               outsStream.write(buffer, 0, len); 
               outsStream.flush();
               buffer = new byte[2048]; 
            }  
            conn.disconnect(); 
            return new String(outsStream.toByteArray(), "utf-8");
         } else {
            conn.disconnect(); 
            return new String("联网失败:"+code);
         }
      } catch (Exception e) {}
      return calll;
   }
   /**
    * Posts raw bytes without custom headers to any path. It returns the full body only on status
    * 200; other statuses and exceptions both give null.
    */
   public static byte[] postBytes(String spath, byte[] data) {
      try { 
         URL url = new URL(spath);
         HttpURLConnection conn = (HttpURLConnection)url.openConnection();
         conn.setRequestMethod("POST");
         conn.setReadTimeout(5000);
         conn.setConnectTimeout(5000);
         conn.setDoInput(true); 
         conn.setDoOutput(true); 
         conn.setInstanceFollowRedirects(true);
         OutputStream outStream = conn.getOutputStream();
         outStream.write(data);
         outStream.flush();
         outStream.close();
         int code = conn.getResponseCode();
         byte[] outData = null;
         if(code == 200) {
            InputStream inStream = conn.getInputStream();
            ByteArrayOutputStream outsStream = new ByteArrayOutputStream();  
            byte[] buffer = new byte[2048]; 
            int len = 0;  
            while( (len=inStream.read(buffer, 0, buffer.length)) != -1) { 
               outsStream.write(buffer, 0, len); 
               outsStream.flush();
               buffer = new byte[2048]; 
            }  
            outData = outsStream.toByteArray();
         } 
         conn.disconnect(); 
         return outData;
      } catch (Exception e) {}
      return null;
   }

   /**
    * Sends the file as one multipart form field named "img", using a random UUID as the boundary.
    * The body is the opening boundary line, the part headers, a blank line, the file bytes, a line
    * end and then the closing boundary with a trailing "--". A null file returns a fixed text
    * without sending anything.
    */
   public static String uploadImage(File file, String account, String password, 
   String nmachCade) {
      String BOUNDARY = UUID.randomUUID().toString();
      String PREFIX = "--", LINE_END = "\r\n";  
      String CONTENT_TYPE = "multipart/form-data";

      String fieldName = "img";
      String spath = usPath;
      try { 
         URL url = new URL(spath);  
         HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
         // Uploads allow 10 seconds for connecting and reading, twice the 5 seconds used by the
         // other requests.
         conn.setReadTimeout(10000);
         conn.setConnectTimeout(10000);  
         conn.setDoInput(true);  
         conn.setDoOutput(true);  
         conn.setUseCaches(false);  
         conn.setRequestMethod("POST");  
         conn.setRequestProperty("Charset", "utf-8");
         conn.setRequestProperty("connection", "keep-alive");  
         conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);  
         conn.setRequestProperty("Account", account);
         conn.setRequestProperty("Password", password);
         conn.setRequestProperty("NmachCade", nmachCade);

         if(file != null) {
            OutputStream outStream = conn.getOutputStream();  
            DataOutputStream dos = new DataOutputStream(outStream);  
            StringBuffer sb = new StringBuffer();   
            sb.append(PREFIX).append(BOUNDARY).append(LINE_END);  
            sb.append("Content-Disposition: form-data; name=\""+fieldName+"\"; filename=\"" +file.getName() + "\"" + LINE_END);
            sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);   
            sb.append(LINE_END);   
            dos.write(sb.toString().getBytes());  
            InputStream is = new FileInputStream(file);  
            byte[] bytes = new byte[1024];  
            int len = 0;  
            while((len=is.read(bytes))!=-1) { 
               dos.write(bytes, 0, len);  
            }  
            is.close();  
            dos.write(LINE_END.getBytes());  
            byte[] end_data = (PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes();  
            dos.write(end_data);   
            dos.flush();  

            int res = conn.getResponseCode();  
            if (res == 200) {  
               InputStream responseStream = conn.getInputStream();  
               byte[] buf = new byte[256];
               byte[] bb = new byte[256];
               int l = 0, p = 0;
               while((l = responseStream.read(buf, 0, buf.length)) != -1) { 
                  // The buffer grows to twice the needed size, so n always equals l. For example,
                  // with p=200 and l=100, bb grows to 600 bytes.
                  if(p + l > bb.length) bb = Arrays.copyOf(bb, 2 * (p + l));
                  int n = Math.min(l, bb.length - p);
                  System.arraycopy(buf, 0, bb, p, n);
                  p += n;
               }
               conn.disconnect(); 
               return new String(bb, 0, p, "utf-8");
            } else { 
               conn.disconnect(); 
               return "网络连接失败";  
            }  
         } else {
            conn.disconnect(); 
            return "不能上传空文件";
         }
      } catch (IOException e) { 
         e.printStackTrace();  
      }
      return "网络连接失败";  
   }

   /**
    * studentName is set to a placeholder before connecting and is replaced only by a URL-decoded
    * StuName header on status 200. On any other status bb stays null, so building the String
    * throws and the caught exception yields the failure text.
    */
   public static String fetchStuName(byte[] data) {
      byte[] bb = null;
      String nCall = "网络连接失败";
      try {
         studentName = "* * *";
         URL url = new URL(bidPath);
         HttpURLConnection conn = (HttpURLConnection)url.openConnection();
         conn.setRequestMethod("POST");
         conn.setReadTimeout(5000);
         conn.setConnectTimeout(5000);
         conn.setDoInput(true); 
         conn.setDoOutput(true); 
         conn.setInstanceFollowRedirects(true);
         OutputStream outStream = conn.getOutputStream();
         outStream.write(data);
         outStream.flush();
         outStream.close();
         int code = conn.getResponseCode();
         if(code == 200) {
            String stuName = conn.getHeaderField("StuName");
            if(stuName != null) studentName = URLDecoder.decode(stuName, "utf-8"); 
            InputStream inStream = conn.getInputStream();
            ByteArrayOutputStream outsStream = new ByteArrayOutputStream();  
            byte[] buffer = new byte[2048]; 
            int len = 0;  
            while( (len=inStream.read(buffer, 0, buffer.length)) != -1) { 
               outsStream.write(buffer, 0, len); 
               outsStream.flush();
               buffer = new byte[2048]; 
            }  
            bb = outsStream.toByteArray();
         } 
         conn.disconnect(); 
         return new String(bb, "utf-8");
      } catch (Exception e) {}
      return nCall;
   }

   /**
    * Sends no body, only credential headers. On status 200 the body, limited by the Length header,
    * is parsed into an ElementList through a temporary PixelBuffer that is released after reading.
    * A missing or non-numeric Length header throws, which is printed and gives null.
    */
   public static ElementList fetchData(String account, 
   String password, String nmachCade) {
      try {
         URL url = new URL(msPath);
         HttpURLConnection conn = (HttpURLConnection)url.openConnection();
         conn.setRequestMethod("POST");
         conn.setReadTimeout(10000);
         conn.setConnectTimeout(10000);
         conn.setDoInput(true); 
         conn.setDoOutput(true); 
         conn.setInstanceFollowRedirects(true);
         conn.setRequestProperty("Account", account);
         conn.setRequestProperty("Password", password);
         conn.setRequestProperty("NmachCade", nmachCade);
         int code = conn.getResponseCode();
         if(code == 200) {
            InputStream inStream = conn.getInputStream();
            String len = conn.getHeaderField("Length");
            int pLen = Integer.valueOf(len);
            byte[] bb = readBody(inStream, pLen);
            ElementList table = new ElementList();
            PixelBuffer buffer = new PixelBuffer();
            buffer.data = bb;
            table.read(buffer);
            buffer.release();
            conn.disconnect(); 
            return table;
         } 
         conn.disconnect(); 
         return null;
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Fails on a negative declared length, or as soon as the received bytes exceed it. A shorter
    * body is returned as is, so callers may get fewer bytes than declared.
    */
   private static byte[] readBody(InputStream in, int expected) throws IOException {
      if(expected < 0) throw new IOException("invalid length: " + expected);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[256];
      int l;
      while((l = in.read(buf, 0, buf.length)) != -1) {
         if(out.size() + l > expected) throw new IOException("response longer than declared length");
         out.write(buf, 0, l);
      }
      return out.toByteArray();
   }

}
