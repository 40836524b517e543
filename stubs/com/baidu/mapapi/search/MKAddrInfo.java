// Stand-in for the Baidu search result type MKAddrInfo; the stand-in search never delivers one.
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
