/*
 * Stand-in for the photo service's server, which can't be had here. It answers the two calls that
 * the app makes: the photo upload (a=do_client_jiepai_action, a multipart/form-data POST) and the
 * version check (a=do_client_check_version). Uploaded files are stored in the given folder.
 *
 * Start: java stubs/photoservice/PhotoServiceStub.java PORT FOLDER NEWEST_VERSION
 */
package photoservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoServiceStub
{
	private static final String[] REQUIRED_FIELDS = {"username", "body", "LON", "LAT", "timestamp"};

	private final HttpServer m_server;
	private final File m_folder;
	private final String m_newestVersion;
	// the text fields of each stored upload, by its file name
	public final Map<String, Map<String, String>> m_posts = new ConcurrentHashMap<String, Map<String, String>>();

	public PhotoServiceStub(int port, File folder, String newestVersion) throws IOException
	{
		m_folder = folder;
		m_newestVersion = newestVersion;
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		m_server.createContext("/", this::handle);
		m_server.start();
	}

	public int getPort()
	{
		return m_server.getAddress().getPort();
	}

	public void stop()
	{
		m_server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		new File(args[1]).mkdirs();
		PhotoServiceStub stub = new PhotoServiceStub(Integer.parseInt(args[0]), new File(args[1]), args[2]);
		System.out.println("photo service stand-in on http://127.0.0.1:" + stub.getPort() + "/");
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String action = query.get("a");
		String reply;
		if ("do_client_jiepai_action".equals(action))
		{
			reply = "<statuscode>" + upload(exchange) + "</statuscode>";
		}
		else if ("do_client_check_version".equals(action))
		{
			reply = "<statuscode>200</statuscode><version>" + m_newestVersion + "</version>";
			if (compareVersions(m_newestVersion, query.getOrDefault("softversion", "")) > 0)
			{
				reply += "<url>http://" + exchange.getRequestHeaders().getFirst("Host") + "/?a=download&amp;version="
					+ m_newestVersion + "</url><message>发现新版本" + m_newestVersion + "，是否下载？</message>";
			}
		}
		else
		{
			reply = "<statuscode>404</statuscode>";
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss>" + reply + "</rss>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// 200 when the file named by TAO_FILEKEY came with bytes and the required fields were there
	private int upload(HttpExchange exchange) throws IOException
	{
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = exchange.getRequestBody().readAllBytes();
		Matcher boundary = Pattern.compile("boundary=(\\S+)").matcher(contentType == null ? "" : contentType);
		if (!boundary.find())
		{
			return 400;
		}
		Map<String, String> fields = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		Map<String, String> fileNames = new HashMap<String, String>();
		byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		// a CRLF before the body makes the first delimiter look like the others
		body = ("\r\n" + new String(body, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0)
		{
			int start = pos + delimiter.length;
			int next = indexOf(body, delimiter, start);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headersEnd < 0 || headersEnd > next)
			{
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
			Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find())
			{
				if (fileName.find())
				{
					files.put(name.group(1), content);
					fileNames.put(name.group(1), fileName.group(1));
				}
				else
				{
					fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
		String fileKey = fields.get("TAO_FILEKEY");
		byte[] file = (fileKey == null) ? null : files.get(fileKey);
		if (file == null || file.length == 0 || !fields.keySet().containsAll(Arrays.asList(REQUIRED_FIELDS)))
		{
			return 400;
		}
		String storedName = new File(fileNames.get(fileKey)).getName();
		FileOutputStream out = new FileOutputStream(new File(m_folder, storedName));
		out.write(file);
		out.close();
		m_posts.put(storedName, fields);
		return 200;
	}

	private static Map<String, String> parseQuery(String rawQuery)
	{
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null)
		{
			for (String item : rawQuery.split("&"))
			{
				int equal = item.indexOf('=');
				if (equal > 0)
				{
					query.put(item.substring(0, equal), URLDecoder.decode(item.substring(equal + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	// compares dotted versions number by number: "1.13" is newer than "1.9"
	private static int compareVersions(String a, String b)
	{
		String[] partsA = a.split("\\.");
		String[] partsB = b.split("\\.");
		for (int i = 0; i < Math.max(partsA.length, partsB.length); i++)
		{
			int numberA = (i < partsA.length) ? parseNumber(partsA[i]) : 0;
			int numberB = (i < partsB.length) ? parseNumber(partsB[i]) : 0;
			if (numberA != numberB)
			{
				return Integer.compare(numberA, numberB);
			}
		}
		return 0;
	}

	private static int parseNumber(String text)
	{
		try
		{
			return Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from)
	{
		for (int i = Math.max(from, 0); i + pattern.length <= data.length; i++)
		{
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j])
			{
				j++;
			}
			if (j == pattern.length)
			{
				return i;
			}
		}
		return -1;
	}
}
