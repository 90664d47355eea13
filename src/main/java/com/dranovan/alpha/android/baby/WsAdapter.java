/*
 * Calls SOAP 1.1 operations of one web service whose endpoint is given to the constructor:
 * passport login, blog posting, photo upload, teacher class lookup, a check taking node, school,
 * role and user IDs, and a version query. Each method builds a request in the fixed namespace and
 * wraps it in a .NET-style envelope. It posts that envelope with the namespace plus the operation
 * name as the SOAP action, then turns the response into a string or an int. Network and XML parse
 * failures are printed and replaced by a fallback value; other exceptions reach the caller. The
 * only state is the URL, and each call opens its own transport.
 */
package com.dranovan.alpha.android.baby;

import java.io.IOException;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 实现对Webservice的调用
 * 需在Mainifest.xml中添加权限</p><uses-permission android:name="INTERNET" />
 * 通过调用对方提供的webservice接口
 */
public class WsAdapter {

    /**
     * Serves as the request element's namespace and, followed by the operation name, as the SOAP
     * action.
     */
    private final static String ws_namespace = "http://service.example/";
    private String ws_url;

    /**
     * 初始化一个Webservice调用类
     *
     * @param wsurl Webservice的地址
     */
    public WsAdapter(String wsurl) {
        this.ws_url = wsurl;
    }

