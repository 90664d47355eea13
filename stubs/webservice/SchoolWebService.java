/*
 * Small working replacement of the school's web service (bbzx_Wap.asmx), which can't be had
 * here: an HTTP server on this machine answering the SOAP 1.1 calls the app makes, from the
 * data file school-data.txt, keeping the blogs, photos and play logs posted to it while it runs.
 * It also serves the update file at /baby.apk. See README.md, "Stand-ins".
 *
 * Start: java -cp target/classes webservice.SchoolWebService [port] [data file]
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SchoolWebService {
    public static final int DEFAULT_PORT = 18931;
    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final int UPDATE_FILE_SIZE = 8 * 1024;

    private static SchoolWebService running;

    public volatile String version = "";
    public volatile String description = "";
    final List<String[]> accounts = new ArrayList<String[]>();
    final List<String[]> classes = new ArrayList<String[]>();
    final Map<String, String> imsi = new HashMap<String, String>();
    final Map<String, String[]> nodes = new HashMap<String, String[]>();

    /** Posted blogs, each as the parameters of its SubmitBlog call. */
    public final List<Map<String, String>> blogs = new ArrayList<Map<String, String>>();
    /** Uploaded photos by the name UploadPhoto gave them. */
    public final Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();
    /** Play logs by id: the WriteVideoBeginPlayLog parameters, and "stopped" once stopped. */
    public final Map<Integer, Map<String, String>> playLogs = new LinkedHashMap<Integer, Map<String, String>>();

    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        InputStream data = args.length > 1 ? new FileInputStream(args[1]) : defaultData();
        new SchoolWebService(data).listen(port);
        System.out.println("school web service stand-in on http://127.0.0.1:" + port + "/bbzx_Wap.asmx");
    }

    /** The one server of this process on port, started from the shipped data file if not yet. */
    public static synchronized SchoolWebService start(int port) throws IOException {
        if (running == null) {
            running = new SchoolWebService(defaultData());
            running.listen(port);
        }
        return running;
    }

    private static InputStream defaultData() {
        return SchoolWebService.class.getResourceAsStream("school-data.txt");
    }

    public SchoolWebService(InputStream data) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null;) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            if (f[0].equals("version")) {
                version = f[1];
                description = f.length > 2 ? f[2] : "";
            } else if (f[0].equals("account")) {
                accounts.add(f);
            } else if (f[0].equals("class")) {
                classes.add(f);
            } else if (f[0].equals("imsi")) {
                imsi.put(f[1], f[2]);
            } else if (f[0].equals("node")) {
                nodes.put(f[1], f);
            }
        }
        in.close();
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bbzx_Wap.asmx", this::soap);
        server.createContext("/baby.apk", this::updateFile);
        server.start();
    }

    /** Stops answering, as an unreachable server does, until listen is called again. */
    public void stop() {
        server.stop(0);
    }

    private void updateFile(HttpExchange ex) throws IOException {
        // The update file is a fixed 8 KB counting pattern, bytes 0 to 255 repeated, not an
        // Android package, which is a ZIP archive. A download of it arrives in full under the
        // package content type but cannot be installed.
        byte[] apk = new byte[UPDATE_FILE_SIZE];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, apk.length);
        OutputStream out = ex.getResponseBody();
        out.write(apk);
        out.close();
    }

    private void soap(HttpExchange ex) throws IOException {
        String method = null;
        String namespace = "";
        Map<String, String> params = new HashMap<String, String>();
        int code = 200;
        String result;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(ex.getRequestBody())
                    .getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            method = call.getLocalName();
            namespace = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
            for (Element p = firstElement(call.getFirstChild()); p != null; p = firstElement(p.getNextSibling())) {
                params.put(p.getLocalName(), p.getTextContent());
            }
            result = answer(method, params);
        } catch (Exception e) {
            result = null;
            method = e.toString();
        }
        String reply;
        if (result == null) {
            code = 500;
            reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(method)
                    + "</faultstring></soap:Fault>";
        } else {
            reply = "<" + method + "Response xmlns=\"" + escape(namespace) + "\"><" + method + "Result>"
                    + escape(result) + "</" + method + "Result></" + method + "Response>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                + "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The reply to one call, or null for a method this service does not have. */
    synchronized String answer(String method, Map<String, String> p) {
        switch (method) {
        case "PassportVerify":
            for (String[] a : accounts) {
                if (a[1].equals(p.get("Passport")) && a[2].equals(p.get("Password")) && a[3].equals(p.get("areaCode"))) {
                    return a[4] + "," + a[5] + "," + a[6] + "," + a[7];
                }
            }
            return "-1";
        case "getTechClass":
            StringBuilder list = new StringBuilder();
            for (String[] c : classes) {
                if (c[1].equals(p.get("techID"))) {
                    list.append(list.length() == 0 ? "" : ",").append(c[2]).append('|').append(c[3]);
                }
            }
            return list.length() == 0 ? "-1" : list.toString();
        case "VerifyStuIMSI":
            String bound = imsi.get(p.get("StuID"));
            return bound == null || bound.equals(p.get("IMSI")) ? "1" : "0";
        case "SubmitBlog":
            if (p.get("BlogContent") == null || p.get("BlogContent").isEmpty() || account(p.get("ManID")) == null) {
                return "0";
            }
            blogs.add(p);
            return String.valueOf(blogs.size());
        case "UploadPhoto":
            byte[] photo = Base64.getMimeDecoder().decode(p.get("FileContent"));
            if (photo.length == 0) {
                return "-1";
            }
            String name = "upload/" + p.get("areaCode") + "/" + (photos.size() + 1) + ".jpg";
            photos.put(name, photo);
            return name;
        case "CheckVideoOpen":
            String[] node = nodes.get(p.get("NodeID"));
            return node != null && isOpen(node[2], node[3], LocalTime.now()) ? "1" : "0";
        case "GetVersion":
            return version + "|" + description;
        case "WriteVideoBeginPlayLog":
            int id = playLogs.size() + 1;
            playLogs.put(id, p);
            return String.valueOf(id);
        case "WriteVideoStopPlayLog":
            Map<String, String> log = playLogs.get(Integer.valueOf(p.get("LogID")));
            if (log == null || log.containsKey("stopped")) {
                return "0";
            }
            log.put("stopped", "1");
            return "1";
        default:
            return null;
        }
    }

    private String[] account(String manId) {
        for (String[] a : accounts) {
            if (a[5].equals(manId)) {
                return a;
            }
        }
        return null;
    }

    /** Whether now lies in [from, until); "24:00" is the end of the day. */
    static boolean isOpen(String from, String until, LocalTime now) {
        int minute = now.getHour() * 60 + now.getMinute();
        return minute >= minutes(from) && minute < minutes(until);
    }

    private static int minutes(String hhmm) {
        String[] t = hhmm.split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
