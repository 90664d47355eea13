/*
 * Wraps calls to one SOAP web service: each public method builds a request named after a remote
 * operation, posts it to the configured endpoint and turns the reply text into an int, a string or
 * an update record. Each call opens its own transport and shares no state with the others; the
 * only chaining is Login calling GetTechClass and GetVersion calling GetVersionCode. Every failure
 * inside a call, whether network, SOAP fault or parse error, is caught and replaced by a fixed
 * default, so callers must check returned values rather than expect exceptions.
 */
package com.dranovan.alpha.android.baby.ws;

import com.dranovan.alpha.android.baby.update.UpdataInfo;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WsAdapter{

	/**
	 * The namespace also prefixes each SOAPAction header, so a call to VerifyStuIMSI sends the
	 * namespace followed by "VerifyStuIMSI".
	 */
	private String ws_url = Consts.URL_WEBSERVICE;
	private String ws_namespace = Consts.WEBSERVICE_NAMESPACE;
	
	/**
	 * 验证学生IMSI
	 */	
	public int VerifyStuIMSI(int StuID, String IMSI)
	{
		// Stays 0 unless the reply parses as an integer, so a failed call and a server reply of 0
		// look the same to the caller.
		int iResult = 0;
		try { 

            String METHOD_NAME = "VerifyStuIMSI"; 
            
            String SOAP_ACTION = ws_namespace + METHOD_NAME;  
            
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME); 
            
            rpc.addProperty("StuID", StuID);
            
            rpc.addProperty("IMSI", IMSI);
            
            rpc.addProperty("v", "YOUR_VERIFY_KEY");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
            
            envelope.bodyOut = rpc;
            // dotNet makes ksoap2 write the body in the form an ASP.NET service expects; every
            // method here sets it the same way.
            envelope.dotNet = true;  
            
            envelope.setOutputSoapObject(rpc); 
            
            HttpTransportSE ht = new HttpTransportSE(ws_url); 
            
            ht.debug = true; //使用调试功能
            
            // Blocking HTTP request; on Android's main thread the platform throws
            // NetworkOnMainThreadException, which the catch below turns into the default result of
            // 0.
            ht.call(SOAP_ACTION, envelope); 
            
            // 取得服务端返回结果
            Object detail = envelope.getResponse(); 
            
            // A non-numeric reply throws NumberFormatException and leaves iResult at 0.
            iResult = Integer.parseInt(detail.toString());
            
        } 
        catch (Exception ex) {


        } 
		return iResult;
	}
	
	public String Login(String sPassport,String sPassword, String sCityCode){

        // Returns the raw PassportVerify reply with ";" and a class part appended, or "-1" on
        // failure. When the first comma field is "4", the second field is sent to GetTechClass and
        // its reply is appended with "|" turned into ":"; otherwise "-1" is appended. Example:
        // reply "4,12" with class reply "3|5" gives "4,12;3:5", and reply "2,7" gives "2,7;-1".
        String sResult="-1";

        try { 
            String METHOD_NAME = "PassportVerify"; 
            
            String SOAP_ACTION = ws_namespace + METHOD_NAME;  
            
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME); 
            
            //添加Property
            
            rpc.addProperty("Passport", sPassport);
            
            rpc.addProperty("Password", sPassword);
            
            rpc.addProperty("areaCode", sCityCode);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
            
            envelope.bodyOut = rpc;
            envelope.dotNet = true;  
            
            envelope.setOutputSoapObject(rpc); 
            
            HttpTransportSE ht = new HttpTransportSE(ws_url); 
            
            // With debug off, ksoap2 keeps no requestDump or responseDump text, so the password
            // sent in this request is not held on the transport.
            ht.debug = false; //不使用调试功能
            
            ht.call(SOAP_ACTION, envelope); 
            
            // 取得服务端返回结果
            Object detail = envelope.getResponse(); 
            
            sResult=detail.toString();

            // A server reply of "-1" is returned unchanged, with nothing appended.
            if (!sResult.equals("-1")){
            	String sTechClass="-1";
            	if (sResult.split(",")[0].equals("4"))
            	{
            		// If the second field is missing or not numeric, the exception skips the
            		// append and the reply already stored in sResult is returned without a ";"
            		// part.
            		int TechID=Integer.parseInt(sResult.split(",")[1]);
            		//根据TechID获取TechClass
            		sTechClass=this.GetTechClass(TechID).replace("|", ":");
            	}
            	sResult +=";"+sTechClass;
            }
            
        } 
        catch (Exception ex) { 
        } 
        return sResult;
	}

	/**
	 *视频访问权限验证
	 *
	 */
	public int CheckVideoOpen(int NodeID, int SchID, int RoleType, int UserID)
	{
        int iResult=0;

        try { 
            String METHOD_NAME = "CheckVideoOpen"; 
            
            String SOAP_ACTION = ws_namespace + METHOD_NAME;  
            
            //添加Property
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME); 
            // The four ids are sent as given; the reply is parsed to an int as in VerifyStuIMSI,
            // with 0 on any failure.
            rpc.addProperty("NodeID",NodeID);
            rpc.addProperty("SchID", SchID);
            rpc.addProperty("RoleType", RoleType);
            rpc.addProperty("UserID", UserID);
            
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
            
            envelope.bodyOut = rpc;
            envelope.dotNet = true;  
            
            envelope.setOutputSoapObject(rpc); 
            
            HttpTransportSE ht = new HttpTransportSE(ws_url); 
            
            ht.debug = true; //使用调试功能
            
            ht.call(SOAP_ACTION, envelope); 
            
            // 取得服务端返回结果
            Object detail = envelope.getResponse(); 
            
            iResult=Integer.parseInt(detail.toString());

        } 
        catch (Exception ex) { 


        } 
        return iResult;		
	}

	public int PublishBlog(int UserType,int ManID, int BlogType, String BlogContent, String PhotoUrl,int ClassID)
	{
        int iResult=0;

        try { 
            String METHOD_NAME = "SubmitBlog"; 
            
            String SOAP_ACTION = ws_namespace + METHOD_NAME;  
            
            //添加Property
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME); 
            rpc.addProperty("UserType", UserType);
            rpc.addProperty("ManID", ManID);
            rpc.addProperty("BlogType", BlogType);
            rpc.addProperty("BlogContent", BlogContent);
            // PhotoUrl goes out under the element name Photo and ClassID under lower-case classid;
            // these names must match the remote operation exactly.
            rpc.addProperty("Photo", PhotoUrl);
            rpc.addProperty("classid",ClassID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
            
            envelope.bodyOut = rpc;
            envelope.dotNet = true;  
            
            envelope.setOutputSoapObject(rpc); 
            
            HttpTransportSE ht = new HttpTransportSE(ws_url); 
            
            ht.debug = true; //使用调试功能
            
            ht.call(SOAP_ACTION, envelope); 
            
            // 取得服务端返回结果
            Object detail = envelope.getResponse(); 
            
            iResult=Integer.parseInt(detail.toString());

        } 
        catch (Exception ex) { 


        } 
        return iResult;		
	}
	
	public String UploadPhoto(byte[] PhotoBytes, String sCityCode){

        String sResult="-1";

        try { 
            String METHOD_NAME = "UploadPhoto"; 
            
            String SOAP_ACTION = ws_namespace + METHOD_NAME;  
            
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME);
            
            // The bytes are Base64-encoded into text typed as base64Binary in the SOAP encoding
            // namespace, so the whole file travels inline in the XML body; the reply text is
            // returned as it is, or "-1" on failure.
            SoapPrimitive base64encodeString=new SoapPrimitive("http://schemas.xmlsoap.org/soap/encoding/", "base64Binary", Base64.encode(PhotoBytes));

            //添加Property
            
            rpc.addProperty("FileContent",base64encodeString);
            
            rpc.addProperty("areaCode", sCityCode);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
            
            envelope.bodyOut = rpc;
            envelope.dotNet = true;  
            
            envelope.setOutputSoapObject(rpc); 
            
            HttpTransportSE ht = new HttpTransportSE(ws_url); 
            
            ht.debug = true; //使用调试功能
            
            ht.call(SOAP_ACTION, envelope); 
            
            // 取得服务端返回结果
            Object detail = envelope.getResponse(); 
            
            sResult=detail.toString();
            
        } 
        catch (Exception ex) { 
        } 
        return sResult;
	}
	
	//根据TechID获取TechClass
	public String GetTechClass(int TechID)
	{
		// Stays "-1" on failure; Login then appends "-1" just as it does when the login type is
		// not "4".
		String Result="-1";		
        try { 
            String METHOD_NAME = "getTechClass"; 
            
            String SOAP_ACTION = ws_namespace + METHOD_NAME;  
            
            //添加Property
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME); 
            rpc.addProperty("techID",TechID);
            
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
            
            envelope.bodyOut = rpc;
            envelope.dotNet = true;  
            
            envelope.setOutputSoapObject(rpc); 
            
            HttpTransportSE ht = new HttpTransportSE(ws_url); 
            
            ht.debug = true; //使用调试功能
            
            ht.call(SOAP_ACTION, envelope); 
            
            // 取得服务端返回结果
            Object detail = envelope.getResponse(); 
            
            Result=detail.toString();
            
        } 
        catch (Exception ex) { 


        } 
        return Result;
	}
	
	//获取程序版本号
	public String GetVersionCode() {
		// Sends GetVersion with no parameters and returns the whole reply, expected as
		// version|description, or "-1" on failure.
		String Result = "-1";
		try {
			String METHOD_NAME = "GetVersion";

			String SOAP_ACTION = ws_namespace + METHOD_NAME;

			SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.bodyOut = rpc;
			envelope.dotNet = true;

			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE(ws_url);

			ht.debug = true; // 使用调试功能

			ht.call(SOAP_ACTION, envelope);

			// 取得服务端返回结果
			Object detail = envelope.getResponse();

			Result = detail.toString();

		} catch (Exception ex) {
		}
		return Result;
	}
	
	
	public UpdataInfo GetVersion()
	{
        UpdataInfo result=new UpdataInfo();
        // The download URL is always Consts.URL_APK_DOWNLOAD; only the version and description
        // come from the server.
        result.setUrl(Consts.URL_APK_DOWNLOAD);
        result.setVersion("");
        result.setDescription("检测到最新版本，请及时更新！");
        try {
            //到WebService获取升级信息
            String sHostVersion=GetVersionCode();
			//返回字符串格式：版本号|更新描述
            if (sHostVersion.indexOf("|")==-1)
            	sHostVersion +="|检测到最新版本，请及时更新！";
            // split takes a regex, hence the escaped pipe. Example: "2.1|Fixes" gives version
            // "2.1" and description "Fixes"; "2.1|" drops the trailing empty field, so reading
            // index 1 throws after the version is set, leaving "2.1" with the default description.
            String[] HostVersion=sHostVersion.split("\\|");

            result.setVersion(HostVersion[0]);
            result.setDescription(HostVersion[1]);

         } catch (Exception ex) { 
        } 
        return result;				
	}
	
	/**
	 *开始播放视频监控写日志
	 *
	 */
	public int WriteVideoBeginPlayLog(int NodeID, int SchID, int RoleType, int UserID)
	{
        // Sends the same four ids as CheckVideoOpen and returns the int reply, or 0 on any
        // failure.
        int iResult=0;

        try { 
            String METHOD_NAME = "WriteVideoBeginPlayLog"; 
            
            String SOAP_ACTION = ws_namespace + METHOD_NAME;  
            
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME); 
            
            //添加Property
            
            rpc.addProperty("NodeID",NodeID);
            
            rpc.addProperty("SchID", SchID);
            
            rpc.addProperty("RoleType", RoleType);
            
            rpc.addProperty("UserID", UserID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
            
            envelope.bodyOut = rpc;
            envelope.dotNet = true;  
            
            envelope.setOutputSoapObject(rpc); 
            
            HttpTransportSE ht = new HttpTransportSE(ws_url); 
            
            ht.debug = true; //使用调试功能
            
            ht.call(SOAP_ACTION, envelope); 
            
            // 取得服务端返回结果
            Object detail = envelope.getResponse(); 
            
            iResult=Integer.parseInt(detail.toString());

        } 
        catch (Exception ex) { 

        } 
        return iResult;		
	}

	/**
	 *结束播放视频监控写日志
	 *
	 */
	public int WriteVideoStopPlayLog(int LogID)
	{
        // Sends only LogID; as with the other int calls, 0 stands for either a server reply of 0
        // or a failed call.
        int iResult=0;

        try { 
            String METHOD_NAME = "WriteVideoStopPlayLog"; 
            
            String SOAP_ACTION = ws_namespace + METHOD_NAME;  
            
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME); 
            
            //添加Property
            
            rpc.addProperty("LogID", LogID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
            
            envelope.bodyOut = rpc;
           
            envelope.dotNet = true;  
            
            envelope.setOutputSoapObject(rpc); 
            
            HttpTransportSE ht = new HttpTransportSE(ws_url); 
            
            ht.debug = true; //使用调试功能
            
            ht.call(SOAP_ACTION, envelope); 
            
            // 取得服务端返回结果
            Object detail = envelope.getResponse(); 
            
            iResult=Integer.parseInt(detail.toString());

        } 
        catch (Exception ex) { 


        } 
        return iResult;		
	}

}
