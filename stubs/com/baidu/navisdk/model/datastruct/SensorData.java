// Stand-in for the Baidu navigation sensor data type; the stand-in guidance reports none.
package com.baidu.navisdk.model.datastruct;

public class SensorData {
}
