// Stand-in for the Baidu search result type MKBusLineResult; the stand-in search never delivers one.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
