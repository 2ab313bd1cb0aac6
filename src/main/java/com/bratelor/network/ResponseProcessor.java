/*
 * Callback for finished requests; HandJiePaiMidlet implements it for version checks.
 */
package com.bratelor.network;

// 请求完成后，RequestManager把连接交给它
public interface ResponseProcessor
{
	void responseReceived(HttpConnector conn, Object param);
}
