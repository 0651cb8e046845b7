/*
 * Declares an empty public class TcpConnector with no members.
 */
package com.rq.android.net;

public class TcpConnector {

}