    /**
     * 身份证登录
     *
     * @param sPassport 身份证号
     * @param sPassword 密码
     * @return String -1：异常；否则为服务端返回值，后接“;”及教师所在班级
     */
    public String Login(String sPassport, String sPassword) {
        // Stays "-1" if the call fails, so a "-1" result means either a network error or a
        // rejection by the server.
        String sResult = "-1";
        try {
            String METHOD_NAME = "PassportVerify";
            String SOAP_ACTION = ws_namespace + METHOD_NAME;
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME);
            rpc.addProperty("Passport", sPassport);
            rpc.addProperty("Password", sPassword);
            //是dotnet开发的webservice
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            HttpTransportSE ht = new HttpTransportSE(ws_url);
            // With debug off, the transport keeps no request or response dump; the other methods
            // turn it on.
            ht.debug = false;
            // This call blocks on the network, so these methods have to run off the Android main
            // thread, where network I/O throws NetworkOnMainThreadException.
            ht.call(SOAP_ACTION, envelope);
            Object detail = envelope.getResponse();
            sResult = detail.toString();

            // A reply is split on commas; when its first field is "4", the second is parsed as a
            // teacher ID and that teacher's classes are appended. For example, "4,17" with
            // GetTechClass returning "ClassA|5" becomes "4,17;ClassA:5", while "2,8" becomes
            // "2,8;-1". A failed lookup appends "-1", and a non-numeric ID throws
            // NumberFormatException.
            if (!sResult.equals("-1")) {
                String sTechClass = "-1";
                if (sResult.split(",")[0].equals("4")) {
                    int TechID = Integer.parseInt(sResult.split(",")[1]);
                    sTechClass = this.GetTechClass(TechID).replace("|", ":");
                }
                sResult = sResult + ";" + sTechClass;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return sResult;
    }

    /**
     * 发表博客
     *
     * @param UserType    用户类别
     * @param ManID       用户类别对应的ID
     * @param BlogType    博客类型
     * @param BlogContent 博客文本
     * @param PhotoUrl    博客图片
     * @param ClassID     班级ID
     * @return 服务端返回值；异常时为0
     */
    public int PublishBlog(int UserType, int ManID, int BlogType, String BlogContent, String PhotoUrl, int ClassID) {
        // Returned on network or parse failure, so callers cannot tell a failure from a server
        // reply of 0.
        int iResult = 0;
        try {
            String METHOD_NAME = "SubmitBlog";
            String SOAP_ACTION = ws_namespace + METHOD_NAME;
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME);
            rpc.addProperty("UserType", UserType);
            rpc.addProperty("ManID", ManID);
            rpc.addProperty("BlogType", BlogType);
            rpc.addProperty("BlogContent", BlogContent);
            rpc.addProperty("Photo", PhotoUrl);
            rpc.addProperty("classid", ClassID);
            //是dotnet开发的webservice
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            HttpTransportSE ht = new HttpTransportSE(ws_url);
            ht.debug = true;
            ht.call(SOAP_ACTION, envelope);
            Object detail = envelope.getResponse();
            // A non-numeric reply throws NumberFormatException, which is not caught here.
            iResult = Integer.parseInt(detail.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return iResult;
    }

    /**
     * 上传照片
     *
     * @param PhotoBytes 照片字节流
     * @return 新照片名
     */
    public String UploadPhoto(byte[] PhotoBytes) {
        String sResult = "-1";
        try {
            String METHOD_NAME = "UploadPhoto";
            String SOAP_ACTION = ws_namespace + METHOD_NAME;
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME);
            // The bytes are sent Base64-encoded as a SOAP-encoded base64Binary value, not as a
            // plain string property.
            rpc.addProperty("FileContent", new SoapPrimitive("http://schemas.xmlsoap.org/soap/encoding/", "base64Binary", Base64.encode(PhotoBytes)));

            //是dotnet开发的webservice
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            HttpTransportSE ht = new HttpTransportSE(ws_url);
            ht.debug = true;
            ht.call(SOAP_ACTION, envelope);
            Object detail = envelope.getResponse();
            // The reply string is returned unchanged, with no check of its form.
            sResult = detail.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return sResult;
    }

    /**
     * 根据教师ID获取所在的班级（可以是多个班级）
     *
     * @param TechID 教师ID
     * @return 班级名称|班级ID的字符串
     */
    public String GetTechClass(int TechID) {
        // Returns the server's string unchanged; Login depends on "|" appearing between class name
        // and ID.
        String Result = "-1";

        try {
            String METHOD_NAME = "getTechClass";
            String SOAP_ACTION = ws_namespace + METHOD_NAME;
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME);
            rpc.addProperty("techID", TechID);
            //是dotnet开发的webservice
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            HttpTransportSE ht = new HttpTransportSE(ws_url);
            ht.debug = true;
            ht.call(SOAP_ACTION, envelope);
            Object detail = envelope.getResponse();
            Result = detail.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * Sends the four IDs and parses the reply as an int; network or parse failures also return 0.
     */
    public int CheckVideoOpen(int NodeID, int SchID, int RoleType, int UserID) {
        int iResult = 0;
        try {
            String METHOD_NAME = "CheckVideoOpen";
            String SOAP_ACTION = ws_namespace + METHOD_NAME;
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME);
            rpc.addProperty("NodeID", NodeID);
            rpc.addProperty("SchID", SchID);
            rpc.addProperty("RoleType", RoleType);
            rpc.addProperty("UserID", UserID);
            //是dotnet开发的webservice
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            HttpTransportSE ht = new HttpTransportSE(ws_url);
            ht.debug = true;
            ht.call(SOAP_ACTION, envelope);
            Object detail = envelope.getResponse();
            iResult = Integer.parseInt(detail.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return iResult;
    }

    /**
     * Sends no parameters; returns the reply string, or "-1" when the call fails.
     */
    public String GetVersion() {
        String Result = "-1";

        try {
            String METHOD_NAME = "GetVersion";
            String SOAP_ACTION = ws_namespace + METHOD_NAME;
            SoapObject rpc = new SoapObject(ws_namespace, METHOD_NAME);
            //是dotnet开发的webservice
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            HttpTransportSE ht = new HttpTransportSE(ws_url);
            ht.debug = true;
            ht.call(SOAP_ACTION, envelope);
            Object detail = envelope.getResponse();
            Result = detail.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return Result;
    }
}
