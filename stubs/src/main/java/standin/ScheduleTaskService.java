// Stand-in for the site's web service that updates a schedule task's actual finish date (named by
// the preference YSR_webservices; the plug-in calls updateScheduleTaskActualFinishDate through the
// Axis2 client): a small SOAP 1.1 endpoint on 127.0.0.1 that the launcher starts. It reads the
// call's fields, sets actual_finish_date on the schedule task with that uid in the current
// session's store and answers "true", or an error text for an unknown task. The time comes as
// "yyyy-M-d HH:mm" in GMT (the caller takes 8 hours off its local time); "0001-1-1 00:00", the
// caller's empty date, clears it (the store takes a date in year 1 as no date).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentScheduleTask;
import com.teamcenter.rac.kernel.TCSession;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class ScheduleTaskService {
	private static final String OPERATION = "updateScheduleTaskActualFinishDate";
	private static HttpServer server;

	private ScheduleTaskService() {
	}

	/** Starts the endpoint once (on a free port) and points the session's YSR_webservices at it. */
	static void point(TCSession session) throws Exception {
		String[] values = session.getPreferenceService().getStringValues("YSR_webservices");
		if (values == null || values.length == 0) {
			return;
		}
		values[0] = values[0].replaceFirst("^http://127\\.0\\.0\\.1(:\\d+)?/", "http://127.0.0.1:" + port() + "/");
		session.getPreferenceService().setStringValues("YSR_webservices", values);
	}

	private static synchronized int port() throws Exception {
		if (server == null) {
			// Started from a daemon thread, so the server's own threads do not keep the program alive.
			Thread starter = new Thread(() -> {
				try {
					server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
					server.createContext("/", ScheduleTaskService::handle);
					server.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "schedule task service");
						t.setDaemon(true);
						return t;
					}));
					server.start();
				} catch (IOException e) {
					throw new IllegalStateException("schedule task service: " + e, e);
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
		}
		return server.getAddress().getPort();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String result;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document call = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			if (call.getElementsByTagNameNS("*", OPERATION).getLength() == 0) {
				result = "不支持的操作";
			} else {
				result = update(field(call, "taskUid"), field(call, "timeStr"));
			}
		} catch (Exception e) {
			result = "调用出错：" + e;
		}
		System.out.println("web service " + OPERATION + ": " + result);
		byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + OPERATION + "Response xmlns=\"http://tempuri.org/\"><" + OPERATION + "Result>" + escape(result)
				+ "</" + OPERATION + "Result></" + OPERATION + "Response></soap:Body></soap:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private static String field(Document call, String name) {
		NodeList nodes = call.getElementsByTagNameNS("*", name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	private static String update(String taskUid, String timeStr) throws Exception {
		TCSession session = (TCSession) AIFUtility.getDefaultSession();
		TCComponent task = session.stringToComponent(taskUid);
		if (!(task instanceof TCComponentScheduleTask)) {
			return "没有找到时间表任务：" + taskUid;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		format.setLenient(false);
		task.setDateProperty("actual_finish_date", format.parse(timeStr));
		return "true";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
