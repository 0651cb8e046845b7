/* Stand-in for the Baidu search SDK's MKAddrInfo, an address search result: the stand-in search never answers with one. */
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
