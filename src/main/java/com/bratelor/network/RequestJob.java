/*
 * Bundles a request with the processor that receives the result, a param passed back to that
 * processor, and a type. RequestManager.jobFinished treats BROWSER jobs as part of the browser
 * pool and handles every other type as a common job.
 */
package com.bratelor.network;

public class RequestJob {
    public static final int UNKNOWN = -1;
    public static final int BROWSER = 0;
    public static final int RSS = 1;
    public static final int IMG = 2;
    public static final int LOCATIONAWARE = 3;
    public static final int USERACTION = 4;
    public static final String REQ_TASK_PARAM_DESCRIPTION_CONNECT = "NETCONNECT";
    public static final String REQ_TASK_PARAM_DESCRIPTION_SOFTUPGRADE = "SOFTUPGRADE";
    public static final String REQ_TASK_PARAM_DESCRIPTION_LOGIN = "LOGIN";
    public static final String REQ_TASK_PARAM_DESCRIPTION_LOGINCHECK = "LOGINCHECK";
    public static final String REQ_TASK_PARAM_DESCRIPTION_LOGOUT = "LOGOUT";
    public static final String REQ_TASK_PARAM_DESCRIPTION_CONTENTPOST = "CONTENTPOST";
    public static final String REQ_TASK_PARAM_DESCRIPTION_CONTENTGET = "CONTENTGET";
    public static final String REQ_TASK_PARAM_DESCRIPTION_GETIMAGE = "GETIMAGE";
    public static final String REQ_TASK_PARAM_DESCRIPTION_GETPAGE = "GETPAGE";
    

    public HttpRequest req;
    public ResponseProcessor process;
    /**
     * Not read by RequestManager. It is handed back unchanged as the second argument of
     * responseReceived.
     */
    public Object param;
    /**
     * Chooses the jobFinished path. UNKNOWN and USERACTION jobs reach the processor through the
     * generic branch.
     */
    public int type = UNKNOWN;

    public RequestJob(HttpRequest req, ResponseProcessor process,
            Object param, int type) {
        this.req = req;
        this.process = process;
        this.param = param;
        this.type = type;
    }
}
