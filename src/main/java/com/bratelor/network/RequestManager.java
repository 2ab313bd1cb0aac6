/*
 * Schedules RequestJobs onto HttpConnector threads through a lazily created singleton. Browser
 * jobs queue in browserRequests and run on up to maxActiveConnNum connectors at once, tracked in
 * conns together with per-page counters under connLock. Other jobs queue in commonRequests and run
 * one at a time on runningCommonConn. Each connector calls jobFinished from its own thread, which
 * frees its slot, passes the connector to the job's ResponseProcessor and starts the next queued
 * job. The cancel methods stop running connectors so they never report back, then clear the
 * queues.
 */
package com.bratelor.network;

import ece.tool.Tools;

import java.io.IOException;
import java.util.Vector;

public class RequestManager {
    /**
     * Cap on browser connectors running at once. Each scheduleBrowser call starts at most one job.
     */
    public static final int maxActiveConnNum = 5;
    private static RequestManager instance = null;

    // current page main reqs
    private Vector<RequestJob> browserRequests = new Vector<RequestJob>();
    /**
     * Counts browser jobs added since the last cancel. pending is decremented only in
     * jobFinishedBrowser, so it covers both queued and running jobs.
     */
    private int currPageRequestTotal = 0;
    private int currPageRequestPending = 0;

    private Vector<HttpConnector> conns = new Vector<HttpConnector>();
    /**
     * Guards browserRequests, conns and the two page counters.
     */
    private Object connLock = new Object();

    // common connection
    private Vector<RequestJob> commonRequests = new Vector<RequestJob>();
    private HttpConnector runningCommonConn = null;

    /**
     * Package-private, so code outside this package goes through getInstance.
     */
    RequestManager() {
    }

    public synchronized static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Stopped connectors skip jobFinished, so their slots are freed here by clearing conns. Both
     * counters restart at 0 for the next page.
     */
    public void cancelBrowserRequests() {
        synchronized (connLock) {
            Tools.log("cancelBrowserRequests tt:" + currPageRequestTotal + " pd:"
                    + currPageRequestPending);
            browserRequests.removeAllElements();
            int activeConnNum = conns.size();
            Tools.log("cancel conn num:" + activeConnNum);
            for (int i = 0; i < activeConnNum; i++) {
                HttpConnector conn = conns.elementAt(i);
                conn.notifyStop();
            }
            conns.removeAllElements();
            currPageRequestTotal = 0;
            currPageRequestPending = 0;
        }
    }

    /**
     * Drops queued common jobs and stops the running one. Clearing runningCommonConn lets the next
     * addCommonRequest start at once.
     */
    public void cancelCommonRequests() {
        synchronized (connLock) {
            Tools.log("cancelCommonRequests num:" + commonRequests.size());
            commonRequests.removeAllElements();
            if (runningCommonConn != null) {
                runningCommonConn.notifyStop();
                runningCommonConn = null;
            }
        }
    }

    /**
     * Starts at most one queued job per call. addBrowserRequest calls it once per job and
     * jobFinishedBrowser once per finish, so running connectors stay at 5 or fewer. If seven jobs
     * are added quickly, five start and each finish starts one of the other two.
     */
    private void scheduleBrowser() {
        synchronized (connLock) {
            if (conns.size() >= maxActiveConnNum) {
                Tools.log("schedule browser busy.....");
            } else if (browserRequests.size() <= 0) {
                Tools.log("schedule browser no job.....");
            }

            if ((browserRequests.size() > 0) && (conns.size() < maxActiveConnNum)) {
                RequestJob job = browserRequests.firstElement();
                browserRequests.removeElement(job);
                // A fresh connector with id 0 is created for every job and removed from conns when
                // it finishes.
                HttpConnector conn = new HttpConnector(0, job.type);
                conns.addElement(conn);
                conn.setCurrentJob(job);
                conn.startJob();
            }
        }
    }

    public void addBrowserRequest(HttpRequest req, ResponseProcessor process,
            Object obj) {
        synchronized (connLock) {
            RequestJob job = new RequestJob(req, process, obj,
                    RequestJob.BROWSER);
            browserRequests.addElement(job);
            currPageRequestTotal++;
            currPageRequestPending++;
            Tools.log("addBrowserRequest " + req.getUrl() + " "
                    + currPageRequestPending + " " + browserRequests.size());
        }
        // Called after the lock is released. connLock is reentrant, so calling it inside would
        // also work.
        scheduleBrowser();
    }

    public int getCurrPageRequestTotal() {
        return currPageRequestTotal;
    }

    public int getPendingRequestNum() {
        return currPageRequestPending;
    }

    /**
     * Errors while queueing or starting are logged and not passed to the caller.
     */
    public void addCommonRequest(RequestJob job) {
        try {
            Tools.log("addCommonRequest " + job.req.getUrl());
            commonRequests.addElement(job);
            scheduleCommon();
        } catch (Exception e) {
            Tools.log("addCommonRequest error:" + e.getMessage());
        }
    }

    /**
     * Starts the oldest queued common job only when no common connector is running.
     */
    private void scheduleCommon() {
        try {
            if (runningCommonConn != null) {
                Tools.log("schedule common busy.....");
            } else if (commonRequests.size() > 0) {
                RequestJob job = commonRequests.firstElement();
                commonRequests.removeElement(job);
                runningCommonConn = new HttpConnector(0, job.type);
                runningCommonConn.setCurrentJob(job);
                runningCommonConn.startJob();
                Tools.log("scheduleCommon " + job.req.getUrl());
            }
        } catch (Exception e) {
            Tools.log("addCommonRequest error:" + e.getMessage());
        }
    }

