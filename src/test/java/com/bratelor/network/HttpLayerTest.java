/*
 * Tests RequestManager against a local HttpServer made before each test, whose path picks the
 * reply. /a/old redirects with cookies and a login header, /photo.jpg serves an image, /slow
 * blocks until m_slowRelease opens, and any other path echoes the method, path, query and body.
 * m_processor files each response under its param, so tests wait for keys and compare the echoed
 * text.
 */
package com.bratelor.network;

import android.content.Intent;

import app.ralrinex.AppTestCase;
import app.ralrinex.HandJiePaiMidlet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest extends AppTestCase
{
	private HttpServer m_web;
	private String m_base;
	/**
	 * Each response is stored by the param it was queued with. "(null)" stands for a response with
	 * no data, since ConcurrentHashMap takes no null values.
	 */
	private final Map<Object, String> m_received = new ConcurrentHashMap<Object, String>();
	private final ResponseProcessor m_processor = (conn, param) -> m_received.put(param,
		conn.getResponseData() == null ? "(null)" : new String(conn.getResponseData()));
	private String m_lastCookie = "";
	private final Semaphore m_slowStarted = new Semaphore(0);
	private final CountDownLatch m_slowRelease = new CountDownLatch(1);

	private static void reply(HttpExchange exchange, int code, String contentType, String body) throws java.io.IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		// A length of -1 tells HttpServer that the 302 has no body; other replies give their exact
		// byte count.
		exchange.sendResponseHeaders(code, code == 302 ? -1 : body.getBytes().length);
		OutputStream out = exchange.getResponseBody();
		out.write(body.getBytes());
		out.close();
	}

	@Before
	public void startWebServer() throws Exception
	{
		m_web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool gives each exchange its own thread, so a /slow exchange blocked on the
		// latch does not hold up the others.
		m_web.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		m_web.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			m_lastCookie = (cookie == null) ? "" : cookie;
			if (path.equals("/a/old"))
			{
				exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
				exchange.getResponseHeaders().add("Tao-Cookie", "tc=1");
				exchange.getResponseHeaders().add("Tao-CookieLogin", "USERNAME~~wangwu||PASSWORD~~pw||USERID~~42");
				// A relative target; resolved against /a/old it becomes /a/new?x=1, as the
				// redirect test expects.
				exchange.getResponseHeaders().add("Location", "new?x=1");
				reply(exchange, 302, "text/html", "");
			}
			else if (path.equals("/photo.jpg"))
			{
				reply(exchange, 200, "image/jpeg", "jpeg");
			}
			else if (path.equals("/slow"))
			{
				m_slowStarted.release();
				try
				{
					m_slowRelease.await();
				}
				catch (InterruptedException e)
				{
				}
				reply(exchange, 200, "text/xml", "late");
			}
			else
			{
				// In the echo, an empty body leaves the line ending in a space and a missing query
				// prints as null, e.g. "GET /page?a=1&b=2 ".
				reply(exchange, 200, "text/xml", exchange.getRequestMethod() + " " + path + "?" + exchange.getRequestURI().getQuery()
					+ " " + new String(exchange.getRequestBody().readAllBytes()));
			}
		});
		m_web.start();
		m_base = "http://127.0.0.1:" + m_web.getAddress().getPort();
	}

	@After
	public void stopWebServer()
	{
		// Lets handler threads blocked on /slow return.
		m_slowRelease.countDown();
		m_web.stop(0);
	}

	// a browser GET and a common POST each reach their processor with their param and body
	@Test
	public void responsesReachTheirProcessor() throws Exception
	{
		startApp();
		RequestManager.getInstance().addBrowserRequest(new HttpRequest(m_base + "/page?a=1&amp;b=2", "GET", null, null), m_processor, "browser");
		RequestManager.getInstance().postRssXml("common", m_processor, m_base + "/post", "<x>体</x>".getBytes());

		waitFor(() -> m_received.size() == 2);

		assertEquals("GET /page?a=1&b=2 ", m_received.get("browser"));
		assertEquals("POST /post?null <x>体</x>", m_received.get("common"));
	}

	// a relative redirect is followed; its cookies are sent back and its login kept
	@Test
	public void redirectKeepsCookiesAndLogin() throws Exception
	{
		startApp();
		RequestManager.getInstance().loadRssXml("moved", m_processor, true, m_base + "/a/old");

		waitFor(() -> m_received.containsKey("moved"));

		assertEquals("GET /a/new?x=1 ", m_received.get("moved"));
		assertEquals("tc=1; sid=abc", m_lastCookie);
		assertEquals("wangwu", HandJiePaiMidlet.m_username);
		// The login fields are cleared and the app restarted; their return shows that the login
		// from the redirect was stored, not just held in memory.
		HandJiePaiMidlet.m_username = HandJiePaiMidlet.m_password = HandJiePaiMidlet.m_userid = "";
		startApp();
		assertEquals("wangwu", HandJiePaiMidlet.m_username);
		assertEquals("pw", HandJiePaiMidlet.m_password);
		assertEquals("42", HandJiePaiMidlet.m_userid);
	}

	@Test
	public void secureUrlKeepsItsScheme()
	{
		assertEquals("https://h/p?a=1&b=2", new HttpRequest("https://h/p?a=1&amp;b=2", "GET", null, null).getUrl());
	}

	@Test
	public void cookieOfTheSameNameIsReplaced() throws Exception
	{
		HandJiePaiMidlet app = startApp();
		app.addCookies("a=1; Path=/; HttpOnly");
		app.addCookies("b=2");
		// Attributes such as Path, HttpOnly and expires are dropped. A cookie with an existing
		// name replaces the old one in its place, so a stays ahead of b.
		app.addCookies("a=3; expires=Wed, 01 Jan 2031 00:00:00 GMT");
		assertEquals("a=3; b=2", app.getCookies());
	}

	// media asked for by the browser goes to the platform
	@Test
	public void browserMediaGoesToPlatform() throws Exception
	{
		HandJiePaiMidlet app = startApp();
		HttpRequest request = new HttpRequest(m_base + "/photo.jpg", "GET", null, null);
		// Marked as the browser's main request. Its image reply goes to the platform as an
		// ACTION_VIEW intent, and the processor gets no data.
		request.setBrowserMainReq(true);
		RequestManager.getInstance().addBrowserRequest(request, m_processor, "media");

		waitFor(() -> m_received.containsKey("media"));

		assertEquals("(null)", m_received.get("media"));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(m_base + "/photo.jpg", view.getDataString());
	}

	@Test
	public void cancelledRequestIsNotDelivered() throws Exception
	{
		startApp();
		RequestManager.getInstance().addBrowserRequest(new HttpRequest(m_base + "/slow", "GET", null, null), m_processor, "slow");
		// Waits up to 10 seconds for the request to reach the server, so the cancel hits a request
		// in flight.
		assertTrue(m_slowStarted.tryAcquire(10, TimeUnit.SECONDS));

		RequestManager.getInstance().cancelBrowserRequests();
		m_slowRelease.countDown();
		RequestManager.getInstance().addBrowserRequest(new HttpRequest(m_base + "/page", "GET", null, null), m_processor, "after");
		waitFor(() -> m_received.containsKey("after"));
		// Gives a late delivery of slow time to show up before its absence is asserted. after is
		// served first, so the browser queue is known to have moved on.
		Thread.sleep(300);

		assertNull(m_received.get("slow"));
	}

	// the held common request is dropped; the browser request runs on, and later common requests are served
	@Test
	public void cancelledCommonRequestIsNotDelivered() throws Exception
	{
		startApp();
		RequestManager.getInstance().loadRssXml("slow common", m_processor, true, m_base + "/slow");
		RequestManager.getInstance().loadRssXml("queued", m_processor, true, m_base + "/page");
		RequestManager.getInstance().addBrowserRequest(new HttpRequest(m_base + "/slow", "GET", null, null), m_processor, "slow browser");
		// Two permits: the slow common request and the slow browser request are both held in the
		// server.
		assertTrue(m_slowStarted.tryAcquire(2, 10, TimeUnit.SECONDS));

		RequestManager.getInstance().cancelCommonRequests();
		m_slowRelease.countDown();
		RequestManager.getInstance().loadRssXml("after", m_processor, true, m_base + "/page");
		waitFor(() -> m_received.containsKey("after") && m_received.containsKey("slow browser"));
		Thread.sleep(300);

		// cancelCommonRequests leaves the browser request alone: it still delivers its late reply,
		// while the held and the queued common requests deliver nothing.
		assertEquals("late", m_received.get("slow browser"));
		assertNull(m_received.get("slow common"));
		assertNull(m_received.get("queued"));
	}
}
