/* Stand-in for the Baidu search SDK's MKShareUrlResult, a share-URL search result: the stand-in search never answers with one. */
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