    /**
     * Runs on the finishing connector's thread. For non-browser jobs the common slot is freed and
     * the next common job started before this job's processor is called. RSS, IMG and
     * LOCATIONAWARE each call responseReceived the same way as the generic branch.
     */
    public void jobFinished(HttpConnector conn) {
        try {
            RequestJob job = conn.getCurrentJob();

            if ((job != null) && (job.type == RequestJob.BROWSER)) {
                jobFinishedBrowser(conn);
            } else {
                if (conn == runningCommonConn) {
                    runningCommonConn = null;
                    scheduleCommon();
                }

                if ((job != null) && (job.type == RequestJob.RSS)) {
                    jobFinishedRSS(conn);
                } else if ((job != null) && (job.type == RequestJob.IMG)) {
                    jobFinishedIMG(conn);
                } else if ((job != null)
                        && (job.type == RequestJob.LOCATIONAWARE)) {
                    jobFinishedLocationAware(conn);
                } else if ((job != null) && (job.process != null)) {
                    job.process.responseReceived(conn, job.param);
                }
            }
        } catch (Exception e) {
            Tools.log("jobFinished error:" + e.getMessage());
        }
    }

    /**
     * Removes the connector and decrements pending under the lock, calls the processor outside it,
     * then fills the freed slot.
     */
    private void jobFinishedBrowser(HttpConnector conn) {
        synchronized (connLock) {
            conns.removeElement(conn);
            currPageRequestPending--;
        }

        if (conn.getResponseData() == null) {
            Tools.log("jobFinished id:" + conn.getId() + " url:"
                    + conn.getCurrentJob().req.getUrl() + " conn:"
                    + conn.getConnected() + " dl:null");
        } else {
            Tools.log("jobFinished id:" + conn.getId() + " url:"
                    + conn.getCurrentJob().req.getUrl() + " conn:"
                    + conn.getConnected() + " dl:"
                    + conn.getResponseData().length);
        }

        RequestJob job = conn.getCurrentJob();
        if ((job != null) && (job.process != null)) {
            job.process.responseReceived(conn, job.param);
        }

        scheduleBrowser();
    }

    private void jobFinishedRSS(HttpConnector conn) {
        RequestJob job = conn.getCurrentJob();
        if ((job != null) && (job.process != null)) {
            job.process.responseReceived(conn, job.param);
        }
    }

    private void jobFinishedIMG(HttpConnector conn) {
        RequestJob job = conn.getCurrentJob();
        if ((job != null) && (job.process != null)) {
            job.process.responseReceived(conn, job.param);
        }
    }

    /**
     * Returns null in every case. When up is true and the URL is not null, the data arrives later
     * through process.responseReceived, with fileName as the param.
     */
    public byte[] loadRssXml(String fileName, ResponseProcessor process,
            boolean up, String strUpdateUrl) throws IOException {
        byte[] bs = null;

        Tools.log("RequestManager:loadRssXml");
        Tools.log("fileName=" + fileName);

        if (strUpdateUrl != null) {
            Tools.log("strUpdateUrl=" + strUpdateUrl);
        } else {
            Tools.log("strUpdateUrl=(null)");
        }

        if (up) {
            String url = strUpdateUrl;

            if (url == null)
                return bs;

            try {
                HttpRequest req = new HttpRequest(url, "GET", null, null);
                RequestJob job = new RequestJob(req, process, fileName,
                        RequestJob.RSS);
                addCommonRequest(job);
            } catch (Exception e) {
                Tools.log("loadRssXml update error:" + e.getMessage());
            }
        }

        return bs;
    }

    /**
     * Queues a POST of postBody as an RSS job and returns null. The result reaches process with
     * fileName as the param.
     */
    public byte[] postRssXml(String fileName, ResponseProcessor process,
            String strPostUrl, byte[] postBody) throws IOException {
        byte[] bs = null;

        Tools.log("RequestManager:loadRssXml");
        Tools.log("fileName=" + fileName);

        if (strPostUrl != null) {
            Tools.log("strPostUrl=" + strPostUrl);
        } else {
            Tools.log("strPostUrl=(null)");
        }

        String url = strPostUrl;

        if (url != null) {
            try {
                HttpRequest req = new HttpRequest(url, "POST", postBody, null);
                RequestJob job = new RequestJob(req, process, fileName,
                        RequestJob.RSS);
                addCommonRequest(job);
            } catch (Exception e) {
                Tools.log("loadRssXml update error:" + e.getMessage());
            }
        }

        return bs;
    }

    private void jobFinishedLocationAware(HttpConnector conn) {
        try {
            RequestJob job = conn.getCurrentJob();
            if ((job != null) && (job.process != null)) {
                job.process.responseReceived(conn, job.param);
            }
        } catch (Exception e) {
            Tools.log("jobFinishedLocationAware error:" + e.toString());
        }
    }

    /**
     * Queues a GET as a LOCATIONAWARE common job. param is handed back to process with the
     * response.
     */
    public void loadLocationAware(String url, ResponseProcessor process,
            Object param) {
        HttpRequest req = new HttpRequest(url, "GET", null, null);
        RequestJob job = new RequestJob(req, process, param,
                RequestJob.LOCATIONAWARE);
        addCommonRequest(job);
    }

    /**
     * A non-static inner class, so it can only be created through a RequestManager instance.
     */
    public class LoadImageParam {
        public String imgName;
        public String referXml;

        public LoadImageParam(String img, String refer) {
            imgName = img;
            referXml = refer;
        }
    }
}
