// Stand-in for the Baidu search result type MKShareUrlResult; the stand-in search never delivers one.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
